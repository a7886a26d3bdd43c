/*
 * On launch this splash screen resets WebView cookies and gets storage permission. It then asks
 * the update server for a newer build and either shows an update dialog or replays the stored
 * login. The silent login is a chain of callbacks: credential login, fetching and matching the
 * relation list, school identity login for a school token, school app login, fetching personal
 * info, push registration, and finally home or the push target. A failure at most steps shows the
 * message, opens the login screen and finishes this activity. A launch from a "push" scheme URI
 * sets formPushIntent, so the chain ends in openPushTarget instead of home.
 */
package cn.alvarel.alvarel2cv3.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.alvarel.alvarel2cv3.BaseActivity;
import cn.alvarel.alvarel2cv3.K12Application;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.push.PushHelper;
import cn.alvarel.alvarel2cv3.response.BaseModel;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.response.RelationModel;
import cn.alvarel.alvarel2cv3.response.UpdateVersionModel;
import cn.alvarel.alvarel2cv3.response.User;
import cn.alvarel.alvarel2cv3.service.ApkUpdater;
import cn.alvarel.alvarel2cv3.utils.Utils;
import cn.alvarel.alvarel2cv3.utils.OkHttpRequestFactory;
import cn.alvarel.alvarel2cv3.utils.LogUtils;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.ToastUtils;
import cn.alvarel.alvarel2cv3.utils.StatusBarUtils;
import cn.alvarel.alvarel2cv3.widget.DialogHelper;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Annotation processing builds LauncherActivity_, which binds splashView and calls checkStartup
 * once the layout from onCreate is set.
 */
@EActivity
public class LauncherActivity extends BaseActivity {
    /**
     * Serves only as the anchor view for ToastUtils messages.
     */
    @ViewById(R.id.splash)
    RelativeLayout splashView;

    private String userName;
    private String password;
    /**
     * Read from preferences in loadSavedLogin; a successful relation match stores false for it
     * through saveRelation.
     */
    private boolean isMultiUser;
    /**
     * The relation kept from the last session; fetchRelationList looks for a server entry with the
     * same school code and child user id.
     */
    private RelationModel.ListEntity currentRelation;
    /**
     * True only when started from a push URI; decides whether enterHomeOrPushTarget opens home or
     * the push target.
     */
    private boolean formPushIntent;
    /**
     * Chosen in checkStartup and used as the route by loginWithSavedCredentials.
     */
    private String loginPath;
    /**
     * Created with the activity on the main thread, so delayed runnables posted here run on the UI
     * thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In LauncherActivity_ this call also notifies view binding, which triggers checkStartup.
        setContentView(R.layout.activity_launcher);
    }

    @AfterViews
    void checkStartup() {
        // Cookies are reset before any network request of the startup chain is made.
        syncCookies();
        // The two literals differ, so loginPath ends up as cloud/member/login.
        if ("897".equals("895")) {
            loginPath = "cloud/member/login_live";
        } else {
            loginPath = "cloud/member/login";
        }
        if ("push".equals(getIntent().getScheme())) {//极光推送点击
            formPushIntent = true;
            // With home already on top the session is taken as live: the target opens at once and
            // the update check and login are skipped.
            if (Utils.isHomeActivityTop()) {
                openPushTarget();
                finish();
            } else {
                // Otherwise the full startup chain runs, with formPushIntent set so it ends at the
                // push target.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Request code 104 is handled in onRequestPermissionsResult, which goes on
                    // either way: to the update check if granted, to the saved login if not.
                    ActivityCompat.requestPermissions(LauncherActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
                } else {
                    checkNewVersion();
                }
            }

        } else {
            if (ActivityCompat.checkSelfPermission(LauncherActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // A normal launch also asks for REQUEST_INSTALL_PACKAGES, but the result handler
                // looks only at the first grant result, the storage permission.
                ActivityCompat.requestPermissions(LauncherActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.REQUEST_INSTALL_PACKAGES}, 104);
            } else {
                checkNewVersion();
            }
        }
    }


    /**
     * Builds up to two intents from the launch URI: menuPath[0] is home and menuPath[1] is the
     * page chosen by the "jpush" query parameter.
     */
    private void openPushTarget() {
        String type_id = getIntent().getData().getQueryParameter("jpush");//推送消息的点击类型
        // A missing or non-numeric jpush parameter makes Integer.valueOf throw
        // NumberFormatException; the same holds for each numeric parameter parsed below.
        int typeId = Integer.valueOf(type_id);
        Intent[] menuPath = new Intent[2];
        if (!Utils.isHomeActivityTop()) {
            menuPath[0] = new Intent(LauncherActivity.this, HomeIndexActivity_.class);
        } else {
            // Placeholder only; when home is on top the launch step below starts menuPath[1] on
            // its own.
            menuPath[0] = new Intent();
        }
        // For example, jpush=2&noticep_id=5&function_id=1 opens the announcement detail with those
        // two ids as int extras.
        switch (typeId) {
            case 2:
                //家长通知
                int noticep_id = Integer.valueOf(getIntent().getData().getQueryParameter("noticep_id"));
                int function_id = Integer.valueOf(getIntent().getData().getQueryParameter("function_id"));
                Intent signedIntent = new Intent(LauncherActivity.this, AnnouncementDetailActivity_.class);
                signedIntent.putExtra("noticep_id", noticep_id);
                signedIntent.putExtra("function_id", function_id);

                menuPath[1] = signedIntent;
                break;
            case 3:

                //同步cookies
                Utils.syncCookies(this);

                String type_name = getIntent().getData().getQueryParameter("type_name");
                int activity_id = Integer.valueOf(getIntent().getData().getQueryParameter("activity_id"));
                int comment_index_id = Integer.valueOf(getIntent().getData().getQueryParameter("comment_index_id"));
                Intent activeIntent = new Intent(LauncherActivity.this, ActiveMainActivity_.class);
                activeIntent.putExtra("type_name", type_name);
                activeIntent.putExtra("activity_id", activity_id);
                activeIntent.putExtra("comment_index_id", comment_index_id);
                // class_id comes from personal info that savePersonalInfo stored earlier, in this
                // run or a past one.
                activeIntent.putExtra("class_id", Utils.getPersonalInfo(LauncherActivity.this).getDetails().getClass_id());
                menuPath[1] = activeIntent;
                break;
            case 4:
                Utils.syncCookies(LauncherActivity.this);
                String url = getIntent().getData().getQueryParameter("url");
                Intent passIntent = new Intent(LauncherActivity.this, RefreshWebActivity_.class);
                // The url parameter is appended as a path to a fixed base address.
                passIntent.putExtra("url", "http://web.school.example/" + url);
                menuPath[1] = passIntent;
                break;
            case 5:
                int have_stem = Integer.parseInt(getIntent().getData().getQueryParameter("have_stem"));
                int exerciseId = Integer.valueOf(getIntent().getData().getQueryParameter("exercise_id"));
                String course_name = getIntent().getData().getQueryParameter("course_name");
                if (have_stem == 1) {
                    Intent LianIntent = new Intent(LauncherActivity.this, LianXiWithAnalyActivity_.class);
                    LianIntent.putExtra("exercise_id", exerciseId);
                    LianIntent.putExtra("course_name", course_name);
                    LianIntent.putExtra("exit_answer", "");
                    LianIntent.putExtra("activity_key", 2);
                    LianIntent.putExtra("is_error_ben", 0);
                    menuPath[1] = LianIntent;
                } else {
                    Intent LianIntent = new Intent(LauncherActivity.this, LianXiWithAnalyActivity_.class);
                    LianIntent.putExtra("exercise_id", exerciseId);
                    LianIntent.putExtra("course_name", course_name);
                    LianIntent.putExtra("exit_answer", "");
                    LianIntent.putExtra("activity_key", 2);
                    LianIntent.putExtra("is_error_ben", 0);
                    menuPath[1] = LianIntent;
                }
                break;
            // course_id and special_id pass through String.valueOf, so a missing one is sent as
            // the text "null"; the other three extras stay null if absent.
            case 7:
                //打开导学列表
                menuPath[1] = DaoXueListActivity_.intent(LauncherActivity.this).
                        flags(Intent.FLAG_ACTIVITY_NEW_TASK).
                        extra("course_id", String.valueOf(getIntent().getData().getQueryParameter("course_id"))).
                        extra("special_id", String.valueOf(getIntent().getData().getQueryParameter("special_id"))).
                        extra("is_toa", getIntent().getData().getQueryParameter("is_toa")).
                        extra("course_name", getIntent().getData().getQueryParameter("course_name")).
                        extra("name", getIntent().getData().getQueryParameter("name")).
                        get();
                break;
            // Unknown types leave menuPath[1] null, so at most home is opened.
            default:
                break;
        }
        // With no target, home starts only if it is not on top. With a target and no home,
        // startActivities puts home under the target so Back lands there. With home on top, only
        // the target starts.
        if (menuPath[1] == null) {
            if (!Utils.isHomeActivityTop()) {
                startActivity(menuPath[0]);
            }
        } else if (!Utils.isHomeActivityTop()) {
            startActivities(menuPath);
        } else {
            startActivity(menuPath[1]);
        }

    }

    //获取当前程序的版本号
    public static int getVersionCode(Context ctx) {
        //获取packagemanager的实例
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks for the basic package info, which is enough for the version fields; a
            // missing package makes this return 0.
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
        return packInfo.versionCode;
    }

    //获取当前程序的版本号名称
    public static String getVersionName(Context ctx) {
        //获取packagemanager的实例
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Same lookup as getVersionCode; a missing package gives an empty name.
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return packInfo.versionName;
    }

    /**
     * Sends the installed version name with fixed region, app and platform ids. Success goes on to
     * showUpdateIfNeeded, and failure skips the update and goes to the saved login.
     */
    private void checkNewVersion() {
        LogUtils.logVerbose(" checkNewVersion ");
        // Captured as final so the callback can compare it with the server's version number.
        final int versionCode = getVersionCode(LauncherActivity.this);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder();
        builder.setType(30);
        builder.url("http://api.update.example/v1/public/getLast")
                .addParams("region_id", "897")
                .addParams("app_id", "3")
                .addParams("platform_id", "1")
                .addParams("version", getVersionName(LauncherActivity.this))
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<UpdateVersionModel>>() {
                    @Override
                    public void onSuccess(BaseModel<UpdateVersionModel> model) {
                        handleResult(model);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        LogUtils.logVerbose("failed check version:" + error.getMsg());
                        loadSavedLogin();
                    }

                    public void handleResult(BaseModel<UpdateVersionModel> model){
                        LogUtils.logVerbose("success check version:" + model.toString());
                        //如果获取的model为空，取本地的uid和pwd进行登录校验，跳过更新
                        //此版本号小于或等于target version版本号时取本地uid和pwd进行登录校验，跳过更新
                        showUpdateIfNeeded(model.getData(), versionCode);
                    }
                });
    }

    /**
     * Example: installed code 12 and server number 12 leads to the saved login. Server number 13
     * with a URL starting "http" shows the dialog. A null model or an unusable URL also leads to
     * the saved login.
     */
    private void showUpdateIfNeeded(UpdateVersionModel updateVersionModel, final int versionCode) {
        LogUtils.logVerbose(" invidateVersionCode ");

        if (updateVersionModel == null) {
            loadSavedLogin();
            return;
        }
        int targetVersionCode = updateVersionModel.getNumber();
        if (targetVersionCode <= versionCode) {
            loadSavedLogin();
            return;
        }
        final boolean isMandatory = updateVersionModel.getMandatory() == 1;
        final String url = updateVersionModel.getUrl();
        // The "http" prefix test accepts https URLs as well.
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            if (isMandatory) {
                showUpdateDialog(url, true, updateVersionModel.getVersion());
            } else {
                showUpdateDialog(url, false, updateVersionModel.getVersion());
            }
        } else {
            loadSavedLogin();
        }

    }

    /**
     * versionCode here is the server's version text, shown only in the message.
     */
    private void showUpdateDialog(final String url, final boolean isMandatory, String versionCode) {
        final DialogHelper dialog;
        dialog = new DialogHelper(this);
        dialog.setTitle(getString(android.jiang.com.library.R.string.app_name)).
                setMessage("发现新版本,版本号:" + versionCode);
        // For an optional update Cancel goes on with the login. For a mandatory one Exit dismisses
        // the dialog and clears the session, and the login chain is not started.
        if (!isMandatory) {
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    loadSavedLogin();
                }
            });
        } else {
            dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                    Utils.clearSession(LauncherActivity.this);
                }
            });
        }
        // Update starts the download. An optional update also goes on with the login at the same
        // time, while a mandatory one leaves the splash waiting.
        dialog.setPositiveButton("更新", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                ApkUpdater apkUpdater = new ApkUpdater(LauncherActivity.this, url, getString(android.jiang.com.library.R.string.app_name), isMandatory);
                apkUpdater.start();
                if (!isMandatory) {
                    loadSavedLogin();
                }
            }
        }).create();
        // Back and outside touches are turned off, so the only way out is through a button.
        dialog.getDialog().setCancelable(false);
        dialog.getDialog().setIcon(R.mipmap.ic_launcher);
        dialog.getDialog().setCanceledOnTouchOutside(false);
        dialog.show();
    }


    /**
     * Clears every stored cookie and then sets a single user_type=2 cookie for the cookie host.
     */
    private void syncCookies() {
        // createInstance must run before CookieSyncManager.getInstance below, which throws
        // IllegalStateException otherwise.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie(); // 移除
        cookieManager.removeAllCookie();
        cookieManager.setCookie("http://cookie.school.example/", "user_type=2");//cookies
        CookieSyncManager.getInstance().sync(); // 同步
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports lifecycle to JPush; onPause below is its pair.
        JPushInterface.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /**
     * Fills the fields that the later login steps read; empty strings and false are the defaults
     * when nothing is stored.
     */
    private void loadSavedLogin() {
        userName = PreferenceUtils.getString(this, "UserName", "");
        password = PreferenceUtils.getString(this, "PassWord", "");
        isMultiUser = PreferenceUtils.getBoolean(this, "IsMultiUser", false);
        currentRelation = (RelationModel.ListEntity) PreferenceUtils.getObject(this, "Relation");
        scheduleLoginCheck();
    }

    private void scheduleLoginCheck() {
        // The one-second delay keeps the splash visible; empty stored credentials send the user to
        // the login screen instead.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                    LoginActivity_.intentBuilder(LauncherActivity.this).start();
                    finish();
                    return;
                }
                loginWithSavedCredentials();
            }
        }, 1000L);
    }

    /**
     * A successful login saves the user and fetches the relation list; a failure or an empty
     * response goes to the login screen.
     */
    private void loginWithSavedCredentials() {
        //loginPath值为cloud/member/login
        OkHttpRequestFactory.buildRouteRequestLong(this, "6/", loginPath)
                .addParams("username", userName)
                .addParams("password", password)
                .addHeader("k12code", "cloud")
                .with(this)
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<User>>() {
                    @Override
                    public void onSuccess(BaseModel<User> body) {
                        handleResult(body);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        showErrorAndLogin(error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        showErrorAndLogin(error.getMsg());
                    }

                    public void handleResult(BaseModel<User> body) {
                        if (body != null) {
                            // Saves the user before fetchRelationList, which sends the kid of the
                            // login user from Utils.getLoginUser.
                            saveUser(body.getData());
                            fetchRelationList();
                        }
                    }
                });
    }

    private void fetchRelationList() {
        OkHttpRequestFactory.buildRouteRequest(this, "6/", "cloud/index_relation_list")
                .with(this)
                .addParams("kid", String.valueOf(Utils.getLoginUser(this).getKid()))
                .addParams("user_type", "2")
                .addHeader("k12token", OkHttpRequestFactory.getToken(this))
                .addHeader("k12code", "cloud")
                .addHeader("k12av", "1.1")
                .build()
                .execute(new NormalCallBack<BaseModel<RelationModel>>() {
                    @Override
                    public void onSuccess(BaseModel<RelationModel> body) {
                        handleResult(body);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        showErrorAndLogin(error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        showErrorAndLogin(error.getMsg());
                    }

                    public void handleResult(BaseModel<RelationModel> body) {
                        // The list is stored only when it has entries; the match loop below still
                        // runs on an empty list.
                        if (!body.getData().getList().isEmpty()) {
                            saveRelationList(body.getData().getList());
                        }
                        LogUtils.logVerbose("mModel = " + currentRelation);
                        // count tallies entries that do not match, and a match breaks out early.
                        // With 3 entries where the second matches, count stops at 1 and the chain
                        // goes on. With no match, or no stored relation, count equals the size and
                        // the login screen opens. An empty list gives 0 == 0, which also opens the
                        // login screen.
                        int count = 0;
                        for (int i = 0; i < body.getData().getList().size(); i++) {
                            RelationModel.ListEntity mRelation = body.getData().getList().get(i);
                            if (mRelation.getChild_list() != null && currentRelation != null && currentRelation.getChild_list() != null) {
                                if (mRelation.getSchool_code().equals(currentRelation.getSchool_code())
                                        && mRelation.getChild_list().getUser_id() == currentRelation.getChild_list().getUser_id()) {//手机号登录保存的用户在接口返回的信息里，则找到指定用户
                                    // The server's copy replaces the stored relation, with the
                                    // multi-user flag saved as false, before the school identity
                                    // login reads it back.
                                    saveRelation(mRelation, false);
                                    loginSchoolIdentity();
                                    break;
                                } else {
                                    count++;
                                }
                            } else {
                                count++;
                            }
                        }
                        if (count == body.getData().getList().size()) {//手机号登录用户未在接口返回列表内，自动跳转到登录页
                            LogUtils.logVerbose(" count  ");
                            LoginActivity_.intentBuilder(LauncherActivity.this).start();
                            finish();
                        }
                    }
                });
    }

    /**
     * Sends the user, school and child ids of the relation just saved, to get a school token.
     */
    private void loginSchoolIdentity() {
        OkHttpRequestFactory.buildRouteRequestLong(this, "/mockjsdata/", "school/identity/login")
                .tag(this)
                .addHeader("k12av", "1.1")
                .addHeader("k12token", OkHttpRequestFactory.getToken(this))
                .addHeader("k12code", "cloud")
                .addParams("user_id", Utils.getRelation(this).getUser_id() + "")
                .addParams("school_code", Utils.getRelation(this).getSchool_code())
                .addParams("child_user_id", Utils.getRelation(this).getChild_list().getUser_id() + "")
                .with(this)
                .build()
                .execute(new NormalCallBack<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> body) {
                        handleResult(body);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        showErrorAndLogin(error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        showErrorAndLogin(error.getMsg());
                    }

                    public void handleResult(BaseModel<Object> body) {
                        String schoolToken;
                        try {
                            // The data object is parsed from its toString text. If parsing fails
                            // or school_token is missing, only a toast is shown and the splash
                            // stays.
                            JSONObject jsonObject = new JSONObject(body.getData().toString());
                            schoolToken = jsonObject.getString("school_token");
                            RelationModel.ListEntity mRelation = Utils.getRelation(LauncherActivity.this);
                            mRelation.setSchool_token(schoolToken);
                            // The token is saved into the stored relation before loginSchoolApp,
                            // which sends OkHttpRequestFactory.getSchoolToken as its k12token
                            // header.
                            Utils.saveRelation(LauncherActivity.this, mRelation);
                            loginSchoolApp();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showMessage(splashView, "解析SchoolToken失败,请重试");
                        }
                    }

                });
    }

    /**
     * Logs in to the school app, sending the relation's school code as k12code; success goes on to
     * fetchPersonalInfo.
     */
    private void loginSchoolApp() {
        OkHttpRequestFactory.buildRouteRequest(this, "6/", "school_public/login_app")
                .tag(this)
                .addHeader("k12av", "1.1")
                .addHeader("k12token", OkHttpRequestFactory.getSchoolToken(this))
                .addHeader("k12code", Utils.getRelation(this).getSchool_code())
                .build()
                .execute(new NormalCallBack<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> body) {
                        handleResult(body);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        showErrorAndLogin(error.getMsg());
                    }

                    public void handleResult(BaseModel<Object> body) {
                        fetchPersonalInfo();
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        // The base handling runs first, and then the common failure exit.
                        super.onNoData(error);
                        showErrorAndLogin(error.getMsg());
                    }
                });
    }

    /**
     * Saves personal info, syncs cookies again after login and then registers for push.
     */
    private void fetchPersonalInfo() {
        OkHttpRequestFactory.buildRawRequest(this, "/mockjsdata/", "school_public/my_info")
                .addHeader("k12av", "1.1")
                .with(this)
                .build()
                .execute(new NormalCallBack<BaseModel<PersonalModel>>() {
                    @Override
                    public void onSuccess(BaseModel<PersonalModel> body) {
                        handleResult(body);
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        showErrorAndLogin(error.getMsg());
                    }

                    @Override
                    public void onNoData(ws_ret error) {
                        showErrorAndLogin(error.getMsg());
                    }

                    public void handleResult(BaseModel<PersonalModel> body) {
                        LogUtils.logInfo(body.toString());
                        savePersonalInfo(body.getData());
                        Utils.syncCookies(LauncherActivity.this);
                        registerPush();
                    }
                });
    }

    /**
     * Common exit for failures: shows the message on the splash, opens the login screen and
     * finishes.
     */
    private void showErrorAndLogin(String error) {
        ToastUtils.showMessage(splashView, error);
        LoginActivity_.intentBuilder(this).start();
        finish();
    }

    /**
     * Persisted for later launches and cached in the application object; openPushTarget reads
     * class_id through Utils.getPersonalInfo.
     */
    private void savePersonalInfo(PersonalModel personalModel) {
        PreferenceUtils.putObject(this, "Person_Info", personalModel);
        K12Application.getInstance().setPersonalModel(personalModel);
    }

    /**
     * Kept both in preferences and in the application object; the flag is stored under the same
     * key that loadSavedLogin reads.
     */
    private void saveRelation(RelationModel.ListEntity listEntity, boolean isMultiUser) {
        PreferenceUtils.putObject(this, "Relation", listEntity);
        PreferenceUtils.putBoolean2(this, "IsMultiUser", isMultiUser);
        K12Application.getInstance().setRelation(listEntity);
    }

    /**
     * The full list is stored under its own key, apart from the single current relation.
     */
    private void saveRelationList(List<RelationModel.ListEntity> listEntity) {
        PreferenceUtils.putObject(this, "RelationList", listEntity);
    }

    private void saveUser(User user) {
        // Stores the credentials that were just used, which are the loaded fields, not values
        // taken from the user object.
        PreferenceUtils.putString2(this, "UserName", userName);
        PreferenceUtils.putString2(this, "PassWord", password);
        PreferenceUtils.putObject(this, "Login_Info", user);
        K12Application.getInstance().setUser(user);
    }

    private void registerPush() {
        String reg_id = PushHelper.getInstance(this).getRegistrationId();
        LogUtils.logVerbose("push id =:" + reg_id);
        // With no registration id, home opens straight away and no push target is opened, even
        // when formPushIntent is set.
        if (TextUtils.isEmpty(reg_id)) {
            HomeIndexActivity_.intentBuilder(this).start();
            finish();
            return;
        }
        OkHttpRequestFactory.buildRequest(this, "/mockjsdata/", "school_public/reg_jpush")
                .addHeader("k12av", "1.1")
                .addParams("registration_id", reg_id)
                .addParams("platform", "1")
                .addParams("type", Utils.getPushChannel(PushHelper.getInstance(this).getPushType()))
                .build()
                .execute(new NormalCallBack<BaseModel<Object>>() {
                    @Override
                    public void onSuccess(BaseModel<Object> body) {
                        handleResult(body);
                    }

                    @Override
                    public void onAfter() {
                        super.onAfter();
                    }

                    @Override
                    public void onFail(ws_ret error) {
                        // A failed registration counts as a failed login, with a fixed message.
                        ToastUtils.showMessage(splashView, "登录失败，请重试");
                        LoginActivity_.intentBuilder(LauncherActivity.this).start();
                        finish();
                    }

                    public void handleResult(BaseModel<Object> body) {
                        enterHomeOrPushTarget();
                    }
                });
    }

    /**
     * The last step of the chain; finishing here removes the splash from the back stack.
     */
    private void enterHomeOrPushTarget() {
        Utils.stopPush(LauncherActivity.this);
        if (!formPushIntent) {
            HomeIndexActivity_.intentBuilder(this).start();
        } else {
            openPushTarget();
        }
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on every focus change, so the status bar mask is set again when the window
        // regains focus.
        StatusBarUtils.setStatusBarMask(this, 0);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 104 is handled. A denial shows a toast and still goes on to the saved
        // login, with the update check skipped.
        switch (requestCode) {
            case 104:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkNewVersion();
                } else {
                    showToast("权限被禁止,可能会造成部分功能无法使用,可在设置->权限管理中重新开启该权限", Toast.LENGTH_SHORT);
                    loadSavedLogin();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * 显示吐司
     *
     * @param msg      要展示的内容
     * @param duration 吐司持续显示的时间
     */
    private void showToast(String msg, int duration) {
        // Uses the activity as context, so the toast is tied to this activity.
        Toast toast = Toast.makeText(this, msg, duration);
        toast.show();
    }

}
