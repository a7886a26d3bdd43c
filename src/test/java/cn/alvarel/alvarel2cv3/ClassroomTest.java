/*
 * Drives the app's study screens through the shared device: each test logs in, opens a Home entry,
 * the feed or a push, waits for the expected activity on top, then checks the shown texts and the
 * URL the screen's web view last loaded. openPrimary and openSecondary log in, switch to the 学业
 * tab and hand over to entry, which scrolls the menu and taps. url and link both find the first
 * WebView of the activity on top with a depth-first search. Each check must follow a waitForTop,
 * because it reads whichever activity is on top at that moment.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.alvarel.alvarel2cv3.activity.EvaluateListActivity_;
import cn.alvarel.alvarel2cv3.activity.ExamIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.KeTangActivity_;
import cn.alvarel.alvarel2cv3.activity.KeTangDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.KeTangLianxiActivity_;
import cn.alvarel.alvarel2cv3.activity.LauncherActivity_;
import cn.alvarel.alvarel2cv3.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2cv3.activity.TaskListActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.activity.WeiKeTwoActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Classroom records, classroom exercises, exams and quizzes, homework, evaluation and the web menu
 * entries, from Home's 学业 tab (李小华 at a primary school, 张小红 at a middle school), the feed and
 * a push, against the school server's stand-in.
 */
public class ClassroomTest extends DeviceTestBase {
    @Test
    public void classroomListsEachCoursesLessonsAndOpensALessonsPage() {
        openPrimary("课堂", KeTangActivity_.class);
        // The lessons arrive from the server after the screen opens, so the test waits for one row
        // before reading the list or tapping.
        device.waitForText("第11课 所见", WAIT);
        List<String> texts = device.screenTexts();
        // Passing the full text list as the message shows everything that was on screen when a
        // text is missing.
        assertTrue(texts.toString(), texts.containsAll(List.of("语文", "数学", "英语", "共5题", "2024-01-12", "认识钟表", "暂无课堂")));
        device.tap("第11课 所见");
        device.waitForTop(KeTangDetailActivity_.class, WAIT);
        // Robolectric's web view shadow records the URLs passed to loadUrl, so this is the page
        // the detail screen loaded for the tapped lesson.
        assertEquals("http://school.example/app/cwnb/App_error_book/error_book?lesson_id=11", url());
        assertTrue(device.screenTexts().contains("语文"));
    }

    @Test
    public void lessonPageOpensMicroLessonLinksInTheAppAndBlocksOthers() {
        openPrimary("课堂", KeTangActivity_.class);
        device.waitForText("第10课 村居", WAIT);
        device.tap("第10课 村居");
        device.waitForTop(KeTangDetailActivity_.class, WAIT);
        // Calling the client directly mimics a tap inside the page; true means the client took the
        // link, so the web view does not load it itself.
        assertTrue(link("http://elsewhere.example/page"));
        // Gives the device time to start any activity the client asked for, so the next two checks
        // show that nothing opened and no new page loaded.
        device.run(300);
        assertTrue(device.top() instanceof KeTangDetailActivity_);
        assertEquals("http://school.example/app/cwnb/App_error_book/error_book?lesson_id=10", url());
        // The return value is ignored; the check is that the link's link parameter becomes the URL
        // loaded by the micro-lesson screen.
        link("k12toc://weike/?link=http://school.example/weike/10.mp4");
        device.waitForTop(WeiKeTwoActivity_.class, WAIT);
        assertEquals("http://school.example/weike/10.mp4", url());
    }

    @Test
    public void classroomListLoadsOlderLessonsPastItsFirstPage() {
        openPrimary("课堂", KeTangActivity_.class);
        device.waitForText("第11课 所见", WAIT);
        // Passes this screen's swipe layout and list ids; the homework test passes its own pair.
        loadAllPages(device.top().getWindow().getDecorView(), R.id.refresh, R.id.recycler, 13);
        assertTrue(device.screenTexts().contains("第1课 春晓"));
    }

    @Test
    public void classroomExercisesShowEachCoursesPageAndKeepItsLinksInside() {
        openPrimary("课堂练习", KeTangLianxiActivity_.class);
        assertTrue(device.screenTexts().containsAll(List.of("语文", "数学", "英语")));
        assertEquals("http://school.example/app/exercise/app_lesson_exercise/index?course_id=1", url());
        // The shadow's last URL changes only when something calls loadUrl, so the equality holds
        // only if the client loaded the detail page itself in the same web view.
        link("http://school.example/app/exercise/app_lesson_exercise/detail?id=3");
        assertEquals("http://school.example/app/exercise/app_lesson_exercise/detail?id=3", url());
    }

    @Test
    public void primarySchoolOpensTheExamAndQuizWebLists() {
        openPrimary("考试", WebViewActivity_.class);
        assertEquals("http://campus.example/app/exam_primary/app_exam_list/index", url());
        // Going back returns to Home with the 学业 menu still open, so entry can be called without
        // logging in again.
        back();
        entry("测验", WebViewActivity_.class);
        assertEquals("http://campus.example/app/test/test_app_primary/index", url());
    }

    @Test
    public void middleSchoolExamsListTheChildsResultsAndOpenTheirPages() {
        // The three-argument login picks this school's child in the account picker, so the
        // middle-school exam screen opens instead of the web list.
        openSecondary("考试", ExamIndexActivity_.class);
        device.waitForText("物理第一章测验", WAIT);
        List<String> texts = device.screenTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("考试", "84分", "78分", "初一上学期期中考试", "A")));
        device.tap("物理第一章测验");
        device.waitForTop(RefreshWebActivity_.class, WAIT);
        assertEquals("http://exam.example/app/test/app_test_report/index?test_id=2", url());
        back();
        // The grade letter is a plain text; tap climbs from it to the clickable row or to the list
        // item.
        device.tap("A");
        device.waitForTop(RefreshWebActivity_.class, WAIT);
        assertEquals("http://exam.example/app/exam/app_exam_report/index?exam_id=2", url());
    }

    @Test
    public void homeworkShowsEachCoursesTasksWithTheirMarks() {
        openPrimary("作业", TaskListActivity_.class);
        device.waitForText("给家人讲一个故事", WAIT);
        List<String> texts = device.screenTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("2024-01-12  语文作业", "C", "有进步", "99分")));
        // Switching courses reloads the list, so the test waits for one of that course's tasks
        // before checking its mark.
        device.tap("数学");
        device.waitForText("口算20题", WAIT);
        assertTrue(device.screenTexts().contains("100分"));
        device.tap("英语");
        // An empty course shows this placeholder text instead of rows; the wait fails if it never
        // appears.
        device.waitForText("空空如也，再等等吧！", WAIT);
    }

    @Test
    public void homeworkLoadsOlderTasksPastItsFirstPage() {
        openPrimary("作业", TaskListActivity_.class);
        device.waitForText("给家人讲一个故事", WAIT);
        loadAllPages(device.top().getWindow().getDecorView(), R.id.task_list_refresh, R.id.task_list_recycler, 11);
        assertTrue(device.screenTexts().contains("背诵《春晓》"));
    }

    @Test
    public void evaluationShowsTheChildsEvaluationPage() {
        openPrimary("评价", EvaluateListActivity_.class);
        assertTrue(device.screenTexts().contains("综合评价"));
        assertEquals("http://growth.example/app/archives/app_archives/evaluates?student_id=802&grade_id=1", url());
    }

    @Test
    public void timetableAndTheSchoolsPageOpenFromTheMenu() {
        openPrimary("课程表", WebViewActivity_.class);
        assertEquals("http://campus.example/app/schedule/app_schedule/index?student_id=802&student_name=李小华", url());
        back();
        entry("校园风采", WebViewActivity_.class);
        assertTrue(device.screenTexts().contains("校园风采"));
        assertEquals("http://campus.example/app/school/app_style/index", url());
    }

    @Test
    public void feedRowsOpenTheLessonAndTheResultPages() {
        device.loginHome("13800000001", "123456", "实验小学");
        // The device's scrollTo moves every shown scrollable list down by half its height until
        // the text appears.
        device.scrollTo("第一单元测验", WAIT);
        device.tap("第一单元测验");
        device.waitForTop(RefreshWebActivity_.class, WAIT);
        assertEquals("http://c.school.example/app/test/app_test_report/index?test_id=1", url());
        back();
        device.scrollTo("一年级上学期期中考试", WAIT);
        device.tap("一年级上学期期中考试");
        device.waitForTop(RefreshWebActivity_.class, WAIT);
        assertEquals("http://c.school.example/app/exam/app_exam_report/index?exam_id=1", url());
        back();
        // This class's scrollTo drags the feed's refresh layout by touch events, instead of the
        // scrollBy used above.
        scrollTo(R.id.refresh_layout, "第2课 静夜思");
        device.tap("第2课 静夜思");
        device.waitForTop(KeTangDetailActivity_.class, WAIT);
        assertEquals("http://school.example/app/cwnb/App_error_book/error_book?lesson_id=2", url());
    }

    @Test
    public void pushOfType4OpensItsPageWithTheSessionCookies() {
        device.loginHome("13800000002", "123456");
        // Builds the data URI that the launcher receives: a type of 4 and a relative page path.
        Uri push = new Uri.Builder().scheme("push").authority("open").appendQueryParameter("jpush", "4")
                .appendQueryParameter("url", "app/exam/app_exam_report/index?exam_id=3").build();
        // The activity is started from the application context, so it needs the new-task flag; the
        // device's next step picks the intent up and starts the launcher.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), LauncherActivity_.class)
                .setData(push).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.waitForTop(RefreshWebActivity_.class, WAIT);
        // The relative path from the push is joined to a host before it is loaded.
        assertEquals("http://web.school.example/app/exam/app_exam_report/index?exam_id=3", url());
        // The page's session cookies must be stored for a different host as well, or that host's
        // pages would not see the login.
        assertTrue(CookieManager.getInstance().getCookie("http://c.portal.example/").contains("k12code=1001"));
    }

    /** Logs in as 李小华's parent and opens the 学业 entry. */
    private void openPrimary(String name, Class<? extends Activity> screen) {
        // With no school argument, login goes straight to Home without the account picker.
        device.loginHome("13800000002", "123456");
        device.tab("学业");
        // Waiting for a menu text ensures the tab's content is on screen before the menu is
        // scrolled.
        device.waitForText("练习", WAIT);
        entry(name, screen);
    }

    /** Logs in as 张小红's parent (第二中学 in the account picker) and opens the 学业 entry. */
    private void openSecondary(String name, Class<? extends Activity> screen) {
        device.loginHome("13800000001", "123456", "第二中学");
        device.tab("学业");
        device.waitForText("练习", WAIT);
        entry(name, screen);
    }

    /** Scrolls the 学业 menu to the entry and taps it. */
    private void entry(String name, Class<? extends Activity> screen) {
        // The menu only has views for the rows it has laid out, so an entry lower down shows no
        // text until it is scrolled into view.
        scrollTo(R.id.rlvXueYeMenu, name);
        device.tap(name);
        device.waitForTop(screen, WAIT);
    }

    /** Drags the list up until it shows the text. */
    private void scrollTo(int listId, String text) {
        // Each poll checks first and drags only when the text is missing; waitFor runs the looper
        // between polls and fails after WAIT.
        device.waitFor(() -> {
            if (device.screenTexts().contains(text)) {
                return true;
            }
            // A negative dy moves the finger up, which scrolls the list toward its later rows.
            device.drag(device.top().findViewById(listId), 0, -200);
            return false;
        }, WAIT);
    }

    private void back() {
        // onBackPressed usually finishes the activity; the short run lets the device drop it and
        // resume the one below.
        device.top().onBackPressed();
        device.run(300);
    }

    /** The page's link tapped, as the web view hands it to its client; true when the client keeps it. */
    private boolean link(String href) {
        WebView web = web(device.top().getWindow().getDecorView());
        // The shadow returns the client that the activity set on this web view.
        WebViewClient client = shadowOf(web).getWebViewClient();
        return client.shouldOverrideUrlLoading(web, href);
    }

    private String url() {
        return shadowOf(web(device.top().getWindow().getDecorView())).getLastLoadedUrl();
    }

    private static WebView web(View view) {
        // The search goes depth-first through children in order and returns the first WebView
        // found, or null when the tree has none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = web(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }
}
