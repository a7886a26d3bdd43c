/*
 * Robolectric tests that drive the app through the shared `device` helper to check the photo
 * picker and viewer, web pages, the update download and the push service's broadcasts and links.
 * Each test signs in or launches, then waits for a screen or text before it asserts, because the
 * app's work finishes asynchronously. `push` sends a broadcast only to the app's own package;
 * `tap` and `link` then hand off to `opened`, which waits for the expected screen and returns it.
 * `Device.server()` is a static fake server that tests configure before launching. `device` is
 * replaced when a test restarts the app.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.alvarel.alvarel2cv3.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2cv3.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2cv3.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.LauncherActivity_;
import cn.alvarel.alvarel2cv3.activity.LianXiWithAnalyActivity_;
import cn.alvarel.alvarel2cv3.activity.LoginActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPickerActivity_;
import cn.alvarel.alvarel2cv3.activity.PublishGrowthActivity_;
import cn.alvarel.alvarel2cv3.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shared screens and background jobs: photos, web pages, the app update and push. */
public class SharedScreensTest extends DeviceTestBase {
    @Test
    public void pickerReturnsTheChosenPhotosAndKeepsToItsMaximum() throws Exception {
        // Each path is inserted at index 0, so the list ends newest first: paths[0] is IMG_10 and
        // paths[9] is IMG_1.
        List<String> paths = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            paths.add(0, "file://" + device.addImage("Camera", "IMG_" + i + ".png"));
        }
        openPicker();
        // With nothing selected, the preview button only raises a toast and opens no viewer.
        device.tap("预览");
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // Positions 1 to 10 tap every photo; the tenth tap goes past the limit of nine and is
        // refused with the toast checked next.
        for (int i = 1; i <= 10; i++) {
            pick(i);
        }
        assertEquals("最多只能选择9张", ShadowToast.getTextOfLatestToast());
        // The picker is kept because it is no longer on top after "完成"; its result intent is read
        // from its shadow afterwards.
        Activity picker = device.top();
        // The label counts 9 of 9. The expected result, paths.subList(0, 9), is IMG_10 down to
        // IMG_2, so grid position 1 holds the newest image.
        device.tap("完成(9/9)");
        device.waitForTop(PublishGrowthActivity_.class, WAIT);
        // the newest nine, in the order picked, shown by the screen that asked
        assertEquals(paths.subList(0, 9), shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS"));
        assertEquals(9, ((RecyclerView) device.top().findViewById(R.id.rlvImg)).getAdapter().getItemCount());
        // The publishing screen's thumbnails finish loading once this "×" label appears.
        device.waitForText("×", WAIT);
    }

    @Test
    public void viewerPagesThroughThePickedPhotos() throws Exception {
        // The two images are in different albums, yet pick(1) and pick(2) both find them in one
        // grid.
        device.addImage("Camera", "IMG_1.png");
        device.addImage("WeiXin", "wx.png");
        openPicker();
        pick(1);
        pick(2);
        device.tap("预览");
        device.waitForTop(PhotoPagerActivity_.class, WAIT);
        // The viewer's counter starts at the first of the two picked photos.
        assertTrue(device.screenTexts().contains("1/2"));
        ((ViewPager) device.top().findViewById(R.id.photo_view_pager)).setCurrentItem(1);
        assertTrue(device.screenTexts().contains("2/2"));
    }

    @Test
    public void photoLinkOpensTheViewerAtItsIndex() throws Exception {
        // Files are served by the fake server under its "file/" path, so the viewer loads real
        // image responses.
        String files = Device.server().base() + "file/";
        // a web page's link, as the browser hands it on
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("k12toc://photo?" + files + "a.png&" + files + "b.png&2"))
                .addCategory(Intent.CATEGORY_BROWSABLE));
        // The query lists two photo URLs joined by "&", then the number 2, which opens the viewer
        // on the second photo ("2/2").
        device.waitForTop(PhotoPagerActivity_.class, WAIT);
        // Passing screenTexts as the message prints the visible texts if the check fails. "保存" is
        // expected to show on a viewer opened from a link.
        assertTrue(device.screenTexts().toString(), device.screenTexts().contains("2/2") && device.screenTexts().contains("保存"));
    }

    @Test
    public void timetableLoadsItsPageAndShowsItsTitle() {
        // The student's id 802 and name in the expected URL come from the fake server's data for
        // this account.
        device.loginHome("13800000002", "123456");
        device.tab("学业");
        device.waitForText("课程表", WAIT);
        device.tap("课程表");
        device.waitForTop(WebViewActivity_.class, WAIT);
        WebView page = device.top().findViewById(R.id.change_pwd_webview);
        assertEquals("http://campus.example/app/schedule/app_schedule/index?student_id=802&student_name=李小华",
                shadowOf(page).getLastLoadedUrl());
        // The shadow only records the loaded URL, so the test delivers the page title itself; the
        // screen then shows it as its title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "李小华的课程表");
        assertTrue(device.screenTexts().contains("李小华的课程表"));
        // the session's cookies for the school's web pages
        String token = OkHttpRequestFactory.getSchoolToken(device.top());
        // The cookies are set for the portal host, not for the timetable page's host.
        assertEquals("k12code=1001; k12token=" + token + "; k12version=v2; user_type=2",
                CookieManager.getInstance().getCookie("http://c.portal.example/viewer"));
    }

    @Test
    public void updateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        // A non-mandatory update, answered with its download button.
        answerUpdate(false, "更新");
        // `elsewhere` holds intents sent outside the app; the test waits until the newest one is a
        // VIEW intent.
        device.waitFor(() -> Intent.ACTION_VIEW.equals(device.elsewhere.get(device.elsewhere.size() - 1).getAction()), WAIT);
        Intent install = device.elsewhere.get(device.elsewhere.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("cn.alvarel.alvarel2cv3.liangxi.fileprovider", install.getData().getAuthority());
        // the file the installer reads, under the provider's root "data"
        File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), install.getData().getPath());
        // The saved file's bytes must equal the body the fake server sent for the APK.
        assertEquals("家校通 2.0 安装包", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // After an optional update the launcher still goes on to the login screen.
        device.waitForTop(LoginActivity_.class, WAIT);
    }

    @Test
    public void mandatoryUpdatesExitEndsTheApp() throws Exception {
        // Mandatory update, declined with the exit button.
        answerUpdate(true, "退出");
        device.run(500);
        // No top activity left means every screen of the app has closed.
        assertNull(device.top());
    }

    @Test
    public void pushMessageOfTypeZeroLogsOut() {
        device.loginHome("13800000002", "123456");
        // A received message whose JSON type is 0 signs the user out with no tap.
        push("NOTIFICATION_RECEIVED", "EXTRA", "{\"type\":0}");
        device.waitForTop(LoginActivity_.class, WAIT);
        // The login screen opens with an empty username, so the stored login was cleared.
        assertEquals("", ((EditText) device.top().findViewById(R.id.login_username_edit)).getText().toString());
    }

    @Test
    public void notificationTapOfType48LogsOut() {
        device.loginHome("13800000002", "123456");
        // Type 48 carries its detail as a string "{}" rather than an object, and still logs out.
        push("NOTIFICATION_OPENED", "EXTRA", "{\"type\":48,\"detail\":\"{}\"}");
        device.waitForTop(LoginActivity_.class, WAIT);
    }

    @Test
    public void notificationTapsOpenTheirScreens() {
        device.loginHome("13800000002", "123456");
        // The notification's JSON type chooses the screen, and the detail fields become its
        // extras.
        Activity notice = tap("{\"type\":1,\"detail\":{\"id\":7}}", AnnouncementDetailActivity_.class);
        assertEquals(7, notice.getIntent().getIntExtra("noticep_id", 0));
        assertEquals(1, notice.getIntent().getIntExtra("function_id", 0));
        Activity active = tap("{\"type\":6,\"detail\":{\"id\":3,\"type_name\":\"德育活动\",\"comment_index_id\":5}}", ActiveMainActivity_.class);
        assertEquals(3, active.getIntent().getIntExtra("activity_id", 0));
        assertEquals("德育活动", active.getIntent().getStringExtra("type_name"));
        assertEquals(5, active.getIntent().getIntExtra("comment_index_id", 0));
        // class_id 101 is not in the push; it comes from the signed-in account.
        assertEquals(101, active.getIntent().getIntExtra("class_id", 0));
        Activity exercise = tap("{\"type\":10,\"detail\":{\"id\":12,\"course_name\":\"数学\"}}", ExerciseDetailActivity_.class);
        // The numeric id 12 arrives as the string extra "12".
        assertEquals("12", exercise.getIntent().getStringExtra("Exercise_id"));
        assertEquals("数学", exercise.getIntent().getStringExtra("Course_name"));
        Activity result = tap("{\"type\":11,\"detail\":{\"url\":\"exam/result?id=4\"}}", RefreshWebActivity_.class);
        WebView page = result.findViewById(R.id.mExamWebView);
        // The relative url from the push is joined to the school portal's host.
        assertEquals("http://school-portal.example/exam/result?id=4", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "考试成绩");
        assertTrue(device.screenTexts().contains("考试成绩"));
        Activity study = tap("{\"type\":13,\"detail\":{\"course_id\":2,\"special_id\":8,\"is_toa\":1,\"course_name\":\"数学\",\"name\":\"分数\"}}", DaoXueListActivity_.class);
        assertEquals("2", study.getIntent().getStringExtra("course_id"));
        assertEquals("8", study.getIntent().getStringExtra("special_id"));
        assertEquals("1", study.getIntent().getStringExtra("is_toa"));
        assertEquals("分数", study.getIntent().getStringExtra("name"));
    }

    @Test
    public void pushLinksOpenTheirTargetsOverHome() {
        device.loginHome("13800000002", "123456");
        // a type without a screen of its own leaves Home on top
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("push://notification?jpush=1")));
        device.run(1000);
        assertTrue(device.top() instanceof HomeIndexActivity_);
        // In links, jpush numbers 2 to 7 choose the screen; values come as query strings, and some
        // become int extras, e.g. noticep_id 7.
        Activity notice = link("jpush=2&noticep_id=7&function_id=1", AnnouncementDetailActivity_.class);
        assertEquals(7, notice.getIntent().getIntExtra("noticep_id", 0));
        Activity active = link("jpush=3&type_name=德育活动&activity_id=3&comment_index_id=5", ActiveMainActivity_.class);
        assertEquals(3, active.getIntent().getIntExtra("activity_id", 0));
        assertEquals(101, active.getIntent().getIntExtra("class_id", 0));
        Activity page = link("jpush=4&url=exam/result", RefreshWebActivity_.class);
        // Unlike notification type 11, a link's relative url is joined to a different host.
        assertEquals("http://web.school.example/exam/result", shadowOf((WebView) page.findViewById(R.id.mExamWebView)).getLastLoadedUrl());
        Activity exercise = link("jpush=5&have_stem=1&exercise_id=12&course_name=数学", LianXiWithAnalyActivity_.class);
        assertEquals(12, exercise.getIntent().getIntExtra("exercise_id", 0));
        Activity study = link("jpush=7&course_id=2&special_id=8&is_toa=1&course_name=数学&name=分数", DaoXueListActivity_.class);
        assertEquals("2", study.getIntent().getStringExtra("course_id"));
    }

    @Test
    public void pushLinkStartsTheAppAndOpensItsTargetOverHome() throws Exception {
        // The registration broadcast comes before login.
        push("REGISTRATION", "REGISTRATION_ID", "reg-4002");
        device.loginHome("13800000002", "123456");
        // Closing and making a new Device starts the app afresh; the link still reaches its target
        // without a new login.
        device.close();
        device = new Device();
        Activity study = link("jpush=7&course_id=2&special_id=8&is_toa=1&course_name=数学&name=分数", DaoXueListActivity_.class);
        assertEquals("分数", study.getIntent().getStringExtra("name"));
        study.finish();
        // Finishing the target screen reveals Home under it, so the link also opened Home.
        device.waitForTop(HomeIndexActivity_.class, WAIT);
    }

    /** The server offers version 2.0; at the start the person answers its dialog with this button. */
    private void answerUpdate(boolean mandatory, String button) throws Exception {
        // Sets the offered version to name "2.0" and code 2, with the mandatory flag, before the
        // launcher checks.
        Device.server().store().setLatestVersion("2.0", 2, mandatory);
        device.launch(LauncherActivity_.class);
        device.waitForText(button, WAIT);
        device.tap(button);
    }

    /** Login → 成长 → 成长记录 → 发布 → 添加图片: the photo picker for up to 9 photos. */
    private void openPicker() {
        device.loginHome("13800000002", "123456");
        device.tab("成长");
        device.waitForText("成长记录", WAIT);
        device.tap("成长记录");
        device.waitForText("发布", WAIT);
        device.tap("发布");
        device.waitForText("添加图片", WAIT);
        // The add-photo icon has no text, so its view is tapped directly.
        Device.tap(device.top().findViewById(R.id.iconImg));
        device.waitForTop(PhotoPickerActivity_.class, WAIT);
        RecyclerView grid = device.top().findViewById(R.id.rv_photos);
        // More than one item means at least one photo has loaded besides the camera cell.
        device.waitFor(() -> grid.getAdapter().getItemCount() > 1, WAIT);
    }

    /** Taps the photo in the picker's grid at this position (0 is the camera). */
    private void pick(int position) {
        RecyclerView grid = device.top().findViewById(R.id.rv_photos);
        // A RecyclerView binds only the rows near its visible area, so the test scrolls first and
        // then waits for the holder.
        grid.scrollToPosition(position);
        device.waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null, WAIT);
        Device.tap(grid.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The push service hands the app what it received: its broadcast "cn.jpush.android.intent." + action. */
    private void push(String action, String extra, String value) {
        // setPackage keeps the broadcast to the app's own receivers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent." + action)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()).putExtra("cn.jpush.android." + extra, value));
    }

    /** The person taps the push service's notification with this content; returns the screen it opens. */
    private Activity tap(String content, Class<? extends Activity> screen) {
        push("NOTIFICATION_OPENED", "EXTRA", content);
        return opened(screen);
    }

    /** The person taps a notification that carries the launcher's push link with this query. */
    private Activity link(String query, Class<? extends Activity> screen) {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("push://notification?" + query)));
        return opened(screen);
    }

    private void open(Intent link) {
        // NEW_TASK is required because the intent starts from the application context, not from an
        // activity.
        RuntimeEnvironment.getApplication().startActivity(link.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private Activity opened(Class<? extends Activity> screen) {
        device.waitForTop(screen, WAIT);
        return device.top();
    }
}
