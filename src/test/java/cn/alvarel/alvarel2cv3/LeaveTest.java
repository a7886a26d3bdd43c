/*
 * Exercises the leave-request list, form and early-end screens reached from Home, checking screen
 * texts, toasts and the dial intent. openLeaves logs in and waits for the pending request, so
 * every test starts on a loaded list. openForm then waits for the form's phone field to be filled
 * before any edits. Times are set by pickTime, which finds the dialog's NumberPicker wheels, sets
 * year, month, day, hour and minute in that order and calls each wheel's listener, because
 * setValue alone does not notify it. row slices a request's texts from the screen, relying on the
 * order in which the list lays them out.
 */
package cn.alvarel.alvarel2cv3;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.alvarel.alvarel2cv3.activity.QingjiaIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.QingjiaShenqinActivity_;
import cn.alvarel.alvarel2cv3.activity.QingjiaXiaojiaActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Leave requests (请假) of 李小华, from Home's 学业 tab, against the school server's stand-in. */
public class LeaveTest extends DeviceTestBase {
    /**
     * The reasons of the two requests the list starts with: one shows 待确认 and the other 已确认.
     */
    private static final String PENDING = "请假事由：参加市少儿书法比赛";
    private static final String UNDER_WAY = "请假事由：肠胃不适，在家休息";

    @Test
    public void listShowsTheChildsRequestsWithTheirStates() {
        openLeaves();
        // get(2) is the state, which comes after the begin label and the begin time.
        assertEquals("待确认", row(PENDING).get(2));
        assertEquals("已确认", row(UNDER_WAY).get(2));
        List<String> texts = device.screenTexts();
        assertTrue(texts.toString(), texts.contains("撤销") && texts.contains("编辑") && texts.contains("销假"));
    }

    @Test
    public void listLoadsOlderRequestsPastItsFirstPage() {
        openLeaves();
        RecyclerView list = device.top().findViewById(R.id.mRecycleQingjia);
        dragToTheEnd(list);
        // The first page holds 10 rows. Dragging past the end loads the next page, which brings
        // the total to 12.
        assertEquals(10, list.getAdapter().getItemCount());
        device.drag(device.top().findViewById(R.id.mRefreshQingjia), 0, -300);
        device.waitFor(() -> list.getAdapter().getItemCount() == 12, WAIT);
        dragToTheEnd(list);
        assertTrue(device.screenTexts().contains("请假事由：感冒发烧，去医院就诊"));
    }

    @Test
    public void leaveRowOfTheFeedOpensTheList() {
        // The feed row of a request opens the same list.
        openLeaves("消息", "请假事由：感冒发烧，去医院就诊");
    }

    @Test
    public void meTabOpensTheList() {
        openLeaves("我的", "请假");
    }

    @Test
    public void callsTheHeadTeacher() {
        openLeaves();
        device.tap("联系班主任");
        // The dialog lists the head teacher's number, and tapping it starts a dial intent rather
        // than a call.
        device.tap("13900000101");
        // Robolectric records started activities on the application shadow instead of launching
        // them.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000101", dial.getDataString());
    }

    @Test
    public void applyStoresTheRequestAndTheListShowsIt() {
        openLeaves();
        openForm("我要请假");
        // Three days ahead at 08:00 to four days ahead at 17:00: both times are in the future and
        // the end comes after the start, so the form accepts them.
        pickTime(R.id.begin_time_lt, daysFromNow(3, 8));
        pickTime(R.id.end_time_lt, daysFromNow(4, 17));
        field(R.id.leave_edit).setText("去外婆家");
        device.tap("提交");
        device.tap("确定");
        device.waitForTop(QingjiaIndexActivity_.class, WAIT);
        device.waitForText("请假事由：去外婆家", WAIT);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // format uses the list's time pattern, so a request starting three days ahead at 8 shows
        // 08:00 as its time.
        assertEquals(Arrays.asList("开始时间：", format(daysFromNow(3, 8)), "待确认", "结束时间：", format(daysFromNow(4, 17)),
                "请假事由：去外婆家"), row("请假事由：去外婆家"));
    }

    @Test
    public void applyChecksTheForm() {
        openLeaves();
        openForm("我要请假");
        // Each invalid field is fixed in turn, so each tap of 提交 reports the next rule in the
        // order the form checks them.
        pickTime(R.id.begin_time_lt, daysFromNow(-1, 0));
        assertSubmitSays("开始时间必须大于当前时间");
        pickTime(R.id.begin_time_lt, daysFromNow(3, 10));
        pickTime(R.id.end_time_lt, daysFromNow(3, 9));
        assertSubmitSays("结束时间必须大于开始时间");
        pickTime(R.id.end_time_lt, daysFromNow(3, 12));
        assertSubmitSays("请输入请假事由");
        field(R.id.leave_edit).setText("去外婆家");
        field(R.id.phone_number_edittext).setText("");
        assertSubmitSays("请填写手机号");
        field(R.id.phone_number_edittext).setText("12345678901");
        assertSubmitSays("请输入正确的手机号");
        EditText reason = field(R.id.leave_edit);
        // 200 characters fill the reason to its limit. Inserting one more at the end is refused
        // with a toast, the length stays 200 and the counter shows 0 left.
        reason.setText(new String(new char[200]).replace('\0', '假'));
        reason.setSelection(200);
        reason.getText().insert(200, "多");
        assertEquals("请假事由不得超过200字", ShadowToast.getTextOfLatestToast());
        assertEquals(200, reason.length());
        assertTrue(device.screenTexts().contains("还可以输入0字"));
    }

    @Test
    public void editOfAPendingRequestShowsInTheList() {
        openLeaves();
        openForm("编辑");
        // 编辑 opens the same form filled with the pending request, and only the reason is changed.
        field(R.id.leave_edit).setText("参加市少儿书法比赛决赛");
        device.tap("提交");
        device.tap("确定");
        device.waitForTop(QingjiaIndexActivity_.class, WAIT);
        device.waitForText("请假事由：参加市少儿书法比赛决赛", WAIT);
        assertFalse(device.screenTexts().contains(PENDING));
    }

    @Test
    public void revokeTakesTheRequestOffTheList() {
        openLeaves();
        device.tap("撤销");
        // 确定 confirms the withdrawal. The pending request leaves the list and the confirmed one
        // stays.
        device.tap("确定");
        device.waitFor(() -> !device.screenTexts().contains(PENDING), WAIT);
        assertEquals("成功撤销本次请假", ShadowToast.getTextOfLatestToast());
        assertTrue(device.screenTexts().contains(UNDER_WAY));
    }

    @Test
    public void endEarlyWithinTheLeaveEndsIt() {
        openLeaves();
        device.tap("销假");
        device.waitForTop(QingjiaXiaojiaActivity_.class, WAIT);
        // Submitting with the time left as it is gets one refusal, and a time two days ahead at 9
        // gets another. A time ten minutes from now is then accepted.
        device.tap("提交");
        assertEquals("销假时间必须小于结束时间", ShadowToast.getTextOfLatestToast());
        pickTime(R.id.rlXiaojiaJieshu, daysFromNow(2, 9));
        device.tap("提交");
        assertEquals("销假时间不能大于请假结束时间", ShadowToast.getTextOfLatestToast());
        Calendar back = Calendar.getInstance();
        back.add(Calendar.MINUTE, 10);
        pickTime(R.id.rlXiaojiaJieshu, back);
        device.tap("提交");
        device.tap("确定");
        device.waitForTop(QingjiaIndexActivity_.class, WAIT);
        device.waitForText("销假时间：", WAIT);
        assertEquals("销假成功", ShadowToast.getTextOfLatestToast());
        // Once ended, the request no longer offers 销假.
        assertFalse(device.screenTexts().contains("销假"));
    }

    /** Home → 学业 → 请假, until the list shows. */
    private void openLeaves() {
        openLeaves("学业", "请假");
    }

    /** Home → the tab → the entry, until the list shows. */
    private void openLeaves(String tab, String entry) {
        device.loginHome("13800000002", "123456");
        device.tab(tab);
        device.waitForText(entry, WAIT);
        device.tap(entry);
        device.waitForTop(QingjiaIndexActivity_.class, WAIT);
        // Waiting for the pending request's reason makes sure the list's first page has loaded.
        device.waitForText(PENDING, WAIT);
    }

    /** Taps the list's entry to the request form and waits for the form's phone. */
    private void openForm(String entry) {
        device.tap(entry);
        device.waitForTop(QingjiaShenqinActivity_.class, WAIT);
        // The form fills the phone field with the account's number once it loads, so waiting for
        // it ensures the form's data has arrived before the test edits it.
        device.waitFor(() -> "13800000002".equals(field(R.id.phone_number_edittext).getText().toString()), WAIT);
    }

    /** The texts of the list row of the request with this reason: begin, state, end and reason. */
    private List<String> row(String reason) {
        List<String> texts = device.screenTexts();
        // The five texts before the reason plus the reason itself. indexOf takes the first match,
        // so the reason must appear only once on screen.
        return texts.subList(texts.indexOf(reason) - 5, texts.indexOf(reason) + 1);
    }

    private void dragToTheEnd(RecyclerView list) {
        // canScrollVertically(1) turns false once the list is at its bottom. Each drag is followed
        // by a run so that scrolling and any page load can proceed.
        while (list.canScrollVertically(1)) {
            device.drag(device.top().findViewById(R.id.mRefreshQingjia), 0, -300);
            device.run(300);
        }
    }

    private EditText field(int id) {
        return device.top().findViewById(id);
    }

    private void assertSubmitSays(String message) {
        device.tap("提交");
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    private static String format(Calendar when) {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(when.getTime());
    }

    private static Calendar daysFromNow(int days, int hour) {
        // Today's date moved by the given number of days, with the hour set and the minutes
        // zeroed. Seconds stay those of now, which the minute-level format ignores. For example,
        // (-1, 0) gives midnight yesterday, which the form rejects as past.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, days);
        when.set(Calendar.HOUR_OF_DAY, hour);
        when.set(Calendar.MINUTE, 0);
        return when;
    }

    /** Taps the row that opens a time picker, turns its wheels to the time and confirms. */
    private void pickTime(int row, Calendar when) {
        // Clicking the row opens the picker dialog, whose window comes first in device.windows().
        device.top().findViewById(row).performClick();
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(device.windows().get(0), wheels);
        // Calendar months count from 0, so 1 is added. The values must line up with the wheels in
        // the depth-first order in which collectWheels finds them.
        int[] values = {when.get(Calendar.YEAR), when.get(Calendar.MONTH) + 1, when.get(Calendar.DAY_OF_MONTH),
                when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE)};
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            wheel.setValue(values[i]);
            // a turned wheel tells its listener, as a scroll does
            if (shadowOf(wheel).getOnValueChangeListener() != null) {
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, values[i]);
            }
        }
        device.tap("确定");
    }

    private static void collectWheels(View view, List<NumberPicker> wheels) {
        // The walk is depth-first, so the wheels come back in layout order.
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
