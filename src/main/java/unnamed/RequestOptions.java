/*
 * Holds per-request flags with chainable setters. By default errors are hidden, while loading and
 * toasts are shown. HttpClient copies displayError and showToast onto each response bean.
 */
package unnamed;

public class RequestOptions {
    private boolean displayError = false;
    private boolean showLoading = true;
    private boolean showToast = true;

    public static RequestOptions create() {
        return new RequestOptions();
    }

    public RequestOptions setDisplayError(boolean displayError) {
        this.displayError = displayError;
        return this;
    }

    public RequestOptions setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public boolean getShowToast() {
        return showToast;
    }

    /**
     * Despite the parameter name, this sets showToast.
     */
    public RequestOptions setShowToast(boolean showNetError) {
        this.showToast = showNetError;
        return this;
    }

    public boolean getDisplayError() {
        return displayError;
    }

    public boolean getShowLoading() {
        return showLoading;
    }
}
