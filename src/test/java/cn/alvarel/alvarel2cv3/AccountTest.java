/*
 * Account screens are driven through the inherited device, which logs in, taps visible texts and
 * waits for a given screen or text to appear. Each test then checks the texts on screen, the
 * address loaded into the top screen's web view (read through Robolectric shadows), or the account
 * record in the server's store. Most screens are opened from home and closed again with open(), so
 * every step starts from the home screen. save() and security() chain the login, the 账号安全 screen
 * and the change screens in that fixed order.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import cn.alvarel.alvarel2cv3.activity.BanPaiMessageListActivity_;
import cn.alvarel.alvarel2cv3.activity.ChangeChildPassActivity_;
import cn.alvarel.alvarel2cv3.activity.ChangeEmailActivity_;
import cn.alvarel.alvarel2cv3.activity.ChangePassActivity_;
import cn.alvarel.alvarel2cv3.activity.ChangePhoneActivity_;
import cn.alvarel.alvarel2cv3.activity.ChildInfoActivity_;
import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.LauncherActivity_;
import cn.alvarel.alvarel2cv3.activity.LoginActivity_;
import cn.alvarel.alvarel2cv3.activity.PersonInfoActivity_;
import cn.alvarel.alvarel2cv3.activity.PhotoPagerActivity_;
import cn.alvarel.alvarel2cv3.activity.QingjiaIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.SecuritySetActivity_;
import cn.alvarel.alvarel2cv3.activity.SysSetActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivityForEvent_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.fragment.MeFragment;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.service.WebSocketService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, personal info, children, account security, settings and the Login screen's links. */
public class AccountTest extends DeviceTestBase {
    @Test
    public void meTabShowsTheChildAndOpensItsRows() {
        device.loginHome("13800000001", "123456", "第二中学");
        me();
        List<String> texts = device.screenTexts();
        // Both the parent label and the id row must be present; the whole text list is the failure
        // message so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.contains("张小红的爸爸") && texts.contains("Kid：10001"));
        // The album icon has no text to tap, so it is found inside the Me fragment's view and
        // tapped directly.
        Device.tap(meTab().findViewById(R.id.ivAlbum));
        open(PhotoPagerActivity_.class);
        // Each row opens its own screen; open() closes it and waits for home before the next tap.
        device.tap("孩子信息");
        open(ChildInfoActivity_.class);
        device.tap("班牌消息");
        open(BanPaiMessageListActivity_.class);
        device.tap("请假");
        open(QingjiaIndexActivity_.class);
    }

    @Test
    public void personalInfoShowsTheAccount() {
        device.loginHome("13800000002", "123456");
        me();
        device.tap("个人信息");
        device.waitForTop(PersonInfoActivity_.class, WAIT);
        List<String> texts = device.screenTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("李娜", "10002", "13800000002", "lina@mail.example")));
    }

    @Test
    public void childrenFromTheDrawerInviteAndResetPassword() throws Exception {
        device.loginHome("13800000001", "123456", "实验小学");
        // a logout asked for and cancelled first
        me();
        device.tap("设置");
        device.waitForTop(SysSetActivity_.class, WAIT);
        device.tap("退出登录");
        device.tap("取消");
        open(SysSetActivity_.class);
        device.tab("消息");
        // The message tab's user icon opens the drawer, whose 个人信息 item leads to the child info
        // screen rather than the person info screen.
        Device.tap(device.top().findViewById(R.id.user_icon));
        device.waitForText("个人信息", WAIT);
        device.tap("个人信息");
        device.waitForTop(ChildInfoActivity_.class, WAIT);
        List<String> texts = device.screenTexts();
        assertTrue(texts.toString(), texts.containsAll(List.of("张小明", "实验小学", "1班", "张小红", "第二中学", "(1)班")));
        device.tap("邀请家人");
        device.waitForTop(WebViewActivityForEvent_.class, WAIT);
        assertEquals("http://s.school.example/mobile/mb_add_child/invite_join?kid=10001&c_kid=20001", loadedUrl());
        // the page tells the app the invite went through
        Object bridge = shadowOf((WebView) device.top().findViewById(R.id.change_pwd_webview)).getJavascriptInterface("android");
        // getMethod finds only public methods, and setAccessible is still needed when the bridge's
        // class itself is not accessible from this package.
        Method sendEvent = bridge.getClass().getMethod("sendEvent", int.class);
        sendEvent.setAccessible(true);
        // After event 1002 the screen is expected to show the invite-success message.
        sendEvent.invoke(bridge, 1002);
        device.waitForText("邀请加入成功", WAIT);
        device.tap("确定");
        device.tap("修改密码");
        device.waitForTop(ChangeChildPassActivity_.class, WAIT);
        assertEquals("https://s.school-portal.example/mobile/mb_password/mb_password_edit_kid?kid=10001&child_kid=20001", loadedUrl());
        // 确定 only closed the message: the parent is still logged in
        device.top().finish();
        open(ChildInfoActivity_.class);
        device.tab("学业");
        device.waitForText("错题本", WAIT);
    }

    @Test
    public void securityChangesMobileAndEmail() throws Exception {
        security();
        // save runs half a second after tapping 保存; the security screen coming back on top shows
        // the change was accepted.
        save("手机号", ChangePhoneActivity_.class, "13900000002");
        device.waitForTop(SecuritySetActivity_.class, WAIT);
        save("邮箱", ChangeEmailActivity_.class, "li.na@mail.example");
        device.waitForTop(SecuritySetActivity_.class, WAIT);
        assertTrue(device.screenTexts().containsAll(List.of("13900000002", "li.na@mail.example")));
        // Checks the server's account record as well as the screen, then the person info screen
        // reached from home shows the new values too.
        assertEquals("13900000002", account("mobile"));
        assertEquals("li.na@mail.example", account("email"));
        device.top().finish();
        device.waitForTop(HomeIndexActivity_.class, WAIT);
        device.tap("个人信息");
        device.waitForTop(PersonInfoActivity_.class, WAIT);
        assertTrue(device.screenTexts().containsAll(List.of("13900000002", "li.na@mail.example")));
    }

    @Test
    public void securityChangePasswordOpensItsPage() {
        security();
        device.tap("修改密码");
        device.waitForTop(ChangePassActivity_.class, WAIT);
        assertEquals("http://s.school.example/mobile/mb_password", loadedUrl());
    }

    @Test
    public void malformedMobileOrEmptyEmailShowsTheMessage() throws Exception {
        security();
        // Seven digits fail the app's mobile check, and the toast is read right after save's
        // half-second run.
        save("手机号", ChangePhoneActivity_.class, "1380000");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        device.top().finish();
        device.waitForTop(SecuritySetActivity_.class, WAIT);
        save("邮箱", ChangeEmailActivity_.class, "");
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        // The server still holds the original number, so the rejected short number was never sent.
        assertEquals("13800000002", account("mobile"));
    }

    @Test
    public void settingsLogoutStopsTheChatAndTheNextStartStopsAtLogin() {
        device.loginHome("13800000002", "123456");
        me();
        device.tap("设置");
        device.waitForTop(SysSetActivity_.class, WAIT);
        assertTrue(device.screenTexts().containsAll(List.of("家长端", "当前版本 v1.0")));
        device.tap("退出登录");
        device.tap("确定");
        device.waitForTop(LoginActivity_.class, WAIT);
        // Confirming logout must also stop the chat socket service.
        assertTrue(device.stopped.contains(WebSocketService.class));
        device.close();
        // A fresh Device stands for the next app start. With the login cleared it must land on
        // Login and, two seconds later, still not have started home.
        device = new Device();
        device.launch(LauncherActivity_.class);
        device.waitForTop(LoginActivity_.class, WAIT);
        device.run(2000);
        assertTrue(device.top() instanceof LoginActivity_);
        assertFalse(device.started.contains(HomeIndexActivity_.class));
    }

    @Test
    public void loginLinksOpenTheirPages() {
        device.launch(LauncherActivity_.class);
        device.waitForTop(LoginActivity_.class, WAIT);
        // Each row holds the link text on Login, then a second choice to tap after it (null when
        // the link opens its page directly), then the address the web view must load.
        String[][] links = {{"忘记密码", null, "http://s.school.example/mobile/mb_password"},
                {"登录即表示同意《用户协议与隐私政策》", null, "http://s.school.example/home/policy"},
                {"账号激活", "Kid号激活", "http://s.school.example/mobile/mb_active"},
                {"账号激活", "邀请码激活", "http://s.school.example/mobile/mb_active/invite"}};
        for (String[] link : links) {
            device.tap(link[0]);
            if (link[1] != null) {
                device.waitForText(link[1], WAIT);
                device.tap(link[1]);
            }
            device.waitForTop(WebViewActivity_.class, WAIT);
            assertEquals(link[2], loadedUrl());
            // Finishing the web screen returns to Login, so the next row starts from the same
            // place.
            device.top().finish();
            device.waitForTop(LoginActivity_.class, WAIT);
        }
    }

    private void me() {
        device.tab("我的");
        // Waits for 设置 because that row only shows once the Me tab's content is there.
        device.waitForText("设置", WAIT);
    }

    private View meTab() {
        // Searches the top activity's framework fragments for the Me tab and fails the test if
        // none is attached.
        for (Fragment fragment : device.top().getFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    private void security() {
        device.loginHome("13800000002", "123456");
        me();
        device.tap("账号安全");
        device.waitForTop(SecuritySetActivity_.class, WAIT);
        device.waitForText("13800000002", WAIT);
    }

    /** Taps the row, and on the change screen that opens types the value and taps save. */
    private void save(String row, Class<? extends Activity> screen, String value) {
        device.tap(row);
        device.waitForTop(screen, WAIT);
        ((EditText) device.top().findViewById(R.id.etAccount)).setText(value);
        device.tap("保存");
        // The half-second run lets the save request and its toast or screen change happen before
        // the caller checks.
        device.run(500);
    }

    /** Waits for the screen, then goes back to the one that opened it. */
    private void open(Class<? extends Activity> screen) {
        device.waitForTop(screen, WAIT);
        device.top().finish();
        device.waitForTop(HomeIndexActivity_.class, WAIT);
    }

    /** The field of 李娜's account on the server. */
    private static String account(String field) throws Exception {
        // Reads the accounts record whose kid is 10002; a missing record or field ends in an
        // exception rather than a null.
        return Device.server().store().one("accounts", "kid", "10002").get(field).getAsString();
    }

    private String loadedUrl() {
        // Every web screen these tests reach holds its page in a view with this same id, so one
        // helper reads them all.
        return shadowOf((WebView) device.top().findViewById(R.id.change_pwd_webview)).getLastLoadedUrl();
    }
}
