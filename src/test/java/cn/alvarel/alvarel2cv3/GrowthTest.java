/*
 * Walks the 成长 tab of the app's home screen on a Robolectric device. It covers the archive screen,
 * with its grade drawer, embedded web pages and paged practice list. It also covers the
 * growth-record screen, with three tabbed feeds, filters, publishing, comments and deletion.
 * Assertions read screen texts, WebView URLs, toasts, intents and the server's store. Some tests
 * also edit the store directly so that a refresh has new data to show. Feeds are reached through
 * the ViewPager's fragment tags, so page and posts work only once the pager has created that tab.
 */
package cn.alvarel.alvarel2cv3;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.alvarel.alvarel2cv3.activity.ChengzhangBiaoqianActivity_;
import cn.alvarel.alvarel2cv3.activity.ChengzhangIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.GrowthDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.GrowthProfilePinglunActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPickerActivity_;
import cn.alvarel.alvarel2cv3.activity.PublishGrowthActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The personal archive (成长档案, 王小刚 with three grades) and the growth records (成长记录: 李小华's
 * own, her class's and her grade's posts) from Home's 成长 tab, against the school server's stand-in.
 */
public class GrowthTest extends DeviceTestBase {
    /**
     * Formatted with the page kind (%s) and the grade id (%d). Each archive view is expected to
     * hold exactly three such pages: exams, physicals and evaluates, in that order.
     */
    private static final String ARCHIVE = "http://growth.example/app/archives/app_archives/%s?student_id=803&grade_id=%d";

    private void open(String user, String password, String entry) {
        device.loginHome(user, password);
        device.tab("成长");
        // Taps the entry only once the tab shows it.
        device.waitForText(entry, WAIT);
        device.tap(entry);
    }

    //region 成长档案
    private List<String> archivePages() {
        List<String> urls = new ArrayList<>();
        // Walks the whole window of the top activity, so the list gets the last loaded URL of
        // every WebView in depth-first child order.
        collectPages(device.top().getWindow().getDecorView(), urls);
        return urls;
    }

    private static void collectPages(View view, List<String> urls) {
        // A WebView is itself a ViewGroup, so it is checked first and its children are never
        // visited.
        if (view instanceof WebView) {
            urls.add(shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectPages(((ViewGroup) view).getChildAt(i), urls);
            }
        }
    }

    /** Drags the list up until it has loaded this many items and shows its end. */
    private void dragToEnd(RecyclerView list, int items) {
        device.waitFor(() -> {
            if (list.getAdapter().getItemCount() == items && !list.canScrollVertically(1)) {
                return true;
            }
            // Each round that is not finished drags up by 300 px to load the next page. The loop
            // stops only when the count matches and the list cannot scroll further down. For
            // example, practice goes from 11 items to 12 after one page load.
            device.drag(list, 0, -300);
            return false;
        }, WAIT);
    }

    private void pickGrade(String name, int gradeId) {
        DrawerLayout drawer = device.top().findViewById(R.id.drawerLayout);
        // The grade names are in the right drawer, so it must be open before the tap.
        device.top().findViewById(R.id.rightMenu).performClick();
        device.waitFor(() -> drawer.isDrawerOpen(GravityCompat.END), WAIT);
        device.tap(name);
        // Picking a grade reloads all three pages with its id. The drawer is then waited shut so
        // that later taps reach the content.
        device.waitFor(() -> archivePages().equals(List.of(String.format(ARCHIVE, "exams", gradeId),
                String.format(ARCHIVE, "physicals", gradeId), String.format(ARCHIVE, "evaluates", gradeId))), WAIT);
        device.waitFor(() -> !drawer.isDrawerOpen(GravityCompat.END), WAIT);
    }

    @Test
    public void archiveShowsTheCardLeaveAndPagesOfEachGrade() {
        open("13800000003", "abc123", "成长档案");
        device.waitForTop(GrowthDetailActivity_.class, WAIT);
        device.waitForText("被推荐", WAIT);
        // The message prints every screen text if the check fails.
        assertTrue(device.screenTexts().toString(), device.screenTexts().containsAll(List.of("三年级", "2021030101王小刚的爸爸",
                "实验小学", "三年级1班", "第一学期", "2", "第二学期", "- -", "11", "活动数", "9", "已完成", "4")));
        assertEquals(List.of(String.format(ARCHIVE, "exams", 3), String.format(ARCHIVE, "physicals", 3),
                String.format(ARCHIVE, "evaluates", 3)), archivePages());
        // 综合实践: the header and ten records, then the next page
        device.tap("综合实践");
        RecyclerView practice = device.top().findViewById(R.id.rlvBaseLayout);
        // The header plus the ten records of the first page.
        assertEquals(11, practice.getAdapter().getItemCount());
        dragToEnd(practice, 12);
        device.waitForText("参观科技馆", WAIT);

        pickGrade("二年级", 2);
        // The first text on screen is the chosen grade.
        assertEquals("二年级", device.screenTexts().get(0));
        // the grade's own leave figures
        TextView first = device.top().findViewById(R.id.tvOneLeaveNum);
        TextView second = device.top().findViewById(R.id.tvTwoLeaveNum);
        // Leave figures change with the grade; waiting on both keeps the earlier grade's values
        // from passing.
        device.waitFor(() -> "1".equals(first.getText().toString()) && "3".equals(second.getText().toString()), WAIT);
        device.tap("综合实践");
        device.scrollTo("秋游植物园", WAIT);
        pickGrade("一年级", 1);
        // a grade with its first semester only
        device.waitFor(() -> "4".equals(first.getText().toString()) && !device.screenTexts().contains("第二学期"), WAIT);
        device.waitForText("暂无综合实践记录", WAIT);
    }
    //endregion

    //region 成长记录
    /** 李小华's 成长记录, once her own posts have loaded. */
    private void openRecords() {
        open("13800000002", "123456", "成长记录");
        device.waitForTop(ChengzhangIndexActivity_.class, WAIT);
        // Waits until the first tab's view exists and its summary shows the seeded counts.
        device.waitFor(() -> page(0) != null && Device.texts(page(0)).contains("共11条，推荐4条"), WAIT);
    }

    /** The tab's page: 0 我的, 1 班级, 2 年级. */
    private View page(int tab) {
        // The pager's fragment adapter tags each tab's fragment as android:switcher plus the pager
        // id and the position, so a tab is found only once the pager has created it.
        return device.top().getFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
    }

    private RecyclerView posts(int tab) {
        return page(tab).findViewById(R.id.rlvGrowth);
    }

    private void waitForPosts(int tab, int count) {
        device.waitFor(() -> posts(tab).getAdapter().getItemCount() == count, WAIT);
    }

    @Test
    public void feedsShowThePostsOfTheChildTheClassAndTheGrade() {
        openRecords();
        // The first page holds 10 of the 11 posts.
        assertEquals(10, posts(0).getAdapter().getItemCount());
        assertTrue(Device.texts(page(0)).containsAll(List.of("李小华", "2024年05月27日 08:00",
                "#品德发展[行为习惯]#  今天学会了自己系鞋带。", "删除", "评论(0)", "赞(0)")));
        // the class's recommended posts: a classmate's (not hers to delete) and hers, with photos, likes and comments
        device.tap("班级");
        waitForPosts(1, 5);
        // The exact order is checked: the classmate's post has no 删除, while hers has it, along
        // with its likes and comments.
        assertEquals(List.of("张小明", "2024年05月06日 17:15", "推荐", "#身心健康[体育锻炼]#  学会了游泳，能游二十米了！", "评论(0)", "赞(0)",
                "李小华", "2024年04月29日 18:00", "推荐", "#艺术素养[美术]#  画了一幅《我的家》，送给了爷爷奶奶。", "删除",
                "评论(2)", "赞(2)", "王老师、张伟觉得很赞"), Device.texts(page(1)));
        // Adapter position 1 is her post with two photos. Tapping the second photo must open the
        // pager at position 1 with both files.
        ViewGroup photos = (ViewGroup) posts(1).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.gridLayout);
        assertEquals(2, photos.getChildCount());
        Device.tap(photos.getChildAt(1));
        device.waitForTop(PhotoPagerActivity_.class, WAIT);
        assertEquals(List.of("growth/15011-1.png", "growth/15011-2.png"), device.top().getIntent().getStringArrayListExtra("files"));
        assertEquals(1, device.top().getIntent().getIntExtra("position", 0));
        device.top().onBackPressed();
        // the grade's, from each class
        device.waitForTop(ChengzhangIndexActivity_.class, WAIT);
        device.tap("年级");
        waitForPosts(2, 6);
        device.scrollTo("2024年04月18日 09:30 来自 一年级2班", WAIT);
        assertTrue(Device.texts(page(2)).containsAll(List.of("赵小雨", "#社会实践[志愿服务]#  和同学们一起去敬老院表演节目。")));
    }

    @Test
    public void myFeedPagesRefreshesAndShowsOnlyRecommended() throws Exception {
        openRecords();
        RecyclerView mine = posts(0);
        View refresh = page(0).findViewById(R.id.mRefresh);
        // Same steps as loadAllPages in the base: after all 11 are loaded, one more drag gets the
        // no-more toast.
        dragToEnd(mine, 11);
        device.drag(refresh, 0, -300);
        device.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        device.scrollTo("#品德发展[行为习惯]#  今天自己整理了书包，还帮妈妈摆好了碗筷。", WAIT);

        // the teacher recommends her newest post; pulling down shows it
        Device.server().store().one("growth_posts", "id", 15015).addProperty("recommend", 1);
        mine.scrollToPosition(0);
        device.run(200);
        // Pull-down refresh starts from the top, so the list is scrolled up and the device run
        // briefly before dragging down by 600 px.
        device.drag(refresh, 0, 600);
        device.waitFor(() -> Device.texts(page(0)).contains("共11条，推荐5条"), WAIT);
        device.tap("只看推荐");
        waitForPosts(0, 5);
        // Skips the two texts before the first post; the newest post now carries 推荐.
        assertEquals(List.of("李小华", "2024年05月27日 08:00", "推荐", "#品德发展[行为习惯]#  今天学会了自己系鞋带。"),
                Device.texts(page(0)).subList(2, 6));
    }

    /** 筛选 and the label in its list: the tab on show gets only that label's posts. */
    private void filter(String label) {
        device.tap("筛选");
        device.waitForText(label, WAIT);
        device.tap(label);
    }

    @Test
    public void filterShowsOnlyTheLabelsPosts() {
        openRecords();
        filter("社会实践");
        // Two of her posts carry the 社会实践 label.
        waitForPosts(0, 2);
        assertTrue(Device.texts(page(0)).containsAll(List.of("共2条，推荐0条", "#社会实践[志愿服务]#  参加了社区的图书整理志愿活动。")));
        device.scrollTo("#社会实践[劳动实践]#  周末和爸爸一起在小区里捡垃圾。", WAIT);
        // none of them recommended
        device.tap("只看推荐");
        // With 只看推荐 added on top of the label filter, nothing is left, and the empty text shows.
        device.waitFor(() -> Device.texts(page(0)).containsAll(List.of("共0条，推荐0条", "暂无个性发展记录")), WAIT);
        // the grade's tab has a filter of its own
        device.tap("年级");
        // The grade tab is filtered separately and gets one matching post.
        filter("社会实践");
        waitForPosts(2, 1);
        assertTrue(Device.texts(page(2)).contains("#社会实践[志愿服务]#  和同学们一起去敬老院表演节目。"));
    }

    /** 发布 on 成长记录: the form, with the labels loaded. */
    private void openPublish() {
        openRecords();
        device.tap("发布");
        device.waitForTop(PublishGrowthActivity_.class, WAIT);
    }

    private void type(String text) {
        ((EditText) device.top().findViewById(R.id.etInput)).setText(text);
    }

    @Test
    public void publishedPostWithAPhotoShowsFirstInMyFeed() throws Exception {
        // The image is added to the Camera album before the form opens, so the picker can list it.
        device.addImage("Camera", "IMG_1.png");
        openPublish();
        type("第一次自己做早饭。");
        // Nine characters typed, with 491 left, so the counter adds up to 500.
        assertTrue(device.screenTexts().contains("还可以输入491个字"));
        device.tap("添加标签");
        device.waitForTop(ChengzhangBiaoqianActivity_.class, WAIT);
        device.tap("社会实践 · 劳动实践");
        device.waitForText("劳动实践", WAIT);
        device.tap("添加图片");
        device.waitForTop(PhotoPickerActivity_.class, WAIT);
        RecyclerView grid = device.top().findViewById(R.id.rv_photos);
        // The grid's view holder exists only after layout, so the test waits for it before tapping
        // position 1.
        device.waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null, WAIT);
        Device.tap(grid.findViewHolderForAdapterPosition(1).itemView);
        device.waitForText("完成(1/9)", WAIT);
        device.tap("完成(1/9)");
        device.waitForText("×", WAIT);
        device.tap("发布");
        device.waitForTop(ChengzhangIndexActivity_.class, WAIT);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The total rises from 11 to 12, while the recommended count stays at 4.
        device.waitFor(() -> Device.texts(page(0)).contains("共12条，推荐4条"), WAIT);
        // The fifth text on the page is the new post's label and text, so it comes first in the
        // feed.
        assertEquals("#社会实践[劳动实践]#  第一次自己做早饭。", Device.texts(page(0)).get(4));
        // the photo was uploaded and attached
        String photo = Device.server().store().one("growth_posts", "content", "第一次自己做早饭。").get("pics").getAsString();
        assertTrue(photo, photo.startsWith("upload/1001/"));
        // Exactly one attachment row refers to the uploaded path.
        assertEquals(1, Device.server().store().all("attachments", "attach", photo).size());
        assertEquals(1, ((ViewGroup) posts(0).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridLayout)).getChildCount());
    }

    @Test
    public void publishNeedsTextAndALabelAndAsksBeforeLeaving() throws Exception {
        openPublish();
        device.tap("发布");
        device.waitForText("个性发展记录内容不能为空", WAIT);
        device.tap("确认");
        type("第一次自己做早饭。");
        device.tap("发布");
        device.waitForText("请为您的个性发展记录添加标签！", WAIT);
        device.tap("确认");
        device.top().onBackPressed();
        device.waitForText("你的个性发展记录还没有提交，退出后内容将会被清空！", WAIT);
        device.tap("确定");
        device.waitForTop(ChengzhangIndexActivity_.class, WAIT);
        // Neither refused submit nor leaving the form added a post; the store still holds 15.
        assertEquals(15, Device.server().store().all("growth_posts").size());
    }

    @Test
    public void likesAndCommentsOfAPost() {
        openRecords();
        device.tap("班级");
        device.waitForText("王老师、张伟觉得很赞", WAIT);
        device.tap("评论(2)");
        device.waitForTop(GrowthProfilePinglunActivity_.class, WAIT);
        device.waitForText("小华真棒，向你学习。", WAIT);
        List<String> texts = device.screenTexts();
        // Fixed indices pick the author and text of each of the two comments.
        assertEquals(List.of("王老师", "画得真好，颜色搭配很用心！", "张伟", "小华真棒，向你学习。"),
                List.of(texts.get(1), texts.get(3), texts.get(4), texts.get(6)));
    }

    @Test
    public void deletedPostLeavesTheFeed() throws Exception {
        openRecords();
        // Searches only the 我的 tab, so the first 删除 belongs to the newest post, 15015.
        Device.tap(Device.find(page(0), "删除"));
        device.waitForText("您确定要删除这条记录吗？", WAIT);
        device.tap("确认");
        device.waitFor(() -> Device.texts(page(0)).contains("共10条，推荐4条"), WAIT);
        assertEquals("删除记录成功", ShadowToast.getTextOfLatestToast());
        assertFalse(Device.texts(page(0)).contains("#品德发展[行为习惯]#  今天学会了自己系鞋带。"));
        // The record is gone from the store, not just hidden in the feed.
        assertEquals(null, Device.server().store().one("growth_posts", "id", 15015));
    }
    //endregion
}
