/*
 * Pairs an MvpView kind with an Android View, both set by the constructor and read through
 * getters.
 */
package unnamed;

import android.view.View;

public class ViewRef {
	private MvpView kind;
	private View view;

	public ViewRef(MvpView kind, View view) {
		this.kind = kind;
		this.view = view;
	}

	public MvpView getKind() {
		return kind;
	}

	public View getView() {
		return view;
	}
	
}
