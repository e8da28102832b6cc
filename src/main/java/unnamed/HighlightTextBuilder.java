/*
 * Builds a styled CharSequence by cutting the text at marker pairs and appending each piece with
 * its own colour span. Set markers and colours with the chained setters, then call build. build
 * reads the current settings each time, so it can be called again after changing them.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours the marked parts of a text: by default the parts in braces, as in "请输入{phone}的密码";
 * with setMarker, the parts between two markers, as in "<%@@%>word<%@@%>". The markers are
 * dropped; the rest takes the normal colour when one is set.
 */
public class HighlightTextBuilder {

    private final CharSequence text;
    private String open = "{";
    private String close = "}";
    private Integer highlightColor;
    private Integer normalColor;

    private HighlightTextBuilder(CharSequence text) {
        // A null text is treated as empty, so build returns an empty result instead of failing.
        this.text = text == null ? "" : text;
    }

    public static HighlightTextBuilder from(CharSequence text) {
        return new HighlightTextBuilder(text);
    }

    public HighlightTextBuilder setMarker(String marker) {
        open = marker;
        close = marker;
        return this;
    }

    public HighlightTextBuilder setHighlightColor(int color) {
        highlightColor = color;
        return this;
    }

    public HighlightTextBuilder setNormalColor(int color) {
        normalColor = color;
        return this;
    }

    /**
     * An opening marker with no closing one is kept as plain text.
     */
    public CharSequence build() {
        String source = text.toString();
        SpannableStringBuilder out = new SpannableStringBuilder();
        int from = 0;
        while (from < source.length()) {
            int start = source.indexOf(open, from);
            // The closing marker is searched for only after the opening one. With the same marker
            // on both sides, as setMarker sets it, "x*y*z" pairs the markers at 1 and 3 and
            // highlights y.
            int end = start < 0 ? -1 : source.indexOf(close, start + open.length());
            if (end < 0) {
                // With no further pair, the rest of the text, including any opening marker without
                // a close, is added as normal text. For "a{b}c{d", the first pass adds a and a
                // highlighted b, and the second pass adds "c{d" unchanged.
                append(out, source.substring(from), normalColor);
                break;
            }
            append(out, source.substring(from, start), normalColor);
            append(out, source.substring(start + open.length(), end), highlightColor);
            // Moves past the closing marker, so the marker is left out of the output.
            from = end + close.length();
        }
        return out;
    }

    private static void append(SpannableStringBuilder out, String part, Integer color) {
        // Empty pieces add nothing and get no span. Examples are the text before a marker at the
        // very start, or the gap between back-to-back markers.
        if (part.isEmpty()) {
            return;
        }
        int start = out.length();
        out.append(part);
        if (color != null) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps this span from stretching over the pieces appended
            // after it.
            out.setSpan(new ForegroundColorSpan(color), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
