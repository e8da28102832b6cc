package unnamed;

/**
 * Stands in for the iknow video trimmer's SingleCallback: one result with its index.
 */
public interface SingleCallback<T, V> {
    void onSingleCallback(T t, V v);
}
