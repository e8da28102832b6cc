package com.quatelio.suona.presenter.activity;

import static com.quatelio.suona.presenter.activity.NoteDetailTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;

import org.junit.Test;

import java.io.File;

/**
 * The picture viewer as a note's picture opens it: swipe through the note's pictures, save one.
 */
public class PicLookUpTest extends AppTest {

    /** Job 25: note 2's first picture opens the viewer; the second is shown and saved to the device. */
    @Test
    public void swipesAndSavesAPicture() throws Exception {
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

        pager.getChildAt(1).findViewById(R.id.photo_view).performLongClick();
        choose(1);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        waitFor(() -> pictures.listFiles() != null && pictures.listFiles().length == 1);
        assertTrue(pictures.listFiles()[0].getName().startsWith("feimu"));
        assertTrue(pictures.listFiles()[0].length() > 0);
    }
}
