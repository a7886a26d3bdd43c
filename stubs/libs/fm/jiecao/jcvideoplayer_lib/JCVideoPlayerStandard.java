// Stand-in for fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard (JieCao video player, patched copy not served): shows the video's title with fullscreen and close controls.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

    public interface onCloseListener {
        void closed();
    }

    public ImageView fullscreenButton;
    private final TextView titleView;
    private onCloseListener closeListener;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // No click listener is set on this button, unlike the library, which handles fullscreen
        // itself; a tap does nothing unless the caller sets one.
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_zoom);
        addView(fullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        ImageView closeButton = new ImageView(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.closed();
                }
            }
        });
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    public void setUp(String url, int screen, Object... objects) {
        // With no extra objects, this stub shows the URL as the title, while the library leaves
        // the title unchanged.
        titleView.setText(objects.length > 0 ? String.valueOf(objects[0]) : url);
    }

    public void setCloseListener(onCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void release() {
        titleView.setText(null);
    }
}
