package cn.alvarel.alvarel2cv3.utils;

import android.content.Context;

/**
 * Cached answers share the store and keys of PreferenceUtils.
 */
public class CacheUtils {

    /**
     * Same store and keys as PreferenceUtils, so PreferenceUtils.clearAll also removes cached
     * answers.
     */
    public static Object getObject(Context context, String key) {
        return PreferenceUtils.getObject(context, key);
    }

    public static void putObject(Context context, String key, Object object) {
        PreferenceUtils.putObject(context, key, object);
    }
}
