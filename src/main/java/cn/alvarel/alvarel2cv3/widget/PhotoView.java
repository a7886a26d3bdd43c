/*
 * Draws a Fresco image fit-centered, then applies its own scale and translation to the canvas in
 * onDraw. Pinch and double tap go through zoomTo, which keeps the touched point fixed on screen;
 * dragging moves the image only while zoomed. The scale stays between 1 and 3, and the translation
 * is clamped so the scaled image covers the view.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 可缩放的图片：双指缩放，双击放大/还原，放大后可拖动
 */
public class PhotoView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;

    private float scale = 1f;
    /**
     * transX and transY are the canvas offset in pixels; after clamping they are never positive.
     */
    private float transX;
    private float transY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above 1x resets to 1x; at 1x it jumps to 2x.
                zoomTo(scale > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= 1f) {
                    return false;
                }
                // The distances are previous minus current position, so they are subtracted to
                // move the image with the finger.
                transX -= distanceX;
                transY -= distanceY;
                clampTranslation();
                invalidate();
                return true;
            }
        });
    }

    public void setImageUri(String uri) {
        setImageURI(uri);
    }

    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(1f, Math.min(MAX_SCALE, newScale));
        float factor = newScale / scale;
        // Keeps the point under the focus fixed: with scale 1, transX 0 and focusX 100, zooming to
        // 2 gives transX = 100 - 2 * 100 = -100, and that image point still lands at x 100.
        transX = focusX - factor * (focusX - transX);
        transY = focusY - factor * (focusY - transY);
        scale = newScale;
        clampTranslation();
        invalidate();
    }

    private void clampTranslation() {
        // With width 400 and scale 2, transX is limited to [-400, 0], so no empty edge shows; at
        // scale 1 both offsets become 0.
        transX = Math.min(0, Math.max(getWidth() * (1 - scale), transX));
        transY = Math.min(0, Math.max(getHeight() * (1 - scale), transY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed or during a multi-finger touch, the parent, such as a pager, may not
            // take over the gesture.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restore();
    }
}
