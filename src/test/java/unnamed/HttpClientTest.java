/*
 * Tests HttpClient's post and download against the in-process ApiServer, checking which callback
 * each outcome reaches. Before each test, the server is started on a fresh port, encryption is
 * turned off and the user session is cleared. After each test, the server is stopped and
 * encryption is reset. The post helper builds a form from alternating key and value arguments and
 * records the callback's verdict in an Outcome. The await helper pumps the main looper until that
 * verdict appears or ten seconds pass.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.feimulibrary.http.model.BaseBean;
import com.feimulibrary.http.model.User;
import com.quatelio.suona.model.netbean.IsNoteCollected;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.ObservableTransformer;
import server.ApiServer;

/**
 * The request chain's rules the jobs rest on, against the API stand-in started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Identity transformer, passed wherever HttpClient takes one, so each chain runs with nothing
     * added.
     */
    private static final ObservableTransformer SAME = upstream -> upstream;

    @Before
    public void start() throws Exception {
        // The value start returns is used as the port, and baseUrl must be set before any request
        // builds its address.
        AppConfig.baseUrl = "http://127.0.0.1:" + ApiServer.start(0);
        AppConfig.encryptEnabled = false;
        // Each test starts logged out; the first call in theTokenHeaderIsSentOnlyWhenLoggedIn
        // relies on this to get code 1001.
        UserSession.getInstance().clear();
    }

    @After
    public void stop() {
        ApiServer.stop();
        // encryptEnabled is static, so leaving it on would carry the encrypted test's setting into
        // later tests.
        AppConfig.encryptEnabled = false;
    }

    @Test
    public void code1000GoesToOnSuccessAndOtherCodesToOnFailureWithTheServersMsg() {
        Outcome ok = post("/User/login", User.class, "phone", "13800000001", "password", "123456");
        assertEquals("success", ok.kind);
        assertEquals("1", ((User) ok.bean).data.userId);

        // Same phone with a wrong password: the server's msg must reach onFailure unchanged.
        Outcome refused = post("/User/login", User.class, "phone", "13800000001", "password", "wrong");
        assertEquals("failure", refused.kind);
        assertEquals("密码错误", refused.bean.msg);
    }

    @Test
    public void aTransportErrorGoesToOnError() {
        // With the server down the connection itself fails, so no envelope and no code exist and
        // only onError can fire.
        ApiServer.stop();
        Outcome down = post("/User/login", User.class, "phone", "13800000001", "password", "123456");
        assertEquals("error", down.kind);
        assertNotNull(down.error);
    }

    @Test
    public void theTokenHeaderIsSentOnlyWhenLoggedIn() {
        // With no session, the bean still arrives but carries code 1001.
        assertEquals(1001, post("/Note/isCollect", IsNoteCollected.class, "noteId", "1").bean.code);

        User user = (User) post("/User/login", User.class, "phone", "13800000001", "password", "123456").bean;
        // Storing the logged-in user makes later requests carry its token.
        UserSession.getInstance().setUserInfo(user);
        assertTrue(UserSession.getInstance().isLoggedIn());
        Outcome gated = post("/Note/isCollect", IsNoteCollected.class, "noteId", "1");
        assertEquals("success", gated.kind);
        assertEquals("1", ((IsNoteCollected) gated.bean).data.getIsChecked());
    }

    @Test
    public void anEncryptedRequestAndItsAnswerRoundTripThroughTheStandIn() {
        // Only this test turns encryption on; stop() turns it off again.
        AppConfig.encryptEnabled = true;
        Outcome ok = post("/User/login", User.class, "phone", "13800000002", "password", "123456");
        assertEquals("success", ok.kind);
        assertEquals("胶片记忆", ((User) ok.bean).data.userName);
        // Checks the server logged this path with code 1000, which shows the request was decrypted
        // and answered.
        assertTrue(ApiServer.answered().contains("POST /User/login 1000"));
    }

    @Test
    public void aFailedDownloadIsReportedToItsCallback() {
        // Stops the server first so the download cannot connect; only onError records anything.
        ApiServer.stop();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        HttpClient.downloadFile(AppConfig.baseUrl + "/apk/feimu1.0.1.apk", "feimu.apk", new DownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError(Throwable e) {
                failed.set(e);
            }
        }, SAME);
        // await gives null when ten seconds pass with no call, which fails here with this message.
        assertNotNull("no failure told", await(failed));
    }

    /** What the callback was told. */
    private static final class Outcome {
        /**
         * One of "success", "failure" or "error".
         */
        String kind;
        /**
         * Null when kind is "error"; error is null otherwise.
         */
        BaseBean bean;
        Throwable error;
    }

    /** Posts through HttpClient as the screens do, waiting on the main looper for the callback. */
    private static Outcome post(String path, Class<? extends BaseBean> clazz, String... form) {
        RequestParams params = RequestParams.create();
        // Reads form as key and value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // form[i + 1].
        for (int i = 0; i < form.length; i += 2) {
            params.put(form[i], form[i + 1]);
        }
        AtomicReference<Outcome> told = new AtomicReference<>();
        HttpClient.postObservable(AppConfig.baseUrl + path, params.getParams(), clazz, new HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean) {
                told.set(outcome("success", bean, null));
            }

            @Override
            public void onFailure(BaseBean bean) {
                told.set(outcome("failure", bean, null));
            }

            @Override
            public void onError(Throwable e, boolean displayError) {
                told.set(outcome("error", null, e));
            }
        }, SAME, RequestOptions.create());
        // A request that never reaches any callback within ten seconds fails the test here instead
        // of returning null.
        assertNotNull("no callback", await(told));
        return told.get();
    }

    /** Runs the main looper until the callback has set the value, for at most ten seconds. */
    private static <T> T await(AtomicReference<T> told) {
        long end = System.currentTimeMillis() + 10000;
        while (told.get() == null && System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper on this thread, so callbacks posted there
            // can fire; yield gives the request threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return told.get();
    }

    private static Outcome outcome(String kind, BaseBean bean, Throwable error) {
        Outcome outcome = new Outcome();
        outcome.kind = kind;
        outcome.bean = bean;
        outcome.error = error;
        return outcome;
    }
}
