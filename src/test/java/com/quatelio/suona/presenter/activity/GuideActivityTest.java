/*
 * Starts GuideActivity directly, waits until its ViewPager holds the three guide pages from the
 * server, then presses start. That should open MainActivity, store true under key_is_first in
 * CacheManager and finish the guide.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.CacheManager;

/**
 * The first-run guide the splash opens: the server's guide pages, and the start button that marks
 * the guide as seen.
 */
public class GuideActivityTest extends AppTest {

    @Test
    public void showsThePagesAndStartMarksTheGuideSeen() {
        GuideActivity guide = start(GuideActivity.class, new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class));
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        // The adapter is set only after the pages arrive, so the condition checks for null before
        // reading the count.
        waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);

        guide.findViewById(R.id.start_btn).performClick();
        next(MainActivity.class);
        // Stored as true once start is pressed, so the guide counts as seen.
        assertTrue(CacheManager.getInstance().getBoolean("key_is_first"));
        assertTrue(guide.isFinishing());
    }
}
