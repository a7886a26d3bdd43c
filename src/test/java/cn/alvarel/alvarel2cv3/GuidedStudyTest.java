/*
 * Drives the guided-study screens through the Device helper from DeviceTestBase: it logs in, taps
 * visible texts and waits for the top activity, then checks both screen texts and the records in
 * the server's store. Most tests reach a plan through openPlan, which chains openGuide, a tap on
 * the topic, open and waitLoaded. That way the plan has loaded and its pager has settled before
 * question, choose, page and title read it. Answer records are looked up by curricula id.
 * feedback() reads the feedback field of the record with curricula id 1902, which the feedback
 * tests compare against what the dialog sends.
 */
package cn.alvarel.alvarel2cv3;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.alvarel.alvarel2cv3.activity.DaoXueClassActivity;
import cn.alvarel.alvarel2cv3.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPickerActivity_;
import cn.alvarel.alvarel2cv3.activity.ShowZhuGuanTiActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Guided study (学业 → 导学, the feed's 导学 rows, push type 7): topics, plans, answering, self-marking and feedback. */
public class GuidedStudyTest extends DeviceTestBase {
    /**
     * TOPIC is the topic row tapped on the courses screen. ANSWER is a plan still open for
     * answering, and REVIEW is one already answered and marked, as the tests below use them.
     */
    private static final String TOPIC = "力与运动";
    private static final String ANSWER = "第4课  牛顿第一定律";
    private static final String REVIEW = "第2课  重力";

    @Test
    public void coursesShowTheirTopicsWithTheOpenPlans() {
        openGuide();
        // 力与运动 has one open plan not yet answered: the badge
        assertEquals(Arrays.asList("导学", "物理", TOPIC, "1", "5课", "压强", "1课", "数学", "一元一次方程", "2课"), device.screenTexts());
        // The topic screen's title joins the course name and the topic with a single space.
        device.tap(TOPIC);
        device.waitForTop(DaoXueListActivity_.class, WAIT);
        device.waitForText("物理 " + TOPIC, WAIT);
    }

    @Test
    public void pushOpensTheTopicsPlansEachInItsState() {
        device.loginHome("13800000001", "123456", "第二中学");
        // A push with jpush=7 opens the topic's plan list directly, and the query carries the
        // course, topic and flags that the list needs. NEW_TASK is required because the activity
        // is started from the application context, not from an activity.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("push://notification?jpush=7&course_id=14&special_id=1901&is_toa=0&course_name=物理&name=" + TOPIC))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.waitForTop(DaoXueListActivity_.class, WAIT);
        device.waitForText("第1课  认识力", WAIT);
        // Each plan's title is followed by its question count, in the order the list shows them.
        assertEquals(Arrays.asList("物理 " + TOPIC, "第1课  认识力", "共1题", REVIEW, "共3题", "第3课  摩擦力", "共2题",
                ANSWER, "共4题", "第5课  二力平衡", "共1题"), device.screenTexts());
        // not opened: the plan's header only
        open("第5课  二力平衡");
        device.waitForText("未开始", WAIT);
        assertTrue(device.screenTexts().contains("二力平衡的条件。"));
        // Back returns to the list so that the next plan row can be tapped.
        device.top().onBackPressed();
        // over
        open("第1课  认识力");
        device.waitForText("暂无课程", WAIT);
    }

    @Test
    public void feedRowsOpenTheTopicAndThePlan() {
        // 张小明's feed, at 实验小学
        device.loginHome("13800000001", "123456", "实验小学");
        // The feed row for a whole topic shows its lesson count. The test scrolls first because
        // the row can lie below the first screen.
        device.scrollTo("共2课", WAIT);
        device.tap("共2课");
        device.waitForTop(DaoXueListActivity_.class, WAIT);
        device.waitForText("第2课  两位数减一位数", WAIT);
        device.top().onBackPressed();
        device.waitForTop(HomeIndexActivity_.class, WAIT);
        // After going back, the feed row of a single plan opens the plan screen itself rather than
        // the list.
        device.scrollTo("第1课  两位数加一位数", WAIT);
        device.tap("第1课  两位数加一位数");
        device.waitForTop(DaoXueClassActivity.class, WAIT);
        device.waitForText("提交答案", WAIT);
    }

    @Test
    public void planShowsItsContentAndQuestions() {
        openPlan(ANSWER, 4);
        List<String> texts = device.screenTexts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("提交答案", ANSWER, "理解惯性，会用牛顿第一定律解释现象。", "A", "B", "C", "D")));
        assertFalse(texts.contains("未开始"));
        // title() reads the HTML last loaded into the stem's WebView, so the stem is checked
        // without rendering it.
        assertTrue(title().contains("下列现象中由于惯性造成的是"));
        question(2);
        // Question 2 is multiple choice and its page says so.
        assertTrue(Device.texts(page()).contains("(多选)"));
        question(4);
        assertTrue(title().contains("紧急刹车"));
        assertTrue(Device.texts(page()).containsAll(Arrays.asList("主观题", "上传答题图片")));

        // 展开 reveals the plan's materials. Tapping a document asks for confirmation before opening
        // it in the web view, and the URL arrives as the intent's url extra.
        device.tap("展开");
        device.waitForText("惯性实验", WAIT);
        device.tap("牛顿第一定律讲义");
        device.waitForText("确定打开牛顿第一定律讲义?", WAIT);
        device.tap("确定");
        device.waitForTop(WebViewActivity_.class, WAIT);
        assertEquals("http://c.portal.example/viewer?key=doc/guide/newton.pdf&id=5f1d7a",
                device.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void answersAreSubmittedWithAPhotoThenSelfMarked() throws Exception {
        // Puts an image in the device's Camera album so that the photo picker has something to
        // choose.
        device.addImage("Camera", "IMG_1.png");
        openPlan(ANSWER, 4);
        // choose taps option rows by position, counting from zero. So (1, 1) picks B and (2, 0, 2)
        // picks A and C, as the graded answers below show.
        choose(1, 1);
        choose(2, 0, 2);
        choose(3, 1);
        question(4);
        // The subjective question's add button opens the photo picker.
        Device.tap(page().findViewById(R.id.active_img_add));
        device.waitForTop(PhotoPickerActivity_.class, WAIT);
        RecyclerView grid = device.top().findViewById(R.id.rv_photos);
        // The grid fills after the picker starts, so the test waits until a holder exists at
        // position 1 before tapping it.
        device.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null, WAIT);
        Device.tap(grid.findViewHolderForAdapterPosition(1).itemView);
        // The done button shows the number of picked photos against a limit of 9.
        device.waitForText("完成(1/9)", WAIT);
        device.tap("完成(1/9)");
        device.waitForTop(DaoXueClassActivity.class, WAIT);
        device.tap("提交答案");
        // Submitting while a subjective answer is unmarked asks for self-marking instead of
        // finishing the plan.
        device.waitForText("主观题还未自批，需进行自批方可完成导学。", WAIT);
        // The record is read only after the prompt shows, by which point the submission has
        // reached the server.
        JsonObject record = Device.server().store().one("curricula_answers", "curricula_id", 1904, "student_uid", 7001);
        // the photo was uploaded and attached; the objective answers graded (3 is wrong: ✗)
        String photo = record.getAsJsonArray("subject").get(0).getAsString();
        assertTrue(photo, photo.startsWith("upload/1002/"));
        assertEquals(1, Device.server().store().all("attachments", "attach", photo).size());
        // Each answer holds its question uuid, the submitted answer and is_right. The fourth,
        // subjective answer has both fields empty until it is self-marked.
        assertEquals("[{\"uuid\":\"g1941\",\"answer\":\"B\",\"is_right\":\"1\"},{\"uuid\":\"g1942\",\"answer\":\"AC\",\"is_right\":\"1\"},"
                + "{\"uuid\":\"g1943\",\"answer\":\"0\",\"is_right\":\"0\"},{\"uuid\":\"g1944\",\"answer\":\"\",\"is_right\":\"\"}]",
                record.get("answers").toString());

        // Confirming the prompt reloads the plan for self-marking, so the test calls waitLoaded
        // again before it moves to question 4.
        device.tap("确定");
        device.waitForText("完成自批", WAIT);
        waitLoaded(4);
        question(4);
        // tv_right marks the subjective answer as right. After 完成自批 the plan shows its feedback
        // entry and one answer photo.
        Device.tap(page().findViewById(R.id.tv_right));
        device.tap("完成自批");
        device.waitForText("问题反馈", WAIT);
        assertEquals("1", record.get("correct").getAsString());
        device.waitForText("1张", WAIT);
        device.tap("答题图片");
        device.waitForTop(ShowZhuGuanTiActivity_.class, WAIT);
        // The photo screen's list holds the single uploaded photo.
        assertEquals(1, ((RecyclerView) device.top().findViewById(R.id.zg_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void reviewShowsTheMarksAndTheAnswerPhotos() {
        // The reviewed plan shows the feedback entry, the answer photo count and, on the first
        // question, the correct answer.
        openPlan(REVIEW, 3);
        assertTrue(device.screenTexts().containsAll(Arrays.asList("问题反馈", "答题图片", "2张")));
        assertTrue(Device.texts(page()).containsAll(Arrays.asList("正确答案：", "C")));
        // the subjective answer as the teacher marked it
        question(3);
        assertTrue(Device.texts(page()).contains("错误"));
        device.tap("答题图片");
        device.waitForTop(ShowZhuGuanTiActivity_.class, WAIT);
        device.waitForText("主观题答题区", WAIT);
        // This answer has two stored photos, so the viewer lists two.
        assertEquals(2, ((RecyclerView) device.top().findViewById(R.id.zg_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void feedbackShowsTheOneSentAndSendsANewOne() throws Exception {
        openPlan(REVIEW, 3);
        // The feedback dialog opens already filled with the feedback sent before.
        device.tap("问题反馈");
        device.waitForText("提交", WAIT);
        assertEquals("第3题示意图的作用点画在哪里？", feedbackBox().getText().toString());
        feedbackBox().setText("重力的作用点在重心吗？");
        device.tap("提交");
        // Submitting replies with a toast, and waiting on the latest toast avoids racing the
        // request. After it, the store holds the new text.
        device.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        assertEquals("重力的作用点在重心吗？", feedback());
    }

    @Test
    public void answersNeedEveryObjectiveQuestionAndAPhotoOrTheyCountWrong() throws Exception {
        // Going back with unsent answers warns that they will be cleared, and 取消 keeps the plan
        // open.
        openPlan(ANSWER, 4);
        device.top().onBackPressed();
        device.waitForText("您的答案还未提交，返回列表答案将被清空", WAIT);
        device.tap("取消");
        choose(1, 1);
        // With questions 2 and 3 unanswered, submitting is refused until every objective question
        // has an answer.
        device.tap("提交答案");
        device.waitForText("客观题还未答完，无法\"提交答案\"。", WAIT);
        device.tap("确定");
        choose(2, 0, 2);
        // This time question 3 gets option 0 and question 4 gets no photo.
        choose(3, 0);
        device.tap("提交答案");
        device.waitForText("主观题还未作答,若不上传图片则默认为主观题全错。", WAIT);
        // 仍旧提交 submits anyway. The missing subjective answer is stored with is_right 0.
        device.tap("仍旧提交");
        device.waitForText("问题反馈", WAIT);
        JsonObject record = Device.server().store().one("curricula_answers", "curricula_id", 1904);
        assertEquals("1", record.get("correct").getAsString());
        assertEquals("0", record.getAsJsonArray("answers").get(3).getAsJsonObject().get("is_right").getAsString());
    }

    @Test
    public void selfMarkingNeedsEverySubjectiveAnswerMarked() {
        // On this plan, 完成自批 is refused while any subjective answer is still unmarked.
        openPlan("第3课  摩擦力", 2);
        device.tap("完成自批");
        device.waitForText("还有主观题未进行自批，无法\"完成自批\"。", WAIT);
    }

    @Test
    public void feedbackMustHaveWordsAndAtMost200() throws Exception {
        openPlan(REVIEW, 3);
        device.tap("问题反馈");
        device.waitForText("提交", WAIT);
        // Text made only of spaces is refused with a toast when submitted.
        feedbackBox().setText("   ");
        device.tap("提交");
        assertEquals("不能输入纯文本内容", ShadowToast.getTextOfLatestToast());
        // 201 characters is one over the limit. The box warns as soon as the text is set, and
        // submitting warns again.
        char[] text = new char[201];
        Arrays.fill(text, '力');
        feedbackBox().setText(new String(text));
        assertEquals("问题反馈不能超过200个字", ShadowToast.getTextOfLatestToast());
        // The reset lets the wait below see the toast from submitting rather than the one from
        // typing.
        ShadowToast.reset();
        device.tap("提交");
        device.waitFor(() -> "问题反馈不能超过200个字".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        // The stored feedback is unchanged, so neither refused submission reached the server.
        assertEquals("第3题示意图的作用点画在哪里？", feedback());
    }

    /** Home → 学业 → 导学: the courses. */
    private void openGuide() {
        device.loginHome("13800000001", "123456", "第二中学");
        device.tab("学业");
        device.waitForText("导学", WAIT);
        device.tap("导学");
        device.waitForText(TOPIC, WAIT);
    }

    /** The courses → 力与运动 → this plan, with its number of questions. */
    private void openPlan(String plan, int questions) {
        openGuide();
        device.tap(TOPIC);
        device.waitForText(plan, WAIT);
        open(plan);
        waitLoaded(questions);
    }

    private void open(String plan) {
        device.tap(plan);
        device.waitForTop(DaoXueClassActivity.class, WAIT);
    }

    /** The question bar shows and the pager has settled on its first page. */
    private void waitLoaded(int questions) {
        // The bar's highest number equals the question count, so when that text appears the bar
        // has loaded. Running 300 ms then lets the pager settle.
        device.waitForText(String.valueOf(questions), WAIT);
        device.run(300);
    }

    /** Taps the question's number in the bar at the bottom. */
    private void question(int number) {
        // Running 300 ms after the tap lets the page change finish before the page is read.
        device.tap(String.valueOf(number));
        device.run(300);
    }

    /** Answers the question by tapping its options at these positions. */
    private void choose(int number, int... options) {
        question(number);
        // The options are the rows of the page's answer list. getChildAt follows on-screen child
        // order, so positions count only the rows that are laid out.
        RecyclerView list = page().findViewById(R.id.id_answer_recycler);
        for (int option : options) {
            Device.tap(list.getChildAt(option));
        }
    }

    /** The question page the pager shows. */
    private View page() {
        // A ViewPager keeps neighbouring pages as children too. The page shown is the child whose
        // left edge equals the pager's scroll offset.
        ViewPager pager = device.top().findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The HTML of the shown question's stem. */
    private String title() {
        // Robolectric's WebView shadow records the data of the last loadDataWithBaseURL call,
        // which here is the stem's HTML.
        return shadowOf((WebView) page().findViewById(R.id.id_title_textview)).getLastLoadDataWithBaseURL().data;
    }

    private String feedback() throws Exception {
        return Device.server().store().one("curricula_answers", "curricula_id", 1902).get("feedback").getAsString();
    }

    private EditText feedbackBox() {
        // The dialog's edit box is found in the first window Device lists, by the design library's
        // message id.
        return device.windows().get(0).findViewById(android.support.design.R.id.message);
    }
}
