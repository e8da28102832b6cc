package unnamed;

/**
 * Stands in for okrx2's com.lzy.okrx2.adapter.ObservableBody: asks a request's adapt(...) for an
 * Observable of the converted body.
 */
public class BodyStreamAdapter<T> {
}
