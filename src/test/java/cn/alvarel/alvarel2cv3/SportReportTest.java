/*
 * Robolectric tests that drive Home's tabs through the `device` helper to check the sport plan,
 * the physical-score page, class-board messages and the quality report with its comment screens.
 * Private helpers chain the navigation; for example, openStudyEntry leads to openSportGenerate,
 * and openReport leads to openParentsOpinion, then addComments and post. Web screens are checked
 * through the shadow's last loaded URL of their `webView`, since no page actually runs. Accounts
 * 13800000002 and 13800000003 return different data from the fake server.
 */
package cn.alvarel.alvarel2cv3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.alvarel.alvarel2cv3.activity.BanPaiDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.BanPaiMessageListActivity_;
import cn.alvarel.alvarel2cv3.activity.PhysicalActivity_;
import cn.alvarel.alvarel2cv3.activity.SportGenerateActivity_;
import cn.alvarel.alvarel2cv3.activity.SportWeekActivity_;
import cn.alvarel.alvarel2cv3.activity.SuZhiBaoGaoActivity;
import cn.alvarel.alvarel2cv3.activity.SuZhiBaoGaoActivity_;
import cn.alvarel.alvarel2cv3.activity.SuZhiBaoGaoAddPingYuActivity_;
import cn.alvarel.alvarel2cv3.activity.SuZhiBaoGaoPLActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sport plan, physical scores, class-board messages and the quality report, from Home's tabs. */
public class SportReportTest extends DeviceTestBase {
    /**
     * Its three %s fill term_id, semester and grade_id in that order; for example, format(REPORT,
     * 11, 2, 2) gives term 11, semester 2, grade 2.
     */
    private static final String REPORT = "http://reports.example/app/archives/app_archives/quality_report?student_id=803&term_id=%s&semester=%s&grade_id=%s"
            + "&school_code=1001&class_id=301&school_name=实验小学&stage=1&phone_type=2&user_id=2003";

    private void openStudyEntry(String user, String password, String entry) {
        device.loginHome(user, password);
        device.tab("学业");
        // The entry may lie below the visible part of the tab, so it is scrolled into view before
        // the tap.
        device.scrollTo(entry, WAIT);
        device.tap(entry);
    }

    private void openSportGenerate() {
        openStudyEntry("13800000002", "123456", "运动指导");
        device.waitForText("生成周计划", WAIT);
        device.tap("生成周计划");
        device.waitForText("坐位体前屈(厘米)", WAIT);
    }

    private String loadedUrl() {
        return shadowOf((WebView) device.top().findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The toolbar's right button, which opens a screen's menu or drawer. */
    private void tapMenuButton() {
        device.top().findViewById(R.id.rightMenu).performClick();
        // A second of run time lets the menu or drawer open before its items are tapped.
        device.run(1000);
    }

    /**
     * Taps an item, accepts its picker's first level with "确定", and waits for that level to show
     * on the row.
     */
    private void pick(String item, String level) {
        device.tap(item);
        device.waitForText("确定", WAIT);
        device.tap("确定");
        device.waitForText(level, WAIT);
    }

    @Test
    public void sportPlanIsSubmittedAndItsWeekPageOpens() {
        openSportGenerate();
        // each picker opens at the middle level
        pick("跳绳(次/分)", "90次");
        pick("50米跑(秒)", "10.5秒");
        pick("坐位体前屈(厘米)", "8厘米");
        device.tap("提交");
        device.waitForText("马上开始", WAIT);
        device.tap("马上开始");
        device.waitForTop(SportWeekActivity_.class, WAIT);
        assertEquals("http://campus.example/app/sports/app_sports_guide/index", loadedUrl());

        tapMenuButton();
        device.tap("运动状态");
        // The status page is loaded from a different host than the guide page.
        assertEquals("http://school.example/app/sports/app_sports_guide/status", loadedUrl());
        tapMenuButton();
        device.tap("生成运动指导");
        device.waitForTop(SportGenerateActivity_.class, WAIT);
        // the picked middle levels came back from the server as the current plan
        device.waitForText("10.5秒", WAIT);
        assertTrue(device.screenTexts().containsAll(List.of("90次", "8厘米")));
    }

    @Test
    public void sportPlanNeedsEveryItemPicked() {
        openSportGenerate();
        device.tap("提交");
        // With nothing picked, submit only raises this toast.
        assertEquals("请全部选择后再提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void physicalScoresShowTheGradePickedInTheDrawer() {
        openStudyEntry("13800000003", "abc123", "体质健康");
        device.waitForTop(PhysicalActivity_.class, WAIT);
        String page = "http://campus.example/app/physical/app_physical_score/index?phone_type=2&grade_id=";
        // This account opens on grade 3; the drawer lists three grades, and picking "二年级" reloads
        // with grade_id=2.
        assertEquals(page + "3", loadedUrl());
        tapMenuButton();
        assertTrue(device.screenTexts().containsAll(List.of("三年级", "二年级", "一年级")));
        device.tap("二年级");
        assertEquals(page + "2", loadedUrl());
    }

    private RecyclerView openClassBoard() {
        device.loginHome("13800000002", "123456");
        device.tab("我的");
        device.waitForText("班牌消息", WAIT);
        device.tap("班牌消息");
        device.waitForText("今天下雨，我带伞了。", WAIT);
        return device.top().findViewById(R.id.banpai_rv);
    }

    @Test
    public void classBoardPagesOnAndDeletesASwipedMessage() {
        RecyclerView list = openClassBoard();
        // A 300-pixel drag to the left reveals the row's delete button.
        device.drag(Device.find(list, "今天下雨，我带伞了。"), -300, 0);
        device.run(1000);
        device.tap("删除");
        device.waitFor(() -> !device.screenTexts().contains("今天下雨，我带伞了。"), WAIT);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

        // the finger pulls up past the list's end for the next page
        while (list.canScrollVertically(1)) {
            device.drag(list, 0, -600);
        }
        device.drag(list, 0, -600);
        device.scrollTo("今天要带跳绳去学校。", WAIT);

        // Leaving and reopening reloads the list from the server; the deleted message stays gone.
        device.top().onBackPressed();
        device.tap("班牌消息");
        device.waitForText("我借了同桌的橡皮。", WAIT);
        assertFalse(device.screenTexts().contains("今天下雨，我带伞了。"));
    }

    private int readMark(View list, String content) {
        // The row is the parent of the content's text view; its read-mark color tells read from
        // unread.
        View row = (View) Device.find(list, content).getParent();
        return ((TextView) row.findViewById(R.id.banpai_read)).getCurrentTextColor();
    }

    @Test
    public void classBoardMessageOpensAndCountsAsRead() {
        RecyclerView list = openClassBoard();
        // The first message starts with a different mark color from the second; after it is opened
        // and the list is reloaded, it takes the second's color.
        assertEquals(0xFFF55050, readMark(list, "今天下雨，我带伞了。"));
        assertEquals(0xFF9B9B9B, readMark(list, "我借了同桌的橡皮。"));
        device.tap("今天下雨，我带伞了。");
        device.waitForTop(BanPaiDetailActivity_.class, WAIT);
        device.waitForText("2024-01-17 07:55", WAIT);
        assertTrue(device.screenTexts().contains("今天下雨，我带伞了。"));

        device.top().onBackPressed();
        device.waitForTop(BanPaiMessageListActivity_.class, WAIT);
        device.top().onBackPressed();
        device.tap("班牌消息");
        device.waitForText("今天下雨，我带伞了。", WAIT);
        assertEquals(0xFF9B9B9B, readMark(device.top().findViewById(R.id.banpai_rv), "今天下雨，我带伞了。"));
    }

    private void openReport() {
        device.loginHome("13800000003", "abc123");
        device.tab("成长");
        device.waitForText("素质报告", WAIT);
        device.tap("素质报告");
        device.waitForTop(SuZhiBaoGaoActivity_.class, WAIT);
        // The grade label shows once the report's term list has loaded.
        device.waitForText("三年级", WAIT);
    }

    private void pickTerm(String name) {
        tapMenuButton();
        device.tap(name);
        device.run(1000);
    }

    @Test
    public void qualityReportShowsEachTermAndSemester() {
        openReport();
        // Opens on term 12, semester 1, grade 3.
        assertEquals(String.format(REPORT, 12, 1, 3), loadedUrl());
        pickTerm("二年级");
        assertEquals(String.format(REPORT, 11, 1, 2), loadedUrl());
        device.tap("第二学期");
        // The semester tab changes only the semester and keeps term and grade.
        assertEquals(String.format(REPORT, 11, 2, 2), loadedUrl());
        // back to a term with its first semester only
        pickTerm("三年级");
        // The semester returns to 1 even though 2 was picked before.
        assertEquals(String.format(REPORT, 12, 1, 3), loadedUrl());
    }

    private void openParentsOpinion() {
        openReport();
        // the report page calls its bridge
        SuZhiBaoGaoActivity.JsBridge bridge = (SuZhiBaoGaoActivity.JsBridge)
                shadowOf((WebView) device.top().findViewById(R.id.webView)).getJavascriptInterface("addmsg");
        // The call goes straight to the bridge registered as "addmsg", as the report page's script
        // would make it.
        bridge.hello("");
        device.waitForTop(SuZhiBaoGaoPLActivity_.class, WAIT);
    }

    private EditText field(int id) {
        return device.top().findViewById(id);
    }

    /** The add button opens the comments, filled from the server. */
    private void addComments() {
        device.top().findViewById(R.id.rightMenuLeft).performClick();
        device.waitForTop(SuZhiBaoGaoAddPingYuActivity_.class, WAIT);
        // Waiting for text in the field makes sure the server's saved comments have filled it.
        device.waitFor(() -> field(R.id.editText).length() > 0, WAIT);
    }

    /** Types the text into the field, posts it and confirms the screen's "done" dialog. */
    private void post(int id, String text, String done) {
        // The text is set directly instead of being typed.
        field(id).setText(text);
        device.tap("发表");
        device.waitForText(done, WAIT);
        device.tap("确定");
        device.waitForTop(SuZhiBaoGaoActivity_.class, WAIT);
    }

    @Test
    public void savedCommentsShowWhenReopened() {
        openParentsOpinion();
        post(R.id.msg, "希望多读课外书。", "意见提交成功");
        addComments();
        // The opinion posted on the previous screen now fills the comments screen's field.
        assertEquals("希望多读课外书。", field(R.id.editText).getText().toString());
        device.tap("学生评语");
        post(R.id.editText, "我要坚持锻炼。", "发表成功");
        addComments();
        device.tap("学生评语");
        assertEquals("我要坚持锻炼。", field(R.id.editText).getText().toString());
    }

    @Test
    public void emptyOpinionIsRefused() {
        openParentsOpinion();
        device.tap("发表");
        // Toasts come after the post's handling, so the test polls for the message.
        device.waitFor(() -> "评语不能为空".equals(ShadowToast.getTextOfLatestToast()), WAIT);
    }

    @Test
    public void termWithoutReportSaysSo() {
        openReport();
        pickTerm("一年级");
        assertTrue(device.screenTexts().contains("暂无素质报告单"));
        device.top().findViewById(R.id.rightMenuLeft).performClick();
        // With no report, the add button only raises this toast and opens nothing.
        assertEquals("暂无素质报告单", ShadowToast.getTextOfLatestToast());
        // a term with a report takes the notice away and opens the comments again
        pickTerm("三年级");
        assertFalse(device.screenTexts().contains("暂无素质报告单"));
        device.top().findViewById(R.id.rightMenuLeft).performClick();
        device.waitForTop(SuZhiBaoGaoAddPingYuActivity_.class, WAIT);
    }
}
