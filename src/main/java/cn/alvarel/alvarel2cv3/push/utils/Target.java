package cn.alvarel.alvarel2cv3.push.utils;

/**
 * 手机厂商推送标识 <br/>
 * MIUI:小米手机推送 <br/>
 * EMUI:华为手机推送 <br/>
 * JPUSH:极光推送
 */
public enum Target {
    MIUI, EMUI, JPUSH
}
