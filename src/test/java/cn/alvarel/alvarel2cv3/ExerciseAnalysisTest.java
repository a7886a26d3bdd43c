/*
 * Drives the parent app on a Robolectric device through exercises that have already been
 * submitted. Each is reached either by a push intent or by walking from the home screen to its
 * answering screen and submitting there. Tests then check screen texts, toasts, the activity on
 * top and the exercise records in the server's store. The base setUp resets the server and builds
 * a fresh device before each test, so the exercise ids always name seeded records. The helpers
 * push, pushed and openAnsweringScreen each leave a known activity on top, marks reads results
 * back from the store, and see waits for texts.
 */
package cn.alvarel.alvarel2cv3;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.alvarel.alvarel2cv3.activity.ActivityLianXi_;
import cn.alvarel.alvarel2cv3.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.ExerciseIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.LianXiCommitActivity_;
import cn.alvarel.alvarel2cv3.activity.LianXiDZActivity_;
import cn.alvarel.alvarel2cv3.activity.LianXiObjAnalyActivity_;
import cn.alvarel.alvarel2cv3.activity.LianXiWithAnalyActivity_;
import cn.alvarel.alvarel2cv3.activity.LianXiZipiNotItemActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.activity.WeikeAcitivity_;
import cn.alvarel.alvarel2cv3.activity.ZhuGuanTiActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Exercises after submitting (a push of type 5, and 学业 → 练习 → an exercise submitted on its
 * answering screen): the analysis, the marks, self-marking, correction and micro-lectures.
 */
public class ExerciseAnalysisTest extends DeviceTestBase {
    /**
     * Exercise 17001 has one wrong objective answer out of three. The first pass lists every
     * question. The second, reached through 查看, must list only the wrong one, which is why
     * question 2 has to be absent.
     */
    @Test
    public void analysisShowsEachQuestionsAnswerTheKeyAndTheMarkAndTheWrongOnesApart() {
        pushed(17001);
        see("已批阅", "第六单元 古诗练习", "客观题", "1题错误 / 共3题");
        device.tap("客观题");
        device.waitForTop(LianXiObjAnalyActivity_.class, WAIT);
        // Answers and keys are compared as screen texts, so the multi-choice line shows the answer
        // with commas and the key without them, and still reads 正确.
        see("1. 《春晓》的作者是？", "我的答案：A  正确答案：B  错误", "2. 哪些是唐代诗人？", "我的答案：A,C  正确答案：AC  正确",
                "3. 《静夜思》写的是思乡。", "我的答案：对  正确答案：对  正确");

        // Back must land on the analysis screen again before its 查看 entry can be tapped.
        device.top().onBackPressed();
        device.waitForTop(LianXiWithAnalyActivity_.class, WAIT);
        device.tap("查看");
        device.waitForTop(LianXiObjAnalyActivity_.class, WAIT);
        see("客观题-错题", "1. 《春晓》的作者是？");
        assertFalse(device.screenTexts().contains("2. 哪些是唐代诗人？"));
    }

    @Test
    public void subjectiveAnswersShowTheMarkedPictureAndEachQuestionsMark() {
        pushed(17001);
        device.scrollTo("1题错误 / 共2题", WAIT);
        // The marked-picture list has children only after it is laid out, which is why the test
        // scrolls to the subjective summary and then waits on the child count.
        RecyclerView pictures = device.top().findViewById(R.id.rlvSubImg);
        device.waitFor(() -> pictures.getChildCount() > 0, WAIT);
        Device.tap(pictures.getChildAt(0));
        device.waitForTop(PhotoPagerActivity_.class, WAIT);
        // The pager gets the path of the marked image.
        assertEquals(Arrays.asList("upload/1001/exercise-17001-marked.png"), device.top().getIntent().getStringArrayListExtra("files"));

        device.top().onBackPressed();
        device.waitForTop(LianXiWithAnalyActivity_.class, WAIT);
        device.tap("主观题");
        device.waitForTop(ZhuGuanTiActivity_.class, WAIT);
        see("4. 默写《静夜思》", "半对", "5. 说说诗中的季节", "正确");
    }

    @Test
    public void pushedExerciseToSelfMarkIsMarkedQuestionByQuestion() throws Exception {
        pushed(17002);
        device.waitForText("主观题需进行自批才能完成本次练习", WAIT);
        device.tap("确认");
        device.waitForTop(ActivityLianXi_.class, WAIT);
        // Waits for the text 3 before tapping 提交.
        device.waitForText("3", WAIT);
        device.tap("提交");
        // Submitting before question 2 has a mark is refused with a toast naming that question.
        assertEquals("第2题还未自批", ShadowToast.getTextOfLatestToast());
        device.tap("对");
        device.tap("错");
        device.tap("提交");
        device.waitForTop(HomeIndexActivity_.class, WAIT);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // One is_right per question, in the order 2 then 3, followed by status_student, as marks
        // builds it.
        assertEquals(Arrays.asList("3", "1", "5"), marks(17002, "2", "3"));

        // Only the push is repeated, since the device is still logged in; the analysis now shows
        // the marks just saved.
        push(17002);
        device.scrollTo("1题错误 / 共2题", WAIT);
        device.tap("主观题");
        device.waitForTop(ZhuGuanTiActivity_.class, WAIT);
        see("2. 举头望明月，______。", "正确", "3. 春眠不觉晓，______。", "错误");
    }

    @Test
    public void submittedExerciseToSelfMarkIsMarkedOnTheSelfMarkingScreen() throws Exception {
        openAnsweringScreen("语文", "第七单元 阅读练习");
        Device.tap(device.findNear("1.", "A"));
        device.scrollTo("主观题", WAIT);
        device.pickPhoto("IMG_1.png");
        // Waits for the × on the attached photo before submitting.
        device.waitForText("×", WAIT);
        device.tap("提交练习");
        device.waitForText("请仔细检查，批阅后将无法修改，是否确认提交？", WAIT);
        device.tap("确定");
        device.waitForText("主观题需进行自批才能完成本次练习", WAIT);
        device.tap("确定");
        device.waitForTop(LianXiZipiNotItemActivity_.class, WAIT);
        device.waitForText("完成自批", WAIT);
        // Tapping 完成自批 with no mark chosen brings up a dialog, and the marking screen stays open.
        device.tap("完成自批");
        device.waitForText("还有主观题未进行自批，请全部完成再提交。", WAIT);
        device.tap("确定");

        device.tap("半对");
        device.tap("完成自批");
        // The store is read only once 答对 has left the screen, after the submit has gone through.
        device.waitFor(() -> !device.screenTexts().contains("答对"), WAIT);
        // Only question 2 is self-marked here, so the list is its is_right followed by the status.
        assertEquals(Arrays.asList("2", "5"), marks(17003, "2"));
        device.tap("查看全部题目");
        see("1.", "2.", "半对");
    }

    @Test
    public void wrongAnswersAreCorrectedAndTheExerciseShowsTheCorrection() throws Exception {
        openAnsweringScreen("英语", "单词拼写练习");
        Device.tap(device.findNear("1.", "A"));
        Device.tap(device.findNear("2.", "C"));
        device.tap("提交练习");
        device.waitForText("请仔细检查，批阅后将无法修改，是否确认提交？", WAIT);
        device.tap("确定");
        device.waitForText("去订正", WAIT);
        see("未订正", "1题错误 / 共2题");
        device.tap("去订正");
        device.waitForTop(LianXiDZActivity_.class, WAIT);
        device.waitForText("提交订正", WAIT);
        // Submitting the correction with the wrong question still unanswered is refused by a
        // dialog.
        device.tap("提交订正");
        device.waitForText("客观题还未答完，需全部答完才可提交。", WAIT);
        device.tap("确定");

        Device.tap(device.findNear("1.", "B"));
        device.tap("提交订正");
        device.waitForText("已订正，等待教师批阅", WAIT);
        // Reads the first detail of the first question group, the corrected question 1, directly
        // from the store.
        JsonObject item = Device.server().store().one("exercises", "exercise_id", 17004)
                .getAsJsonArray("questions").get(0).getAsJsonObject().getAsJsonArray("details").get(0).getAsJsonObject();
        assertEquals("B", item.get("my_correct").getAsString());
        assertEquals("3", item.get("my_correct_isright").getAsString());
        // Back returns to the commit screen, which now shows the correction and no longer offers
        // 去订正.
        device.top().onBackPressed();
        device.waitForTop(LianXiCommitActivity_.class, WAIT);
        see("已订正", "订正：", "B");
        assertFalse(device.screenTexts().contains("去订正"));
    }

    @Test
    public void aQuestionsMicroLecturesAreListedAndThePickedOnePlays() throws Exception {
        pushed(17001);
        device.scrollTo("微课", WAIT);
        device.tap("微课");
        device.waitForText("2. 李老师  2025-01-10", WAIT);
        assertTrue(device.screenTexts().contains("1. 王老师  2025-01-09"));
        device.tap("2. 李老师  2025-01-10");
        // The app asks before playing because it does not see a WiFi connection.
        device.waitForText("当前非WiFi环境，是否播放微课程？", WAIT);
        device.tap("确定");
        device.waitForTop(WeikeAcitivity_.class, WAIT);
        WebView page = device.top().findViewById(R.id.progressWebView);
        // The player's WebView must load the server base joined with the lecture's file path.
        assertEquals(Device.server().base() + "file/wk170142", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Logs in first, then taps the push; later pushes in the same test skip the login.
     */
    private void pushed(int exercise) {
        device.loginHome("13800000001", "123456", "实验小学");
        push(exercise);
    }

    /** The parent taps the push of type 5 for the exercise. */
    private void push(int exercise) {
        // The push arrives as an ACTION_VIEW intent on a push URI carrying type 5 and the exercise
        // id. FLAG_ACTIVITY_NEW_TASK is required because it is started from the application
        // context, not from an activity.
        RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("push://notification?jpush=5&have_stem=1&exercise_id=" + exercise + "&course_name=语文"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.waitForTop(LianXiWithAnalyActivity_.class, WAIT);
    }

    /** Home → 学业 → 练习 → the course → the exercise → 答题 → 提交: its answering screen. */
    private void openAnsweringScreen(String course, String title) {
        device.loginHome("13800000001", "123456", "实验小学");
        device.tab("学业");
        device.waitForText("练习", WAIT);
        device.tap("练习");
        device.waitForTop(ExerciseIndexActivity_.class, WAIT);
        device.tap(course);
        device.scrollTo(title, WAIT);
        device.tap(title);
        device.waitForTop(ExerciseDetailActivity_.class, WAIT);
        device.waitForText("答题", WAIT);
        device.tap("答题");
        device.waitForText("未提交", WAIT);
        device.tap("提交");
        // On a not-yet-submitted exercise, 提交 opens the commit screen. The helper waits for 提交练习
        // so that callers can pick answers at once.
        device.waitForTop(LianXiCommitActivity_.class, WAIT);
        device.waitForText("提交练习", WAIT);
    }

    /** The stored marks (is_right) of the exercise's questions with these numbers, then the child's status. */
    private static List<String> marks(int exercise, String... numbers) throws Exception {
        // For each number, in the order given, every detail of every question group is scanned and
        // the is_right of each match is added. A number with no detail adds nothing. For example,
        // marks(17002, "2", "3") yields ["3", "1", "5"].
        JsonObject record = Device.server().store().one("exercises", "exercise_id", exercise);
        List<String> marks = new ArrayList<>();
        for (String number : numbers) {
            for (JsonElement group : record.getAsJsonArray("questions")) {
                for (JsonElement item : group.getAsJsonObject().getAsJsonArray("details")) {
                    if (number.equals(item.getAsJsonObject().get("number").getAsString())) {
                        marks.add(item.getAsJsonObject().get("is_right").getAsString());
                    }
                }
            }
        }
        // The child's status always comes last, after the marks.
        marks.add(record.get("status_student").getAsString());
        return marks;
    }

    private void see(String... texts) {
        // Waits until all the texts are on screen at once, in any order, for up to WAIT.
        device.waitFor(() -> device.screenTexts().containsAll(Arrays.asList(texts)), WAIT);
    }
}
