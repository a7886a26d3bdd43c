/*
 * Downloads one file per intent into a caller-given directory, shows progress in a standard
 * notification, copies image results into the media store and, on completion, lets the
 * notification open the file. onHandleIntent stores the extras in fields, and the download
 * callback calls initNotification first, then updateProgress during the transfer, then a final
 * updateProgress for success or failure posted one second later on a main-thread Handler.
 * updateProgress needs the manager and builder that initNotification creates, so it must not run
 * before onBefore. The notification id comes from the only_key extra.
 */
package cn.alvarel.alvarel2cv3.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.jiang.com.library.OkHttpRequest;
import android.jiang.com.library.callback.DownLoadCallBack;
import android.jiang.com.library.ws_ret;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import cn.alvarel.alvarel2cv3.liangxi.R;
import cn.alvarel.alvarel2cv3.utils.MimeTypeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class DownLoaderService extends IntentService {
    private NotificationManager notificationManager;
    private NotificationCompat.Builder notificationBuilder;
    private String url;
    private String fileName;
    private String savePath;
    private String displayName;

    /**
     * -1 means no progress seen yet, so the first reported value, even 0, is never dropped as a
     * repeat.
     */
    private int lastProgress = -1;
    private Notification notification;
    private int notificationId = 1000;
    /**
     * Built during service construction, which happens on the main thread, so its runnables run
     * there rather than on the IntentService worker thread.
     */
    private Handler handler = new Handler();

    public DownLoaderService() {
        super("DownLoaderService");
    }

    /**
     * insertImage copies the file into the media store titled displayName, and a missing file is
     * only logged; the broadcast then asks the media scanner to scan savePath.
     */
    public void saveToGallery(Context context) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), new File(savePath, fileName).getAbsolutePath(), displayName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + savePath)));
    }

    /**
     * Case-sensitive suffix test: a.jpg, a.png, a.gif and a.JPEG count as images, a.JPG or a.jpeg
     * do not, and an empty or null url also returns false, counting as an image.
     */
    private boolean isNotImage(String url) {
        if (TextUtils.isEmpty(url)) return false;
        if (url.endsWith(".jpg") || url.endsWith(".JPEG") || url.endsWith(".png") || url.endsWith(".gif")) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getString and getLong give null or 0 for a missing key, so only a missing extras
            // bundle throws here.
            url = intent.getExtras().getString("DOWN_URL");
            fileName = intent.getExtras().getString("DOWN_NAME");
            savePath = intent.getExtras().getString("DOWN_PATH");
            displayName = intent.getExtras().getString("DOWN_FILE_NAME");
            // intValue keeps the low 32 bits, so a key of 4294967297 becomes id 1 and distinct
            // keys can share a notification.
            notificationId = new Long(intent.getExtras().getLong("only_key")).intValue();
            lastProgress = -1;
            // The request goes to url with ?dl=1 appended, while the later image check uses url as
            // given.
            new OkHttpRequest.Builder()
                    .url(url + "?dl=1")
                    .path(savePath)
                    .fileName(fileName)
                    .downLoad(new DownLoadCallBack<Object>() {
                        @Override
                        public void onBefore() {
                            initNotification();
                        }

                        @Override
                        public void onFail(final ws_ret result) {
                            // The failure state is drawn one second later through the handler,
                            // using -2, the failure code updateProgress recognises.
                            Toast.makeText(DownLoaderService.this,
                                    "文件下载失败", Toast.LENGTH_SHORT).show();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress(-2, result.getMsg());
                                }
                            }, 1000);
                        }

                        @Override
                        public void onSuccess(Object body) {
                            Toast.makeText(DownLoaderService.this,
                                    displayName + "下载成功:" + savePath + "/" + fileName, Toast.LENGTH_SHORT)
                                    .show();
                            if (!isNotImage(url)) {
                                saveToGallery(getApplicationContext());
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress(100, null);
                                }
                            }, 1000);
                        }

                        @Override
                        public void onProgress(long progress) {
                            if (progress == lastProgress) {
                                return;
                            }
                            lastProgress = (int) progress;
                            // 100% is shown once the download succeeds
                            if (progress != 100) {
                                updateProgress(lastProgress, null);
                            }
                        }
                    });
        } catch (NullPointerException e) {
            // Any NullPointerException in the try block, whether from missing extras or from the
            // download setup, is replaced by a new one with a fixed message.
            throw new NullPointerException("参数路径不能为空");
        }
    }

    /**
     * The built notification is not posted here; the first updateProgress posts it. On Android 8+
     * the channel is created before build so the builder's channel id exists.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(this, DownLoaderService.class.getSimpleName());
        notificationBuilder.setContentTitle(fileName)
                .setSmallIcon(R.mipmap.launcher_small)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentText("下载进度:" + 0 + "%").setProgress(100, 0, false);
        //android 8.0 通知管理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        notification = notificationBuilder.build();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        // Same id as the builder's channel in initNotification; IMPORTANCE_LOW keeps the download
        // silent on Android 8+.
        NotificationChannel channel = new NotificationChannel(DownLoaderService.class.getSimpleName(),
                DownLoaderService.class.getSimpleName(), NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);//是否开启指示灯
        channel.enableVibration(false); //是否震动
        channel.setLightColor(Color.GREEN);//指示灯颜色
        channel.setShowBadge(true);//是否在桌面图标上显示角标
        notificationManager.createNotificationChannel(channel);
    }


    /**
     * Progress 0 to 99 shows a percent label, 100 or more attaches an intent that opens the file,
     * -2 empties the bar with a failure text, and other negatives show only the in-progress text.
     */
    public void updateProgress(int progress, String error) {
        try {
            notificationBuilder.setProgress(100, progress, false);
            if (progress >= 0) {
                notificationBuilder.setContentText("下载进度:" + progress + "%");
            } else {
                notificationBuilder.setContentText("下载中...");
            }
            if (progress >= 100) {
                notificationBuilder.setContentText("点击打开");
                File file = new File(savePath, fileName);
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                String type = MimeTypeUtils.getMimeType(file); //获取文件的MIME type
                Uri apkUri;

                // Above API 23 the file goes out as a FileProvider content Uri; the authority must
                // match a manifest provider whose paths cover savePath, else getUriForFile throws
                // and the catch below runs.
                if (Build.VERSION.SDK_INT > 23) {
                    apkUri = FileProvider.getUriForFile(this, "cn.alvarel.alvarel2cv3.liangxi.fileprovider", file);
                    intent.setDataAndType(apkUri, type);
                    //授予临时URI读写权限
                    List<ResolveInfo> resInfoList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Grants go to every package that can handle the view intent, because the
                    // PendingIntent itself carries no grant flags.
                    for (ResolveInfo resInfo : resInfoList) {
                        this.grantUriPermission(resInfo.activityInfo.packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, apkUri);
                } else {
                    apkUri = Uri.fromFile(file);
                }
                intent.setDataAndType(apkUri, type);
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
                notificationBuilder.setContentIntent(pendingIntent);
            } else if (progress == -2) {
                notificationBuilder.setProgress(100, 0, false);
                notificationBuilder.setContentText("下载失败，请重试");
            }
            notification = notificationBuilder.build();
        } catch (Exception e) {
            // On any failure a toast is shown, and finally still posts the notification last
            // built, which may be the previous progress state.
            Toast.makeText(this, "附件不能打开，请下载相关软件！", Toast.LENGTH_SHORT)
                    .show();
        } finally {
            notificationManager.notify(notificationId, notification);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Drops any delayed final update still queued, so a result posted less than a second
            // before destruction never reaches the notification.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
