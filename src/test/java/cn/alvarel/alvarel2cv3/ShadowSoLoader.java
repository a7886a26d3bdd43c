package cn.alvarel.alvarel2cv3;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: Fresco's SoLoader can't load native code on the JVM, so its init does nothing here.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    /**
     * Both overloads are replaced, so whichever one the app calls returns without loading any
     * native code.
     */
    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }
}
