/*
 * On a down touch over a link, selects the link's text as press feedback. On the up touch, clears
 * that selection and runs the link only if the press was shorter than the long-press timeout.
 * Touches that are not on a link are returned unhandled.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * A LinkMovementMethod whose links fire on a tap only: a long press on a link leaves it to the
 * text view's own long click.
 */
public class LinkMovementHelper extends LinkMovementMethod {

    /**
     * Shared instance, created on first use. It holds no per-view state, so one instance serves
     * every TextView.
     */
    private static LinkMovementHelper instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementHelper();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            // Moves and cancels are passed unchanged to the parent class's handling.
            return super.onTouchEvent(widget, buffer, event);
        }
        // Converts the touch from view coordinates into layout coordinates by removing the padding
        // and adding the scroll. This way a touch on scrolled text maps to the right line and
        // character offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            Selection.removeSelection(buffer);
            // Returning false leaves the touch to the TextView's other handling, such as its long
            // click.
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
        } else {
            Selection.removeSelection(buffer);
            if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()) {
                // Compares the up time with the down time of the same gesture. With a 500 ms
                // timeout, a 300 ms press clicks and a 600 ms press does not.
                links[0].onClick(widget);
            }
        }
        return true;
    }
}
