package cn.alvarel.alvarel2cv3.push;

import cn.alvarel.alvarel2cv3.push.utils.PushLogger;

/**
 * 推送的应用标识(厂商推送使用)；极光推送的 AppKey 在 AndroidManifest 中配置
 */
public class PushManager {

    private static String appId;
    private static String appKey;

    /**
     * Only stores both values and logs appId. appKey never appears in the log.
     */
    public static void init(String appId, String appKey) {
        PushManager.appId = appId;
        PushManager.appKey = appKey;
        PushLogger.logInfo("init push, appId = " + appId);
    }
}
