/*
 * Stores strings, booleans and Java-serialized objects in a single private SharedPreferences file.
 * An object is serialized to bytes, Base64-encoded and saved as a string under its key, so a
 * reader must use the same key and the stored class must still deserialize. Every write uses
 * commit, which blocks until the change is written.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * Values and Serializable objects kept in one preferences file.
 */
public class PreferenceUtils {
    private static final String PREFS_NAME = "k12_prefs";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString2(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static Object getObject(Context context, String key) {
        String value = getPreferences(context).getString(key, null);
        // A missing key returns null without touching the decoder.
        if (value == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void putObject(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            getPreferences(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void putList(Context context, String key, List<?> list) {
        putObject(context, key, list);
    }

    public static void clearAll(Context context) {
        // Removes every key in the file, including objects stored through putObject or putList.
        getPreferences(context).edit().clear().commit();
    }
}
