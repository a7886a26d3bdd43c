/*
 * Runs the app once, then reports what it shows. After a server reset and three seconds of launch,
 * it logs in only if Login is on top and app.user is set. It then prints the top screen's class
 * and texts, plus the texts of any showing dialog that the top activity owns. Finally it renders
 * the top screen into a fixed-size bitmap and saves it as a PNG.
 */
package cn.alvarel.alvarel2cv3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import cn.alvarel.alvarel2cv3.activity.LauncherActivity_;
import cn.alvarel.alvarel2cv3.activity.LoginActivity_;

/**
 * The start command (README): the device's part only. Starts the school server's stand-in, launches
 * LauncherActivity_, types -Dapp.user/-Dapp.password into the Login screen when it shows, and prints
 * the screen on top with its texts and those of the dialogs it shows; writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void run() throws Exception {
        // Resetting first means each run sees the server in its reset state, not what an earlier
        // run changed.
        Device.server().reset();
        Device device = new Device();
        device.launch(LauncherActivity_.class);
        device.run(3000);
        String user = System.getProperty("app.user");
        // Without app.user, or when the app went past Login on its own, the screen is printed as
        // it is; the password defaults to empty.
        if (device.top() instanceof LoginActivity_ && user != null) {
            device.typeLogin(user, System.getProperty("app.password", ""));
            device.run(5000);
        }
        Activity top = device.top();
        View root = top.getWindow().getDecorView();
        System.out.println("Screen: " + top.getClass().getName());
        for (String text : Device.texts(root)) {
            System.out.println("  " + text);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // ShadowDialog lists every dialog shown during the run, so only those still showing
            // and owned by the top activity are printed.
            if (dialog.isShowing() && owner(dialog) == top) {
                System.out.println("Dialog:");
                for (String text : Device.texts(dialog.getWindow().getDecorView())) {
                    System.out.println("  " + text);
                }
            }
        }
        // Measured and laid out by hand at 1080×1920, so the picture does not depend on the test
        // window's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create folders, so target must already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity owner(Dialog dialog) {
        Context context = dialog.getContext();
        // Unwraps ContextWrappers, such as a theme wrapper, until an Activity appears. A context
        // that is neither a wrapper nor an Activity makes the cast throw, and a null context
        // returns null.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
