package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;

import org.junit.Test;

/**
 * The picture viewer as a note's picture opens it: swipe through the note's pictures.
 */
public class PicLookUpTest extends AppTest {

    /** Job 25: note 2's first picture opens the viewer on its two pictures; a swipe shows the second. */
    @Test
    public void swipesThroughTheNotesPictures() throws Exception {
        Note opened = new Note();
        opened.setNoteId("2");
        opened.setEmptyWithNoteId(true);
        NoteDeatilPageActivity.openNoteDetail(opened, "", "", "", "");
        NoteDeatilPageActivity page = next(NoteDeatilPageActivity.class);
        waitFor(() -> ((ViewGroup) page.findViewById(R.id.circle_image_container)).getChildCount() == 2);

        ((ViewGroup) page.findViewById(R.id.circle_image_container)).getChildAt(0).performClick();
        PicLookUpActivity viewer = next(PicLookUpActivity.class);
        TextView number = viewer.findViewById(R.id.tv_number);
        assertEquals("1/2", number.getText().toString());

        ViewPager pager = viewer.findViewById(R.id.view_pager);
        pager.setCurrentItem(1);
        settle();
        assertEquals("2/2", number.getText().toString());
    }
}
