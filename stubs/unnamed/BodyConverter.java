package unnamed;

import okhttp3.Response;

/**
 * Stands in for OkGo's com.lzy.okgo.convert.Converter: turns an OkHttp response into the body
 * type.
 */
public interface BodyConverter<T> {
    T convertResponse(Response response) throws Throwable;
}
