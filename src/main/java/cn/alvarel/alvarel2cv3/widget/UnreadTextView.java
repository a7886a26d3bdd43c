package cn.alvarel.alvarel2cv3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.alvarel.alvarel2cv3.R;

public class UnreadTextView extends TextView {

    private int isUnread;
    private CharSequence unreadText;
    private int textAppearance;
    private int maxLength;
    private CharSequence text;
    public void setIsUnread(int isUnread)
    {
        this.isUnread=isUnread;
    }

    public UnreadTextView(Context context) {
        this(context, null);
    }

    public UnreadTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnreadTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ExtendTextView);
        // Default gravity is Gravity.LEFT
        unreadText      = array.getText(6);
        textAppearance  = array.getResourceId(7, 0);
        int gravity     = array.getInt(0, 0x0003);
        maxLength       = array.getInt(5, 0);
        array.recycle();

        setGravity(gravity);
        setText(super.getText()); // Let super method to translate CharSequence
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);    // Translate CharSequence.
        this.text = text;
        text = truncate(text);
        if (isNotEmpty(unreadText)&&isUnread==0) { // Append span text.
            text = appendUnreadSpan(text, unreadText.toString(), textAppearance);
        }

        if (isNotEmpty(text)) {
            super.setText(text, type);
        }
    }

    private CharSequence truncate(CharSequence text) {
        return text.toString().length() > maxLength ?
                text.toString().substring(0, maxLength) + "..." :
                text.toString();
    }

    private CharSequence
    appendUnreadSpan(CharSequence text, CharSequence subText, int subTextAppearance) {
        SpannableString subSpanText = createSpan(getContext(), subText, subTextAppearance);
        SpannableStringBuilder sb = new SpannableStringBuilder(text).append(subSpanText);
        return sb.subSequence(0, sb.length());
    }

    public SpannableString createSpan(Context context, CharSequence charSequence, int appearance) {
        SpannableString subTextSpan = new SpannableString(charSequence);
        subTextSpan.setSpan(new TextAppearanceSpan(context, appearance),
                0, charSequence.length(), 0);
        return subTextSpan;
    }

    private boolean isNotEmpty(CharSequence s) {
        return s != null && s.length() > 0;
    }

    public CharSequence getText()
    {
        return text;
    }
}
