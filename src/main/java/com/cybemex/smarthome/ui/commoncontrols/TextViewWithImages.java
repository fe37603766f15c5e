/*
 * Every setText call goes through withImages. It scans the text with IMAGE and lays an ImageSpan
 * over each tag whose name resolves to a drawable in the app's package. Tags with unknown names
 * are left as text.
 */
package com.cybemex.smarthome.ui.commoncontrols;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView whose text may name drawables inline, as [img src=ic_name/]; each is shown as the
 * image at the text's size.
 */
public class TextViewWithImages extends TextView {
    /**
     * A name may hold only lowercase letters, digits and underscores. Group 1 is the drawable's
     * resource name.
     */
    private static final Pattern IMAGE = Pattern.compile("\\[img src=([a-z0-9_]+)/\\]");

    public TextViewWithImages(Context context) {
        super(context);
    }

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The requested buffer type is ignored, so the spans set by withImages are kept.
        super.setText(withImages(text), BufferType.SPANNABLE);
    }

    private CharSequence withImages(CharSequence text) {
        if (text == null) {
            return null;
        }
        Spannable spannable = new SpannableString(text);
        Matcher matcher = IMAGE.matcher(text);
        while (matcher.find()) {
            int id = getResources().getIdentifier(matcher.group(1), "drawable", getContext().getPackageName());
            // getIdentifier returns 0 for an unknown name; that tag then stays visible as plain
            // text.
            if (id != 0) {
                android.graphics.drawable.Drawable drawable = getContext().getResources().getDrawable(id, null);
                // The image is a square at the text size in pixels. For example, a text size of
                // 42.0 px gives 42 by 42 bounds.
                int size = (int) getTextSize();
                drawable.setBounds(0, 0, size, size);
                // The span covers the whole tag, from the opening bracket to the closing one, so
                // those characters are drawn as the image.
                spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
