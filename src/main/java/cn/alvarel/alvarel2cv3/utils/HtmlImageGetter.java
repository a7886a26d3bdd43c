package cn.alvarel.alvarel2cv3.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads the images of an HTML text before it is shown. The download runs on its own thread
 * (network is not allowed on the main thread), and the caller waits for it.
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Relative sources are turned into full addresses first.
        final String url = Utils.getFullUrl(context, source);
        final Bitmap[] bitmap = new Bitmap[1];
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    bitmap[0] = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loader.start();
        try {
            // Blocks the calling thread until the download ends, so the text is built with the
            // image already loaded.
            loader.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Any failure, whether a bad address, a network error or data that does not decode, leaves
        // the bitmap null and gives no drawable.
        if (bitmap[0] == null) {
            return null;
        }
        Drawable drawable = new BitmapDrawable(context.getResources(), bitmap[0]);
        // Without bounds the drawable has zero size and the image would not show.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
