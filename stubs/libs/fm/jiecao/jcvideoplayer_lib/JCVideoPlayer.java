// Stand-in for fm.jiecao.jcvideoplayer_lib.JCVideoPlayer (JieCao video player, patched copy not served): no playback here, so nothing plays, goes fullscreen or needs releasing.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class JCVideoPlayer extends FrameLayout {

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean backPress() {
        return false;
    }

    public static void releaseAllVideos() {
    }
}
