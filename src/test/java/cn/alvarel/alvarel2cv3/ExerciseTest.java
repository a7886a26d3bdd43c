/*
 * Tests the exercise flow on the device harness from DeviceTestBase: list paging and filtering,
 * the detail's media, answering, submitting, late submission and load failures. Each test logs in
 * and moves through the screens by visible text, using the helpers at the bottom, which build on
 * one another: openCourse, then open, then openAnsweringScreen. Checks read screen texts, toasts,
 * text colours and the server's stored exercise and attachment records.
 */
package cn.alvarel.alvarel2cv3;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import cn.alvarel.alvarel2cv3.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.ExerciseIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.LianXiCommitActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import schoolserver.ExerciseApi;
import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Exercises (学业 → 练习, and the exercise rows of the feed): the list, the detail, answering and submitting. */
public class ExerciseTest extends DeviceTestBase {
    @Test
    public void eachCourseListsItsExercisesWithTheirStateFilterAndNextPage() {
        View math = openCourse("数学");
        // row gives the five texts that end at the title: teacher, date, course label, state and
        // title.
        assertEquals(Arrays.asList("李老师", "2025-01-01", "数学练习", "未提交", "第五单元 加减混合练习"),
                row(math, "第五单元 加减混合练习"));
        RecyclerView list = math.findViewById(R.id.exercise_list_recycler);
        // The first page holds five rows. Dragging until the list can't scroll, and once more at
        // the bottom, must bring the count to seven.
        assertEquals(5, list.getAdapter().getItemCount());
        while (list.canScrollVertically(1)) {
            device.drag(list, 0, -300);
        }
        device.drag(list, 0, -300);
        device.waitFor(() -> list.getAdapter().getItemCount() == 7, WAIT);

        // "全部" opens the filter list. Choosing "已结束" reloads the list with only ended exercises,
        // three rows, and the unsubmitted one disappears.
        Device.tap(Device.find(math, "全部"));
        device.run(300);
        Device.tap(Device.find(math.findViewById(R.id.expand_recycler), "已结束"));
        device.waitFor(() -> list.getAdapter().getItemCount() == 3, WAIT);
        assertTrue(Device.texts(math).containsAll(Arrays.asList("已结束", "第二单元 比大小", "已过期")));
        assertFalse(Device.texts(math).contains("第五单元 加减混合练习"));
    }

    @Test
    public void detailShowsTheExercisePlaysItsVideoAndAudioAndOpensItsFile() {
        open("数学", "第五单元 加减混合练习");
        see("数学", "李老师", "第五单元 加减混合练习", "2025.01.01 00:00-2030.01.01 00:00", "加减混合讲解", "口算听写", "练习说明");
        JCVideoPlayerStandard player = device.top().findViewById(R.id.videoView_one);
        // The video item shows the player's fullscreen button and the audio item hides it, with
        // both playing in the same player.
        device.tap("加减混合讲解");
        assertTrue(Device.texts(player).contains("加减混合讲解"));
        assertEquals(View.VISIBLE, player.fullscreenButton.getVisibility());
        device.tap("口算听写");
        assertTrue(player.isShown() && Device.texts(player).contains("口算听写"));
        assertEquals(View.GONE, player.fullscreenButton.getVisibility());

        device.tap("练习说明");
        // Opening the file first asks for confirmation and then loads the viewer URL in the web
        // view screen.
        device.waitForText("确定打开练习说明?", WAIT);
        device.tap("确定");
        device.waitForTop(WebViewActivity_.class, WAIT);
        WebView page = device.top().findViewById(R.id.change_pwd_webview);
        assertEquals("http://c.portal.example/viewer?key=exercise/16001/notes.docx&id=5e1d2c3b4a", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void chosenAnswersAreKeptWhenTheExerciseIsOpenedAgain() {
        open("数学", "第五单元 加减混合练习");
        device.tap("答题");
        // Question 1 keeps only its last choice, C then D, while question 2 keeps both A and B.
        // Reopening must restore exactly that.
        choose("1.", "C");
        choose("2.", "A");
        choose("2.", "B");
        choose("1.", "D");
        device.top().onBackPressed();
        device.waitForTop(ExerciseIndexActivity_.class, WAIT);
        device.tap("第五单元 加减混合练习");
        device.waitForTop(ExerciseDetailActivity_.class, WAIT);
        device.waitForText("提交答案", WAIT);
        // A chosen option's text is drawn in white, so comparing against this colour tells chosen
        // from not chosen.
        int chosen = device.top().getColor(R.color.white);
        assertEquals(chosen, option("1.", "D").getCurrentTextColor());
        assertFalse(chosen == option("1.", "C").getCurrentTextColor());
        assertEquals(chosen, option("2.", "A").getCurrentTextColor());
        assertEquals(chosen, option("2.", "B").getCurrentTextColor());
    }

    @Test
    public void answersAndAPhotoOfTheWrittenAnswerAreSubmitted() throws Exception {
        open("数学", "第五单元 加减混合练习");
        device.tap("答题");
        choose("1.", "C");
        choose("2.", "A");
        choose("2.", "B");
        // Sub-questions 3.1 and 3.2 are answered separately, and question 4 is answered by tapping
        // its icon string.
        choose("3.1.", "A");
        choose("3.2.", "C");
        choose("4.", device.top().getString(R.string.icon_ex_right));
        device.scrollTo("主观题答题区", WAIT);
        pickPhoto("IMG_1.png");
        device.tap("提交答案");
        device.waitForText("已提交，等待教师批阅", WAIT);

        // The stored exercise record is checked as JSON text for each question's answer fields and
        // for the new student status.
        String exercise = Device.server().store().one("exercises", "exercise_id", 16001).toString();
        for (String answer : new String[]{"\"my_answer\":\"C\",\"is_right\":\"3\"", "\"my_answer\":\"AB\",\"is_right\":\"3\"",
                "\"my_answer\":\"C\",\"is_right\":\"1\"", "\"my_answer\":\"1\"", "\"status_student\":1"}) {
            assertTrue(exercise, exercise.contains(answer));
        }
        // The uploaded png's attach value must be the original of the record's first answer
        // picture.
        String picture = Device.server().store().one("attachments", "filetype", "png").get("attach").getAsString();
        assertTrue(exercise, exercise.contains("\"answer_pic\":[{\"original\":\"" + picture + "\""));
    }

    @Test
    public void stemExerciseIsSubmittedOnTheAnsweringScreenAndTheListShowsIt() throws Exception {
        openAnsweringScreen();
        device.tap("提交练习");
        // Submitting with two objective questions unanswered is refused with a dialog, and then
        // with no photo by a toast. Only then does the confirm dialog appear.
        device.waitForText("你还有2题客观题未做，请全部做完再提交！", WAIT);
        device.tap("确定");
        device.scrollTo("2.", WAIT);
        choose("1.", "B");
        choose("2.", "C");
        device.tap("提交练习");
        assertEquals("请上传主观题答题图片", ShadowToast.getTextOfLatestToast());
        device.scrollTo("主观题", WAIT);
        pickPhoto("IMG_1.png");
        device.tap("提交练习");
        device.waitForText("请仔细检查，批阅后将无法修改，是否确认提交？", WAIT);
        device.tap("确定");
        device.waitForText("修改答案", WAIT);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After submitting, the screen shows the result summary and the chosen answers.
        see("1题错误 / 共2题", "我的答案：", "B", "C");

        String exercise = Device.server().store().one("exercises", "exercise_id", 16002).toString();
        assertTrue(exercise, exercise.contains("\"my_answer\":\"C\",\"is_right\":\"1\"") && exercise.contains("\"status_student\":1"));
        // the picture's attachment entry is kept under the answer's resource hash
        String hash = Device.server().store().one("exercises", "exercise_id", 16002).get("resource_hash").getAsString();
        assertEquals(1, Device.server().store().all("attachments", "hash", hash).size());

        // until it is marked, the written answer takes one more photo
        device.tap("修改答案");
        pickPhoto("IMG_2.png");
        device.tap("确定");
        com.google.gson.JsonObject record = Device.server().store().one("exercises", "exercise_id", 16002);
        device.waitFor(() -> record.getAsJsonArray("answer_pic").size() == 2, WAIT);
        device.waitForText("修改答案", WAIT);

        // Two backs return to the list. page(1) is the 数学 tab, and dragging it down makes the row
        // show its new state.
        device.top().onBackPressed();
        device.top().onBackPressed();
        device.waitForTop(ExerciseIndexActivity_.class, WAIT);
        View math = page(1);
        device.drag(math.findViewById(R.id.exercise_list_recycler), 0, 300);
        device.waitFor(() -> row(math, "应用题专项练习").contains("已提交"), WAIT);
    }

    @Test
    public void submittedStemExerciseShowsTheChildsAnswerPicture() {
        // This exercise already has one answer picture, which must show in the fragment's
        // own-answer grid.
        open("数学", "乘法口诀练习");
        device.tap("答题");
        RecyclerView mine = device.top().findViewById(R.id.zgt_recycler_img);
        device.waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 1, WAIT);
    }

    @Test
    public void answersThatFailToLoadAreReportedOnTheAnswerSheet() {
        // The handler for the own-answer request is replaced by a 500 failure, whose message the
        // fragment shows as a toast.
        server.on("exercise/my_answers", ex -> SchoolServer.fail(500, "服务器繁忙"));
        try {
            open("语文", "古诗背诵练习");
            device.tap("答题");
            device.waitFor(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        } finally {
            // This runs in finally, so it happens whether or not the wait succeeds.
            new ExerciseApi(server);
        }
    }

    @Test
    public void theAnsweringScreensAttachmentDownloads() throws Exception {
        openAnsweringScreen();
        device.tap("答题要求.pdf");
        // The attachment is saved under external storage. The extra run gives the write time to
        // finish before the bytes are read.
        File file = new File(Environment.getExternalStorageDirectory(), "alvarel2c/rules.pdf");
        device.waitFor(file::exists, WAIT);
        device.run(500);
        assertEquals("答题要求：请写出解题过程。", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void notStartedExerciseShowsItsTextAndItsQuestionsCannotBeAnswered() {
        open("数学", "期末复习练习");
        see("练习开始后可查看题目");
        device.tap("答题");
        device.waitForText("A", WAIT);
        // Before the exercise starts, tapping an option must not colour it, and no submit text
        // appears.
        choose("1.", "A");
        assertFalse(device.top().getColor(R.color.white) == option("1.", "A").getCurrentTextColor());
        assertFalse(device.screenTexts().contains("提交答案"));
    }

    @Test
    public void pastTheDeadlineOnlyALateSubmissionIsOffered() {
        View math = openCourse("数学");
        device.scrollTo("第二单元 比大小", WAIT);
        device.tap("第二单元 比大小");
        device.waitForTop(ExerciseDetailActivity_.class, WAIT);
        device.tap("答题");
        // Past the deadline, this exercise still offers 提交, and the answering screen says late
        // submission is allowed.
        device.waitForText("已过期", WAIT);
        device.tap("提交");
        device.waitForTop(LianXiCommitActivity_.class, WAIT);
        see("此练习允许迟交", "提交练习");

        device.top().onBackPressed();
        device.top().onBackPressed();
        device.waitForTop(ExerciseIndexActivity_.class, WAIT);
        RecyclerView list = math.findViewById(R.id.exercise_list_recycler);
        // 第一单元 is on the second page, so the list is dragged until all seven rows are loaded. That
        // exercise must offer no 提交 at all.
        while (list.getAdapter().getItemCount() < 7) {
            device.drag(list, 0, -300);
        }
        device.scrollTo("第一单元 数的认识", WAIT);
        device.tap("第一单元 数的认识");
        device.waitForTop(ExerciseDetailActivity_.class, WAIT);
        device.tap("答题");
        device.waitForText("已过期", WAIT);
        assertFalse(device.screenTexts().contains("提交"));
    }

    @Test
    public void cancelledExerciseOfTheFeedSaysSo() {
        device.loginHome("13800000001", "123456", "实验小学");
        // The exercise entry in the home feed leads to a cancelled exercise and must say so.
        device.scrollTo("练习", WAIT);
        device.tap("练习");
        device.waitForText("该练习被取消", WAIT);
    }

    /** Home → 学业 → 练习 → the course's tab; returns the tab's page. */
    private View openCourse(String course) {
        device.loginHome("13800000001", "123456", "实验小学");
        device.tab("学业");
        device.waitForText("练习", WAIT);
        device.tap("练习");
        device.waitForTop(ExerciseIndexActivity_.class, WAIT);
        device.tap(course);
        // The tab index comes from this fixed order, so only these three course names find a page.
        View page = page(Arrays.asList("语文", "数学", "英语").indexOf(course));
        // The tab counts as loaded once its rows show the course label, for example "数学练习".
        device.waitFor(() -> Device.texts(page).contains(course + "练习"), WAIT);
        return page;
    }

    private void open(String course, String title) {
        openCourse(course);
        device.scrollTo(title, WAIT);
        device.tap(title);
        device.waitForTop(ExerciseDetailActivity_.class, WAIT);
        device.waitForText("答题", WAIT);
    }

    /** The stem exercise's 答题 tab → 提交 → the answering screen. */
    private void openAnsweringScreen() {
        open("数学", "应用题专项练习");
        device.tap("答题");
        device.waitForText("未提交", WAIT);
        device.tap("提交");
        device.waitForTop(LianXiCommitActivity_.class, WAIT);
        device.waitForText("提交练习", WAIT);
    }

    private View page(int index) {
        // This is the tag FragmentPagerAdapter gives the page at this index of the view pager.
        return device.top().getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + index).getView();
    }

    /** The texts of the list row with this content, from the teacher's name on. */
    private static List<String> row(View page, String content) {
        List<String> texts = Device.texts(page);
        int at = texts.indexOf(content);
        // When the title is among the first four texts, or not found (index -1), the whole list is
        // returned. For example, a title at index 10 gives texts 6 to 10.
        return at < 4 ? texts : texts.subList(at - 4, at + 1);
    }

    private void see(String... texts) {
        // Waits until every given text is on screen at the same time.
        device.waitFor(() -> device.screenTexts().containsAll(Arrays.asList(texts)), WAIT);
    }

    /** The option in the row of the question with this number. */
    private TextView option(String number, String option) {
        // findNear picks the option text nearest the question's number, so the same letter can be
        // told apart across questions.
        return (TextView) device.findNear(number, option);
    }

    private void choose(String number, String option) {
        Device.tap(option(number, option));
        // The short run lets the tap's changes land before the next step.
        device.run(100);
    }

    /** Taps the add cell, picks a new picture of the media store and comes back. */
    private void pickPhoto(String name) throws Exception {
        device.pickPhoto(name);
        // The picked picture's "×" mark showing up is taken as the sign that it was added.
        device.waitForText("×", WAIT);
    }
}
