/*
 * Robolectric tests of the wrong-question book reached from the 学业 tab, checked against the
 * server's data. Most tests go through openCourse, which logs in with one fixed account and opens
 * a course page. The see helper polls until all the given texts are on screen. One test turns a
 * module on in the server store partway through, and another reads back a saved correction from
 * the exercises table.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Fragment;
import android.view.View;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import cn.alvarel.alvarel2cv3.activity.ErrorBenActivity_;
import cn.alvarel.alvarel2cv3.activity.WrongKaoshiActivity_;
import cn.alvarel.alvarel2cv3.activity.WrongQuestionActivity_;
import cn.alvarel.alvarel2cv3.activity.WrongReviseActivity_;
import cn.alvarel.alvarel2cv3.fragment.WrongQuestionFragment;
import cn.alvarel.alvarel2cv3.liangxi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wrong-question book (学业 → 错题本): courses, the module gate, and the wrong questions of each source. */
public class WrongBookTest extends DeviceTestBase {
    @Test
    public void coursesMergeTheMenuExamsAndNavigation() {
        device.loginHome("13800000002", "123456");
        openStudy("错题本");
        device.waitForText("科学", WAIT);
        List<String> texts = device.screenTexts();
        // Every ">" entry is dropped, so the list holds only the title and the course names in
        // screen order.
        texts.removeIf(">"::equals);
        // 道德与法治 (4) comes from the exam list, 科学 (24, ranked as 4) from the navigation
        assertEquals(Arrays.asList("错题本", "语文", "数学", "英语", "道德与法治", "科学"), texts);
    }

    @Test
    public void theBookOpensOnlyWhereItsModuleIsOn() throws Exception {
        // The third argument picks 第二中学 for this account, whose 物理 book starts with its module
        // off.
        device.loginHome("13800000001", "123456", "第二中学");
        openStudy("错题本");
        device.waitForText("物理", WAIT);
        device.tap("物理");
        device.waitForText("暂无错题本", WAIT);
        assertFalse(device.screenTexts().contains("复习"));

        // Setting status to 1 on the row for school 1002 and function 48 turns the module on in
        // the store. Going back and reopening 物理 then shows the book.
        Device.server().store().one("wrong_modules", "school_code", "1002", "function_id", 48).addProperty("status", 1);
        device.top().onBackPressed();
        device.waitForText("物理", WAIT);
        device.tap("物理");
        see("练习错题本", "考试错题本", "力的认识 课后练习", "物理月考");
        List<String> texts = device.screenTexts();
        assertFalse(texts.toString(), texts.contains("课堂错题本") || texts.contains("测验错题本"));
    }

    @Test
    public void classroomWrongQuestionsOpenTheirLesson() {
        openCourse("数学");
        see("认识图形", "错误1题/共2题", "20以内的加法", "全部正确");

        device.tap("认识图形");
        device.waitForTop(ErrorBenActivity_.class, WAIT);
        // opens on 只看错题
        device.waitForText("[答案] C", WAIT);
        assertTrue(device.screenTexts().contains("2024-03-14 数学课"));
        // In wrong-only mode, the question answered right must not appear anywhere on screen.
        assertFalse(String.join("", device.screenTexts()).contains("正方形有几个角？"));
        // 查看全部 shows every question; tapping 2 then brings up the question that wrong-only mode
        // hid.
        device.tap("查看全部");
        device.waitForText("2", WAIT);
        device.tap("2");
        device.waitFor(() -> String.join("", device.screenTexts()).contains("正方形有几个角？"), WAIT);
    }

    @Test
    public void classroomWrongQuestionsPageOnToTheOldestLesson() {
        // 13 lessons of 语文: a page of 10, then the 3 below the page's last_id
        openCourse("语文");
        device.tap("课堂错题本");
        device.waitForText("识字：四季", WAIT);
        View page = null;
        // Scans all fragments of the top activity, and the view of the last WrongQuestionFragment
        // found is the list that pages.
        for (Fragment fragment : device.top().getFragmentManager().getFragments()) {
            if (fragment instanceof WrongQuestionFragment) {
                page = fragment.getView();
            }
        }
        // Pages through that view's refresh layout and list, with 13 as the total of lessons
        // expected.
        loadAllPages(page, R.id.mWrongQuestionRefresh, R.id.mRecycleWrong, 13);
    }

    @Test
    public void exerciseWrongQuestionsAreReviewedAndCorrected() throws Exception {
        openCourse("数学");
        see("第三单元 加减法练习", "第二单元 口算练习", "错题：");

        device.tap("复习");
        device.waitForTop(WrongReviseActivity_.class, WAIT);
        device.waitForText("第三单元 加减法练习", WAIT);
        device.tap("第三单元 加减法练习");
        device.waitForText("查看错题本", WAIT);
        device.tap("查看错题本");
        device.waitForText("提交订正", WAIT);
        device.tap("提交订正");
        // Submitting before every objective question is answered shows this warning, and 确定 closes
        // it before answers are chosen.
        device.waitForText("客观题还未答完，需全部答完才可提交。", WAIT);
        device.tap("确定");

        choose("1.", "C");
        choose("3.", "A");
        // For question 4, the option text is the R.string.icon_ex_right string, not a letter.
        choose("4.", device.top().getString(R.string.icon_ex_right));
        device.tap("提交订正");
        // the right corrections fold away; the wrong one shows with the key
        see("已订正，等待教师批阅", "3.", "订正", "A", "D");
        // The test reads exercise 18101 from the store as JSON text and looks for correction A
        // marked right.
        String questions = Device.server().store().one("exercises", "exercise_id", 18101).toString();
        assertTrue(questions, questions.contains("\"my_correct\":\"A\",\"my_correct_isright\":\"1\""));
    }

    @Test
    public void examPapersOpenWithAllAndWrongOnlyTabs() {
        openCourse("数学");
        see("三月数学月考", "错误2题/共3题", "期中数学考试", "第三单元小测");

        device.tap("三月数学月考");
        device.waitForTop(WrongKaoshiActivity_.class, WAIT);
        see("数学考试", "查看全部", "只看错题", "二、解答题", "错误", "正确");
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 1 is the second tab, 只看错题.
        View wrongOnly = device.top().getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1").getView();
        assertFalse(Device.texts(wrongOnly).contains("正确"));
    }

    @Test
    public void aCourseWithoutWrongQuestionsShowsEmptyTabs() {
        openCourse("英语");
        see("恭喜您，本堂课无错题。", "暂无错题本");
    }

    /** Home → 学业 → the entry. */
    private void openStudy(String entry) {
        device.tab("学业");
        // The page is scrolled first because the entry may lie below the visible part of the 学业
        // page.
        device.scrollTo(entry, WAIT);
        device.tap(entry);
    }

    /** Waits until the screen shows all these texts. */
    private void see(String... texts) {
        device.waitFor(() -> device.screenTexts().containsAll(Arrays.asList(texts)), WAIT);
    }

    /** 李小华's parent: login → 学业 → 错题本 → the course. */
    private void openCourse(String course) {
        device.loginHome("13800000002", "123456");
        openStudy("错题本");
        device.waitForText(course, WAIT);
        device.tap(course);
        // Waiting for the course activity to be on top keeps the callers' text polls from matching
        // the previous screen.
        device.waitForTop(WrongQuestionActivity_.class, WAIT);
    }

    /** Taps the option in the row of the question with this number. */
    private void choose(String number, String option) {
        View row = Device.find(device.top().getWindow().getDecorView(), number);
        // Climbs from the number's view through its parents until one holds the option, so the
        // option tapped is the one closest to that number.
        while (Device.find(row, option) == null) {
            row = (View) row.getParent();
        }
        Device.tap(Device.find(row, option));
    }
}
