/*
 * Lets the user pick films from a three-column staggered grid of FilmHobby items that arrive
 * through onBeanReceived. Each tap flips the item's isSelect flag, rebinds that cell and rescans
 * the whole list. The enter button is then red and clickable only while at least one item is
 * selected, and grey and unclickable otherwise. getSelectedIds later reads the same flags to build
 * a comma-separated id string. filmHobbies is shared by all these steps and is replaced as a whole
 * when data arrives.
 */
package com.quatelio.suona.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.feimulibrary.http.model.BaseBean;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.SelectFilmAdapter;
import com.quatelio.suona.model.netbean.FilmHobby;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import io.reactivex.Observable;
import unnamed.EventTracker;
import unnamed.FragmentArgs;

public class SelectFilmView extends BaseToolbarView {

    @BindView(R.id.rv_film)
    RecyclerView rvFilm;
    @BindView(R.id.bt_enter)
    TextView btEnter;
    @BindView(R.id.bt_skip)
    TextView btSkip;

    /**
     * Starts empty, so getSelectedIds returns an empty string before any data arrives.
     */
    private List<FilmHobby> filmHobbies = new ArrayList<>();
    private SelectFilmAdapter adapter;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs viewArgs) {
        super.initView(inflater, viewArgs);
        getToolbar().setBarVisible(false);
        ClickUtils.bindClick(this, btEnter);
        ClickUtils.bindClick(this, btSkip);
        // Nothing is chosen yet, so the enter button starts inactive.
        showNetError(false);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        adapter = new SelectFilmAdapter();
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvFilm.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(rvFilm);  //指定适配器
        adapter.setOnItemClickListener(this::onItemClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (filmHobbies.get(position).isSelect)
            filmHobbies.get(position).isSelect = false;
        else filmHobbies.get(position).isSelect = true;
        this.adapter.notifyItemChanged(position);
        // A one-element array is used because the lambda below can capture only effectively final
        // locals, yet it still has to report a result.
        boolean[] isSelectFindElement = {false};
        // fromIterable with forEach and no scheduler runs synchronously, so the flag is settled
        // before the next line reads it.
        Observable.fromIterable(filmHobbies).forEach(hobby -> {
            if (hobby.isSelect) isSelectFindElement[0] = true;
        });
        showNetError(isSelectFindElement[0]);
    }

    /**
     * true makes the enter button clickable with the red background, and false makes it
     * unclickable with the grey one.
     */
    private void showNetError(boolean isSelect) {
        if (isSelect) {
            btEnter.setClickable(true);
            btEnter.setBackground(getDrawableById(R.drawable.bg_select_film_red));
        } else {
            btEnter.setClickable(false);
            btEnter.setBackground(getDrawableById(R.drawable.bg_select_film_grey));
        }
    }

    @Override
    public void onBeanReceived(BaseBean bean) {
        super.onBeanReceived(bean);
        if (bean instanceof FilmHobby) {
            // The adapter is given this same list object, so toggling isSelect in onItemClick
            // changes what the adapter shows.
            filmHobbies = (List) ((FilmHobby) bean).data;
            adapter.replaceData(filmHobbies);
            // A footer layout is added after the items each time FilmHobby data arrives.
            View selectFilmFootView = LayoutInflater.from(getActivity2()).inflate(R.layout.select_film_null_foot, null);
            adapter.addFooterView(selectFilmFootView);
        }
    }

    public String getSelectedIds() {
        // The first selected id starts the string and each later one is added after a comma. For
        // example, selected items with ids "5" and "9" at positions 0 and 2 give "5,9".
        String ids = "";
        // The array is sized to the full list, so each title lands at its item's index and
        // unselected positions stay null.
        String[] flyCategoryTitles = new String[filmHobbies.size()];
        for (int i = 0; i < filmHobbies.size(); i++) {
            if (filmHobbies.get(i).isSelect) {
                if (TextUtils.isEmpty(ids)) {
                    ids = filmHobbies.get(i).flyCategoryId;
                    flyCategoryTitles[i] = filmHobbies.get(i).flyCategoryTitle;
                } else {
                    ids = ids + "," + filmHobbies.get(i).flyCategoryId;
                    flyCategoryTitles[i] = filmHobbies.get(i).flyCategoryTitle;
                }
            }
        }
        try {
            // Tracking failures are caught so they cannot stop the id string from being returned.
            EventTracker.getInstance().trackEndTaste(filmHobbies.size(), flyCategoryTitles);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ids;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_film;
    }
}
