/*
 * Starts ApiServer once for the class and calls it over plain HttpURLConnection, decoding each
 * answer as a Gson JsonObject, so its rules are checked without the app. The answer codes checked
 * are 1003 for a wrong password, 1001 for a gated path with no token, and 1000 on success. A like
 * toggle must move likeNum, and an insert must lead the newest list. Server state is shared by all
 * tests in the class, so each test logs in as a different user, and the like test puts the count
 * back.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in alone (no Android): login and the token, a toggle with its count, an insert that
 * the list then pages in.
 */
public class ApiServerTest {
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 asks for any free port, and base is built from the port start returns.
        base = "http://127.0.0.1:" + ApiServer.start(0);
    }

    @AfterClass
    public static void stop() {
        ApiServer.stop();
    }

    @Test
    public void loginChecksThePasswordAndItsTokenOpensGatedPaths() throws Exception {
        assertEquals(1003, post("/User/login", null, "phone", "13800000001", "password", "wrong").get("code").getAsInt());
        // With no token header, a gated path answers 1001 before any login has happened.
        assertEquals(1001, post("/Note/isCollect", null, "noteId", "1").get("code").getAsInt());
        String token = token("13800000001", "123456");
        JsonObject answer = post("/Note/isCollect", token, "noteId", "1");
        assertEquals(1000, answer.get("code").getAsInt());
        // The assertion expects user 13800000001 to start with note 1 already collected.
        assertEquals("1", answer.getAsJsonObject("data").get("isCollect").getAsString());
    }

    @Test
    public void likeTogglesTheNoteAndItsCount() throws Exception {
        String token = token("13800000003", "654321");
        int before = likeNum("6", token);
        // isLike 2 removes the like and 1 adds it back. The test counts on this user having liked
        // note 6 beforehand, so the first call lowers the count by exactly one.
        assertEquals(1000, post("/note/star", token, "likeId", "6", "type", "1", "isLike", "2").get("code").getAsInt());
        assertEquals(before - 1, likeNum("6", token));
        // Restoring the like leaves likeNum at its starting value for any later test that reads
        // note 6.
        post("/note/star", token, "likeId", "6", "type", "1", "isLike", "1");
        assertEquals(before, likeNum("6", token));
    }

    @Test
    public void anInsertedNoteLeadsTheFirstPage() throws Exception {
        String token = token("13800000002", "123456");
        JsonObject insert = post("/note/noteInsert", token, "content", "新的一条笔记", "movieId", "4",
                "noteUrls", "[{\"img\":\"fly/pic/x.png\",\"width\":\"10\",\"height\":\"10\",\"type\":\"1\"}]");
        // The insert answers with a data array, and its first element carries the new noteId.
        String id = insert.getAsJsonArray("data").get(0).getAsJsonObject().get("noteId").getAsString();
        JsonObject first = post("/note/noteList", null, "type", "1", "index", "1").getAsJsonObject("data")
                .getAsJsonArray("newest").get(0).getAsJsonObject();
        assertEquals(id, first.get("noteId").getAsString());
        // Page 99, far past the end, gives an empty newest array rather than an error.
        assertTrue(post("/note/noteList", null, "type", "1", "index", "99").getAsJsonObject("data")
                .getAsJsonArray("newest").size() == 0);
    }

    private static int likeNum(String noteId, String token) throws Exception {
        // noteDetail answers in the same newest-array shape as the list, with the one note at
        // index 0.
        return post("/note/noteDetail", token, "noteId", noteId).getAsJsonObject("data").getAsJsonArray("newest")
                .get(0).getAsJsonObject().get("likeNum").getAsInt();
    }

    private static String token(String phone, String password) throws Exception {
        return post("/User/login", null, "phone", phone, "password", password).getAsJsonObject("data")
                .get("token").getAsString();
    }

    private static JsonObject post(String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            // The form is read as name, value pairs in order, and only values are URL-encoded. For
            // ("noteId", "1") the body is noteId=1, and an odd-length form throws
            // ArrayIndexOutOfBoundsException.
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(base + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) {
            // With a null token no header is sent at all, which is what produces the 1001 answer.
            http.setRequestProperty("AUTHORIZATION", token);
        }
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        // getInputStream throws on an HTTP error status, so such a test fails here. Refusals like
        // 1003 arrive as codes inside the JSON body.
        try (InputStream in = http.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
        }
        // Decoded as UTF-8 so Chinese note text compares correctly.
        return new Gson().fromJson(answer.toString("UTF-8"), JsonObject.class);
    }
}
