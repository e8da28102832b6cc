package unnamed;

/**
 * The host of a page view, passed to BaseToolbarView.initView: implemented by BasePresentActivity,
 * BasePresentFragment and BaseDialogFragment, which the view tells apart with instanceof.
 */
public interface FragmentArgs {
}
