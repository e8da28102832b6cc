/*
 * Builds a two-page follow list screen: a ViewPager holds a film fragment and a user fragment,
 * both created for the uid of the hosting MyFollowActivity, and is tied to a TabLayout whose tabs
 * get custom inflated views. Selecting a tab bolds that tab's text and reports the page change to
 * EventTracker, ending the other tab's page. setTitleForUser is called separately and picks the
 * toolbar title by comparing the given id with the session user's id.
 */
package com.quatelio.suona.view.usercenter;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.quatelio.suona.R;
import com.quatelio.suona.adapter.ViewPagerAdapter;
import com.quatelio.suona.presenter.activity.usercenter.MyFollowActivity;
import com.quatelio.suona.presenter.fragment.FragmentMyFollowFilm;
import com.quatelio.suona.presenter.fragment.FragmentMyFollowUser;
import com.quatelio.suona.view.weidget.tablayout.TabLayout;

import unnamed.BaseToolbarView;
import unnamed.EventTracker;
import unnamed.FragmentArgs;
import unnamed.UserSession;

/**
 * 我的关注
 */
public class MyFollowedView extends BaseToolbarView {
    @BindView(R.id.follow_tab)
    TabLayout followTab;
    @BindView(R.id.follow_viewpager)
    ViewPager followViewpager;

    private FragmentMyFollowFilm filmFragment;
    private FragmentMyFollowUser userFragment;

    private TextView filmTabText;
    private TextView userTabText;
    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);
        getToolbar().setBackgroundColor(getActivity2().getResources().getColor(R.color.white));
        ViewPagerAdapter adapter = new ViewPagerAdapter(getActivity2().getSupportFragmentManager());

        // The host activity must be a MyFollowActivity or this cast throws. The same uid goes to
        // both fragments, and the add order makes page 0 the film fragment and page 1 the user
        // fragment, which the position switch below depends on.
        filmFragment = FragmentMyFollowFilm.newInstance(((MyFollowActivity)getActivity2()).getUid());
        adapter.addFragment(filmFragment, "影视");
        userFragment = FragmentMyFollowUser.newInstance(((MyFollowActivity)getActivity2()).getUid());
        adapter.addFragment(userFragment, "用户");

        // Both views are inflated with no parent, so their root layout params are not applied
        // here; they are attached later as custom tab views.
        View tab1View = inflater.inflate(R.layout.tablayout_tab1, null);
        View tab2View = inflater.inflate(R.layout.tablayout_tab2, null);

        filmTabText = tab1View.findViewById(R.id.tab_text);
        userTabText = tab2View.findViewById(R.id.tab_text);
        followViewpager.setAdapter(adapter);
        followTab.setupWithViewPager(followViewpager);

        filmTabText.setText("影视");
        userTabText.setText("用户");
        // The paints are captured once, so the listener toggles fake bold on these same TextView
        // paints without looking the views up again.
        final TextPaint tab1Paint = filmTabText.getPaint();
        final TextPaint tab2paint = userTabText.getPaint();

        followTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions other than 0 and 1 fall through with no effect. On a switch to page 1,
                // for example, the user tab text is bolded and the film tab text unbolded, a start
                // is tracked for the user tab's text and an end for the film tab's.
                switch (tab.getPosition()) {
                    case 0:
                        tab1Paint.setFakeBoldText(true);
                        tab2paint.setFakeBoldText(false);
                        EventTracker.getInstance().trackStartTabPage("我的", filmTabText.getText().toString());
                        EventTracker.getInstance().trackEndTabPage("我的", userTabText.getText().toString());

                        break;
                    case 1:
                        tab1Paint.setFakeBoldText(false);
                        tab2paint.setFakeBoldText(true);
                        EventTracker.getInstance().trackStartTabPage("我的", userTabText.getText().toString());
                        EventTracker.getInstance().trackEndTabPage("我的", filmTabText.getText().toString());

                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Depends on tabs existing at positions 0 and 1 after setupWithViewPager; these custom
        // views hold the tab_text views whose paints the listener toggles.
        followTab.getTabAt(0).setCustomView(tab1View);
        followTab.getTabAt(1).setCustomView(tab2View);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_follow;
    }

    /**
     * The own-follow title is shown only when userId equals the session user's id; any other value
     * gets the other-user title.
     */
    public void setTitleForUser(String userId) {
        if(UserSession.getInstance().getUserId().equals(userId)) {
            getToolbar().setCustomTitle("我的关注");
        } else {
            getToolbar().setCustomTitle("TA的关注");
        }
    }
}
