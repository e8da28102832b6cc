package unnamed;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Stands in for OkGo's POST request (com.lzy.okgo.request.PostRequest): the params go as form
 * fields, on OkHttp.
 */
public class HttpPostRequest<T> extends HttpRequestBase<T, HttpPostRequest<T>> {
    private final FormBody.Builder form = new FormBody.Builder();

    HttpPostRequest(String url) {
        super(url);
    }

    /**
     * A null value is left out.
     */
    public HttpPostRequest<T> params(String key, String value) {
        if (value != null) {
            form.add(key, value);
        }
        return this;
    }

    @Override
    void build(Request.Builder builder) {
        builder.post(form.build());
    }
}
