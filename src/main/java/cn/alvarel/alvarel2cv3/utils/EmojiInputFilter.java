/*
 * Input filter that checks each inserted run of text against the emoji pattern, rejects the run
 * with a short toast when it matches, and otherwise lets the edit through unchanged.
 */
package cn.alvarel.alvarel2cv3.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Drops typed or pasted text that contains emoji and says so.
 */
public class EmojiInputFilter implements InputFilter {
    private static final Pattern EMOJI = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udd00-\ud83e\uddff]|[\u2600-\u27ff]");
    private Context context;

    public EmojiInputFilter(Context context) {
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (EMOJI.matcher(source.subSequence(start, end)).find()) {
            Toast.makeText(context, "不支持输入表情", Toast.LENGTH_SHORT).show();
            // An empty result replaces the whole inserted range, so a paste that contains any
            // emoji is dropped entirely.
            return "";
        }
        // Null tells the framework to keep the source as typed.
        return null;
    }
}
