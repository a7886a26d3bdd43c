/*
 * Starts ApkDownLoadService with the download address and app name as the "url" and "name" extras;
 * no downloading happens here. The service is started whether or not mandatory is set. mandatory
 * only decides whether a long toast also tells the user to install once the download ends.
 */
package cn.alvarel.alvarel2cv3.service;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 下载新版本安装包(ApkDownLoadService，下载完成后打开安装界面)
 */
public class ApkUpdater {

    private final Context context;
    private final String url;
    private final String appName;
    private final boolean mandatory;

    public ApkUpdater(Context context, String url, String appName, boolean mandatory) {
        this.context = context;
        this.url = url;
        this.appName = appName;
        this.mandatory = mandatory;
    }

    public void start() {
        Intent intent = new Intent(context, ApkDownLoadService.class);
        intent.putExtra("url", url);
        intent.putExtra("name", appName);
        context.startService(intent);
        if (mandatory) {
            Toast.makeText(context, "正在下载新版本，下载完成后请安装", Toast.LENGTH_LONG).show();
        }
    }
}
