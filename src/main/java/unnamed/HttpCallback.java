/*
 * Receives a parsed response as a success, a failure or an error.
 */
package unnamed;

public interface HttpCallback<T> {
    void onSuccess(T t);

    void onError(Throwable e, boolean displayError);

    void onFailure(T t);
}
