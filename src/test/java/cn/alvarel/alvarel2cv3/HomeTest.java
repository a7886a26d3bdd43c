/*
 * Logs in with different accounts and checks that Home's feed and its 学业 and 成长 tabs show their
 * entries, reading texts from the top activity's whole decor view.
 */
package cn.alvarel.alvarel2cv3;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import org.junit.Test;

import java.util.List;

import cn.alvarel.alvarel2cv3.liangxi.R;

import static org.junit.Assert.assertTrue;

/** The Home screen's tabs, each filled from the school's menus on the server's stand-in. */
public class HomeTest extends DeviceTestBase {
    @Test
    public void emptyFeedStopsRefreshing() {
        // the server has no message for 王小刚 and answers 204
        device.loginHome("13800000003", "abc123");
        SwipeRefreshLayout refresh = device.top().findViewById(R.id.refresh_layout);
        // Refreshing must stop even when the server returns no messages, and the header text shows
        // the screen still drew.
        device.waitFor(() -> !refresh.isRefreshing(), WAIT);
        assertTrue(Device.texts(home()).contains("王小刚的爸爸"));
    }

    @Test
    public void studyTabShowsTheSchoolsFunctions() {
        device.loginHome("13800000002", "123456");
        device.tab("学业");
        // The tab's entries load after it is shown, so the test waits for one entry before reading
        // the rest.
        device.waitFor(() -> Device.texts(home()).contains("练习"), WAIT);
        List<String> texts = Device.texts(home());
        assertTrue(texts.toString(), texts.contains("错题本") && texts.contains("请假"));
    }

    @Test
    public void growthTabShowsTheSchoolsRecords() {
        device.loginHome("13800000002", "123456");
        device.tab("成长");
        device.waitFor(() -> Device.texts(home()).contains("成长记录"), WAIT);
        assertTrue(Device.texts(home()).contains("素质报告"));
    }

    private View home() {
        // The decor view covers the whole window, so texts from every visible tab and the toolbar
        // are included.
        return device.top().getWindow().getDecorView();
    }

}
