/*
 * Runs a full cold start: it launches whatever activity the manifest names as launcher, waits out
 * the splash by moving the main looper four seconds, follows the intents to GuideActivity and then
 * MainActivity, and saves a numbered PNG of each screen. It ends by printing the request lines the
 * local API server answered.
 */
package com.quatelio.suona;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quatelio.suona.presenter.activity.GuideActivity;
import com.quatelio.suona.presenter.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.ApiServer;

/**
 * README's start: the launcher activity from the manifest starts against the API stand-in, the
 * splash counts down to the first-run guide, its start button leads to the main screen; a PNG of
 * each screen goes to target/screens/ and the API paths answered are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {
    /**
     * Numbers the screenshots so the files sort in the order taken; the guide's shot is
     * 2-GuideActivity.png.
     */
    private int shot;

    @Test
    public void reachesTheMainScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        settle();
        screenshot(splash);
        // Moves the looper's clock four seconds so the splash countdown finishes without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        GuideActivity guide = next(GuideActivity.class);
        settle();
        screenshot(guide);
        guide.findViewById(R.id.start_btn).performClick();

        MainActivity main = next(MainActivity.class);
        settle();
        screenshot(main);
        // isShown needs the view and every parent to be visible, so the home tab must really be on
        // screen.
        assertTrue(main.findViewById(R.id.tv_home).isShown());

        System.out.println("API paths answered:");
        for (String line : ApiServer.answered()) {
            System.out.println("  " + line);
        }
    }

    private void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // GraphicsMode NATIVE makes draw produce real pixels; the decor must already be laid out,
        // because createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, ++shot + "-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
