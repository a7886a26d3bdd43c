/*
 * Reacts to push events by parsing each message's content as JSON. An arriving message with type 0
 * sends the user back to login, and any other type that carries total_num sets the app-wide badge
 * count through BadgeCounter. A clicked notification reads type and a nested detail JSON, and
 * dispatchNotification then opens the matching screen as a new task, using ids taken from detail.
 * The logout path uses the context that the constructor saved in a static field, so it relies on
 * an instance having been built before such a message arrives.
 */
package cn.alvarel.alvarel2cv3.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import cn.alvarel.alvarel2cv3.AppManager;
import cn.alvarel.alvarel2cv3.activity.ActiveMainActivity_;
import cn.alvarel.alvarel2cv3.activity.AnnouncementDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.DaoXueListActivity_;
import cn.alvarel.alvarel2cv3.activity.ExerciseDetailActivity_;
import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.LoginActivity_;
import cn.alvarel.alvarel2cv3.activity.RefreshWebActivity_;
import cn.alvarel.alvarel2cv3.push.BadgeCounter;
import cn.alvarel.alvarel2cv3.push.PushListener;
import cn.alvarel.alvarel2cv3.push.PushMessage;
import cn.alvarel.alvarel2cv3.utils.PreferenceUtils;
import cn.alvarel.alvarel2cv3.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInterfaceImpl implements PushListener {

    /**
     * Shared by all instances; each construction overwrites it, and returnToLogin passes it to
     * Utils.startPush.
     */
    private static Context appContext;
    public static boolean enabled;

    public PushInterfaceImpl(Context context) {
        appContext = context;
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.i("PushInterfaceImpl", "onRegister: " + s);
    }

    @Override
    public void onPaused(Context context) {
        Log.i("PushInterfaceImpl", "onPaused: ");
    }

    @Override
    public void onResume(Context context) {
        Log.i("PushInterfaceImpl", "onResume: ");
    }

    @Override
    public void onMessage(Context context, PushMessage pushMessage) {
        Log.i("PushInterfaceImpl", "onMessage: ");
        try {
            String s = pushMessage.getContent();
            Log.i("PushInterfaceImpl", "onMessage: " + s);
            // Content that is not a JSON object throws here, and the catch below only prints it,
            // so the message is dropped.
            JSONObject jsonObject = new JSONObject(s);
            // Unlike optInt in onMessageClicked, getInt throws when type is missing or not
            // numeric, so such a message changes nothing.
            int type = jsonObject.getInt("type");
            if (type == 0) {
                returnToLogin(context);

            } else {
                // The badge is touched only when the key exists; a present but non-numeric value
                // sets it to 0 through optInt's default.
                if (jsonObject.has("total_num")) {
                    int totalNum = jsonObject.optInt("total_num", 0);
                    // 设置App总的通知数
                    BadgeCounter.instance.setTotalNum(totalNum);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageClicked(Context context, PushMessage pushMessage) {
        try {
            JSONObject jsonObject = new JSONObject(pushMessage.getContent());
            // A missing type yields 0, which matches no case in dispatchNotification, so nothing
            // opens.
            int type = jsonObject.optInt("type");
            // optString also turns an embedded object into its JSON text, so detail may arrive as
            // a string or an object; when detail is missing, parsing the empty result throws and
            // the click is dropped.
            JSONObject jsonObj = new JSONObject(jsonObject.optString("detail"));
            dispatchNotification(type, jsonObj, context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomMessage(Context context, PushMessage pushMessage) {
        Log.i("PushInterfaceImpl", "onCustomMessage: ");
    }

    @Override
    public void onAlias(Context context, String s) {
        Log.i("PushInterfaceImpl", "onAlias: ");
    }

    /**
     * 派发通知到各个模块
     *
     * @param type    消息类型
     * @param jObject 消息
     */
    private static void dispatchNotification(int type, JSONObject jObject,
                                             Context context) {
        // Each case adds FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an Activity
        // from a context that is not an Activity; a type with no case does nothing.
        switch (type) {
            case 1://通知公告
                AnnouncementDetailActivity_.intentBuilder(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .extra("noticep_id", jObject.optInt("id"))
                        .extra("function_id", type).start();
                break;
            // A clicked type 48 logs out the same way an arriving type 0 does.
            case 48:
                returnToLogin(context);
                break;
            // Types 6 and 7 open the same screen; class_id comes from the stored personal info
            // rather than the payload, and comment_index_id is 0 when absent.
            case 6://班级动态
            case 7:
                ActiveMainActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .extra("activity_id", jObject.optInt("id"))
                        .extra("class_id", Utils.getPersonalInfo(context).getDetails().getClass_id())//班级ID
                        .extra("type_name", jObject.optString("type_name"))
                        .extra("comment_index_id", jObject.optInt("comment_index_id")).start();
                break;
            case 10:
                // The exercise id is passed as a string, so a missing id becomes the string 0.
                ExerciseDetailActivity_.intent(context)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .extra("Exercise_id",
                                String.valueOf(jObject.optInt("id", 0)))
                        .extra("Course_name", jObject.optString("course_name"))
                        .start();
                break;
            case 11:
            case 30:
                // Types 11 and 30 open a web page; an empty or missing url returns early,
                // otherwise it is appended to the fixed base address, so a value of a/b.html loads
                // that path under the base.
                String url = jObject.optString("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                RefreshWebActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .extra("url", "http://school-portal.example/" + url).start();
                break;
            case 13://导学
                // Each numeric field is turned into a string, so any missing one becomes the
                // string 0.
                DaoXueListActivity_.intent(context)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .extra("course_id", String.valueOf(jObject.optInt("course_id")))
                        .extra("special_id", String.valueOf(jObject.optInt("special_id")))
                        .extra("is_toa", String.valueOf(jObject.optInt("is_toa")))
                        .extra("course_name", jObject.optString("course_name"))
                        .extra("name", jObject.optString("name"))
                        .start();
                break;

        }
    }

    /**
     * 退回登录页面
     *
     * @param context
     */
    private static void returnToLogin(Context context) {
        // Runs on both branches, before the running check, and uses the saved static context
        // rather than the callback's context.
        Utils.startPush(appContext);
        // Screens are closed and login is shown only while the home screen is tracked; otherwise
        // only the stored preferences are wiped.
        if (isHomeActivityRunning()) {
            if (null != context) {
                // 清除所有的Activity
                AppManager.getInstance().exitApp(context);
                // Preferences are cleared through the application context, and login is then
                // started in a new task.
                PreferenceUtils.clearAll(context.getApplicationContext());
                LoginActivity_.intentBuilder(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();
            }
        } else {
            PreferenceUtils.clearAll(context);
        }
    }

    /**
     * 验证应用主界面是否存在
     *
     * @return boolean
     */
    public static boolean isHomeActivityRunning() {
        // Asks AppManager whether an activity with HomeIndexActivity_'s fully qualified class name
        // is currently tracked.
        return AppManager.getInstance().isActivityExist(
                HomeIndexActivity_.class.getName());
    }
}
