/*
 * These tests cover class activities, opened four ways: from the 学业 tab's list entries, from a
 * feed row, from app-scheme links and from a push intent. The links and the push intent are
 * started from the application context, and each test then waits for the expected screen to be on
 * top. Checks read the address each web view last loaded and call the comment page's JavaScript
 * bridge by reflection, as the page itself would. Results are also checked against the server's
 * store of comments, feedback and attachments. store() turns the store's IOException into an
 * unchecked one so the lookups can run inside waitFor lambdas.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.alvarel.alvarel2cv3.activity.ActiveDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.ActiveListActivity_;
import cn.alvarel.alvarel2cv3.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.MyActiveFeedActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import schoolserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Class activities (学业 → 德育活动 / 学科活动, the feed's activity rows, push type 3, the activity pages' links): lists, pages, comments, details and feedback. */
public class ActivityTest extends DeviceTestBase {
    /**
     * Common prefix of the activity page address; tests append the query they expect, whose
     * nav_type is 0 for the first page shown and 3 for the comment tab.
     */
    private static final String PAGE = "http://c.activity-portal.example/app/activity/app_activity_details?mobile_type=1&";

    @Test
    public void listsFilterByCategoryOrCourse() {
        device.loginHome("13800000002", "123456");
        // Category lists use type=6 and subject lists type=7; after the first list is checked it
        // is closed so the second starts from home.
        filter("德育活动", "type=6", Arrays.asList("全部", "主题班会", "社会实践"), "社会实践");
        device.top().finish();
        device.waitForTop(HomeIndexActivity_.class, WAIT);
        filter("学科活动", "type=7", Arrays.asList("全科", "语文", "数学", "英语"), "数学");
    }

    @Test
    public void feedRowOpensThePageWithItsShownTabs() {
        device.loginHome("13800000001", "123456", "实验小学");
        // The feed row is below the fold, so it is scrolled into view before the tap.
        device.scrollTo("数学趣味竞赛", WAIT);
        device.tap("数学趣味竞赛");
        // 竞赛过程 is not shown (display 0)
        tabs("学科活动", "活动详情", "活动感想", "评论");
        assertEquals(PAGE + "activity_id=32&class_id=101&user_id=4001&student_id=801&type=2&comment_index_id=3202&nav_type=0",
                shadowOf((WebView) device.top().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void linkOpensThePageOfItsActivity() {
        device.loginHome("13800000002", "123456");
        // The link carries only activity, class, comment index and type; the loaded address shows
        // the app adds the user and student ids.
        link("k12toc://activity?activity_id=33&class_id=101&comment_index_id=3303&type=1", ActiveMainActivity_.class);
        tabs("德育活动", "活动详情", "活动过程", "评论");
        assertEquals(PAGE + "activity_id=33&class_id=101&user_id=4002&student_id=802&type=1&comment_index_id=3303&nav_type=0",
                shadowOf((WebView) device.top().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void commentIsPostedThenEdited() throws Exception {
        // openComments hands back the bridge's show_comment method so the test can call it again
        // later with other arguments.
        Method showComment = openComments();
        assertEquals(PAGE + "activity_id=31&class_id=101&user_id=4002&student_id=802&type=1&comment_index_id=3101&nav_type=3",
                shadowOf((WebView) device.top().findViewById(R.id.mWebView)).getLastLoadedUrl());
        comment("活动很有意义");
        // Posting happens in the background, so the store is polled until the parent's comment
        // appears.
        device.waitFor(() -> myComment() != null, WAIT);
        assertEquals("活动很有意义", myComment().get("content").getAsString());
        // the reloaded page offers the parent's comment for editing
        showComment.invoke(bridge(), 1, "活动很有意义", 1, myComment().get("comment_id").getAsInt());
        assertEquals("活动很有意义", ((EditText) device.top().findViewById(R.id.commentInput)).getText().toString());
        comment("活动很有意义，孩子很喜欢");
        device.waitFor(() -> myComment().get("content").getAsString().equals("活动很有意义，孩子很喜欢"), WAIT);
        assertEquals(3, store().all("comments", "comment_index_id", 3101).size());
    }

    @Test
    public void emptyOrTooLongCommentIsNotSent() throws Exception {
        openComments();
        device.tap("提交");
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        // 301 characters is one over the limit named in the toast; after a half-second run the
        // store still has no comment, so neither attempt was sent.
        comment(String.join("", Collections.nCopies(301, "好")));
        assertEquals("评论不能超过300字", ShadowToast.getTextOfLatestToast());
        device.run(500);
        assertNull(myComment());
    }

    @Test
    public void detailLinkLoadsThePageAndReloadsAfterAFeedback() {
        device.loginHome("13800000002", "123456");
        // Everything after the first ? is the page address; the loaded address shows the app
        // appends the student and user ids to it.
        WebView page = link("k12toc://activity_detail?http://c.campus-portal.example/app/activity/app_activity_details?activity_id=33&class_id=101&type=1",
                ActiveDetailActivity_.class).findViewById(R.id.webView);
        String url = "http://c.campus-portal.example/app/activity/app_activity_details?activity_id=33&class_id=101&type=1&student_id=802&user_id=4002";
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The chrome client's title callback is called by hand to check that the screen shows the
        // page's title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "参观科技馆");
        assertTrue(device.screenTexts().contains("参观科技馆"));
        // the page's 我的感想 link
        link("k12toc://my_feedback?activity_id=33", MyActiveFeedActivity_.class);
        ((EditText) device.top().findViewById(R.id.etFeedText)).setText("科技馆的机器人很有趣。");
        device.tap("提交");
        device.waitForTop(ActiveDetailActivity_.class, WAIT);
        // Submitting feedback closes that screen, and the detail page is reloaded with &menu=3
        // appended.
        assertEquals(url + "&menu=3", shadowOf(page).getLastLoadedUrl());
        assertEquals("科技馆的机器人很有趣。", feedback(33).get("content").getAsString());
    }

    @Test
    public void feedbackIsEditedWithAPickedPhotoAndReopensSo() throws Exception {
        device.loginHome("13800000002", "123456");
        openFeedback();
        assertTrue(device.screenTexts().contains("我学会了把废电池放进有害垃圾桶。"));
        // Two items before the pick and three after reopening show that the picked photo was kept
        // with the feedback.
        assertEquals(2, ((RecyclerView) device.top().findViewById(R.id.rlvFeedImg)).getAdapter().getItemCount());
        device.pickPhoto("IMG_1.png");
        device.waitForTop(MyActiveFeedActivity_.class, WAIT);
        ((EditText) device.top().findViewById(R.id.etFeedText)).setText("我学会了垃圾分类。");
        device.tap("提交");
        device.waitForTop(HomeIndexActivity_.class, WAIT);
        JsonObject feedback = feedback(31);
        assertEquals("我学会了垃圾分类。", feedback.get("content").getAsString());
        String uploaded = feedback.getAsJsonArray("album").get(1).getAsString();
        // The uploaded path keeps the file name, and the attachment record ties it and the
        // feedback's resource hash to the file's location on the device.
        assertTrue(uploaded, uploaded.startsWith("upload/1001/") && uploaded.endsWith("IMG_1.png"));
        assertEquals("file://" + new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_1.png"),
                store().one("attachments", "attach", uploaded, "hash", feedback.get("resource_hash").getAsString()).get("filename").getAsString());
        openFeedback();
        assertTrue(device.screenTexts().contains("我学会了垃圾分类。"));
        assertEquals(3, ((RecyclerView) device.top().findViewById(R.id.rlvFeedImg)).getAdapter().getItemCount());
    }

    @Test
    public void feedbackKeepsToItsLimits() {
        device.loginHome("13800000002", "123456");
        link("k12toc://my_feedback?activity_id=33", MyActiveFeedActivity_.class);
        device.tap("提交");
        assertEquals("请填写你的感想", ShadowToast.getTextOfLatestToast());
        EditText text = device.top().findViewById(R.id.etFeedText);
        // The emoji input is refused as a whole, leaving the field empty.
        type(text, "好玩😀");
        assertEquals("不支持输入表情", ShadowToast.getTextOfLatestToast());
        assertEquals(0, text.length());
        text.setText(String.join("", Collections.nCopies(800, "好")));
        // The 800 characters are set directly, then one more is typed: the app refuses it and the
        // length stays 800.
        type(text, "!");
        assertEquals("反馈不能超过800字", ShadowToast.getTextOfLatestToast());
        assertEquals(800, text.length());
    }

    /** 学业 → the entry: the list page of its type; the drawer's second item (id 2) filters it. */
    private void filter(String entry, String type, List<String> items, String item) {
        device.tab("学业");
        device.waitForText(entry, WAIT);
        device.tap(entry);
        device.waitForTop(ActiveListActivity_.class, WAIT);
        WebView page = device.top().findViewById(R.id.webView);
        // The list first loads with subclass_id 0, and picking an item reloads it with 2, the id
        // of both items the tests pick.
        String list = "http://campus.example/app/activity/app_activity_list/index?" + type + "&subclass_id=";
        assertEquals(list + 0, shadowOf(page).getLastLoadedUrl());
        // The right menu button opens the filter drawer; the wait polls until every expected item
        // is on screen.
        device.top().findViewById(R.id.rightMenu).performClick();
        device.waitFor(() -> device.screenTexts().containsAll(items), WAIT);
        device.tap(item);
        assertEquals(list + 2, shadowOf(page).getLastLoadedUrl());
    }

    /** Waits for the activity page with this title to show these tabs. */
    private void tabs(String title, String... tabs) {
        device.waitForTop(ActiveMainActivity_.class, WAIT);
        // Waiting for the last tab means the whole strip is built before it is compared in order.
        device.waitForText(tabs[tabs.length - 1], WAIT);
        assertTrue(device.screenTexts().contains(title));
        assertEquals(Arrays.asList(tabs), Device.texts(device.top().findViewById(R.id.tabStrip)));
    }

    /** 李小华's parent taps a push of type 3 for 垃圾分类主题班会, then its 评论 tab, whose page offers a new comment. */
    private Method openComments() throws Exception {
        device.loginHome("13800000002", "123456");
        // A push-scheme VIEW intent with push type 3 opens the activity page the way tapping the
        // notification would.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("push://notification?jpush=3&type_name=德育活动&activity_id=31&comment_index_id=3101")),
                ActiveMainActivity_.class);
        tabs("德育活动", "活动详情", "活动过程", "活动感想", "评论");
        device.tap("评论");
        // The bridge exists only once the comment tab's web view has been set up, so it is polled.
        device.waitFor(() -> bridge() != null, WAIT);
        Method showComment = bridge().getClass().getMethod("show_comment", int.class, String.class, int.class, int.class);
        showComment.setAccessible(true);
        // Called with empty text and zeros, which opens the input for a new comment; 提交 shows
        // afterwards.
        showComment.invoke(bridge(), 1, "", 0, 0);
        device.waitForText("提交", WAIT);
        return showComment;
    }

    /** The comment page's JavaScript bridge, "android". */
    private Object bridge() {
        return shadowOf((WebView) device.top().findViewById(R.id.mWebView)).getJavascriptInterface("android");
    }

    private void comment(String text) {
        ((EditText) device.top().findViewById(R.id.commentInput)).setText(text);
        device.tap("提交");
    }

    private static Store store() {
        // The IOException is wrapped because store() is called inside the lambdas passed to
        // waitFor, which cannot throw checked exceptions.
        try {
            return Device.server().store();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** 李娜's comment on 垃圾分类主题班会. */
    private static JsonObject myComment() {
        // The tests treat a null result as no comment yet, which both the waits and assertNull
        // rely on.
        return store().one("comments", "comment_index_id", 3101, "user_id", 2002);
    }

    /** 李小华's feedback on the activity. */
    private static JsonObject feedback(int activityId) {
        return store().one("activity_feedbacks", "activity_id", activityId, "student_uid", 4002);
    }

    /** The activity page's 我的感想 link for 垃圾分类主题班会, once its feedback shows. */
    private void openFeedback() {
        link("k12toc://my_feedback?activity_id=31", MyActiveFeedActivity_.class);
        device.waitForText("添加图片", WAIT);
        // The adapter is set only after the feedback has loaded, so item counts read before this
        // could fail.
        device.waitFor(() -> ((RecyclerView) device.top().findViewById(R.id.rlvFeedImg)).getAdapter() != null, WAIT);
    }

    /** A finger types the text at the cursor, at the end of what is there. */
    private static void type(EditText field, String text) {
        // Puts the cursor at the end and inserts there, so the change arrives as an insertion of
        // only this text after the existing content.
        field.setSelection(field.length());
        field.getText().insert(field.getSelectionStart(), text);
    }

    /** An activity page's link, as the browser hands it on; returns the screen it opens. */
    private Activity link(String uri, Class<? extends Activity> screen) {
        return open(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE), screen);
    }

    private Activity open(Intent intent, Class<? extends Activity> screen) {
        // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK; the screen
        // is returned once it is on top.
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        device.waitForTop(screen, WAIT);
        return device.top();
    }
}
