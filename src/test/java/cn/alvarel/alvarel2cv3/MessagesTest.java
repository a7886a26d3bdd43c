/*
 * Covers Home's message feed and the screens its rows open. This includes paging and
 * pull-to-refresh, the intent each kind of row sends, and a notice's pictures, voice and
 * attachment downloads. It also covers likes, comments, votes, the drawer's child switch and the
 * 动态 tab's module pages. Most tests start from homeAsXiaoming, which logs in and waits for the
 * feed's first rows. open and openFromTab tap a row, keep the started activity's intent, finish
 * that activity and wait for Home to be on top again, so one test can check several rows. Effects
 * on the server are checked in Device.server().store().
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import cn.alvarel.alvarel2cv3.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2cv3.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.DaoXueClassActivity;
import cn.alvarel.alvarel2cv3.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2cv3.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.KeTangDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.activity.QingjiaIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.media.AudioPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home's feed, the home-school notice with its likes, comments and votes, the child switch and the 动态 tab's lists. */
public class MessagesTest extends DeviceTestBase {
    @Test
    public void feedPagesToItsEndAndRefreshes() throws Exception {
        RecyclerView feed = homeAsXiaoming();
        // 没有更多了 marks the end of paging, so scrolling to it loads every page.
        device.scrollTo("没有更多了", WAIT);
        assertTrue(Device.texts(feed).contains("本周五下午三点召开家长会，请准时参加。"));
        // a teacher sends a new notice
        JsonObject message = new JsonParser().parse("{\"student_uid\": 4001, \"module_id\": 4, \"function_id\": 1, \"function_name\": \"家校通\","
                + " \"teacher_id\": 5001, \"create\": 1704600000, \"parameter\": {\"noticep\": 11001}, \"url\": \"\","
                + " \"detail\": {\"thum\": \"\", \"content\": \"明天上午停课。\", \"exist_voice\": 0, \"exist_vote\": 0, \"is_read\": 0, \"aid\": 0}}").getAsJsonObject();
        message.addProperty("id", Device.server().store().nextId("messages", "id"));
        Device.server().store().insert("messages", message);
        // The feed is scrolled back to its top first, since the pull refreshes only from there.
        feed.scrollToPosition(0);
        device.run(500);
        pullToRefresh(feed);
        device.waitFor(() -> Device.texts(feed).contains("明天上午停课。"), WAIT);
    }

    @Test
    public void feedRowsShowTheirKindAndOpenTheirScreens() throws Exception {
        RecyclerView feed = homeAsXiaoming();
        // Each call checks the row's kind label and then the extras the opened screen received.
        Intent intent = open(feed, "第一单元测验", "单元测验", RefreshWebActivity_.class);
        assertEquals("http://c.school.example/app/test/app_test_report/index?test_id=1", intent.getStringExtra("url"));
        intent = open(feed, "一年级上学期期中考试", "期中考试", RefreshWebActivity_.class);
        assertEquals("http://c.school.example/app/exam/app_exam_report/index?exam_id=1", intent.getStringExtra("url"));
        intent = open(feed, "第2课 静夜思", "语文课堂", KeTangDetailActivity_.class);
        assertEquals(Arrays.asList("语文", 2), Arrays.asList(intent.getStringExtra("title"), intent.getIntExtra("lesson_id", 0)));
        intent = open(feed, "第1课  两位数加一位数", "数学导学", DaoXueClassActivity.class);
        assertEquals(Arrays.asList("1909", 2, "数学 100以内的加减法"), Arrays.asList(intent.getStringExtra("course_id"),
                intent.getIntExtra("type", -1), intent.getStringExtra("toolbar_title")));
        intent = open(feed, "共2课", "数学导学", DaoXueListActivity_.class);
        assertEquals(Arrays.asList("2", "1904", "数学", "100以内的加减法", "0"), Arrays.asList(intent.getStringExtra("course_id"),
                intent.getStringExtra("special_id"), intent.getStringExtra("course_name"), intent.getStringExtra("name"), intent.getStringExtra("is_toa")));
        intent = open(feed, "第五单元 加减混合练习", "数学练习", ExerciseDetailActivity_.class);
        assertEquals(Arrays.asList("16001", "数学"), Arrays.asList(intent.getStringExtra("Exercise_id"), intent.getStringExtra("Course_name")));
        // The leave row only needs to open the list.
        open(feed, "请假事由：牙科复诊", "待确认", QingjiaIndexActivity_.class);
        intent = open(feed, "请家长投票选择春游地点。", "家校通", AnnouncementDetailActivity_.class);
        assertEquals(Arrays.asList(11004, 1), Arrays.asList(intent.getIntExtra("noticep_id", 0), intent.getIntExtra("function_id", 0)));
        intent = open(feed, "垃圾分类主题班会", "主题班会活动", ActiveMainActivity_.class);
        assertEquals(Arrays.asList(31, 101, 3101, "德育活动"), Arrays.asList(intent.getIntExtra("activity_id", 0),
                intent.getIntExtra("class_id", 0), intent.getIntExtra("comment_index_id", 0), intent.getStringExtra("type_name")));
    }

    @Test
    public void cancelledExerciseRowSaysSo() throws Exception {
        homeAsXiaoming();
        device.scrollTo("练习", WAIT);
        // Tapping this row does not open the exercise. Instead, the screen reports that the
        // exercise was cancelled.
        device.tap("练习");
        device.waitForText("该练习被取消", WAIT);
    }

    @Test
    public void noticeShowsItsPicturesVoiceAndAttachmentsAndIsMarkedRead() throws Exception {
        RecyclerView feed = homeAsXiaoming();
        RecyclerView detail = openNotice("寒假安全须知，请家长阅读附件并与孩子一起学习。");
        assertTrue(Device.texts(detail).containsAll(Arrays.asList("王老师", "寒假安全须知.pdf", "物品清单.xyz", "音频")));
        RecyclerView pictures = device.top().findViewById(R.id.anncontent_img_recycleview);
        // Tapping the second picture opens the viewer at position 1 with the list of all the
        // notice's pictures.
        Device.tap(pictures.getChildAt(1));
        device.waitForTop(PhotoPagerActivity_.class, WAIT);
        Intent viewer = device.top().getIntent();
        assertEquals(Arrays.asList("notice/11003-1.png", "notice/11003-2.png"), viewer.getStringArrayListExtra("files"));
        assertEquals(1, viewer.getIntExtra("position", 0));
        device.top().finish();
        device.waitForTop(AnnouncementDetailActivity_.class, WAIT);
        // the device plays any sound it is given
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        device.top().findViewById(R.id.item_jiaxiao_audio_title).performClick();
        assertTrue(AudioPlayer.getInstance().isPlaying());
        device.top().finish();
        device.waitForTop(HomeIndexActivity_.class, WAIT);
        // Back on Home, the row's unread dot is gone and the store marks the message read.
        assertEquals(View.GONE, row(feed, "寒假安全须知，请家长阅读附件并与孩子一起学习。").findViewById(R.id.unread).getVisibility());
        assertEquals(1, Device.server().store().one("messages", "id", 11009).getAsJsonObject("detail").get("is_read").getAsInt());
    }

    @Test
    public void noticeAttachmentsDownloadAndOpenByTheirType() throws Exception {
        homeAsXiaoming();
        openNotice("寒假安全须知，请家长阅读附件并与孩子一起学习。");
        NotificationManager notifications = (NotificationManager) device.top().getSystemService(Context.NOTIFICATION_SERVICE);
        // the second while the download service still runs
        for (String name : Arrays.asList("寒假安全须知.pdf", "物品清单.xyz")) {
            device.tap(name);
            // A download is done once its notification text reads 点击打开.
            device.waitFor(() -> "点击打开".equals(text(download(notifications, name), Notification.EXTRA_TEXT)), WAIT);
        }
        // Saved files go to the app's folder on external storage, and the PDF's first eight
        // characters are its header.
        assertEquals("%PDF-1.1", saved("寒假安全须知.pdf").substring(0, 8));
        assertEquals("1. 书包\n", saved("物品清单.xyz"));
        Intent open = shadowOf(download(notifications, "寒假安全须知.pdf").contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
    }

    private static String saved(String name) throws Exception {
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "alvarel2c/" + name).toPath()), StandardCharsets.UTF_8);
    }

    /** The notification of the attachment's download. */
    private static Notification download(NotificationManager notifications, String name) {
        // Notifications are matched by title, which is the attachment's name. The result is null
        // if none has been posted yet.
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            if (name.equals(text(notification, Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        return null;
    }

    private static String text(Notification notification, String key) {
        // String.valueOf turns a missing extra into the text "null", so the comparisons above fail
        // until the value arrives.
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(key));
    }

    @Test
    public void likeCountsOnTheNoticeAndItsFeedRow() throws Exception {
        RecyclerView feed = homeAsXiaoming();
        openNotice("下周二学校体检，请孩子穿运动服。");
        device.scrollTo("0条评论", WAIT);
        // The like is counted on the detail screen, stored once, and shown on the feed row after
        // returning.
        device.top().findViewById(R.id.anncomment_zan_icon).performClick();
        device.waitFor(() -> "1".equals(text(R.id.anncomment_zan_num)), WAIT);
        assertEquals(1, Device.server().store().all("notice_likes", "noticep_id", 11001).size());
        device.top().finish();
        device.waitForTop(HomeIndexActivity_.class, WAIT);
        device.waitFor(() -> Device.texts(row(feed, "下周二学校体检，请孩子穿运动服。")).containsAll(Arrays.asList("赞 ", "1", "评论 ", "0")), WAIT);
    }

    @Test
    public void commentIsListedAndASecondIsRefused() throws Exception {
        RecyclerView feed = homeAsXiaoming();
        RecyclerView detail = openNotice("下周二学校体检，请孩子穿运动服。");
        device.scrollTo("0条评论", WAIT);
        comment("收到，会准时穿好。");
        device.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        device.scrollTo("收到，会准时穿好。", WAIT);
        assertTrue(Device.texts(detail).containsAll(Arrays.asList("1条评论", "张伟")));
        // A second comment from the same account is refused and not stored.
        comment("再补充一句。");
        assertEquals("您已评论，无法再次评论", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Device.server().store().all("comments", "content_id", 11001).size());
        device.top().finish();
        device.waitForTop(HomeIndexActivity_.class, WAIT);
        assertTrue(Device.texts(row(feed, "下周二学校体检，请孩子穿运动服。")).containsAll(Arrays.asList("评论 ", "1")));
    }

    @Test
    public void commentOverTwoHundredCharactersIsRefused() throws Exception {
        homeAsXiaoming();
        openNotice("下周二学校体检，请孩子穿运动服。");
        // 201 copies of one character is one over the limit, so the comment is refused before
        // anything is stored.
        comment(String.join("", Collections.nCopies(201, "好")));
        assertEquals("评论不能超过200字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Device.server().store().all("comments", "content_id", 11001).size());
    }

    @Test
    public void voteShowsTheResultAfterThePoll() throws Exception {
        homeAsXiaoming();
        RecyclerView detail = openNotice("请家长投票选择春游地点。");
        device.scrollTo("3、动物园", WAIT);
        assertTrue(Device.texts(detail).containsAll(Arrays.asList("1、植物园", "2、科技馆", "最多选2项", "1人参与", "提交")));
        // Three picks exceed the limit of two, so submitting is refused. Unpicking the third lets
        // the vote through, after which the results replace the submit button.
        device.tap("1、植物园");
        device.tap("2、科技馆");
        device.tap("3、动物园");
        device.tap("提交");
        assertEquals("不能超过2项", ShadowToast.getTextOfLatestToast());
        device.tap("3、动物园");
        device.tap("提交");
        device.waitForText("2人参与", WAIT);
        assertTrue(Device.texts(detail).containsAll(Arrays.asList("50.00%(1人)", "100.00%(2人)", "0.00%(0人)")));
        assertFalse(Device.texts(detail).contains("提交"));
    }

    @Test
    public void voteOfAnotherClassSaysNoPermission() throws Exception {
        homeAsXiaoming();
        // A vote on a notice for another class is refused, and no poll is stored.
        openNotice("请三年级家长投票选择秋游地点。");
        device.scrollTo("2、科技馆", WAIT);
        device.tap("1、植物园");
        device.tap("提交");
        assertEquals("没有投票权限", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Device.server().store().all("vote_polls", "content_id", 11002).size());
    }

    @Test
    public void drawerSwitchesToTheOtherChild() throws Exception {
        homeAsXiaoming();
        // The avatar opens the drawer, which lists each child with their school.
        device.top().findViewById(R.id.user_icon).performClick();
        device.waitForText("添加孩子", WAIT);
        assertTrue(device.screenTexts().containsAll(Arrays.asList("张小明的2023-09-01", "实验小学", "张小红的2023-09-01", "第二中学", "添加孩子")));
        device.tap("张小红的2023-09-01");
        device.waitFor(() -> device.top() instanceof HomeIndexActivity_ && device.screenTexts().contains("张小红的爸爸"), WAIT);
        device.scrollTo("下周一物理单元测验，请督促孩子复习。", WAIT);
        assertTrue(device.screenTexts().containsAll(Arrays.asList("第二中学", "初一(1)班 第二中学")));
        assertFalse(device.screenTexts().contains("张小明的爸爸"));
    }

    @Test
    public void dynamicTabListsEachModuleAndOpensItsMessages() throws Exception {
        homeAsXiaoming();
        device.tab("动态");
        device.waitForText("请假", WAIT);
        // The tab strip's first child holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) device.top().findViewById(R.id.tabStrip)).getChildAt(0);
        assertEquals(Arrays.asList("全部", "考试", "活动", "家校", "课堂", "练习", "导学", "请假"), Device.texts(tabs));
        // The 家校 tab has unread messages and shows its dot, while 考试 shows none.
        device.waitFor(() -> dot(tabs, "家校") == View.VISIBLE, WAIT);
        assertEquals(View.INVISIBLE, dot(tabs, "考试"));
        ViewPager pager = device.top().findViewById(R.id.viewPager);
        // The same test row yields different report links when opened from 全部 and from 考试.
        assertEquals("http://web.portal.example/app/test/app_test_report/index?test_id=1",
                openFromTab(pager, "全部", "第一单元测验", RefreshWebActivity_.class).getStringExtra("url"));
        assertEquals("http://exam.example/app/test/app_test_report/index?test_id=1", openFromTab(pager, "考试", "第一单元测验", RefreshWebActivity_.class).getStringExtra("url"));
        assertEquals(32, openFromTab(pager, "活动", "数学趣味竞赛", ActiveMainActivity_.class).getIntExtra("activity_id", 0));
        assertEquals(11003, openFromTab(pager, "家校", "寒假安全须知，请家长阅读附件并与孩子一起学习。", AnnouncementDetailActivity_.class).getIntExtra("noticep_id", 0));
        assertEquals(12, openFromTab(pager, "课堂", "20以内的加法", KeTangDetailActivity_.class).getIntExtra("lesson_id", 0));
        assertEquals("16001", openFromTab(pager, "练习", "第五单元 加减混合练习", ExerciseDetailActivity_.class).getStringExtra("Exercise_id"));
        assertEquals(2, openFromTab(pager, "导学", "第1课  两位数加一位数", DaoXueClassActivity.class).getIntExtra("type", -1));
        openFromTab(pager, "请假", "请假事由：牙科复诊", QingjiaIndexActivity_.class);
    }

    /** The visibility of the unread dot on the tab with this title. */
    private static int dot(ViewGroup tabs, String title) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            if (Device.texts(tab.getChildAt(0)).contains(title)) {
                // The title is read from the tab's first child and the dot is taken to be its last
                // child.
                return tab.getChildAt(tab.getChildCount() - 1).getVisibility();
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** Taps the tab, scrolls its page to the text, taps that row, waits for the screen it opens and comes back. */
    private Intent openFromTab(ViewPager pager, String tab, String text, Class<? extends Activity> screen) {
        Activity home = device.top();
        device.tap(tab);
        // Until the text shows, each poll scrolls the page's list 200 pixels further, which loads
        // more rows as it goes.
        device.waitFor(() -> {
            if (Device.texts(page(pager)).contains(text)) {
                return true;
            }
            if (list(page(pager)) != null) {
                list(page(pager)).scrollBy(0, 200);
            }
            return false;
        }, WAIT);
        Device.tap(Device.find(page(pager), text));
        device.waitForTop(screen, WAIT);
        Intent intent = device.top().getIntent();
        device.top().finish();
        // Comparing with the saved Home activity ensures that the next call starts from Home
        // again.
        device.waitFor(() -> device.top() == home, WAIT);
        return intent;
    }

    /** The first list in the view. */
    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The pager's page on screen. */
    private static View page(ViewPager pager) {
        // Returns null while no page has been laid out yet.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) device.top().findViewById(id)).getText().toString();
    }

    /** Types the comment and taps 发送. */
    private void comment(String content) {
        ((EditText) device.top().findViewById(R.id.anncomment_details_buttom_et)).setText(content);
        device.tap("发送");
    }

    private RecyclerView homeAsXiaoming() {
        device.loginHome("13800000001", "123456", "实验小学");
        RecyclerView feed = device.top().findViewById(R.id.recyclerview);
        // The feed loads after login, and a first child means rows have been bound.
        device.waitFor(() -> feed.getChildCount() > 0, WAIT);
        return feed;
    }

    /** The list's row that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only laid-out children are searched, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Device.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Device.texts(list));
    }

    /** Opens the notice from its row in the feed and waits for its detail. */
    private RecyclerView openNotice(String content) {
        device.scrollTo(content, WAIT);
        device.tap(content);
        device.waitForTop(AnnouncementDetailActivity_.class, WAIT);
        RecyclerView detail = device.top().findViewById(R.id.announcementDetail_RecycleView);
        device.waitFor(() -> Device.texts(detail).contains(content), WAIT);
        return detail;
    }

    /** Taps the row showing the text and its kind (scrolling to it), waits for the screen it opens and comes back. */
    private Intent open(RecyclerView list, String text, String kind, Class<? extends Activity> screen) {
        Activity home = device.top();
        device.scrollTo(text, WAIT);
        // The kind label is checked before tapping, so a row of the wrong kind fails here.
        assertTrue(Device.texts(row(list, text)).contains(kind));
        device.tap(text);
        device.waitForTop(screen, WAIT);
        Intent intent = device.top().getIntent();
        device.top().finish();
        device.waitFor(() -> device.top() == home, WAIT);
        return intent;
    }

    /**
     * A finger pulls the list down from its top; then the display ends the spinner's slide into
     * place, which the layout waits for before it refreshes (the host runs no view animation to its end).
     */
    private void pullToRefresh(RecyclerView list) throws Exception {
        // Dragging 600 pixels down from the list pulls out the spinner, and the run lets the drag
        // finish.
        device.drag(list, 0, 600);
        device.run(500);
        ViewGroup layout = (ViewGroup) list.getParent();
        // View.onAnimationEnd is protected, so reflection calls it on each of the list's siblings
        // in the layout, the spinner among them.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) != list) {
                animationEnd.invoke(layout.getChildAt(i));
            }
        }
    }
}
