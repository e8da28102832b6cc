/*
 * Parses a response body into the requested class with JsonUtil. When AppConfig.encryptEnabled is
 * set, the text is first decrypted with RSAHelper.
 */
package unnamed;

import android.util.Log;

import com.bravofen.encryption.RSAHelper;

import okhttp3.Response;

public class ResponseConverter<T> implements BodyConverter<T> {

    private Class<T> clazz;
    private HttpCallback<T> callback;

    public ResponseConverter(Class<T> clazz, HttpCallback<T> callback) {
        this.clazz = clazz;
        this.callback = callback;
    }

    @Override
    public T convertResponse(Response response) throws Exception {
        T t = null;
        try {
            if (AppConfig.encryptEnabled) {
                // string() consumes the whole body, so it is read exactly once, in whichever
                // branch runs.
                t = JsonUtil.getInstance().fromJson(RSAHelper.decryptDataServerPriKey(response.body().string()), clazz);
            } else {
                t = JsonUtil.getInstance().fromJson(response.body().string(), clazz);
            }
            response.close();
        } catch (Exception e) {
            Log.e("JsonConvert", String.valueOf(e));
            // Thrown on, so the request's observer reports it to the callback once, on the main
            // thread.
            throw e;
        }
        return t;
    }
}
