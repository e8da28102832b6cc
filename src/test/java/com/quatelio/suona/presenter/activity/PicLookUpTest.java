/*
 * Drives the note detail page on into the picture viewer, then checks paging and saving. The test
 * opens note 2 by id alone and waits for its two thumbnails. It taps the first one and reads the
 * viewer's counter text as the state while it pages. The zoomable view loads only once drawn, so
 * the test draws it by hand, holds a touch and picks the second option through
 * NoteDetailTest.choose. It then reads the saved file's path back out of the toast.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The picture viewer as a note's picture opens it: swipe through the note's pictures, save one.
 */
public class PicLookUpTest extends AppTest {

    /**
     * Note 2's first picture opens the viewer on its two pictures; a swipe shows the
     * second, and a long press on it saves it into Pictures.
     */
    @Test
    public void swipesThroughTheNotesPictures() throws Exception {
        Note opened = new Note();
        opened.setNoteId("2");
        opened.setEmptyWithNoteId(true);
        NoteDeatilPageActivity.openNoteDetail(opened, "", "", "", "");
        NoteDeatilPageActivity page = next(NoteDeatilPageActivity.class);
        // The thumbnails are added after the page's data arrives, so tapping child 0 before both
        // exist could hit nothing.
        waitFor(() -> ((ViewGroup) page.findViewById(R.id.circle_image_container)).getChildCount() == 2);

        ((ViewGroup) page.findViewById(R.id.circle_image_container)).getChildAt(0).performClick();
        PicLookUpActivity viewer = next(PicLookUpActivity.class);
        TextView number = viewer.findViewById(R.id.tv_number);
        assertEquals("1/2", number.getText().toString());

        ViewPager pager = viewer.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        // Settling lets the page change reach whatever rewrites the counter before the assertion
        // reads it.
        settle();
        assertEquals("2/2", number.getText().toString());

        View page2 = pager.getChildAt(1);
        SubsamplingScaleImageView picture = page2.findViewById(R.id.photo_view);
        // Robolectric draws no frames; the zoomable view loads its tiles when drawn.
        waitFor(() -> {
            picture.draw(new Canvas(Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888)));
            return picture.isReady();
        });
        // The view fires its long press once a touch has been held for 600 ms.
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 720, 0));
        // Idling the main looper for 700 ms passes the 600 ms hold with room to spare, and no up
        // event is sent, so the touch counts as a long press rather than a tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        NoteDetailTest.choose(1);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已保存到 "));
        // The toast's prefix is five characters including its space, so substring(5) leaves only
        // the path; a non-zero length shows bytes were written, not just a name.
        assertTrue(new File(ShadowToast.getTextOfLatestToast().substring(5)).length() > 0);
    }
}
