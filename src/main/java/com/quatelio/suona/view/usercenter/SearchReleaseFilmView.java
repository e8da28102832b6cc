/*
 * Drives a film search screen where the user types a keyword, submits it with the keyboard's
 * search action, and picks a film from paged results, from a followed-films list or from a
 * hot-films list. Input goes to the hosting SearchReleaseFilmActivity, which loads pages and hands
 * results back through onBeanReceived. That method decides which list and tip are visible and
 * keeps a running result count. The last submitted keyword and that count are reported to
 * EventTracker when the views are released. Each of the three item listeners strips the same two
 * markers from the film name and passes the film to the activity's selectFilm.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.feimulibrary.http.model.BaseBean;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.SearchReleaseFilmAdapter;
import com.quatelio.suona.adapter.SearchReleaseFilmFollowAdapter;
import com.quatelio.suona.adapter.SearchReleaseFilmHotAdapter;
import com.quatelio.suona.model.netbean.FilmInfo;
import com.quatelio.suona.model.netbean.HotFilm;
import com.quatelio.suona.model.netbean.HotFilmInfo;
import com.quatelio.suona.model.netbean.SearchReleaseFilm;
import com.quatelio.suona.model.netbean.UserAboutFilm;
import com.quatelio.suona.presenter.activity.release.HearSoundActivity;
import com.quatelio.suona.presenter.activity.usercenter.SearchReleaseFilmActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.KeyboardUtil;

/**
 * Every cast of getActivity2 assumes the host is a SearchReleaseFilmActivity, so hosting this view
 * in another activity fails with ClassCastException at the first such call.
 */
public class SearchReleaseFilmView extends BaseToolbarView {

	@BindView(R.id.default_page) RecyclerView defaultPage;
	@BindView(R.id.search_list) RecyclerView searchList;
	@BindView(R.id.delete) ImageView delete;
	@BindView(R.id.edit_search) EditText editSearch;
	@BindView(R.id.close) TextView close;
	@BindView(R.id.search_tip) TextView searchTip;
	@BindView(R.id.toHear) TextView toHear;
	/**
	 * Feedback button inside the search list's empty view; disableFeedback turns it off, and each
	 * new search submitted from the keyboard turns it on again.
	 */
	private TextView feedbackView;
	private SearchReleaseFilmAdapter searchAdapter;
	private SearchReleaseFilmFollowAdapter followAdapter;
    private SearchReleaseFilmHotAdapter hotAdapter;

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_release_film;
	}


	/**
	 * Keyword of the last search submitted from the keyboard, not the live text in the box; the
	 * reload button and the release report both use it, so edits not yet submitted are ignored.
	 */
	private String searchKeyword = "";

	/**
	 * Total results shown for the current keyword: it is reset on page 1 and increased on later
	 * pages.
	 */
	private int resultCount = 0;

	@Override
	public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
		super.initView(inflater, args);

		getToolbar().setBarVisible(false);
		setStatusBarWhite();

		// Clearing the text falls back to the film the activity already holds, shown alone, when
		// that film has an id; otherwise the default list is shown again.
		ClickUtils.setOnClick(delete, new ClickUtils.ClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				editSearch.setText("");
				FilmInfo filmInfo = ((SearchReleaseFilmActivity) getActivity2()).getFilmInfo();
				if (filmInfo != null && !TextUtils.isEmpty(filmInfo.id)) {
					showFilm(filmInfo);
				}else
					defaultPage.setVisibility(View.VISIBLE);
			}
		});

		ClickUtils.setOnClick(close, v -> onCloseClick(v));
        ClickUtils.setOnClick(toHear, v -> onBackClicked(v));

		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The delete icon is visible only while the box has text.
				if (s.length() > 0) {
					if (delete.getVisibility() == View.GONE) {
						delete.setVisibility(View.VISIBLE);
					}
				} else {
					delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action starts a query; returning false for any other action
				// leaves it to the widget's normal handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// The keyword is stored first, then paging restarts at page 1 and load-more
					// and the feedback button are enabled again.
					searchKeyword = editSearch.getText().toString();
					((SearchReleaseFilmActivity) getActivity2()).loadPage(1);
					((SearchReleaseFilmActivity) getActivity2()).setLoadMoreEnabled(true);
					if (feedbackView != null) {
						feedbackView.setEnabled(true);
					}
					return true;
				}else{
					return false;
				}
			}
		});

		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity2());
		searchList.setLayoutManager(layoutManager);

		searchAdapter = new SearchReleaseFilmAdapter();
		searchAdapter.bindToRecyclerView(searchList);
		// The adapter shows this view while its result list is empty; the feedback button inside
		// it repeats the search with searchKeyword.
		View emptyView = inflater.inflate(R.layout.include_search_release_film_empty , null);
		this.feedbackView = (TextView) emptyView.findViewById(R.id.feedback);
		ClickUtils.setOnClick(feedbackView, (v -> onReloadClicked(v)));
		searchAdapter.setEmptyView(emptyView);

		searchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				FilmInfo filmInfo = (FilmInfo) adapter.getItem(position);
				if (filmInfo != null && !TextUtils.isEmpty(filmInfo.id)) {
					// Removes both marker strings from the name in place, so the item held by the
					// adapter is changed as well.
					filmInfo.name = filmInfo.name.replace("<%@","").replace("@%>","");
					((SearchReleaseFilmActivity) getActivity2()).selectFilm(filmInfo);
					EventTracker.getInstance().trackClickMovie("影视剧搜索结果", filmInfo.name);
				}
			}
		});


		LinearLayoutManager followlayoutManager = new LinearLayoutManager(getActivity2());
		defaultPage.setLayoutManager(followlayoutManager);
		// This adapter is not bound to a RecyclerView here; onBeanReceived binds it to defaultPage
		// when followed films arrive.
		followAdapter = new SearchReleaseFilmFollowAdapter();
		followAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				FilmInfo filmInfo = (FilmInfo) adapter.getItem(position);
				if (filmInfo != null && !TextUtils.isEmpty(filmInfo.id)) {
					filmInfo.name = filmInfo.name.replace("<%@","").replace("@%>","");
					((SearchReleaseFilmActivity) getActivity2()).selectFilm(filmInfo);
					EventTracker.getInstance().trackClickMovie("影视剧搜索结果", filmInfo.name);
				}
			}
		});

		// Like followAdapter, this is bound to defaultPage only when hot films arrive in
		// onBeanReceived.
		hotAdapter = new SearchReleaseFilmHotAdapter();
		hotAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Hot items use different field names, so they are copied into a new FilmInfo, and
				// distinguish is turned into a string by concatenation.
				HotFilmInfo item = (HotFilmInfo) adapter.getItem(position);
				FilmInfo filmInfo = new FilmInfo();
				filmInfo.id = item.getMrId();
				filmInfo.coverUrl = item.getMrImg();
				filmInfo.name = item.getMrName();
				filmInfo.themeName = item.themeName;
				filmInfo.premiereAt = item.premiereAt;
				filmInfo.distinguish = item.distinguish + "";
				filmInfo.starring = item.starring;
				filmInfo.productionAddress = item.productionAddress;
				// Only the id is checked here, while the other two listeners also check the item
				// for null.
				if (!TextUtils.isEmpty(filmInfo.id)) {
					filmInfo.name = filmInfo.name.replace("<%@","").replace("@%>","");
					((SearchReleaseFilmActivity) getActivity2()).selectFilm(filmInfo);
					EventTracker.getInstance().trackClickMovie("影视剧搜索结果", filmInfo.name);
				}
			}
		});

		// The keyboard is requested after a 200 ms delay posted on the edit box, not directly
		// during initView.
		editSearch.postDelayed(new Runnable() {
			@Override
			public void run() {
				KeyboardUtil.showKeyboard(getActivity2(), editSearch);
			}
		}, 200);

	}

	@SensorsDataInstrumented
	private void onCloseClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		finishPage();
	}

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Opens the hearing screen with the release post held by the activity.
        HearSoundActivity.start(((SearchReleaseFilmActivity) getActivity2()).getReleasePost());
    }

	/**
	 * Repeats the search for the last submitted keyword, not for the text currently in the box.
	 */
	@SensorsDataInstrumented
	private void onReloadClicked(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		((SearchReleaseFilmActivity) getActivity2()).searchFilms(searchKeyword);
	}

	/**
	 * Guarded because feedbackView is only assigned in initView.
	 */
	public void disableFeedback() {
		if (feedbackView != null) {
			feedbackView.setEnabled(false);
		}
	}

	@Override
	public BaseQuickAdapter getAdapter() {
		return searchAdapter;
	}

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
		// Followed films and hot films both go to defaultPage, and each rebinds its own adapter,
		// so whichever arrives later replaces the other; search results hide the default list and
		// the tip and close the keyboard.
		if (bean instanceof UserAboutFilm) {
            UserAboutFilm userAboutFilm = (UserAboutFilm) bean;
            defaultPage.setVisibility(View.VISIBLE);
            followAdapter.bindToRecyclerView(defaultPage);
            followAdapter.replaceData(userAboutFilm.data.list);
        } else if (bean instanceof SearchReleaseFilm) {
			defaultPage.setVisibility(View.GONE);
            searchTip.setVisibility(View.GONE);
			KeyboardUtil.hideKeyboard(getActivity2(), editSearch);
			SearchReleaseFilm searchReleaseFilm = (SearchReleaseFilm) bean;
			// The page number comes from the activity: page 1 replaces the list and restarts the
			// count, and later pages append. For example, batches of 20 and then 15 results give a
			// resultCount of 35.
			if (((SearchReleaseFilmActivity) getActivity2()).page == 1) {
				searchAdapter.replaceData(searchReleaseFilm.data.list);
				resultCount = searchReleaseFilm.data.list.size();
			}else {
				searchAdapter.addData(searchReleaseFilm.data.list);
				resultCount += searchReleaseFilm.data.list.size();
			}
			// Only this batch, not the whole list, is passed to checkNoMore.
			checkNoMore(searchReleaseFilm.data.list);
		} else if (bean instanceof HotFilm) {
            HotFilm hotFilm = (HotFilm)bean;
            List<HotFilmInfo> list = hotFilm.data.getList();
            defaultPage.setVisibility(View.VISIBLE);
            hotAdapter.bindToRecyclerView(defaultPage);
            hotAdapter.replaceData(list);
        }
    }

	public String getKeyword() {
		return searchKeyword;
	}

	@Override
	public void finishPage() {
		// The keyboard is hidden before the base class finishes the page.
		KeyboardUtil.hideKeyboard(getActivity2(), editSearch);
		super.finishPage();
	}

	/**
	 * Shows one film alone in the search list with the tip visible; the delete button uses this
	 * when the activity holds a film with an id.
	 */
	public void showFilm(FilmInfo filmInfo) {
		defaultPage.setVisibility(View.GONE);
		searchTip.setVisibility(View.VISIBLE);
		List<FilmInfo> filmList = new ArrayList<>();
		filmList.add(filmInfo);
		searchAdapter.replaceData(filmList);
	}

	@Override
	public void releaseViews() {
		// The report is sent after the base class releases the views; it reads only the two
		// fields, not any view.
		super.releaseViews();
		//搜索结果回传
		EventTracker.getInstance().trackEndSourceMovie(searchKeyword, resultCount);
	}
}
