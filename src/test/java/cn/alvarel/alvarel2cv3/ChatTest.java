/*
 * These tests cover parent–teacher chat from login through the 私信 tab and the chat screen. The
 * inherited server's chat pushes teacher messages and can drop a student's connection, and its
 * store holds every message kept. Uploaded voice and picture files are fetched back over HTTP with
 * OkHttp. Robolectric shadows stand in for the media player, the toasts, sent broadcasts and the
 * main looper's clock. openChat always logs in, opens the tab, taps the teacher and waits a
 * second, so chat tests start with the screen loaded.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import cn.alvarel.alvarel2cv3.activity.PhotoPickerActivity_;
import cn.alvarel.alvarel2cv3.activity.SocketContactActivity_;
import cn.alvarel.alvarel2cv3.greenDao.ormModel.Message;
import cn.alvarel.alvarel2cv3.liangxi.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with the child's teachers: the 私信 tab, the chat screen, the IM socket and unread counts. */
public class ChatTest extends DeviceTestBase {
    @Test
    public void contactsPinTheHeadTeacherAndShowEachLastMessage() {
        // the seeded messages that 李小华's parent has not yet received arrive at login
        device.loginHome("13800000002", "123456");
        device.tab("私信");
        device.waitForText("[语音]", WAIT);
        List<String> texts = device.screenTexts();
        // Screen texts come in on-screen order, so these indices give the rows' top-to-bottom
        // order.
        int head = texts.indexOf("王老师");
        int image = texts.indexOf("[图片]");
        int other = texts.indexOf("李老师");
        int voice = texts.indexOf("[语音]");
        // 王老师, the head teacher, stays above 李老师, whose last message is newer
        assertTrue(texts.toString(), head < image && image < other && other < voice);
        // Each row's unread count is the text right after its last message: 2 for the head teacher
        // and 1 for the other teacher.
        assertEquals("2", texts.get(image + 1));
        assertEquals("1", texts.get(voice + 1));
    }

    @Test
    public void chatShowsTheLatestHistoryAndOlderPagesOnPull() {
        openChat("13800000002", "123456", "王老师");
        ListView list = device.top().findViewById(R.id.lvChatMsg);
        // The first page holds the latest 10 messages, with the oldest of them at the top.
        device.waitFor(() -> list.getCount() == 10, WAIT);
        assertEquals("下周三有数学小测验。", ((Message) list.getItemAtPosition(0)).getContent());
        assertEquals("明天上午八点到校。", ((Message) list.getItemAtPosition(8)).getContent());
        // The drag is retried inside the wait until the older page of 4 has been added above (10 →
        // 14).
        device.waitFor(() -> {
            device.drag(device.top().findViewById(R.id.im_refresh), 0, 400);
            return list.getCount() == 14;
        }, WAIT);
        assertEquals("李小华妈妈您好，这周的数学作业已经批改完了。", ((Message) list.getItemAtPosition(0)).getContent());
        // Pulling again once nothing older remains must bring the 无历史消息 toast.
        device.waitFor(() -> {
            device.drag(device.top().findViewById(R.id.im_refresh), 0, 400);
            return "无历史消息".equals(ShadowToast.getTextOfLatestToast());
        }, WAIT);
    }

    @Test
    public void sentTextShowsAtOnceAndIsMarkedSentOnceKept() {
        openChat("13800000002", "123456", "王老师");
        type("老师好");
        device.tap("发送");
        // The one-second wait checks that the text shows before any server round trip, and that
        // the input is then cleared.
        device.waitForText("老师好", 1000);
        assertEquals("", ((EditText) device.top().findViewById(R.id.imChatInput)).getText().toString());
        View row = rowOf("老师好");
        // The row's progress bar hides once the message is confirmed, so waiting for that proves
        // it was kept.
        device.waitFor(() -> !row.findViewById(R.id.progressbar).isShown(), WAIT);
        JsonObject kept = server.store().one("im_messages", "data", "老师好");
        // The stored message carries the ids of this chat's teacher and student.
        assertEquals("5001", kept.get("teacher_id").getAsString());
        assertEquals("4002", kept.get("student_uid").getAsString());
    }

    @Test
    public void teachersMessageShowsInTheOpenChat() {
        openChat("13800000002", "123456", "王老师");
        server.chat.teacherSends(5001, 4002, 1, "明天带好跳绳。", 0);
        device.waitForText("明天带好跳绳。", WAIT);
    }

    @Test
    public void teachersMessageWithTheChatClosedCountsOnTheRowTheTabAndTheLauncherBadge() {
        Application app = RuntimeEnvironment.getApplication();
        // the device's launcher takes badge counts
        ComponentName launcher = new ComponentName("com.android.launcher3", "com.android.launcher3.BadgeReceiver");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addPackage(launcher.getPackageName());
        packages.addReceiverIfNotPresent(launcher);
        packages.addIntentFilterForReceiver(launcher, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
        device.loginHome("13800000003", "abc123");
        device.tab("私信");
        device.waitForText("陈老师", WAIT);
        device.run(1000);
        server.chat.teacherSends(5002, 4003, 1, "王小刚今天数学课表现很好。", 0);
        device.waitForText("王小刚今天数学课表现很好。", WAIT);
        List<String> texts = device.screenTexts();
        // The row's unread count 1 follows its last message text.
        assertEquals("1", texts.get(texts.indexOf("王小刚今天数学课表现很好。") + 1));
        ViewGroup navigator = device.top().findViewById(R.id.bottomNavigatorView);
        // Inside the second bottom tab, the second child is its unread dot.
        View dot = ((ViewGroup) navigator.getChildAt(1)).getChildAt(1);
        assertTrue(dot.isShown());
        // the push service delivers the school's notice with the parent's unread total
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":1,\"total_num\":1}"));
        device.run(500);
        List<Integer> pushed = badgeCounts();
        // Every badge count sent so far must be 1, the total given in the push extra.
        assertTrue(pushed.toString(), !pushed.isEmpty() && pushed.stream().allMatch(count -> count == 1));
        // opening the chat resumes an activity, which has ShortCutBadgerService apply the count again
        device.tap("李老师");
        device.waitForTop(SocketContactActivity_.class, WAIT);
        device.run(500);
        // Opening the chat adds exactly one more badge broadcast, again with a count of 1.
        assertEquals(pushed.size() + 1, badgeCounts().size());
        assertEquals(1, (int) badgeCounts().get(pushed.size()));
        // read in the chat, the count leaves the row and the tab
        device.top().onBackPressed();
        // Back on the list, both the tab's dot and the row's count must disappear.
        device.waitFor(() -> !dot.isShown() && !device.screenTexts().contains("1"), WAIT);
    }

    @Test
    public void messageSentWhileAwayArrivesAtTheNextLogin() {
        // Sent before this parent logs in, so it has to arrive with the messages delivered at
        // login.
        server.chat.teacherSends(5003, 4003, 1, "请家长明天来学校一趟。", 0);
        openChat("13800000003", "abc123", "陈老师");
        device.waitForText("请家长明天来学校一趟。", WAIT);
    }

    @Test
    public void voiceIsRecordedForTheHeldTimeUploadedSentAndPlays() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each MediaPlayer created is recorded, and every source reports a 60 s duration so that
        // playback can start.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        openChat("13800000002", "123456", "李老师");
        device.tap("语音");
        holdVoiceButton(1500);
        // Type 3 messages not from the teacher are the parent's voice messages, so this polls
        // until the upload has been kept.
        device.waitFor(() -> server.store().one("im_messages", "student_uid", 4002, "type", 3,
                "from_teacher", false) != null, WAIT);
        JsonObject kept = server.store().one("im_messages", "student_uid", 4002, "type", 3, "from_teacher", false);
        // Held for 1.5 s, the length is kept as 1.
        assertEquals("1", kept.get("voice_length").getAsString());
        // 1.5 s of 128 kbit/s mp3 frames of 417 bytes, 38.3 a second
        String url = server.base() + "file/" + kept.get("data").getAsString();
        // File size over the 417-byte frame gives the frame count. 1.5 s × 38.3 ≈ 57, and the
        // 46–76 range leaves room for when recording really starts and stops.
        int frames = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes().length / 417;
        assertTrue("frames " + frames, frames > 45 && frames < 77);
        device.top().onBackPressed();
        device.tap("李老师");
        device.waitForTop(SocketContactActivity_.class, WAIT);
        // The reopened chat holds 2 messages, so the sent voice is at position 1.
        device.waitFor(() -> ((ListView) device.top().findViewById(R.id.lvChatMsg)).getCount() == 2, WAIT);
        Device.tap(rowOf(1).findViewById(R.id.voice_message_right));
        device.run(300);
        ShadowMediaPlayer playing = players.get(players.size() - 1);
        // The last player created must have the voice file's address as its source and be started.
        assertEquals(DataSource.toDataSource(url), playing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());
    }

    @Test
    public void pictureIsPickedUploadedAndSent() throws Exception {
        // addImage returns the picture's path, which is used later to compare the uploaded bytes.
        String picture = device.addImage("Camera", "IMG_1.png");
        openChat("13800000002", "123456", "王老师");
        device.tap("图片");
        device.waitForTop(PhotoPickerActivity_.class, WAIT);
        RecyclerView grid = device.top().findViewById(R.id.rv_photos);
        // Waits until the grid has bound the item at position 1 before tapping it.
        device.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null, WAIT);
        Device.tap(grid.findViewHolderForAdapterPosition(1).itemView);
        // the menu's 发送 is enabled from the next frame on
        device.run(300);
        device.tap("发送");
        device.waitForTop(SocketContactActivity_.class, WAIT);
        device.waitFor(() -> server.store().one("im_messages", "student_uid", 4002, "type", 2, "from_teacher", false) != null, WAIT);
        String url = server.base() + "file/" + server.store().one("im_messages", "student_uid", 4002, "type", 2,
                "from_teacher", false).get("data").getAsString();
        // The downloaded file must equal the picked one byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(picture)), new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
        ListView list = device.top().findViewById(R.id.lvChatMsg);
        // The last row's type is "2", matching the stored picture message.
        assertEquals("2", ((Message) list.getItemAtPosition(list.getCount() - 1)).getType());
    }

    @Test
    public void failedMessageStaysInTheLocalChatAndIsResent() {
        openChat("13800000003", "abc123", "陈老师");
        server.chat.drop(4003);
        device.run(500);
        type("在吗");
        device.tap("发送");
        // no answer within 30 s marks it failed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        device.waitForText("可能由网络原因，\"在吗\"的消息发送失败", WAIT);
        // the server has no history with 陈老师, so the chat comes from the local database
        device.top().onBackPressed();
        device.tap("陈老师");
        device.waitForText("可能由网络原因，\"在吗\"的消息发送失败", WAIT);
        // Tapping the row's send status icon resends the message. The waits end once the server
        // has kept it and the failure line is gone.
        Device.tap(rowOf("在吗").findViewById(R.id.sendStatus));
        device.waitFor(() -> server.store().one("im_messages", "data", "在吗") != null, WAIT);
        device.waitFor(() -> !device.screenTexts().contains("可能由网络原因，\"在吗\"的消息发送失败"), WAIT);
    }

    @Test
    public void blankOrOverlongTextIsNotSent() {
        openChat("13800000003", "abc123", "陈老师");
        type("   ");
        device.tap("发送");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // 341 characters, one over the limit.
        type(new String(new char[341]).replace('\0', '字'));
        device.tap("发送");
        assertEquals("不能超过340字", ShadowToast.getTextOfLatestToast());
        device.run(500);
        // Nothing is stored for this student, so neither input reached the server.
        assertTrue(server.store().all("im_messages", "student_uid", 4003).isEmpty());
    }

    @Test
    public void voiceShorterThanASecondIsNotSent() {
        openChat("13800000003", "abc123", "陈老师");
        device.tap("语音");
        // Held for 300 ms, below one second, so the hint shows and nothing is sent.
        holdVoiceButton(300);
        assertTrue(device.screenTexts().contains("时间过短，请重试"));
        device.run(500);
        assertTrue(server.store().all("im_messages", "student_uid", 4003).isEmpty());
    }

    private void openChat(String user, String password, String teacher) {
        device.loginHome(user, password);
        device.tab("私信");
        device.waitForText(teacher, WAIT);
        device.tap(teacher);
        device.waitForTop(SocketContactActivity_.class, WAIT);
        // One more second lets the chat screen finish its first loading before the test goes on.
        device.run(1000);
    }

    private void type(String text) {
        ((EditText) device.top().findViewById(R.id.imChatInput)).setText(text);
    }

    /** A finger holds the record button for the time, then lets go on it. */
    private void holdVoiceButton(long millis) {
        View button = device.top().findViewById(R.id.voice_btn);
        long down = SystemClock.uptimeMillis();
        // Both events share the down time; the up event is stamped millis later at the same point,
        // so it counts as letting go on the button.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        device.run(millis);
        button.dispatchTouchEvent(MotionEvent.obtain(down, down + millis, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private View rowOf(String text) {
        ListView list = device.top().findViewById(R.id.lvChatMsg);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the rows currently laid out are searched, so a message scrolled off screen is
            // not found.
            if (Device.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private View rowOf(int position) {
        ListView list = device.top().findViewById(R.id.lvChatMsg);
        // Turns the adapter position into a child index; getChildAt gives null when that row is
        // not laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The counts the app asked the launcher to show on its icon. */
    private List<Integer> badgeCounts() {
        List<Integer> counts = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Zero counts are skipped, so clearing the badge does not appear in the list.
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction()) && intent.getIntExtra("badge_count", 0) > 0) {
                counts.add(intent.getIntExtra("badge_count", 0));
            }
        }
        return counts;
    }
}
