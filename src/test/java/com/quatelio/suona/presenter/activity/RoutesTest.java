/*
 * Checks navigation that starts from BasePresentActivity.navigate or an activity's own start
 * helper, and reads each result through AppTest's next or the shadow application's started
 * intents. The login test depends on the interceptor holding the first destination until its
 * intercept method runs again. The object test fetches a real film detail from the test server, so
 * the value sent over the route matches what the app would receive. The query test inspects the
 * raw intent to see how each key's text was converted.
 */
package com.quatelio.suona.presenter.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.interfaces.LoginInterceptorImp;
import com.quatelio.suona.model.netbean.FilmZoomDeatil;
import com.quatelio.suona.presenter.activity.useraccount.LoginRegisterActivity;
import com.quatelio.suona.presenter.activity.usercenter.AboutActivity;
import com.quatelio.suona.presenter.base.BasePresentActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Navigation by path through ARouter's generated tables: the login interceptor, object values
 * through the JSON service, and a path with a query.
 */
public class RoutesTest extends AppTest {

    @Test
    public void loginGatedRouteGoesOnAfterLogin() throws Exception {
        BasePresentActivity.navigate("/activity/AboutActivity");
        // The About route is gated, so a logged-out navigate lands on the login screen first.
        next(LoginRegisterActivity.class);

        // This logs in through AppTest rather than through the login screen, so that screen's own
        // exit never runs.
        login("13800000001", "123456");
        // As the login screens leave.
        ((LoginInterceptorImp) ARouter.getInstance().build("/interface/LoginInterceptor").navigation()).intercept();
        next(AboutActivity.class);
    }

    @Test
    public void objectValueArrivesThroughTheJsonService() throws Exception {
        FilmZoomDeatil detail = filmDetail("1");
        FilmDetailActivity.start(detail);
        // Only the primitive name is compared, which is enough to show the value survived the trip
        // through the route's JSON conversion.
        assertEquals(detail.getMoviePrimitiveName(), next(FilmDetailActivity.class).detail.getMoviePrimitiveName());
    }

    /** A film's detail as the film page receives it. */
    private FilmZoomDeatil filmDetail(String mrId) throws Exception {
        Request request = new Request.Builder().url(host + "/movies/movieDetail")
                .post(new FormBody.Builder().add("mrId", mrId).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The detail sits under the response's data field; try-with-resources closes the
            // response even if parsing throws.
            return new Gson().fromJson(response.body().string(), FilmZoomDeatil.class).data;
        }
    }

    @Test
    public void queryOfAPathFillsTheTargetsKeys() {
        BasePresentActivity.navigate("/activity/VideoDetailActivity?tId=5&type=4");
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        // tId arrives as a string but type as an int, so the query's text is converted per key to
        // the type the target reads; 0 would come back if the type extra were missing or stored as
        // another type.
        assertEquals("5", intent.getStringExtra("tId"));
        assertEquals(4, intent.getIntExtra("type", 0));
    }
}
