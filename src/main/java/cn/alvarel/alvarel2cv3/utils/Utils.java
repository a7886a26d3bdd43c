/*
 * Static helpers for the Android client: unit and screen metrics, cached session data, building
 * server and image URLs, date and label formatting, avatar rendering, image compression, cookies
 * and session teardown. The session getters share state with the K12Application singleton. Each
 * getter returns the in-memory value when present; otherwise it reads an object from
 * PreferenceUtils under a fixed key and caches it back into the singleton. Most URL builders reach
 * the login user through getServerUrl, so they throw a NullPointerException when no user is cached
 * or stored. clearSession and logout null out the same cached fields; logout also wipes
 * preferences and then opens the login screen.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.AppManager;
import cn.alvarel.alvarel2cv3.K12Application;
import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity;
import cn.alvarel.alvarel2cv3.activity.HomeIndexActivity_;
import cn.alvarel.alvarel2cv3.activity.LoginActivity_;
import cn.alvarel.alvarel2cv3.activity.WebViewActivity_;
import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.push.PushHelper;
import cn.alvarel.alvarel2cv3.push.utils.Target;
import cn.alvarel.alvarel2cv3.response.CourseModel;
import cn.alvarel.alvarel2cv3.response.PersonalModel;
import cn.alvarel.alvarel2cv3.response.RelationModel;
import cn.alvarel.alvarel2cv3.response.SchoolInfoModel;
import cn.alvarel.alvarel2cv3.response.StudentModel;
import cn.alvarel.alvarel2cv3.response.User;
import cn.alvarel.alvarel2cv3.service.WebSocketService;
import cn.alvarel.alvarel2cv3.widget.TextDrawableFactory;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The class holds no fields of its own. Every member is static, and any shared state lives in
 * K12Application, PreferenceUtils or AppManager.
 */
@SuppressWarnings("all")
public class Utils {
    //region 转换
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
        // example, 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * scale + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // Uses scaledDensity, which includes the user's font-size setting, so text sizes follow
        // that preference. Rounding is the same as in dpToPx.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }
    //endregion

    //region 屏幕信息
    public static int getScreenWidth(Activity context) {
        // Fills a fresh DisplayMetrics from the activity's default display and returns its pixel
        // width. getScreenHeight below does the same and returns the height.
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    //取得栈顶Activity的简短类名
    public static String getTopActivityName(Activity activity) {
        // Asks ActivityManager for at most one running task, the most recent one, and reads its
        // top activity.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) activity
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        if (tasks != null) {
            String name = tasks.get(0).topActivity.getShortClassName().toString();
            // Keeps only the text after the last dot of the short class name. For example,
            // ".activity.HomeIndexActivity_" becomes "HomeIndexActivity_".
            return name.substring(name.lastIndexOf(".") + 1, name.length());
        }
        // null is returned only when the task list itself is null.
        return null;
    }

    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimension "status_bar_height" by name in the "android" package
        // and converts it to whole pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }
    //endregion

    //region 登录信息
    public static User getLoginUser(Context context) {
        // Lazy load of the login user: the in-memory copy wins, otherwise it is deserialised from
        // preferences key "Login_Info". The result is written back to the singleton even when it
        // is null, so a missing user causes a fresh preference read on every call.
        User user;
        if (K12Application.getInstance().getLoginUser() == null) {
            user = (User) PreferenceUtils.getObject(context, "Login_Info");
            K12Application.getInstance().setUser(user);
        } else {
            user = K12Application.getInstance().getLoginUser();
        }
        return user;
    }
    //endregion
    //region 集成本地化 个人信息
    public static PersonalModel getPersonalInfo(Context context) {
        // Same cache-then-preferences pattern as getLoginUser, using key "Person_Info".
        PersonalModel person;
        if (K12Application.getInstance().getPersonalModel() == null) {
            person = (PersonalModel) PreferenceUtils.getObject(context, "Person_Info");
            K12Application.getInstance().setPersonalModel(person);
        } else {
            person = K12Application.getInstance().getPersonalModel();
        }
        return person;
    }

    public static SchoolInfoModel getSchoolInfo(Context context) {
        // Same pattern, using key "School_Info".
        SchoolInfoModel schoolInfoModel;
        if (K12Application.getInstance().getSchoolInfo() == null) {
            schoolInfoModel = (SchoolInfoModel) PreferenceUtils.getObject(context, "School_Info");
            K12Application.getInstance().setSchoolInfo(schoolInfoModel);
        } else {
            schoolInfoModel = K12Application.getInstance().getSchoolInfo();
        }
        return schoolInfoModel;
    }

    public static CourseModel getCourseInfo(Context context) {
        // Same pattern, using key "Course_Info".
        CourseModel courseModel;
        if (K12Application.getInstance().getCourse() == null) {
            courseModel = (CourseModel) PreferenceUtils.getObject(context, "Course_Info");
            K12Application.getInstance().setCourse(courseModel);
        } else {
            courseModel = K12Application.getInstance().getCourse();
        }
        return courseModel;
    }


    public static StudentModel getStudentInfo(Context context) {
        // Same pattern, using key "Student_Info".
        StudentModel studentModel;
        if (K12Application.getInstance().getStudent() == null) {
            studentModel = (StudentModel) PreferenceUtils.getObject(context, "Student_Info");
            K12Application.getInstance().setStudent(studentModel);
        } else {
            studentModel = K12Application.getInstance().getStudent();
        }
        return studentModel;
    }
    //endregion

    public static String getFullUrl(Context context, String relative) {
        // An empty input returns a fixed placeholder URL instead of null, so image loaders get a
        // string they can fail on. Paths under "/storage/" and values starting with "http" pass
        // through unchanged. Anything else is appended directly to getServerUrl without inserting
        // a slash, so "img/a.jpg" becomes the server base followed by "img/a.jpg".
        if (TextUtils.isEmpty(relative)) {
            return "http://error";
        }
        if (relative.startsWith("/storage/")) {
            return relative;
        }
        if (relative.startsWith("http")) {
            return relative;
        } else {
            return getServerUrl(context) + relative;
        }
    }

    //region 用户资料
    public static String getServerUrl(Context context) {
        // Throws NullPointerException with a message when no login user is cached or stored.
        // Otherwise it returns the user's file field, or a built-in base address when that field
        // is empty.
        User user = getLoginUser(context.getApplicationContext());
        if (user == null) {
            throw new NullPointerException("登陆接口为空,请尝试别的网络请求接口");
        } else {
            if (TextUtils.isEmpty(user.getFile())) {
                return "http://203.0.113.10:8000";
            } else {
                return user.getFile();
            }
        }
    }

    public static String getUploadUrl(Context context) {
        // Appends "shard_upload" directly to the user's file_up value with no separator. A file_up
        // of "base/" yields "base/shard_upload". An empty file_up falls back to a built-in upload
        // address, and a missing user throws like getServerUrl.
        User user = getLoginUser(context.getApplicationContext());
        if (user == null) {
            throw new NullPointerException("登陆接口为空,请尝试别的网络请求接口");
        } else {
            if (TextUtils.isEmpty(user.getFile_up())) {
                return "http://203.0.113.10:8000/shard_upload";
            } else {
                return user.getFile_up() + "shard_upload";
            }
        }
    }

    public static RelationModel.ListEntity getRelation(Context context) {
        // Cache-then-preferences lookup under key "Relation". saveRelation writes both places, so
        // the two stay in step.
        RelationModel.ListEntity relation;
        if (K12Application.getInstance().getRelation() == null) {
            relation = (RelationModel.ListEntity) PreferenceUtils.getObject(context, "Relation");
            K12Application.getInstance().setRelation(relation);
        } else {
            relation = K12Application.getInstance().getRelation();
        }
        return relation;
    }

    public static List<RelationModel.ListEntity> getRelationList(Context context) {
        // Not cached: every call deserialises the list from preferences key "RelationList" with an
        // unchecked cast. A missing entry gives whatever PreferenceUtils returns for an absent
        // key.
        return (List<RelationModel.ListEntity>) PreferenceUtils.getObject(context, "RelationList");
    }
    //endregion

    //region 取得头像
    public static void setAvatarImage(Context context, String userName, String sex, SimpleDraweeView user_header, String avatar, int size) {
        // The circular crop with a 1.0-wide light-grey border is applied before branching, so both
        // the text placeholder and the loaded image are drawn round.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(true);
        roundingParams.setBorder(Color.parseColor("#D8D8D8"), 1.0F);
        user_header.getHierarchy().setRoundingParams(roundingParams);

        if (TextUtils.isEmpty(avatar)) {
            // An empty name becomes a single space so that substring(0, 1) below always has a
            // character to take.
            userName = TextUtils.isEmpty(userName) ? " " : userName;
            // sex "0" selects the no_avatar_women colour and any other value selects
            // no_avatar_man. equals is called on sex, so sex must not be null.
            int textColor = sex.equals("0") ? context.getResources().getColor(R.color.no_avatar_women) : context.getResources().getColor(R.color.no_avatar_man);
            user_header.setImageDrawable(TextDrawableFactory
                    .builder().beginConfig()
                    .textColor(Color.WHITE)
                    .fontSize(Utils.dpToPx(context, (float) size))
                    .endConfig()
                    .buildRound(userName.substring(0, 1), textColor));
        } else {
            //头像
            user_header.setImageURI(android.net.Uri.parse(getThumbnailUrl(context, avatar)));
            // The image URI comes from getThumbnailUrl, which requests no resize. Values not
            // starting with "http" or "img" are treated as local files, and their EXIF orientation
            // is applied as a rotation matrix on the view.
            if (avatar.startsWith("http") || avatar.startsWith("img")) {
                //不需要转向
            } else {
                //图片需要角度调整
                Matrix matrix = new Matrix();
                matrix.setRotate(getExifRotation(avatar));
                user_header.setImageMatrix(matrix);
            }
        }
    }


    //endregion

    //region 图片旋转角度
    public static float getExifRotation(String path) {
        // Maps only the three pure rotation tags to degrees. Normal, undefined and the flip
        // variants all give 0. Any failure opening or reading the file is printed and also gives
        // 0, so callers never see an exception.
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }
    //endregion

    /**
     * 相对时间
     */
    public static String formatRelativeTime(String time) {
        // The input is an epoch timestamp in text form. Longer than 10 characters is treated as
        // milliseconds and divided by 1000; otherwise it is taken as seconds. A non-numeric value
        // throws NumberFormatException from parseLong.
        String result = "刚刚";
        long cha = System.currentTimeMillis() / 1000 - (time.length() > 10 ? Long.parseLong(time) / 1000 : Long.parseLong(time));
        // Age buckets: up to 10 s gives "刚刚" (just now), up to 60 s gives seconds, up to 3600 s
        // gives whole minutes, up to 86400 s gives whole hours, and anything older falls back to
        // formatDate pattern 1. For example, 150 s becomes 150 / 60 = 2, giving "2分钟前". A future
        // timestamp makes cha negative and also shows "刚刚".
        if (cha <= 10) {
            result = "刚刚";
        } else if (cha <= 60 && cha > 10) {
            result = cha + "秒前";
        } else if (cha > 60 && cha <= 3600) {
            result = cha / 60 + "分钟前";
        } else if (cha > 3600 && cha <= 86400) {
            result = cha / 3600 + "小时前";
        } else if (cha > 86400) {
            //大于1天
            result = Utils.formatDate(time, 1);
        }
        return result;
    }

    public static String formatDate(String date, int format) {
        SimpleDateFormat simpleDateFormat = null;
        // Format codes 1 to 11 each pick one pattern, listed in the case comments. The formatter
        // uses the device's default locale, so EEEE patterns produce localized weekday names.
        switch (format) {
            case 1://yyyy-MM-dd
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case 2://MM月dd日
                simpleDateFormat = new SimpleDateFormat("MM月dd日");
                break;
            case 3: //yyyy-MM-dd HH:mm
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                break;
            case 4: //yyyy.MM.dd
                simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                break;
            case 5: //yyyy年MM月dd日 EEEE 如: 2015年08月08日 星期六
                simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 EEEE");
                break;
            case 6: //yyyy年MM月dd日 HH:mm
                simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                break;
            case 7: //yyyy.MM.dd HH:mm
                simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                break;
            case 8: //yyyy年MM月dd日
                simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
                break;
            case 9: //MM-dd HH:mm
                simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
                break;
            case 10: //EEEE
                simpleDateFormat = new SimpleDateFormat("EEEE");
                break;
            case 11: //MM月dd日 HH:mm
                simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                break;
        }
        if (TextUtils.isEmpty(date)) {
            // An empty date is replaced by the current time in milliseconds. That value is 13
            // digits long, so the length test below treats it as milliseconds.
            date = String.valueOf(System.currentTimeMillis());
        }
        // Same length rule as formatRelativeTime: more than 10 digits means milliseconds. A
        // 10-digit seconds value is multiplied by 1000 before building the Date.
        Date d1 = new Date(date.length() > 10 ? Long.parseLong(date) : Long.parseLong(date) * 1000);
        return simpleDateFormat.format(d1);
    }

    public static String toChineseWeekday(String weekday) {
        // Matching is exact and case-sensitive on full English day names. Any other value,
        // including null, returns an empty string.
        if ("Monday".equals(weekday)) {
            return "星期一";
        } else if ("Tuesday".equals(weekday)) {
            return "星期二";
        } else if ("Wednesday".equals(weekday)) {
            return "星期三";
        } else if ("Thursday".equals(weekday)) {
            return "星期四";
        } else if ("Friday".equals(weekday)) {
            return "星期五";
        } else if ("Saturday".equals(weekday)) {
            return "星期六";
        } else if ("Sunday".equals(weekday)) {
            return "星期日";
        } else {
            return "";
        }
    }

    /**
     * 阿拉伯 转换 中文数字
     * 范围 1-100
     */
    public static String toChineseNumber(int num) {
        String result = "";
        String[] arr = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        // Inputs outside 1 to 100 return "". Tracing a few values: 35 gives tens 3 ("三十") plus
        // units 5 ("五"), so "三十五". 12 gives tens 1, written as just "十" with no leading digit, so
        // "十二". 100 gives "一百", and its tens and units are both zero, so nothing more is added.
        if (num > 0 && num <= 100) {
            //百位
            if (num / 100 > 0) {
                result += arr[(num / 100) - 1] + "百";
            }
            //十位
            int shi = num / 10;
            // Tens reaches 10 only for num = 100. Taking it modulo 10 turns it into 0 so no extra
            // "十" is added after "一百".
            if (shi >= 10) {
                shi = shi % 10;
            }
            if (shi > 0) {
                result += ((shi > 1 ? arr[shi - 1] : "") + "十");
            }
            //个位
            int ge = num % 10;
            if (ge != 0) {
                result += arr[ge - 1];
            }
            return result;

        } else {
            return "";
        }
    }

    //region 解析url
    public static Uri parseUri(String url) {
        // Thin wrapper over Uri.parse with no checks or normalisation.
        Uri mUri = Uri.parse(url);
        return mUri;
    }
    //endregion

    //region 取得完整的资源路径
    public static String getResourceUrl(Context context, String relative) {
        // Same outcomes as getFullUrl: the "http" and "/storage/" tests run in the opposite order,
        // but one string cannot start with both prefixes.
        if (TextUtils.isEmpty(relative)) {
            return "http://error";
        }
        if (relative.startsWith("http")) {
            return relative;
        }
        if (relative.startsWith("/storage/")) {
            return relative;
        } else {
            return getServerUrl(context) + relative;
        }
    }
    //endregion

    public static String getThumbnailUrl(Context context, String relative) {
        return buildImageUrlDp(context, relative, 0, 0, IMGTYPE.WH);
    }

    //region 取得指定大小的单张图片
    public static enum IMGTYPE {
        /**
         * Selects the resize query buildImageUrl appends. WH uses mode 1 with both dimensions,
         * MAX_WH uses mode 2 with both dimensions, and MAX_W_SCALE uses mode 2 with width only,
         * leaving height free.
         */
        WH,
        MAX_WH,
        MAX_W_SCALE
    }

    public static String buildImageUrl(Context context, String relative, int width, int height, IMGTYPE imgtype) {
        if (TextUtils.isEmpty(relative)) {
            return "http://error";
        }
        if (relative.startsWith("http")) {
            return relative;
        }
        if (relative.startsWith("file://")) {
            return relative;
        }
        if (relative.startsWith("/storage/")) {
            return "file://" + relative;
        }

        String ref = getServerUrl(context);
        StringBuffer result = new StringBuffer(ref);
        result.append(relative);
        // No query is added unless width > 0, and WH and MAX_WH also need height > 0. For example,
        // "a.jpg" with 200, 100 and WH gives base + "a.jpg?imageView2/1/w/200/h/100/interlace/1".
        if (width > 0) {
            switch (imgtype) {
                case WH:
                    if (height > 0) {
                        result.append("?imageView2/1/w/");
                        result.append(width);
                        result.append("/h/");
                        result.append(height);
                        result.append("/interlace/1");
                    }
                    break;
                case MAX_WH:

                    if (height > 0) {
                        result.append("?imageView2/2/w/");
                        result.append(width);
                        result.append("/h/");
                        result.append(height);
                        result.append("/interlace/1");
                    }
                    break;
                case MAX_W_SCALE:

                    //宽度不变，高度不定
                    result.append("?imageView2/2/w/");
                    result.append(width);
                    result.append("/interlace/1");
                    break;
            }
        }

        return result.toString();
    }
    //endregion

    public static String buildImageUrlDp(Context context, String relative, int width, int height, IMGTYPE imgtype) {
        // Converts both sizes from dp to pixels first. A size of 0 stays 0 because 0 * scale + 0.5
        // truncates to 0, so a zero size still means no resize.
        return buildImageUrl(context, relative, dpToPx(context, width), dpToPx(context, height), imgtype);
    }

    public static String getAbsoluteUrl(String relative) {
        // Unlike the other builders, an empty input gives "" rather than the placeholder, and
        // there is no "/storage/" case. It uses the application context from the singleton, so it
        // needs no Context argument.
        if (TextUtils.isEmpty(relative)) {
            return "";
        } else {
            if (relative.startsWith("http")) {
                return relative;
            } else {
                return getServerUrl(K12Application.getInstance().getApplicationContext()) + relative;
            }
        }
    }

    /**
     * 设置提交结果
     */
    public static void setSubmitStatusText(TextView tv, int status) {
        // Codes 1 to 7 set a status label. Any other code leaves the TextView's current text
        // unchanged.
        switch (status) {
            case 1:
                tv.setText("已提交");
                break;
            case 2:
                tv.setText("已订正");
                break;
            case 3:
                tv.setText("未提交");
                break;
            case 4:
                tv.setText("未订正");
                break;
            case 5:
                tv.setText("已批阅");
                break;
            case 6:
                tv.setText("未开始");
                break;
            case 7:
                tv.setText("已过期");
                break;
        }
    }

    public static void initLinearList(Context context, RecyclerView rv) {
        // Vertical, non-reversed list. Auto-measure lets the layout manager size the RecyclerView
        // from its children. setHasFixedSize tells RecyclerView that adapter changes do not alter
        // its own size.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        rv.setHasFixedSize(true);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setLayoutManager(layoutManager);
    }

    public static void initGridList(Context context, RecyclerView rv, int spanCount) {
        // Same setup as initLinearList, but as a grid with spanCount columns.
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setAutoMeasureEnabled(true);
        rv.setHasFixedSize(true);
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setLayoutManager(layoutManager);
    }

    //region 构建上传文件的路径
    public static String buildFilePath(Context context, String type) {
        // Type "1" builds an image path and type "2" an audio path, in the form
        // prefix/schoolCode/yyyy/MM/dd/HHmmss-NNNN.ext, where NNNN is random. Any other type
        // returns "". A null type throws from the string switch, and getRelation must return a
        // non-null relation.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd/HHmmss");
        StringBuffer result = new StringBuffer();
        switch (type) {
            case "1":
                result.append("img/");
                result.append(Utils.getRelation(context).getSchool_code());
                result.append("/");
                result.append(format.format(new Date()));
                result.append("-");
                result.append(randomInt(1000, 9999));
                result.append(".jpg");
                break;

            case "2":
                result.append("audio/");
                result.append(Utils.getRelation(context).getSchool_code());
                result.append("/");
                result.append(format.format(new Date()));
                result.append("-");
                result.append(randomInt(1000, 9999));
                result.append(".mp3");
                break;

        }
        return result.toString();
    }
    //endregion

    private static int randomInt(int min, int max) {
        // A new Random is created on every call. With min 1000 and max 9999, nextInt(9999) gives 0
        // to 9998; modulo 9000 gives 0 to 8999, and adding 1000 gives 1000 to 9999.
        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity mActivity) {
        // A null activity does nothing. If no view has focus, getCurrentFocus returns null and the
        // resulting exception is caught and printed, so the call silently does nothing.
        if (mActivity != null) {
            try {
                InputMethodManager imm = (InputMethodManager) mActivity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String generateUuid() {
        // Produces 32 upper-case hex characters: the random UUID's text with its four hyphens
        // removed.
        return UUID.randomUUID().toString().toUpperCase().replaceAll("-", "");
    }

    public static DraweeController buildDraweeController(Uri uri) {
        // Builds a Fresco controller for the URI with auto-play enabled, so animated images start
        // playing as soon as they load.
        DraweeController controller = Fresco.
                newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        return controller;
    }

    public static boolean isNetworkConnected(Context context) {
        // Only the Wi-Fi network is checked. A device connected over mobile data alone returns
        // false.
        boolean isWiFi = false;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected()) {
            isWiFi = true;
        }
        return isWiFi;
    }

    public static void clearSession(Context context) {
        // The web-socket service is stopped only if HomeIndexActivity created its intent. Cached
        // session objects are nulled but preferences are kept, so the lazy getters reload them
        // from storage on their next call.
        if (HomeIndexActivity.webSocketIntent != null) {
            context.stopService(HomeIndexActivity.webSocketIntent);
            WebSocketService.disconnect(true);
        }

        // 清除缓存
        K12Application.getInstance().setToken(null);
        K12Application.getInstance().setUser(null);
        K12Application.getInstance().setSchoolInfo(null);
        K12Application.getInstance().setCourse(null);
        K12Application.getInstance().setPersonalModel(null);
        K12Application.getInstance().setRelation(null);
        // 退出整个应用
        AppManager.getInstance().exitApp(context);
    }

    public static void logout(Context context) {
        // Preferences are cleared first, so after this the lazy getters find nothing to reload.
        // The rest repeats clearSession's teardown.
        PreferenceUtils.clearAll(context);
        if (HomeIndexActivity.webSocketIntent != null) {
            context.stopService(HomeIndexActivity.webSocketIntent);
            WebSocketService.disconnect(true);
        }

        // 清除缓存
        K12Application.getInstance().setToken(null);
        K12Application.getInstance().setUser(null);
        K12Application.getInstance().setSchoolInfo(null);
        K12Application.getInstance().setCourse(null);
        K12Application.getInstance().setPersonalModel(null);
        K12Application.getInstance().setRelation(null);
        // 退出整个应用
        AppManager.getInstance().exitApp(context);

        // The login screen is started last, after the service stop, cache reset and exitApp call
        // above.
        LoginActivity_.intentBuilder(context).start();
    }

    public static String getVersionName(Context context) {
        // Reads versionName for this app's own package. Any failure is printed and returns "无"
        // (none).
        String version;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            version = "无";
        }
        return version;
    }

    public static String formatScore(String score) {
        // An empty score shows "-". Otherwise "分" (points) is appended, so "95" becomes "95分".
        return TextUtils.isEmpty(score) ? "-" : score + "分";
    }

    public static String getImHttpUrl(Context context) {
        // Ensures the IM HTTP base ends with "/", and falls back to a built-in address when the
        // field is empty. getPersonalInfo is called several times but hits the cache after the
        // first load; a null personal record throws here.
        if (TextUtils.isEmpty(getPersonalInfo(context).getIm_url())) {
            return "http://203.0.113.20:8080/";
        } else {
            if (!getPersonalInfo(context).getIm_url().endsWith("/")) {
                return getPersonalInfo(context).getIm_url() + "/";
            } else {
                return getPersonalInfo(context).getIm_url();
            }
        }
    }

    public static String getImWebSocketUrl(Context context) {
        // Returns the configured IM web-socket address unchanged, or a built-in address when it is
        // empty. Unlike getImHttpUrl, no trailing slash is added.
        if (TextUtils.isEmpty(getPersonalInfo(context).getIm_server())) {
            return "ws://203.0.113.20:9503";
        } else {
            return getPersonalInfo(context).getIm_server();
        }
    }

    /**
     * 保存默认的身份信息
     *
     * @param relation
     */
    public static void saveRelation(Context context, RelationModel.ListEntity relation) {
        // Writes the relation to preferences and to the in-memory cache, so getRelation sees the
        // new value immediately and after a restart.
        PreferenceUtils.putObject(context, "Relation", relation);
        K12Application.getInstance().setRelation(relation);
    }

    public static String getPushChannel(Target pushTarget) {
        // Maps each push target to a channel code. Any target not matched falls back to "1", the
        // same as JPUSH.
        switch (pushTarget) {
            case JPUSH:
                return "1";
            case MIUI:
                return "2";
            case EMUI:
                return "3";
        }

        return "1";
    }

    public static void compressImage(final Context context, String filePath, final ImagePathCallback callback) {
        // Compression runs through the Luban library, with ignoreBy(50) setting its size threshold
        // below which files are not compressed. onStart and onError are empty, so on failure the
        // callback is never called; only success reaches notifyPathCallback.
        top.zibin.luban.Luban.with(context)
                .load(new File(filePath))
                .ignoreBy(50)
                .setCompressListener(new top.zibin.luban.OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onSuccess(File file) {
                        notifyPathCallback(file.getAbsolutePath(), callback);
                    }
                })
                .launch();
    }

    /**
     * Receives the compressed file's absolute path. notifyPathCallback posts it to the main
     * thread.
     */
    public static interface ImagePathCallback {
        void onPathReady(String path);
    }

    private static void notifyPathCallback(final String path, final ImagePathCallback clz) {
        // A null callback or an empty path is dropped silently. Otherwise the call is posted to
        // the main looper, so the callback can touch views even though the compressor reports from
        // elsewhere.
        if (clz == null) {
            return;
        }

        synchronized (Utils.class) {
            if (TextUtils.isEmpty(path)) {
                return;
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    clz.onPathReady(path);
                }
            });
        }
    }

    public static boolean isHomeActivityTop() {
        // Asks AppManager about the generated HomeIndexActivity_ class name rather than
        // HomeIndexActivity, and returns whatever isActivityExist reports.
        return AppManager.getInstance().isActivityExist(HomeIndexActivity_.class.getName());
    }

    public static void startPush(Context context) {
        // A null context is ignored; otherwise the call is forwarded to PushHelper. stopPush below
        // follows the same rule.
        if (context == null) {
            return;
        }
        PushHelper.startPush(context);
    }

    public static void stopPush(Context context) {
        if (context == null) {
            return;
        }
        PushHelper.stopPush(context);
    }

    public static boolean isPhoneNumber(String mobiles) {
        // Accepts exactly 11 digits starting with 1, where the second digit is 3, 4, 5, 7 or 8.
        // For example, "13812345678" matches and "12812345678" does not. The pattern is recompiled
        // on every call, and a null input throws.
        Pattern p = Pattern
                .compile("^1(3|4|5|7|8)\\d{9}$");
        Matcher m = p.matcher(mobiles);

        return m.matches();
    }

    /**
     * 获取Md5
     */
    public static String md5(String text) {
        // If MD5 is unavailable, returns "". getBytes uses the platform default charset, so the
        // same text can hash differently under another charset.
        MessageDigest msgDigest = null;

        try {
            msgDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        msgDigest.reset();
        msgDigest.update(text.getBytes());
        byte[] digest = msgDigest.digest();
        // Signum 1 keeps the number positive. toString(16) drops leading zero nibbles, so a digest
        // beginning 0x0A yields 31 characters and the loop pads it back to 32.
        BigInteger bigInt = new BigInteger(1, digest);
        String md5Str = bigInt.toString(16);
        while (md5Str.length() < 32) {
            md5Str = "0" + md5Str;
        }

        return md5Str;
    }

    public static void syncCookies(Context context) {

        // Wipes all session and persistent WebView cookies first, so stale login cookies cannot
        // survive. Then it sets school code and token from OkHttpRequestFactory, plus a fixed
        // version and user type, on the portal host, and syncs to make them visible to WebViews.
        CookieSyncManager.createInstance(context);
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        mCookieManager.removeSessionCookie();
        mCookieManager.removeAllCookie();
        mCookieManager.setCookie("http://c.portal.example/", "k12code=" + OkHttpRequestFactory.getSchoolCode(context));
        mCookieManager.setCookie("http://c.portal.example/", "k12token=" + OkHttpRequestFactory.getSchoolToken(context));
        mCookieManager.setCookie("http://c.portal.example/", "k12version=v2");
        mCookieManager.setCookie("http://c.portal.example/", "user_type=2");
        CookieSyncManager.getInstance().sync();
    }


    public static boolean isDocumentFile(String file_type) {
        // Matches exact lower-case extensions only, and counts mp4 and mp3 alongside office and
        // PDF types. Any other value returns false, and a null throws from the string switch.
        boolean result = false;
        switch (file_type) {
            case "doc":
            case "docx":
            case "ppt":
            case "pptx":
            case "pdf":
            case "mp4":
            case "mp3":
                result = true;
                break;
        }
        return result;
    }

    public static void openWebViewer(Activity context, String file_type, String file_title, String file_url) {
        // Builds the portal viewer URL from the file type as key and the file URL as id,
        // concatenated as given. It then opens it in WebViewActivity with the title as an extra.
        String url = "http://c.portal.example/viewer?key=" + file_type + "&id=" + file_url;

        WebViewActivity_.intent(context).extra("url", url).extra("title", file_title).start();
    }

    public static int getFileIconResId(String docType) {
        // Returns 0, meaning no resource, for an empty type. Several aliases share one icon, for
        // example "doc", "docx" and "word". Anything unlisted gets default_file_img.
        if (TextUtils.isEmpty(docType)) {
            return 0;
        }
        int iconResId;
        switch (docType) {
            case "doc":
            case "docx":
            case "word":
                iconResId = R.mipmap.docword;
                break;
            case "xls":
            case "xlsx":
            case "excel":
                iconResId = R.mipmap.docexe;
                break;
            case "ppt":
            case "pptx":
                iconResId = R.mipmap.docppt;
                break;
            case "pdf":
                iconResId = R.mipmap.docpdf;
                break;
            case "pic":
            case "picture":
                iconResId = R.mipmap.pic;
                break;
            case "mp4":
            case "video":
                iconResId = R.mipmap.video;
                break;
            case "mp3":
                iconResId = R.mipmap.music;
                break;
            case "rar":
            case "zip":
            case "7z":
                iconResId = R.mipmap.docrar;
                break;
            case "audio":
                iconResId = R.mipmap.sound2;
                break;
            case "swf":
                iconResId = R.mipmap.flash;
                break;
            default:
                iconResId = R.mipmap.default_file_img;
                break;

        }
        return iconResId;
    }

    public static List<String> getLetterList(int i) {
        // Returns the first i capital letters, so 4 gives A, B, C, D. i of 0 or less returns an
        // empty list, and i above 26 makes substring throw.
        final String letter = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        List<String> letterList = new ArrayList<>();
        for (int j = 0; j < i; j++) {
            letterList.add(letter.substring(j, j + 1));
        }
        return letterList;
    }

    // 按应用编号取得图标文字
    public static String getIconTitle(Context context, int iconId) {
        // Maps an app id to its label resource. Unknown ids fall back to the classroom label, the
        // same as id 24.
        String name;
        switch (iconId) {
            case 19:
                name = context.getString(R.string.icon_qingjia);
                break;
            case 20:
                name = context.getString(R.string.icon_menu_evaluate);
                break;
            case 21:
                name = context.getString(R.string.icon_growth_dangan);
                break;
            case 22:
                name = context.getString(R.string.icon_growth_jilu);
                break;
            case 6:
                name = context.getString(R.string.icon_activity);
                break;
            case 7:
                name = context.getString(R.string.icon_subject);
                break;
            case 13:
                name = context.getString(R.string.icon_resources);
                break;
            case 11:
                name = context.getString(R.string.icon_exam);
                break;
            case 24:
                name = context.getString(R.string.icon_classroom);
                break;
            case 34:
                name = context.getString(R.string.icon_calender);
                break;
            case 26:
                name = context.getString(R.string.icon_report);
                break;
            case 30:
                name = context.getString(R.string.icon_ceyan);
                break;
            case 48:
                name = context.getString(R.string.icon_error_ben);
                break;
            case 46:
                name = context.getString(R.string.icon_ktxl);
                break;
            case 10:
                name = context.getString(R.string.icon_exercise_empty);
                break;
            default:
                name = context.getString(R.string.icon_classroom);
                break;
        }
        return name;
    }

    /**
     * 是否是平板。
     */
    public static boolean isTablet(Context context) {
        // Masks out the screen-size bits and treats LARGE and anything above as a tablet. NORMAL
        // and SMALL screens return false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getParentTitle(int isFather) {
        // Codes 1, 2 and 3 map to dad, mom and relative. Any other code returns an empty string.
        String title = "";
        switch (isFather) {
            case 1:
                title = "爸爸";
                break;

            case 2:
                title = "妈妈";
                break;

            case 3:
                title = "亲属";
                break;
        }
        return title;
    }

    // 按应用编号取得图标颜色
    public static int getIconColor(int iconId) {
        // Returns a colour resource id, not a colour value, so callers must resolve it through
        // resources. The ids mirror getIconTitle, and unknown ids fall back to the same colour as
        // id 13.
        int color;
        switch (iconId) {
            case 19:
                color = R.color._e08c01;
                break;
            case 20:
                color = R.color._4cd964;
                break;
            case 21:
                color = R.color._D63E3E;
                break;
            case 22:
                color = R.color._4cd964;
                break;
            case 6:
                color = R.color._f5a623;
                break;
            case 7:
                color = R.color._49b270;
                break;
            case 13:
                color = R.color._f55151;
                break;
            case 11:
                color = R.color._007AFF;
                break;
            case 24:
                color = R.color._f1600b;
                break;
            case 34:
                color = R.color._c069db;
                break;
            case 26:
                color = R.color._ff9500;
                break;
            case 30:
                color = R.color._ff3b30;
                break;
            case 48:
                color = R.color._e08c01;
                break;
            case 46:
                color = R.color._f5a623;
                break;
            case 10:
                color = R.color._07a7f0;
                break;
            default:
                color = R.color._f55151;
                break;
        }
        return color;
    }
}
