package unnamed;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stands in for OkGo's request base (com.lzy.okgo.request.base.Request): headers, a converter and
 * the adaptation of the call to an Observable (okrx2), on OkHttp.
 */
abstract class HttpRequestBase<T, R extends HttpRequestBase<T, R>> {
    protected final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private BodyConverter<T> converter;

    HttpRequestBase(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String name, String value) {
        headers.set(name, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R converter(BodyConverter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    /**
     * One item per subscription: the converted body. A transport error or a converter failure
     * (a null result included) ends the stream with onError. Disposing cancels the call.
     */
    public Observable<T> adapt(BodyStreamAdapter<T> adapter) {
        // The adapter argument is ignored in this stub, which always builds this Observable
        // itself, while OkGo's adapt hands the call to the given CallAdapter, which shapes the
        // result.
        return Observable.create(emitter -> {
            Call call = newCall();
            emitter.setCancellable(call::cancel);
            try (Response response = call.execute()) {
                T body;
                try {
                    body = converter.convertResponse(response);
                } catch (Throwable e) {
                    emitter.tryOnError(e);
                    return;
                }
                if (body == null) {
                    emitter.tryOnError(new NullPointerException("the converter returned null for " + url));
                    return;
                }
                emitter.onNext(body);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.tryOnError(e);
            }
        });
    }

    Call newCall() {
        Request.Builder builder = new Request.Builder().url(url).headers(headers.build());
        build(builder);
        return HttpEngine.getInstance().getHttpClient().newCall(builder.build());
    }

    /**
     * Sets the method and body.
     */
    abstract void build(Request.Builder builder);
}
