/*
 * Checks the debounce in ClickUtils.setOnClick: two clicks at the same clock instant count once,
 * and a click after MIN_CLICK_INTERVAL counts again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    @Test
    public void secondClickWithinTheIntervalIsDropped() {
        View button = new View(RuntimeEnvironment.getApplication());
        int[] clicks = {0};
        ClickUtils.setOnClick(button, v -> clicks[0]++);

        button.performClick();
        button.performClick();
        assertEquals(1, clicks[0]);

        // Under Robolectric, SystemClock.sleep advances the simulated clock at once instead of
        // waiting.
        SystemClock.sleep(ClickUtils.MIN_CLICK_INTERVAL);
        button.performClick();
        assertEquals(2, clicks[0]);
    }
}
