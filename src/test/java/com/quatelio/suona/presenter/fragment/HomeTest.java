/*
 * Sets up home-screen tests so they can see what the app sent and what the server answered. Before
 * each test it points ARouter's static context at the new Application, clears the user session and
 * replaces HttpEngine's OkHttp client with one whose interceptor copies each request's path and
 * form into sent. Subclasses open MainActivity with home(), find a tab's view with page, wait for
 * its list with loaded and reach single cards with card. lastSent and answered() then check
 * traffic from this test only. token and call reach the same server on a separate client, so those
 * calls are never recorded.
 */
package com.quatelio.suona.presenter.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Note;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.base.BaseChooseListDialogFragment;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;
import server.ApiServer;
import unnamed.HttpClientFactory;
import unnamed.HttpEngine;
import unnamed.UserSession;

/**
 * The home screen as MainActivity shows it (FragmentMainPage with the follow and recommend tabs),
 * with the app's HTTP client wrapped so a test can read the form the app sent.
 */
public abstract class HomeTest extends AppTest {
    /** "path?form" of each request the app sent, oldest first. */
    protected final List<String> sent = new ArrayList<>();
    /**
     * Size of ApiServer.answered() when this test began; answered() skips that many entries so
     * replies logged by earlier tests are not counted.
     */
    private int answeredBefore;

    /**
     * ARouter initialises once per JVM and keeps the first test's Application as the context it
     * starts activities from; each test has a new one.
     */
    @Before
    public void routeFromThisApplication() throws Exception {
        // The field is reached by reflection because it is private; passing null as the target
        // works only because the field is static.
        java.lang.reflect.Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                .getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // The session is a singleton too: each test starts logged out.
        UserSession.getInstance().clear();
    }

    /** The stand-in's answers so far in this test ("METHOD path code"). */
    protected List<String> answered() {
        List<String> all = ApiServer.answered();
        // Math.min guards against a log shorter than the snapshot: a snapshot of 5 with a log of 3
        // gives subList(3, 3), an empty list, not an IndexOutOfBoundsException.
        return all.subList(Math.min(answeredBefore, all.size()), all.size());
    }

    @Before
    public void recordRequests() {
        answeredBefore = ApiServer.answered().size();
        // The client comes from HttpClientFactory's builder plus one interceptor; every request
        // the app makes through HttpEngine passes through it before going out.
        HttpEngine.getInstance().setOkHttpClient(HttpClientFactory.newClientBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            Buffer body = new Buffer();
            // Bodiless requests such as GETs record an empty form, giving entries like "/path?".
            if (request.body() != null) {
                request.body().writeTo(body);
            }
            // Requests may run on OkHttp's worker threads while the test thread reads the list in
            // lastSent, so both sides lock on the list itself.
            synchronized (sent) {
                // A form holding only likeId=7 posted to /note/star is stored as
                // "/note/star?likeId=7", still URL-encoded.
                sent.add(request.url().encodedPath() + "?" + body.readUtf8());
            }
            return chain.proceed(request);
        }).build());
    }

    protected MainActivity home() {
        return mainScreen();
    }

    /** The root view of the home fragment of that class. */
    protected static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        // Only the activity's top-level fragments are searched, not child fragments. The first
        // instance of the type wins, and a fragment with no view yet returns null instead of
        // failing.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The form sent last to the path, decoded. */
    protected String lastSent(String path) {
        synchronized (sent) {
            // Scans newest first so a path called twice returns its latest form. The match needs
            // the path plus "?", so "/note/star" never matches an entry for "/note/starList".
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (sent.get(i).startsWith(path + "?")) {
                    try {
                        // The whole entry, path included, is decoded, so callers can search for
                        // plain "labelId=..." and non-ASCII values come back readable.
                        return java.net.URLDecoder.decode(sent.get(i), "UTF-8");
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        }
        // Null when the app sent nothing to that path; sent belongs to this test instance, so
        // earlier tests never count.
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static List<Note> notes(RecyclerView list) {
        // Only the BaseQuickAdapter part of the cast is checked at run time; if the data is not
        // Notes, callers fail later when they read an element as Note.
        return ((BaseQuickAdapter<Note, ?>) list.getAdapter()).getData();
    }

    /** The list once the stand-in's first page has arrived. */
    protected static RecyclerView loaded(View page, int listId) {
        RecyclerView list = page.findViewById(listId);
        // Waits until the adapter holds at least one Note; a first page with no notes would never
        // meet this.
        waitFor(() -> notes(list).size() > 0);
        return list;
    }

    /** A view of the card at the note's index, scrolled into the list's layout. */
    protected static View card(RecyclerView list, int index, int viewId) {
        // Adapter positions count header rows, so note index 1 under one header is position 2.
        int position = index + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        list.scrollToPosition(position);
        // Measuring and laying out at the list's current size, then idling the main looper, makes
        // the RecyclerView bind the scrolled-to position; otherwise
        // findViewHolderForAdapterPosition finds no attached holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("card " + index + " laid out", holder);
        // viewId 0 returns the whole card view, which callers click to open the note.
        return viewId == 0 ? holder.itemView : holder.itemView.findViewById(viewId);
    }

    /** The view under root that shows the text (a tab title, a button). */
    protected static View withText(View root, String text) {
        // Depth-first in child order; the first match wins and the text comparison is exact, with
        // no trimming.
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Scrolls the list to its end, as a user's swipe does (the refresh layout then loads more). */
    protected static void scrollToEnd(RecyclerView list) {
        // Capped at 20 page-height scrolls, so a list that keeps growing as more pages load cannot
        // loop forever. The looper idles after each scroll so load-more callbacks run.
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollBy(0, list.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the row (0-based) of the bottom choice list the screen shows. */
    protected static void choose(FragmentActivity activity, int row) {
        // The choice dialog may appear only after a request completes, so the test waits for one
        // that is showing.
        waitFor(() -> chooser(activity) != null);
        RecyclerView rows = chooser(activity).getDialog().findViewById(R.id.rv_choose);
        // Rows can arrive later, such as report themes fetched from the server, so the test waits
        // until the wanted row exists.
        waitFor(() -> rows.getAdapter().getItemCount() > row);
        // A fixed box 720 wide and at most 1440 high gives the list room to bind holders. A row
        // beyond that height gets no holder, and the click below then throws NullPointerException.
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1440, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, rows.getMeasuredHeight());
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(row);
        holder.itemView.performClick();
        settle();
    }

    /**
     * Counts only a fragment whose dialog is currently showing, so a chooser dismissed in an
     * earlier step is ignored.
     */
    private static BaseChooseListDialogFragment chooser(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseChooseListDialogFragment && ((BaseChooseListDialogFragment) f).getDialog() != null
                    && ((BaseChooseListDialogFragment) f).getDialog().isShowing()) {
                return (BaseChooseListDialogFragment) f;
            }
        }
        return null;
    }

    /** A token of the stand-in for the seed user, leaving the app's session as it is. */
    protected String token(String phone, String password) throws Exception {
        // Logs in through call with no token and on its own client, so the app's UserSession and
        // sent stay untouched; the token is read from data.token in the JSON reply.
        return new com.google.gson.JsonParser().parse(call("/User/login", null, "phone", phone, "password", password))
                .getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
    }

    /** A call to the stand-in as the given user (null: logged out); the answer's body. */
    protected String call(String path, String token, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // form holds name and value pairs; an odd length throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(host + path).post(body.build());
        if (token != null) {
            request.header("AUTHORIZATION", token);
        }
        // A fresh client rather than HttpEngine's, so these calls skip the recording interceptor.
        // The 5-second read timeout stops a hung server from blocking the test forever.
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
        // try-with-resources closes the response after body().string() has read it in full.
        try (Response response = client.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
