/*
 * Text helpers: setLinkSpans swaps the URL links in a CharSequence for caller-supplied clickable
 * spans drawn in a given colour, getCodeParam pulls the code value out of a query string, and
 * stringsEqual is the comparison Validator.fieldsMatch uses.
 */
package com.cybemex.smarthome.helpers;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextLinkUtils {
    public static final ButterKnife.Action<EditText> editTextAction = new ButterKnife.Action<EditText>() {
        @Override
        public void apply(EditText view, int index) {

        }
    };

    public static final ButterKnife.Setter<EditText, Boolean> editTextEnabledSetter =
            new ButterKnife.Setter<EditText, Boolean>() {
                @Override
                public void set(EditText view, Boolean value, int index) {

                }
            };

    /**
     * Draws the span in the paint's link colour with no underline; subclasses supply onClick.
     */
    public static abstract class ColoredClickableSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Splits on & then =, later duplicates overwriting earlier ones; "state=x&code=abc" gives
     * "abc", a string without a code key gives null, and a piece with no = throws on the [1]
     * index.
     */
    public static String getCodeParam(String redirectUrl) {
        String[] params = redirectUrl.split("&");
        Map<String, String> map = new HashMap<>();
        for (String param : params) {
            map.put(param.split("=")[0], param.split("=")[1]);
        }
        return map.get("code");
    }

    /**
     * The new span takes the old span's range and flags, a ForegroundColorSpan colours that range
     * with tint (a colour int), and removing the URLSpan stops it opening its URL.
     */
    private static void replaceSpan(SpannableStringBuilder ssb, URLSpan oldSpan,
                                    ClickableSpan newSpan, int tint) {
        int start = ssb.getSpanStart(oldSpan);
        int end = ssb.getSpanEnd(oldSpan);
        ssb.setSpan(newSpan, start, end, ssb.getSpanFlags(oldSpan));
        ssb.setSpan(new ForegroundColorSpan(tint), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.removeSpan(oldSpan);

    }

    public static void setLinkSpans(TextView tv, CharSequence text, List<ColoredClickableSpan>
            newSpans, int tint) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        URLSpan[] spans = ssb.getSpans(0, text.length(), URLSpan.class);
        // Pairs the i-th URLSpan with the i-th new span; surplus URLSpans stay ordinary links and
        // surplus new spans go unused.
        for (int i = 0; i < spans.length && i < newSpans.size(); i++) {
            replaceSpan(ssb, spans[i], newSpans.get(i), tint);
        }
        tv.setText(ssb);
        // Needed for ClickableSpan.onClick to fire on taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * a must not be null; a null b gives false.
     */
    public static boolean stringsEqual(String a, String b) {
        return a.equals(b);
    }
}
