/*
 * Builds oval drawables filled with one color, with a short text drawn centered on top. The
 * builder keeps the text color, white by default, and the font size, 0 by default, and each
 * buildRound call makes a new TextDrawable from those settings.
 */
package cn.alvarel.alvarel2cv3.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * 生成圆形底色加文字的头像图片
 */
public class TextDrawableFactory {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int textColor = Color.WHITE;
        private int fontSize;

        /**
         * beginConfig and endConfig return the same builder and only serve call chaining.
         */
        public Builder beginConfig() {
            return this;
        }

        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        public Builder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        public Drawable buildRound(String text, int color) {
            return new TextDrawable(text, color, textColor, fontSize);
        }
    }

    private static class TextDrawable extends ShapeDrawable {
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final String text;
        private final int fontSize;

        TextDrawable(String text, int color, int textColor, int fontSize) {
            super(new OvalShape());
            this.text = text;
            this.fontSize = fontSize;
            getPaint().setColor(color);
            textPaint.setColor(textColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            Rect r = getBounds();
            // The text size is applied at draw time, in pixels.
            textPaint.setTextSize(fontSize);
            // Subtracting half of descent plus ascent centers the glyphs vertically: ascent -20
            // and descent 5 put the baseline 7.5px below the center.
            canvas.drawText(text, r.centerX(), r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            // Returning -1 gives the drawable no intrinsic size, so it takes whatever bounds its
            // holder sets.
            return -1;
        }

        @Override
        public int getIntrinsicHeight() {
            return -1;
        }
    }
}
