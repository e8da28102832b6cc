/*
 * Drives a combined search screen: a default page of saved queries and suggested topics, laid over
 * a three-tab pager of note, film and user result fragments. initView builds the tab indicator,
 * the click and text handlers, the history tags read from the cache, and then the pager. A
 * keyboard search or a history tap hides the default page, clears showingDefault and posts a
 * SearchEvent on the EventBus with the query and a source label for whatever subscribes. A topic
 * tag opens that topic instead. Saved queries live in CacheManager under a per-user key, which
 * three methods build the same way.
 */
package com.quatelio.suona.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.nex3z.flowlayout.FlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.model.netbean.Topic;
import com.quatelio.suona.presenter.activity.TopicDetailActivity;
import com.quatelio.suona.presenter.fragment.FragmentSearchResultFilm;
import com.quatelio.suona.presenter.fragment.FragmentSearchResultNote;
import com.quatelio.suona.presenter.fragment.FragmentSearchResultUser;
import com.quatelio.suona.view.weidget.ColorTitle;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import unnamed.CacheManager;
import unnamed.CommonUtils;
import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.KeyboardUtil;
import io.reactivex.schedulers.Schedulers;
import unnamed.SearchEvent;
import unnamed.TagAdapter;
import unnamed.DensityUtil;
import unnamed.UserSession;

public class SearchAllView extends BaseToolbarView {
    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.delete)
    ImageView delete;
    @BindView(R.id.close)
    TextView close;
    @BindView(R.id.select_tip)
    TextView selectTip;
    @BindView(R.id.tv_clear_history)
    TextView tvClearHistory;
    @BindView(R.id.follow_tip)
    TextView followTip;
    @BindView(R.id.tv_all_topic)
    TextView tvAllTopic;
    @BindView(R.id.lay_tab)
    RelativeLayout layTab;
    @BindView(R.id.view_pager_content)
    ViewPager viewPagerContent;

    @BindView(R.id.flow_history)
    FlowLayout flowHistory;
    @BindView(R.id.flow_topic)
    FlowLayout flowTopic;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.default_page)
    ScrollView defaultPage;
    @BindView(R.id.lay_history)
    RelativeLayout layHistory;
    @BindView(R.id.lay_topic)
    RelativeLayout layTopic;

    /**
     * Tag list over flowTopic; it is created only when showTopics receives a non-null names list.
     */
    TagAdapter topicAdapter;

    /**
     * Tag list over flowHistory, created in initView and refilled through setData whenever the
     * saved list changes.
     */
    TagAdapter historyAdapter;

    CommonNavigator navigator;

    private ArrayList<String> tabTitles;

    /**
     * The three result pages, filled once by initViewPager and handed out by index by the pager
     * adapter: 0 note, 1 film, 2 user, matching the tab title order in initMagicIndicator.
     */
    final Fragment[] fragments = new Fragment[3];

    /**
     * The last topic list given to showTopics; the tag click handler uses the list it captured
     * there, not this field.
     */
    ArrayList<Topic> topics;


    /**
     * Set false by a keyboard search or a history tap, and true again by the delete button, in
     * step with defaultPage's visibility in those methods.
     */
    public boolean showingDefault = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_all;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs args) {
        super.initView(inflater, args);
        getToolbar().setBackgroundColor(getActivity2().getResources().getColor(R.color.white));
        getToolbar().setBarVisible(true);
        // Runs before initViewPager, so the pager has no adapter yet when the indicator is bound
        // to it.
        initMagicIndicator();
        ClickUtils.setOnClick(close, this::onCloseClick);
        ClickUtils.setOnClick(delete, this::onDeleteClick);
        delete.setVisibility(View.GONE);
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the field has text; calls to setText in
                // searchHistory and onDeleteClick also pass through here.
                if (s.toString().length() == 0) {
                    delete.setVisibility(View.GONE);
                } else {
                    delete.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        EventTracker.getInstance().trackStartSearchRecommend();
        ClickUtils.setOnClick(defaultPage, this::onBackClicked);
        editSearch.setOnEditorActionListener(this::onEditorAction);

        // Per-user history key: a signed-in user with id 42 reads search_all_history42, and no
        // signed-in user reads plain search_all_history, so every logged-out session shares one
        // list.
        String key = "search_all_history"
                + (UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserId() : "");
        ArrayList<String> history = CacheManager.getInstance().get(key, ArrayList.class);
        // The adapter receives the list even when it is null; the check below hides the history
        // block when there is nothing to show.
        historyAdapter = new TagAdapter(flowHistory, history, true);
        historyAdapter.setOnItemClick(this::searchHistory);

        if (history == null || history.size() == 0) {
            layHistory.setVisibility(View.GONE);
        } else {
            layHistory.setVisibility(View.VISIBLE);
        }
        // The clear-history text wipes the saved list through onReloadClicked.
        ClickUtils.setOnClick(tvClearHistory, this::onReloadClicked);

        ClickUtils.bindClick(this, tvAllTopic);

        initViewPager();
        // Shows the keyboard 200 ms later from the view's message queue, so it runs after initView
        // has returned rather than during setup.
        editSearch.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(getActivity2(), editSearch);
            }
        }, 200);
    }

    @SensorsDataInstrumented
    private void onCloseClick(View view){
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        getActivity2().onBackPressed();
    }

    @SensorsDataInstrumented
    private void onDeleteClick(View view){
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Clearing the text also hides the delete icon through the text watcher; then the default
        // page comes back and a new recommend-tracking session starts.
        editSearch.setText("");
        defaultPage.setVisibility(View.VISIBLE);
        showingDefault = true;
        EventTracker.getInstance().trackStartSearchRecommend();
    }

    @SensorsDataInstrumented
    private void onBackClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // Tapping the default page only dismisses the keyboard; it does not change which page is
        // shown.
        KeyboardUtil.hideKeyboard(getActivity2(), editSearch);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is handled; returning false for any other action leaves the
        // editor's default handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // An empty query shows a prompt and returns false, so nothing is saved or posted.
            if (CommonUtils.isEmpty(editSearch.getText().toString())) {
                showMessage("请输入查询内容");
                return false;
            }
            String key = "search_all_history"
                    + (UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserId() : "");
            ArrayList<String> history = CacheManager.getInstance().get(key, ArrayList.class);
            if (history == null) {
                history = new ArrayList<>();
            }
            // The query is appended with no duplicate check, so repeating a query stores it again;
            // the whole list is then written back under the same key.
            history.add(editSearch.getText().toString());
            CacheManager.getInstance().put(key, history);
            layHistory.setVisibility(View.VISIBLE);
            historyAdapter.setData(history);

            String source;
            // Must be read before defaultPage is hidden below: a search made from the default page
            // gets one label, and a search typed while results are showing gets the other.
            if (defaultPage.getVisibility() == View.VISIBLE) {
                source = "搜索词";
            } else {
                source = "搜索结果";
            }
            // Subscribers receive this view, the query and the source label; this class does not
            // load results itself.
            EventBus.getDefault().post(new SearchEvent(this, editSearch.getText().toString(), source));
            defaultPage.setVisibility(View.GONE);
            showingDefault = false;
            EventTracker.getInstance().trackEndSearchRecommend();

            return true;
        }
        return false;
    }

    @SensorsDataInstrumented
    private void searchHistory(String s) {
        SensorsDataAutoTrackHelper.trackTabHost(s);
        defaultPage.setVisibility(View.GONE);
        showingDefault = false;
        EventTracker.getInstance().trackEndSearchRecommend();

        // Setting the text fires the watcher, so the delete icon appears; the cursor is then moved
        // to the end of the inserted query.
        editSearch.setText(s);
        editSearch.setSelection(s.length());
        // Unlike a keyboard search, a history tap does not add the query to the saved list again.
        EventBus.getDefault().post(new SearchEvent(this, s, "历史搜索词"));
    }

    @SensorsDataInstrumented
    private void onReloadClicked(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        String key = "search_all_history"
                + (UserSession.getInstance().isLoggedIn() ? UserSession.getInstance().getUserId() : "");
        // Stores an empty list rather than dropping the key, so on the next initView the size
        // check keeps the history block hidden.
        CacheManager.getInstance().put(key, new ArrayList<String>());
        historyAdapter.setData(new ArrayList<String>());
        layHistory.setVisibility(View.GONE);
        EventTracker.getInstance().trackDeleteSearchHistory();
    }

    private void initViewPager() {
        // Each page is created once here; the array keeps the instances for the adapter.
        fragments[0] = FragmentSearchResultNote.newInstance();
        fragments[1] = FragmentSearchResultFilm.newInstance();
        fragments[2] = FragmentSearchResultUser.newInstance();

        // With three pages, no page is more than two positions from the current one, so a limit of
        // 3 keeps all of them alive while tabs are switched.
        viewPagerContent.setOffscreenPageLimit(3);
        // FragmentPagerAdapter calls getItem only for a position whose fragment the manager does
        // not already hold, so these array entries are what it adds the first time.
        viewPagerContent.setAdapter(new FragmentPagerAdapter(getActivity2().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });

        viewPagerContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPagerContent.setCurrentItem(position);
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initMagicIndicator() {
        // Title order must line up with fragments[0..2]: note, film, user.
        tabTitles = new ArrayList<>();
        tabTitles.add(getActivity2().getString(R.string.note));
        tabTitles.add(getActivity2().getString(R.string.film));
        tabTitles.add(getActivity2().getString(R.string.user));
        navigator = new CommonNavigator(getActivity2());
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorTitle pagerTitle = new ColorTitle(context);
                // Each tab title is gray until selected and black once selected, in bold at size
                // 16.
                pagerTitle.setTitlePadding(30);
                pagerTitle.setNormalColor(Color.GRAY);
                pagerTitle.setSelectedColor(Color.BLACK);
                pagerTitle.setText(tabTitles.get(index));
                pagerTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                pagerTitle.setTextSize(16);
                // Tapping a title selects the pager page with the same index, which in turn moves
                // the indicator.
                pagerTitle.setOnClickListener(v -> {
                    viewPagerContent.setCurrentItem(index);
                });
                return pagerTitle;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed width set below, 32 dp converted
                // to pixels, with 3 dp rounded corners.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(getColorById(R.color.color_E02128));
                indicator.setRoundRadius(DensityUtil.dp2px(context, 3));
                indicator.setLineWidth(DensityUtil.dp2px(context, 32));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // Builds the tab views from the adapter now that the navigator is attached.
        navigator.notifyDataSetChanged();
        // Forwards the pager's scrolling and selection to the indicator, so the underline follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPagerContent);
    }

    /**
     * names are the tag labels; topics are the records searched by title when a tag is tapped.
     */
    public void showTopics(ArrayList<String> names, ArrayList<Topic> topics) {
        if (names != null) {
            // An empty list hides the topic block, and a non-empty one leaves its visibility as it
            // was; a null list skips the adapter entirely.
            if (names.size() == 0) {
                layTopic.setVisibility(View.GONE);
            }
            topicAdapter = new TagAdapter(flowTopic, names, false);
            // The click handler keeps the topics argument given here, not the field.
            topicAdapter.setOnItemClick(item -> filterTopics(topics, item));
        }
        this.topics = topics;
    }

    // Opens the topic whose title matches the tapped tag.
    private static void filterTopics(ArrayList<Topic> topics, String name) {
        // Filtering and launching both run on an IO scheduler thread because no observeOn follows,
        // and every topic whose title equals the tag is opened, so two topics sharing a title open
        // two screens.
        Observable.fromIterable(topics).subscribeOn(Schedulers.io())
                .filter((t)-> matchTopic(name, t))
                .subscribe(SearchAllView::openTopic);
    }

    private static boolean matchTopic(String name, Topic topic) {
        // A topic with a null title never matches.
        return topic.getTitle() != null && topic.getTitle().equals(name);
    }

    private static void openTopic(Topic topic) {
        // Passes the topic id along with two fixed source labels.
        TopicDetailActivity.launch(topic.getId(), "搜索推荐页", "热门话题");
    }


    /**
     * Does the same as hideSoftInput below.
     */
    public void hideKeyboard() {
        KeyboardUtil.hideKeyboard(getActivity2(), editSearch);
    }

    public void hideSoftInput() {
        KeyboardUtil.hideKeyboard(getActivity2(), editSearch);
    }


}
