/*
 * Builds text with HighlightTextBuilder and reads the spans back with colorOf, which requires
 * exactly one ForegroundColorSpan covering exactly the range asked, so a merged or split span
 * fails. The two tests cover the default brace markers and a custom marker string used in pairs,
 * and both check that no marker is left in the text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighlightTextBuilderTest {

    /** The colour over [start, end) as one span, or null when no span covers it. */
    private static Integer colorOf(CharSequence text, int start, int end) {
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(start, end, ForegroundColorSpan.class);
        if (spans.length == 0) {
            return null;
        }
        assertEquals(1, spans.length);
        // getSpans also returns spans that merely overlap the range, so these start and end checks
        // stop a wider span from passing.
        assertEquals(start, ((Spanned) text).getSpanStart(spans[0]));
        assertEquals(end, ((Spanned) text).getSpanEnd(spans[0]));
        return spans[0].getForegroundColor();
    }

    @Test
    public void bracesMarkTheHighlightAndAreDropped() {
        CharSequence text = HighlightTextBuilder.from("请输入{13800000007}的密码")
                .setHighlightColor(Color.RED)
                .setNormalColor(Color.GRAY)
                .build();

        assertEquals("请输入13800000007的密码", text.toString());
        // Offsets refer to the text with the braces removed: 请输入 is 0-3, the 11-digit number 3-14,
        // and 的密码 14-17.
        assertEquals(Color.GRAY, (int) colorOf(text, 0, 3));
        assertEquals(Color.RED, (int) colorOf(text, 3, 14));
        assertEquals(Color.GRAY, (int) colorOf(text, 14, 17));
    }

    @Test
    public void aMarkerPairMarksTheHighlight() {
        CharSequence text = HighlightTextBuilder.from("<%@@%>星际<%@@%>穿越（2014）")
                .setMarker("<%@@%>")
                .setHighlightColor(Color.RED)
                .build();

        assertEquals("星际穿越（2014）", text.toString());
        assertEquals(Color.RED, (int) colorOf(text, 0, 2));
        // With no normal colour set, text outside the markers gets no span at all, so colorOf
        // returns null.
        assertNull(colorOf(text, 2, text.length()));
    }
}
