/*
 * Keeps a process-wide stack of open activities. Callers push onto it with addActivity.
 * finishActivity, finishAllActivities and exitApp remove entries from it and finish them, and
 * isActivityExist searches it by class name. The stack and the singleton instance are static and
 * created lazily on first use, with no locking. The class also reads the installed version name
 * and asks the system whether the app's own process is in the foreground.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.alvarel.alvarel2cv3.utils.LogUtils;

import java.util.List;
import java.util.Stack;

public class AppManager {

    /**
     * Stays null until the first addActivity; entries are kept in push order, with the oldest at
     * index 0.
     */
    private static Stack<Activity> activityStack;// activity堆栈
    private static AppManager instance;
    private static Intent intent;

    public static void setIntent(Intent intent) {
        AppManager.intent = intent;
    }

    private AppManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }


    /**
     * 将Activity 添加进Activity堆栈中
     *
     * @param activity current activity
     */
    public void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        // Pushes onto the top; adding the same activity twice leaves two entries.
        activityStack.add(activity);
    }

    /**
     * 结束指定的Activity
     *
     * @param activity current activity
     */
    public void finishActivity(Activity activity) {
        if (null != activity) {
            // Stack.remove(Object) drops only the first matching entry, then finish asks the
            // system to close that screen.
            activityStack.remove(activity);
            activity.finish();
        }
    }

    /**
     * 结束所有Activity
     */
    public void finishAllActivities() {
        if (null == activityStack || activityStack.size() == 0) {
            return;
        }
        // Finishes each non-null entry from bottom to top; the stack is cleared only after the
        // loop, so indices and the cached size stay valid while iterating.
        for (int i = 0, size = activityStack.size(); i < size; i++) {
            if (null != activityStack.get(i)) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
    }

    /**
     * 判断Activity是否存在
     *
     * @param clsName 目标Activity类名
     * @return true or false
     */
    public boolean isActivityExist(String clsName) {
        // A null or empty name returns false instead of searching.
        if (activityStack == null || activityStack.size() == 0 || TextUtils.isEmpty(clsName)) {
            return false;
        }
        for (int i = 0; i < activityStack.size(); i++) {
            // Compares the runtime class's fully qualified name exactly, so an instance of a
            // subclass matches only the subclass's name, not its parent's.
            String name = activityStack.get(i).getClass().getName();
            if (clsName.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 退出应用程序
     *
     * @param context 目标上下文
     */
    public void exitApp(Context context) {
        // Any exception while finishing is printed and swallowed, so exiting never throws to the
        // caller.
        try {
            finishAllActivities();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public String getVersionName(Context context) {
        /**获取packagemanager的实例 */
        PackageManager manager = context.getApplicationContext().getPackageManager();
        PackageInfo packInfo = null;
        try {
            // Flag 0 asks for basic package info only; if the package cannot be found, the version
            // falls back to "0.0.0".
            packInfo = manager.getPackageInfo(context.getApplicationContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "0.0.0";
        }
        return packInfo.versionName;
    }

    /**
     * 判断当前应用程序处于前台还是后台
     * <p>
     * <pre>
     * private boolean isAppBackground() {
     *     return AppManager.getInstance().isAppInBackground(this);
     * }
     * </pre>
     * </p>
     *
     * @param context 目标上下文
     * @return true or false
     */
    public boolean isAppInBackground(Context context) {
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // Looks for the running process whose name equals the package name, which is the name of
        // the app's default process.
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningTaskInfo : tasks) {
            if (runningTaskInfo.processName.equals(context.getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND, such as visible or service, is
                // reported as background.
                if (runningTaskInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    LogUtils.logVerbose("---------" + context.getPackageName() + "处于后台");
                    return true;
                } else {
                    LogUtils.logVerbose("---------" + context.getPackageName() + "处于前台");
                    return false;
                }
            }
        }
        // If no process matches the package name, the result is false, the same as foreground.
        return false;
    }

}
