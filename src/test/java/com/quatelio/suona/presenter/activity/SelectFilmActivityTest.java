/*
 * Covers the category picker shown to an account that has no saved categories. Before each test
 * the guide is marked as seen and seed user 3 logs in. One test goes from the splash to the picker
 * and on to the main screen, choosing the first and fourth rows. It then checks the server's
 * selected ids and the analytics event store. The other test starts the picker directly and skips.
 * selectedCategories and storedEvents read the results from outside the UI, from the server's
 * category list and the analytics provider's event table.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;
import unnamed.CacheManager;
import unnamed.UserSession;

/**
 * Favourite film categories for a logged-in user who has none yet (seed user 3): chosen from the
 * splash's way on, or skipped.
 */
public class SelectFilmActivityTest extends AppTest {

    @Before
    public void userWithoutCategories() throws Exception {
        // Setting key_is_first to true marks the guide as seen, so the launcher goes to its splash
        // ad rather than the guide.
        CacheManager.getInstance().putBoolean("key_is_first", true);
        login("13800000003", "654321");
    }

    @Test
    public void chosenCategoriesAreSaved() throws Exception {
        SetupActivity splash = SetupActivityTest.launch(null);
        View skip = splash.findViewById(R.id.countdownProgressView);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        skip.performClick();

        SelectFilmActivity select = next(SelectFilmActivity.class);
        RecyclerView list = select.findViewById(R.id.rv_film);
        // findViewHolderForAdapterPosition returns null for rows not yet laid out, so waiting on
        // position 3 makes sure the fourth row can be clicked.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(3) != null);
        // Nothing chosen: "进入" is inactive.
        assertFalse(select.findViewById(R.id.bt_enter).isClickable());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A tap a moment later, past the list's double-tap guard.
        Thread.sleep(600);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        select.findViewById(R.id.bt_enter).performClick();

        next(MainActivity.class);
        assertTrue(UserSession.getInstance().isCategorySelected());
        // Rows 0 and 3 give category ids 1 and 4 in the server's order, and List.toString renders
        // them as "[1, 4]".
        assertEquals("[1, 4]", selectedCategories().toString());
        // The analytics SDK keeps the event in its store, the names chosen as a list.
        waitFor(() -> storedEvents().contains("\"tasteName\":[\"剧情\""));
    }

    /** The events the SensorsData SDK stored through its content provider, as one text. */
    private static String storedEvents() {
        StringBuilder all = new StringBuilder();
        // The authority is the package name plus the provider's own name, so the URI follows
        // whatever package the app is built with.
        Uri events = Uri.parse("content://" + RuntimeEnvironment.getApplication().getPackageName() + ".SensorsDataContentProvider/events");
        try (Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(events, null, null, null, null)) {
            // The null check lets a missing provider give empty text instead of throwing;
            // try-with-resources skips closing a null cursor.
            while (rows != null && rows.moveToNext()) {
                all.append(rows.getString(rows.getColumnIndex("data")));
            }
        }
        return all.toString();
    }

    @Test
    public void skipGoesToMainWithNone() throws Exception {
        SelectFilmActivity select = start(SelectFilmActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectFilmActivity.class));
        select.findViewById(R.id.bt_skip).performClick();

        next(MainActivity.class);
        // Skipping still posts setUserCategory, and 1000 in the logged line marks it as answered
        // successfully; the session is then flagged as having chosen, with an empty list.
        assertTrue(ApiServer.answered().contains("POST /FlyTag/setUserCategory 1000"));
        assertTrue(UserSession.getInstance().isCategorySelected());
        assertTrue(selectedCategories().isEmpty());
    }

    /** The category ids the server marks as the user's. */
    private List<String> selectedCategories() throws Exception {
        // The token header picks the user, so the isSelect flags reflect user 3's choices.
        Request request = new Request.Builder().url(host + "/FlyTag/getCategoryList")
                .header("AUTHORIZATION", UserSession.getInstance().getToken())
                .post(new FormBody.Builder().build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonArray data = new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonArray("data");
            List<String> ids = new ArrayList<>();
            for (JsonElement category : data) {
                // Only rows flagged isSelect are kept, in the order the server lists them.
                if (category.getAsJsonObject().get("isSelect").getAsBoolean()) {
                    ids.add(category.getAsJsonObject().get("flyCategoryId").getAsString());
                }
            }
            return ids;
        }
    }
}
