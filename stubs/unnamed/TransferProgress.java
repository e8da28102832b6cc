package unnamed;

/**
 * Stands in for OkGo's com.lzy.okgo.model.Progress: how much of a transfer is done.
 */
public class TransferProgress {
    /**
     * 0 to 1.
     */
    public float fraction;

    /**
     * Only fraction is kept here, unlike OkGo's Progress, which also carries sizes, speed and
     * status.
     */
    TransferProgress(float fraction) {
        this.fraction = fraction;
    }
}
