package com.quatelio.suona;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.core.InterceptorServiceImpl;
import com.alibaba.android.arouter.launcher.ARouter;
import com.feimulibrary.http.model.User;
import com.google.gson.Gson;
import com.quatelio.suona.presenter.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;
import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.CacheManager;
import unnamed.UserSession;

/**
 * The app as the program joins it, against the API stand-in started in-process on a free port:
 * the settings point at it, screens start through their intents, and the main looper runs until
 * the answers arrive.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public abstract class AppTest {
    protected String host;

    @Before
    public void startServer() throws Exception {
        freshApp();
        host = "http://127.0.0.1:" + ApiServer.start(0);
        AppConfig.baseUrl = host;
        AppConfig.h5BaseUrl = host + "/h5/";
        AppConfig.imageHost = host + "/img/";
        AppConfig.uploadHost = host + "/upload";
    }

    /**
     * Robolectric keeps the statics of earlier tests (one class loader per configuration): the
     * router is pointed at this test's application, the store and the session start empty, and no
     * screen of an earlier test is open.
     */
    private static void freshApp() throws Exception {
        ARouter.getInstance().destroy();
        // The interceptors are made anew on a thread of the router's; routes wait for them only
        // while this flag, left set by an earlier test, is clear.
        Field interceptorsReady = InterceptorServiceImpl.class.getDeclaredField("interceptorHasInit");
        interceptorsReady.setAccessible(true);
        interceptorsReady.set(null, false);
        ARouter.init(RuntimeEnvironment.getApplication());
        for (Class<?> single : new Class<?>[]{CacheManager.class, UserSession.class}) {
            Field instance = single.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field activities = ActivityStack.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<?>) activities.get(ActivityStack.getInstance())).clear();
    }

    @After
    public void stopServer() {
        ApiServer.stop();
    }

    /** Runs the main looper until the condition holds, waiting for answers from the stand-in. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** How many times the stand-in answered this line ("METHOD path code"). */
    protected static long count(String line) {
        return ApiServer.answered().stream().filter(line::equals).count();
    }

    /** The device is on Wi-Fi, where the players start without asking. */
    protected static void onWifi() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lets pending requests answer and the main looper drain. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the app started, created and shown. */
    @SuppressWarnings("unchecked")
    protected static <A extends Activity> A next(Class<A> expected) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return start(expected, intent);
    }

    /** The row at an adapter position, scrolled into view and laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 720), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(list.getHeight(), 1440), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The main screen, its permission requests (the system's screens, not the app's) set aside. */
    protected static MainActivity mainScreen() {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        settle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return main;
    }

    protected static <A extends Activity> A start(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Logs in as a user of the stand-in's seed, as the login screen leaves the session. */
    protected void login(String phone, String password) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(5, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(host + "/User/login")
                .post(new FormBody.Builder().add("phone", phone).add("password", password).build()).build();
        try (Response response = client.newCall(request).execute()) {
            UserSession.getInstance().setUserInfo(new Gson().fromJson(response.body().string(), User.class));
        }
    }
}
