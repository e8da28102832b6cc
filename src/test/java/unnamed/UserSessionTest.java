/*
 * Writes a login through one UserSession, then reads it back through another built on a new
 * CacheManager over the same application preferences. Only what was persisted can therefore
 * survive. loginAnswer shapes the User like a login reply: code 1000, with the user nested in its
 * data field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.feimulibrary.http.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A restart is a new CacheManager and UserSession reading the same preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private UserSession restart() {
        return new UserSession(new CacheManager(app));
    }

    private static User loginAnswer() {
        User answer = new User();
        answer.code = 1000;
        answer.data = new User();
        answer.data.userId = "7";
        answer.data.token = "token-7";
        answer.data.userName = "影迷";
        answer.data.phone = "13800000007";
        answer.data.platform = 2;
        return answer;
    }

    @Test
    public void loginSurvivesRestart() {
        restart().setUserInfo(loginAnswer());

        UserSession session = restart();
        assertTrue(session.isLoggedIn());
        assertEquals("7", session.getUserId());
        assertEquals("token-7", session.getToken());
        // platform survives inside the stored answer and is read back through getUserInfo().data.
        assertEquals(2, session.getUserInfo().data.platform);
        assertTrue(session.isBindPhone());
    }

    @Test
    public void logoutSurvivesRestartButKeepsThePhone() {
        restart().setUserInfo(loginAnswer());
        // Clearing through a separate instance still reaches storage, as the next restart finds
        // the session logged out.
        restart().clear();

        UserSession session = restart();
        assertFalse(session.isLoggedIn());
        // After clear the token reads as an empty string, not null.
        assertEquals("", session.getToken());
        // The saved phone is kept through logout, apart from the cleared user info.
        assertEquals("13800000007", session.getSavedPhone());
    }
}
