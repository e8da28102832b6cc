/*
 * Returns a fresh OkHttp builder rather than a built client, with a logging interceptor and
 * timeouts already set, so callers can add more before build().
 */
package unnamed;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

public class HttpClientFactory {

    public static OkHttpClient.Builder newClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Both branches install an identical LogInterceptor tagged "Request", so AppConfig.debug
        // makes no difference to the builder.
        if (AppConfig.debug) {
            LogInterceptor logInterceptor = new LogInterceptor("Request");
            // Both variants print nothing.
            logInterceptor.setPrintLevel(LogInterceptor.LogLevel.NONE);
            logInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(logInterceptor);
        } else {
            LogInterceptor logInterceptorCompat = new LogInterceptor("Request");
            logInterceptorCompat.setPrintLevel(LogInterceptor.LogLevel.NONE);
            logInterceptorCompat.setColorLevel(Level.INFO);
            builder.addInterceptor(logInterceptorCompat);
        }
        // 30000 ms, i.e. 30 seconds, each for read, write and connect.
        builder.readTimeout(30000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
        return builder;
    }
}
