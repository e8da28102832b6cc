package unnamed;

/**
 * Stands in for OkGo's com.lzy.okgo.model.Response: the body, or the exception that ended the
 * request.
 */
public class HttpResult<T> {
    private final T body;
    private final Throwable exception;

    HttpResult(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
