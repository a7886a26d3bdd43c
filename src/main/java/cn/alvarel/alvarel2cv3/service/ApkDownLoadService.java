/*
 * Downloads an APK in the background, shows its progress in a custom RemoteViews notification,
 * then launches the system installer on the file. onHandleIntent reads the url and name extras and
 * builds a unique file name in the app data directory; the download runs only if storage write
 * permission is already granted. Download callbacks feed updateNotification, which builds the
 * notification lazily and posts every update under id 101010, and on success installApk cancels it
 * and opens the file. The fields are shared between onHandleIntent and the callbacks, so each new
 * intent overwrites them.
 */
package cn.alvarel.alvarel2cv3.service;

import android.Manifest;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.ws_ret;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.response.NormalCallBack;
import cn.alvarel.alvarel2cv3.utils.AppStorageManager;

import java.io.File;

public class ApkDownLoadService extends IntentService {
    private String url;
    private String savePath;
    private String apkFileName;
    private String appName;
    /**
     * Tested before each progress or failure update and before cancelling the notification; while
     * true those steps are skipped.
     */
    private boolean cancelled = false;
    private NotificationManager notificationManager = null;
    NotificationCompat.Builder notificationBuilder = null;
    private RemoteViews remoteViews;

    /**
     * IntentService uses this name for its worker thread, so each instance is named by the current
     * time in milliseconds.
     */
    public ApkDownLoadService() {
        super(System.currentTimeMillis() + "");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        savePath = AppStorageManager.getInstance().getDataDir().toString();
        url = intent.getStringExtra("url");
        appName = intent.getStringExtra("name");
        // The timestamp suffix keeps successive downloads apart: name App at millis 1234 gives
        // App--1234.apk, and a missing name extra gives null--1234.apk.
        apkFileName = appName + "--" + System.currentTimeMillis() + ".apk";
        // Without the permission the intent is dropped silently, with no download and no
        // notification.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            startDownload();
        }
    }

    private void startDownload() {
        // Progress 1 rather than 0, so the notification appears at once with a 1% label;
        // updateNotification writes no percent text for 0.
        updateNotification(1, "");
        new OkHttpRequest.Builder()
                .url(url)
                .path(savePath)
                .fileName(apkFileName)
                .downLoad(new NormalCallBack() {
                    @Override
                    public void onSuccess(Object body) {
                        installApk((String) body);
                    }

                    @Override
                    public void onFail(ws_ret result) {
                        if (!cancelled) {
                            updateNotification(-1, result.getMsg());
                        }
                    }

                    // The notification is cancelled only when not cancelled, but the installer is
                    // started either way.
                    public void installApk(String path) {
                        if (!cancelled) {
                            if (notificationManager != null) {
                                notificationManager.cancel(101010);
                            }
                        }
                        if (Build.VERSION.SDK_INT >= 24) {
                            File file = new File(savePath, apkFileName);
                            Uri apkUri = FileProvider.getUriForFile(ApkDownLoadService.this, "cn.alvarel.alvarel2cv3.liangxi.fileprovider", file);
                            Intent installIntent = new Intent(Intent.ACTION_VIEW);
                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 给目标应用一个临时授予权限
                            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                            startActivity(installIntent);
                        } else {
                            Intent mIntent = new Intent();
                            mIntent.setAction(Intent.ACTION_VIEW);
                            mIntent.setDataAndType(Uri.parse("file://" + savePath + "/" + apkFileName), "application/vnd.android.package-archive");
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mIntent);
                        }

                    }

                    @Override
                    public void onProgress(long progress) {
                        super.onProgress(progress);
                        if (!cancelled) {
                            updateNotification((int) progress, "");
                        }
                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // The channel id must equal the id the builder uses in updateNotification, or nothing
        // shows on Android 8+; there IMPORTANCE_LOW channel settings override the builder's sound
        // and priority.
        NotificationChannel channel = new NotificationChannel(ApkDownLoadService.class.getSimpleName(),
                DownLoaderService.class.getSimpleName(), NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);//是否开启指示灯
        channel.setLightColor(Color.GREEN);//指示灯颜色
        channel.enableVibration(false); //是否震动
        channel.setShowBadge(true);//是否在桌面图标上显示角标
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * 更新通知栏
     */

    private void updateNotification(int progress, String message) {
        // First call only: manager, channel, builder and RemoteViews are created together, and
        // every later branch relies on remoteViews and notificationBuilder being set here.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            //android 8.0 通知管理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
            }
            notificationBuilder = new NotificationCompat.Builder(this, ApkDownLoadService.class.getSimpleName());
            notificationBuilder.setAutoCancel(false);
            remoteViews = new RemoteViews(getPackageName(), R.layout.download_layout);
            PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pi);
            notificationBuilder.setContent(remoteViews);
            notificationBuilder.setSmallIcon(R.mipmap.launcher_small);
        }
        // -1 marks failure: the service asks to stop, the bar is emptied and the error message is
        // shown both in the view and as subtext.
        if (progress == -1) {
            stopSelf();
            remoteViews.setTextViewText(R.id.notificationPercent, message);
            remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
            notificationBuilder.setSubText(message);
        } else {
            remoteViews.setProgressBar(R.id.notificationProgress, 100, progress, false);
            // At 100 the view switches to the install prompt, and the builder gets maximum
            // priority and the default notification sound, which apply only below Android 8.
            if (progress == 100) {
                remoteViews.setTextViewText(R.id.notificationPercent, "下载完成，点击安装");
                remoteViews.setTextViewText(R.id.notificationTitle, appName);
                notificationBuilder.setSubText("文件下载完成,点击安装");
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                notificationBuilder.setSound(soundUri);
            } else if (progress > 0) {
                // Values from 1 to 99 also get a percent label, so 42 shows 42%; 0 only moves the
                // bar.
                remoteViews.setTextViewText(R.id.notificationPercent, progress + "%");
                remoteViews.setTextViewText(R.id.notificationTitle, appName);
                notificationBuilder.setSubText("文件下载中");
            }
        }
        // The fixed id makes each update replace the previous notification, and installApk cancels
        // by the same id.
        notificationManager.notify(101010, notificationBuilder.build());
    }
}
