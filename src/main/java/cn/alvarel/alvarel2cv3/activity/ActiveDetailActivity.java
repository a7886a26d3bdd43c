/*
 * Shows one activity's detail page in a ProgressWebView. The URL comes either from a deep-link
 * intent's data or from extras (activity id, class id and type name), combined with the logged-in
 * student's ids read in onCreate. The screen is registered on EventBus from onCreate until
 * onDestroy, and event code 10006 appends a menu parameter and reloads the page. Page titles from
 * the web view become the toolbar title. Both the back key and back press step through web history
 * before closing the screen.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.alvarel.alvarel2cv3.BaseToolbarActivity;
import cn.alvarel.alvarel2cv3.event.MessageEvent;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.widget.ProgressWebView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EActivity(R.layout.activity_active_detail)
public class ActiveDetailActivity extends BaseToolbarActivity {

    @ViewById(R.id.webView)
    ProgressWebView webView;
    private int studentUid;
    private int studentId;
    private int activityId;
    private int classId;
    private String url;
    private String type_name;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The ids are read here because init, which runs after the views are bound, needs them to
        // build the URL.
        studentUid = Utils.getPersonalInfo(this).getDetails().getStudent_uid();
        studentId = Utils.getPersonalInfo(this).getDetails().getStudent_id();
    }

    @AfterViews
    void init() {
        String scheme = getIntent().getScheme();
        String dataString = getIntent().getDataString();
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(dataString)) {
            url = dataString.substring(dataString.indexOf("?") + 1);
            // Student and user ids are appended only for an http(s) link on the portal host; the
            // '&' assumes the link already carries a query string.
            if (isPortalUrl(url)) {
                url = url + "&student_id=" + studentId + "&user_id=" + studentUid;
            }
        } else {
            // Reached when the intent has no scheme or no data string; the extras are then
            // expected to carry activity_id, class_id and type_name.
            activityId = getIntent().getExtras().getInt("activity_id");
            classId = getIntent().getExtras().getInt("class_id");
            type_name = getIntent().getExtras().getString("type_name");
            type = getTypeCode(type_name);
            // Positional %n$s slots take the five ints in order, each formatted as decimal text.
            url = String.format("http://c.campus-portal.example/app/activity/app_activity_details?activity_id=%1$s&class_id=%2$s&user_id=%3$s&student_id=%4$s&type=%5$s", activityId, classId, studentUid, studentId, type);
        }
        loadWebView();
    }

    /**
     * Scheme and host are compared case-insensitively; a link on another host, or one with no
     * scheme, returns false.
     */
    private static boolean isPortalUrl(String link) {
        Uri uri = Uri.parse(link);
        String scheme = uri.getScheme();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && "c.campus-portal.example".equalsIgnoreCase(uri.getHost());
    }

    private void loadWebView() {
        // An empty url loads nothing and attaches no title listener.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            webView.setOnWebViewTitleListener(new ProgressWebView.OnWebViewTitleListener() {
                @Override
                public void onReceivedTitle(String title) {
                    setTitleText(title);
                }
            });
        }
    }

    private int getTypeCode(String type_name) {
        int type;
        // "学科活动" maps to 2; "德育活动" and any other name map to 1.
        switch (type_name) {
            case "德育活动":
                type = 1;
                break;
            case "学科活动":
                type = 2;
                break;
            default:
                type = 1;
                break;
        }
        return type;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverEventBus(MessageEvent event) {
        switch (event.getCode()) {
            case 10006:
                // The suffix is appended on every event, so two 10006 events leave "&menu=3" in
                // the URL twice.
                url = url + "&menu=3";
                loadWebView();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus keeps no reference to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed while the web view has history; otherwise the default key
        // handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
