/*
 * Robolectric tests of how the app starts: the launcher, the Login screen, the school picker, an
 * expired session and the version check. Each test drives the inherited device field and polls
 * with waitFor, within WAIT, until the top activity, a dialog, a toast or a table in the server's
 * store shows the expected state. The homeView and picker helpers are called again on every poll
 * because the top activity and the latest dialog change as the app moves on.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.LauncherActivity_;
import cn.alvarel.alvarel2cv3.activity.LoginActivity_;
import cn.alvarel.alvarel2cv3.activity.LoginOutActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From the launcher through the Login screen to Home, against the school server's stand-in. */
public class StartTest extends DeviceTestBase {
    @Test
    public void startsAtLoginWithoutSavedLogin() {
        device.launch(LauncherActivity_.class);
        // With no login done first, the launcher must hand over to the Login screen.
        device.waitForTop(LoginActivity_.class, WAIT);
    }

    @Test
    public void loginShowsHomeWithTheChildsFeedAndRegistersForPush() throws Exception {
        // the push service hands the app its registration id, as it does on a device
        Intent registration = new Intent("cn.jpush.android.intent.REGISTRATION")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg-4002");
        // The broadcast goes out before logging in, and its id is the value that the last
        // assertion expects in the first row of the push_registrations table.
        RuntimeEnvironment.getApplication().sendBroadcast(registration);
        device.login("13800000002", "123456");
        // Waiting for the notice text, not just for Home, lets the feed load before the sender
        // label is read on the next line.
        device.waitFor(() -> Device.texts(homeView()).contains("本周五下午三点召开家长会，请准时参加。"), WAIT);
        assertTrue(Device.texts(homeView()).contains("李小华的妈妈"));
        assertEquals("reg-4002", Device.server().store().table("push_registrations").get(0).getAsJsonObject().get("registration_id").getAsString());
    }

    @Test
    public void expiredSessionLogsOut() throws Exception {
        device.login("13800000002", "123456");
        device.waitForTop(HomeIndexActivity_.class, WAIT);
        // Tokens are expired only once Home is up, so relaunching Home meets a rejected session;
        // the test then requires that LoginOutActivity_ was among the started activities on the
        // way to Login.
        Device.server().store().expireTokens();
        device.launch(HomeIndexActivity_.class);
        device.waitForTop(LoginActivity_.class, WAIT);
        assertTrue(device.started.contains(LoginOutActivity_.class));
    }

    @Test
    public void pickerShowsBothChildrenAndOpensTheChosenOne() {
        device.login("13800000001", "123456");
        // The null check comes first because picker() is null until the dialog shows; the wait
        // also demands exactly the two rows of this account.
        device.waitFor(() -> picker() != null && picker().getChildCount() == 2, WAIT);
        List<String> rows = Device.texts(picker());
        assertTrue(rows.toString(), rows.contains("实验小学") && rows.contains("第二中学"));
        // The bound of 2 matches the row count the wait above ensured, and only the row holding
        // 第二中学 is clicked.
        for (int i = 0; i < 2; i++) {
            if (Device.texts(picker().getChildAt(i)).contains("第二中学")) {
                picker().getChildAt(i).performClick();
            }
        }
        device.waitFor(() -> Device.texts(homeView()).contains("张小红的爸爸"), WAIT);
        assertTrue(Device.texts(homeView()).contains("第二中学"));
    }

    @Test
    public void launcherLogsInWithTheSavedLogin() throws Exception {
        device.login("13800000002", "123456");
        device.waitForTop(HomeIndexActivity_.class, WAIT);
        device.close();
        // The first session is closed and the server reset before a new Device starts again at the
        // launcher.
        Device.server().reset();
        device = new Device();
        device.launch(LauncherActivity_.class);
        device.waitFor(() -> {
            // Asserting inside the poll fails the test as soon as Login is on top at any step, not
            // only at the end.
            assertFalse(device.top() instanceof LoginActivity_);
            return Device.texts(homeView()).contains("本周五下午三点召开家长会，请准时参加。");
        }, WAIT);
    }

    @Test
    public void wrongPasswordStaysAtLoginWithTheServersMessage() {
        device.login("13800000003", "wrong");
        device.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), WAIT);
        // After the toast the app keeps running, so a late move away from Login would still be
        // caught.
        device.run(1000);
        assertTrue(device.top() instanceof LoginActivity_);
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() throws Exception {
        Device.server().store().setLatestVersion("2.0", 2, false);
        device.launch(LauncherActivity_.class);
        device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        // Texts come in view order: title, message, then the two buttons; with the flag false the
        // left button is 取消, while the mandatory case below shows 退出.
        assertEquals(Arrays.asList("家长端", "发现新版本,版本号:2.0", "取消", "更新"), Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void mandatoryUpdateOffersOnlyUpdateAndExit() throws Exception {
        Device.server().store().setLatestVersion("2.0", 2, true);
        device.launch(LauncherActivity_.class);
        device.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), WAIT);
        assertEquals(Arrays.asList("家长端", "发现新版本,版本号:2.0", "退出", "更新"), Device.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    private View homeView() {
        Activity top = device.top();
        return top instanceof HomeIndexActivity_ ? top.getWindow().getDecorView() : null;
    }

    /**
     * Gives null when there is no dialog or it is hidden, which the wait in the picker test relies
     * on before counting rows.
     */
    private static RecyclerView picker() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : (RecyclerView) dialog.findViewById(R.id.rlv_select_account);
    }

}
