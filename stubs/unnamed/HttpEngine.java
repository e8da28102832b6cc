package unnamed;

import okhttp3.OkHttpClient;

/**
 * Stands in for OkGo's entry point (com.lzy.okgo.OkGo): holds the shared OkHttp client and starts
 * GET and POST requests on it.
 */
public class HttpEngine {
    private static final HttpEngine INSTANCE = new HttpEngine();

    private OkHttpClient client;

    private HttpEngine() {
    }

    public static HttpEngine getInstance() {
        return INSTANCE;
    }

    /**
     * The client every request goes through (the program's start sets the one HttpClientFactory
     * builds).
     */
    public HttpEngine setOkHttpClient(OkHttpClient client) {
        this.client = client;
        return this;
    }

    /**
     * A plain OkHttpClient has 10-second timeouts here, unlike OkGo's default client, which uses
     * 60 seconds.
     */
    public synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    public static <T> HttpGetRequest<T> get(String url) {
        return new HttpGetRequest<>(url);
    }

    public static <T> HttpPostRequest<T> post(String url) {
        return new HttpPostRequest<>(url);
    }
}
