/*
 * Runs the account screens under Robolectric against ApiServer and covers phone entry, password
 * login, registration, password reset, social sign-in, phone binding and a route held until login.
 * The before hook copies everything written to System.out into a buffer as it passes through, and
 * smsCode scans that buffer for the newest code printed for a phone. Screens are reached with
 * start or next, filled with type and pressed with tap. Requests complete off the main thread, so
 * each step waits on a toast, a finishing flag or UserSession state before asserting.
 */
package com.quatelio.suona.presenter.activity.useraccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.feimulibrary.http.model.User;
import com.google.gson.Gson;
import com.quatelio.suona.AppTest;
import com.quatelio.suona.R;
import com.quatelio.suona.presenter.activity.MainActivity;
import com.quatelio.suona.presenter.activity.usercenter.AboutActivity;
import com.quatelio.suona.presenter.activity.usercenter.SettingsActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.ApiServer;
import unnamed.PageType;
import unnamed.UserSession;

/**
 * The account pages against the stand-in: phone entry, password login, registration and password
 * reset by the SMS code the stand-in prints, social sign-in, phone binding, and the route held
 * until login. The codes are read from the stand-in's stdout, where a real server would text them.
 */
public class AccountTest extends AppTest {
    /**
     * Holds every byte printed during the test. Writers and smsCode both lock on this object,
     * because server threads print while the test thread reads.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The System.out found before the test; bytes still pass through to it, and the after hook
     * puts it back.
     */
    private PrintStream stdout;

    @Before
    public void loggedOutAndListening() throws Exception {
        stdout = System.out;
        // Each byte goes to the old stream and then into printed under the lock. Autoflush is on,
        // so a println reaches the buffer at once rather than waiting in the PrintStream.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                synchronized (printed) {
                    printed.write(b);
                }
            }
        }, true));
    }

    @After
    public void restoreStdout() {
        // Without this, later tests would keep printing through a tee whose buffer belongs to a
        // finished instance.
        System.setOut(stdout);
    }

    @Test
    public void phoneEntryLeadsToLoginOrRegistration() {
        LoginRegisterActivity entry = openEntry();
        // On the server this phone is registered, so next leads to LoginActivity; 13900000009
        // below is not, so next leads to RegisterActivity.
        type(entry, R.id.edit_phone, "13800000001");
        assertTrue(entry.findViewById(R.id.next).isShown());
        tap(entry, R.id.next);
        // The typed phone travels to the next screen in the KEY_PHONE extra.
        assertEquals("13800000001", next(LoginActivity.class).getIntent().getStringExtra(LoginRegisterActivity.KEY_PHONE));

        type(entry, R.id.edit_phone, "13900000009");
        tap(entry, R.id.next);
        assertEquals("13900000009", next(RegisterActivity.class).getIntent().getStringExtra(LoginRegisterActivity.KEY_PHONE));
    }

    @Test
    public void emptyOrMalformedPhoneIsRefusedWithItsTip() {
        LoginRegisterActivity entry = openEntry();
        // ApiServer.answered() keeps growing across tests, so the check below compares this count
        // with a later count instead of looking for the request's absence.
        long asked = ApiServer.answered().stream().filter(line -> line.contains("/User/isRegister")).count();
        // The field is given text and then emptied, so the empty case comes from an edit rather
        // than the field's initial state.
        type(entry, R.id.edit_phone, "1");
        type(entry, R.id.edit_phone, "");
        tap(entry, R.id.next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());

        type(entry, R.id.edit_phone, "12345");
        tap(entry, R.id.next);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // settle lets any request the taps could have started finish; the equal count then shows
        // that neither refused phone reached isRegister.
        settle();
        assertEquals(asked, ApiServer.answered().stream().filter(line -> line.contains("/User/isRegister")).count());
    }

    @Test
    public void passwordLoginKeepsTheSessionAndLogsIt() {
        LoginActivity login = openLogin("13800000001");
        type(login, R.id.edit_psw, "654321");
        tap(login, R.id.next);
        // The wrong password is reported by toast only after the server answers, so the test polls
        // for it; the session must stay logged out.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserSession.getInstance().isLoggedIn());

        type(login, R.id.edit_psw, "123456");
        tap(login, R.id.next);
        waitFor(login::isFinishing);
        assertEquals("13800000001", UserSession.getInstance().getUserInfo().data.phone);
        // A successful login is also followed by a login-log request, which the answered list
        // records as "POST /User/userLoginLog 1000".
        assertTrue(ApiServer.answered().contains("POST /User/userLoginLog 1000"));
    }

    @Test
    public void registrationTakesTheTextedCode() {
        RegisterActivity register = start(RegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                RegisterActivity.class).putExtra(LoginRegisterActivity.KEY_PHONE, "13900000009"));
        // Tapping the code button makes the server print the code, and smsCode waits until that
        // line appears in printed.
        tap(register, R.id.bt_valicode);
        String code = smsCode("13900000009");
        // wrong(code) always returns a six-digit string that differs from the real code, so the
        // first submit must be refused.
        type(register, R.id.edit_valicode, wrong(code));
        type(register, R.id.edit_psw, "abc123");
        tap(register, R.id.next);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(register, R.id.edit_valicode, code);
        tap(register, R.id.next);
        waitFor(register::isFinishing);
        assertEquals("13900000009", UserSession.getInstance().getUserInfo().data.phone);
    }

    @Test
    public void forgottenPasswordIsResetByCodeThenLogsIn() {
        LoginActivity login = openLogin("13800000002");
        tap(login, R.id.forget_psw);
        FindPasswordActivity find = next(FindPasswordActivity.class);
        tap(find, R.id.bt_valicode);
        // FindPasswordActivity takes the phone from the login screen that opened it, and the code
        // is read for that phone.
        type(find, R.id.edit_valicode, smsCode("13800000002"));
        type(find, R.id.edit_psw, "newpass1");
        tap(find, R.id.next);
        waitFor(find::isFinishing);
        assertEquals("密码已重置，请重新登录", ShadowToast.getTextOfLatestToast());

        // The login screen stays open under the reset page, so the new password is typed back into
        // it.
        type(login, R.id.edit_psw, "newpass1");
        tap(login, R.id.next);
        waitFor(login::isFinishing);
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void socialSignInFailsOnTheStandInAndLogsInWithAnAnswer() {
        LoginRegisterActivity entry = openEntry();
        // The social button gets no answer from any platform here, so the entry stays open and no
        // session is set.
        tap(entry, R.id.auth_wechat);
        settle();
        assertFalse(entry.isFinishing());
        assertFalse(UserSession.getInstance().isLoggedIn());

        // What Umeng's listener hands on when a platform answers.
        Map<String, String> answer = new HashMap<>();
        answer.put("uid", "qq-openid-1");
        answer.put("name", "影迷");
        answer.put("iconurl", "");
        // onAuthComplete is called directly with the map a platform's answer produces. A new
        // social account has no phone, so the app goes on to BindPhoneFirstActivity and keeps the
        // nickname in the session.
        entry.onAuthComplete(answer, SHARE_MEDIA.QQ);
        next(BindPhoneFirstActivity.class);
        assertEquals("影迷", UserSession.getInstance().getNickname());
        assertFalse(UserSession.getInstance().isBindPhone());
    }

    /** From the mine tab, a sign-in with no phone binds one first, then leaves for the main screen. */
    @Test
    public void socialSignInFromTheMineTabBindsBeforeLeaving() {
        // Opened with PageType.MINE instead of DEFAULT. In this mode the entry stays open while
        // binding is pending, and finishes and starts MainActivity only after binding completes.
        LoginRegisterActivity.start(PageType.MINE);
        LoginRegisterActivity entry = next(LoginRegisterActivity.class);
        Map<String, String> answer = new HashMap<>();
        answer.put("uid", "qq-openid-3");
        answer.put("name", "影迷");
        answer.put("iconurl", "");
        entry.onAuthComplete(answer, SHARE_MEDIA.QQ);
        BindPhoneFirstActivity first = next(BindPhoneFirstActivity.class);
        settle();
        assertFalse(entry.isFinishing());

        bind(first, "13900000008");
        assertTrue(entry.isFinishing());
        next(MainActivity.class);
    }

    @Test
    public void phoneIsBoundWithTheTextedCode() throws Exception {
        // socialLogin puts a phone-less session in place by a direct HTTP call, so binding starts
        // without the entry screen.
        socialLogin();
        BindPhoneFirstActivity.start(PageType.DEFAULT);
        BindPhoneFirstActivity first = next(BindPhoneFirstActivity.class);
        bind(first, "13900000007");
        assertTrue(UserSession.getInstance().isBindPhone());
    }

    @Test
    public void heldRouteGoesOnAfterLogin() {
        // Settings is opened while logged out. Tapping about leads to the entry screen first, and
        // after login the held route goes on to AboutActivity.
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        tap(settings, R.id.about);
        LoginRegisterActivity entry = next(LoginRegisterActivity.class);
        type(entry, R.id.edit_phone, "13800000003");
        tap(entry, R.id.next);
        LoginActivity login = next(LoginActivity.class);
        // 654321 is the password the server accepts for 13800000003.
        type(login, R.id.edit_psw, "654321");
        tap(login, R.id.next);
        next(AboutActivity.class);
        assertTrue(UserSession.getInstance().isLoggedIn());
    }

    private LoginRegisterActivity openEntry() {
        LoginRegisterActivity.start(PageType.DEFAULT);
        return next(LoginRegisterActivity.class);
    }

    private LoginActivity openLogin(String phone) {
        return start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra(LoginRegisterActivity.KEY_PHONE, phone));
    }

    /** A tap, a second after the last one (ClickUtils drops a second tap within a second). */
    private static void tap(Activity activity, int id) {
        // Advancing the main looper one second clears the app's repeat-tap guard and runs any
        // queued main-thread work before the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Binds the phone on the two binding pages, with the code the stand-in texted, until they close. */
    private void bind(BindPhoneFirstActivity first, String phone) {
        // The first binding page takes the phone; the second takes the texted code and a password,
        // and closes once the server accepts them.
        type(first, R.id.edit_phone, phone);
        tap(first, R.id.next);
        BindPhoneSecondActivity second = next(BindPhoneSecondActivity.class);
        type(second, R.id.edit_valicode, smsCode(phone));
        type(second, R.id.edit_psw, "abc123");
        tap(second, R.id.next);
        waitFor(second::isFinishing);
    }

    /** The code the stand-in last printed for the phone. */
    private String smsCode(String phone) {
        // The phone is pasted into the pattern unescaped, which is fine for digit-only phones.
        Pattern sent = Pattern.compile("SMS code (\\d{6}) to " + phone);
        // A one-slot array, because the lambda can only capture effectively final locals.
        String[] code = new String[1];
        waitFor(() -> {
            synchronized (printed) {
                Matcher matcher = sent.matcher(printed.toString());
                // Every match is visited and the last one is kept, so a newer code replaces an
                // older one sent to the same phone.
                while (matcher.find()) {
                    code[0] = matcher.group(1);
                }
            }
            return code[0] != null;
        });
        return code[0];
    }

    private static String wrong(String code) {
        // For example, if the real code is 000000 this returns 111111; for any other code it
        // returns 000000.
        return code.equals("000000") ? "111111" : "000000";
    }

    /** A session as a QQ sign-in leaves it: an account with no phone. */
    private void socialLogin() throws Exception {
        // Posts the sign-in form straight to thirdLogin and stores the parsed User in UserSession.
        // The account this yields has no phone bound. try-with-resources closes the response.
        Request request = new Request.Builder().url(host + "/User/thirdLogin").post(new FormBody.Builder()
                .add("platform", "1").add("openId", "qq-openid-2").add("userName", "影迷").add("portrait", "")
                .build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            UserSession.getInstance().setUserInfo(new Gson().fromJson(response.body().string(), User.class));
        }
    }
}
