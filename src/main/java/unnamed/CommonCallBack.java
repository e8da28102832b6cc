/*
 * Generic one-method callback that hands back a single untyped result, which the receiver must
 * cast.
 */
package unnamed;

public interface CommonCallBack {
    void onCallBack(Object object);
}
