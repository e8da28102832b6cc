package unnamed;

import java.io.IOException;
import java.util.logging.Level;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Stands in for OkGo's com.lzy.okgo.interceptor.HttpLoggingInterceptor. The app sets the level
 * NONE, so it passes each request on unlogged.
 */
public class LogInterceptor implements Interceptor {
    public enum LogLevel {
        NONE
    }

    private final String tag;
    private LogLevel printLevel = LogLevel.NONE;
    private Level colorLevel = Level.INFO;

    public LogInterceptor(String tag) {
        this.tag = tag;
    }

    public void setPrintLevel(LogLevel level) {
        printLevel = level;
    }

    public void setColorLevel(Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Never logs, whatever level is set; OkGo's interceptor logs at BASIC, HEADERS and BODY.
        return chain.proceed(chain.request());
    }
}
