/*
 * A folder picker for collecting a note: the user ticks folders in a list, and the chosen set is
 * posted on EventBus as a NoteSummary. Each folder's isChecked is "1" or "0". allFolders keeps the
 * folders that arrived already checked, and checkedFolders keeps the current selection, matched by
 * ufId. updateCollectState compares the two to set collectState, which greys out or enables
 * tvCollect. The header row opens NewFolderActivity. The next replaceFolders then puts the user's
 * earlier choices back onto the reloaded list.
 */
package com.quatelio.suona.view;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.FloderAdapter;
import com.quatelio.suona.model.netbean.AllFolder;
import com.quatelio.suona.model.other.FolderParams;
import com.quatelio.suona.presenter.activity.usercenter.NewFolderActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.BaseToolbarView;
import unnamed.ClickUtils;
import io.reactivex.Observable;
import unnamed.FragmentArgs;
import unnamed.NoteSummary;
import org.greenrobot.eventbus.EventBus;

public class CollectNoteView extends BaseToolbarView {

    @BindView(R.id.tv_cancle)
    TextView tvCancle;
    @BindView(R.id.tv_select_floder)
    TextView tvSelectFloder;
    @BindView(R.id.tv_collect)
    TextView tvCollect;
    @BindView(R.id.rv_auto)
    RecyclerView rvAuto;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    FloderAdapter adapter;
    private String coverUrl;
    /**
     * Folders that arrived checked from the server; null until the first non-empty page is
     * recorded.
     */
    private ArrayList<AllFolder.Folders> allFolders;
    /**
     * Set when the new-folder header is tapped, and cleared by the next replaceFolders after it
     * restores the selection.
     */
    boolean newFolderRequested = false;
    private String folderName;
    private int selectedCount;
    private boolean isSpecialFolder;
    /**
     * The current selection, null until the first toggle; onBackClicked and syncSelection do
     * nothing while it is null.
     */
    private ArrayList<AllFolder.Folders> checkedFolders;
    private View headerView;
    private int collectState = 0;  //0 不可点击 1 可收藏 2 移除收藏夹
    /**
     * Scratch result of isSelectionUnchanged, recomputed on each call.
     */
    boolean isCheckedEqualAll = true;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_collect_note;
    }

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs fragmentArgs) {
        super.initView(inflater, fragmentArgs);
        getToolbar().setBarVisible(false);
        initList();
        initViews();
    }


    /**
     * bindClick
     */
    private void initViews() {
        ClickUtils.setOnClick(tvCollect, v -> onBackClicked(v));
        ClickUtils.bindClick(this, tvCancle);
    }

    @SensorsDataInstrumented
    private void onBackClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // Nothing has been toggled yet, so there is no selection to send.
        if (checkedFolders == null) {
            return;
        }
        // Arguments are evaluated left to right, so joinCheckedIds runs before coverUrl,
        // folderName, selectedCount and isSpecialFolder are read, and those values come from this
        // same call.
        EventBus.getDefault().post(
                new NoteSummary(this, "", checkedFolders.size(), collectState,
                        joinCheckedIds(), coverUrl, folderName, selectedCount, isSpecialFolder));
    }

    /**
     * 把要收藏的id连接起来
     */
    @SuppressLint("CheckResult")
    private String joinCheckedIds() {
        // A one-element array lets the lambda append to the string.
        String[] s = {""};
        Observable.fromIterable(checkedFolders).forEach(folders -> collectCheckedFolder(s, folders));
        // Example: "12,34" splits into 2 ids, so selectedCount is 2.
        selectedCount = s[0].split(",").length;
        return s[0];
    }

    /**
     * 收藏+1
     */
    private void collectCheckedFolder(String[] s, AllFolder.Folders folders) {
        if (folders.isChecked.equals("1")) {
            if (s[0].length() == 0) {
                s[0] += folders.ufId;
            } else {
                s[0] += ("," + folders.ufId);
            }
            // These three fields are overwritten for each checked folder, so they end up holding
            // the last checked folder in list order.
            coverUrl = folders.noteInfo == null || folders.noteInfo.size() == 0 ? "" : folders.noteInfo.get(0).fnCoverUrl.img;
            isSpecialFolder = folders.ufType.equals("1") ? true : false;
            folderName = folders.ufName;
        }
    }


    private void initList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity2(), LinearLayoutManager.VERTICAL, false);
        adapter = new FloderAdapter();
        rvAuto.setLayoutManager(linearLayoutManager);
        adapter.bindToRecyclerView(rvAuto);
        // The header is inflated without a parent; setHeaderAndEmpty keeps it visible even when
        // the list is empty.
        headerView = getActivity2().getLayoutInflater().inflate(R.layout.rv_header_floder, null, false);
        adapter.setHeaderAndEmpty(true);
        adapter.addHeaderView(headerView);
        // Pull-to-refresh is off; only load-more is used, and replaceFolders and appendFolders
        // switch it on or off.
        refreshLayout.setEnableRefresh(false);
        adapter.setOnItemClickListener((adapter, view, position) -> onFolderItemClick(adapter, view, position));
        ClickUtils.setOnClick(headerView, v -> onReloadClicked(v));
        ClickUtils.bindClick(this, tvCollect);
    }

    private void onFolderItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (((AllFolder.Folders) adapter.getData().get(position)).isChecked.equals("1")) {
            ((AllFolder.Folders) adapter.getData().get(position)).isChecked = "0";
        } else {
            ((AllFolder.Folders) adapter.getData().get(position)).isChecked = "1";
        }
        // Adds 1 because the header takes adapter position 0; the payload "1" asks for a partial
        // update of that row.
        adapter.notifyItemChanged(position + 1, "1");
        updateCheckedFolders();
        updateCollectState();
    }

    @SensorsDataInstrumented
    private void onReloadClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        newFolderRequested = true;
        NewFolderActivity.open((FolderParams) null);
    }

    public boolean isCollectRequested() {
        return newFolderRequested;
    }


    /**
     * 替换文件夹数据
     */
    public void replaceFolders(List<AllFolder.Folders> folders) {
        adapter.replaceData(folders);
        // The first page again: the folders ticked on arrival are recorded afresh.
        allFolders = null;
        recordAllFolders(folders);
        // A page of fewer than 10 folders is taken as the last one; for example, 7 folders turns
        // load-more off.
        if (folders == null || (folders != null && folders.size() < 10)) {
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }
        // After returning from NewFolderActivity, the reloaded list gets the user's earlier ticks
        // back.
        if (isCollectRequested()) {
            syncSelection();
            newFolderRequested = false;
        }
    }

    /**
     * 追加文件夹数据
     */
    public void appendFolders(List<AllFolder.Folders> folders) {
        adapter.addData(folders);
        recordAllFolders(folders);
        if (folders == null || (folders != null && folders.size() < 10)) {
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * 记录滤出了选中项的所有收藏文件夹
     */
    @SuppressLint("CheckResult")
    private void recordAllFolders(List<AllFolder.Folders> folders) {
        if (folders == null || folders.size() == 0) {
            return;
        }
        if (allFolders == null) {
            allFolders = new ArrayList<>();
        }
        // Keeps only the checked folders and adds them to allFolders; the subscription runs
        // synchronously on this thread.
        Observable.fromIterable(folders).filter(folder -> isFolderChecked(folder))
                .subscribe(folder -> recordFolder(folder), error -> logError(error));
        // allFolders cannot be null at this point, so this shows the number of folders checked as
        // loaded.
        tvSelectFloder.setText("添加" + (allFolders == null ? 0 : allFolders.size()) + "个收藏夹");
    }

    /**
     * @return {@code true} 如果选中
     */
    private static boolean isFolderChecked(AllFolder.Folders folder) {
        return folder.isChecked.equals("1");
    }

    private static void logError(Throwable error) {
        error.printStackTrace();
    }

    private void recordFolder(AllFolder.Folders folder) {
        allFolders.add(folder);
    }

    /**
     * 数据跟回显同步
     */
    @SuppressLint("CheckResult")
    public void syncSelection() {
        List<AllFolder.Folders> folders = adapter.getData();
        // Nothing was ticked or unticked yet (no checkedFolders): the server's checks stand.
        if (folders == null || checkedFolders == null) {
            return;
        }
        //合并文件夹选择
        Observable.fromIterable(folders).forEach(folder -> syncFolderState(folder));
        // Redraws every row, since any of them may have changed.
        adapter.notifyDataSetChanged();
        updateCheckedFolders();
        updateCollectState();
    }

    private void syncFolderState(AllFolder.Folders folder) {
        // Puts the on-screen checks back to match checkedFolders after a reload. Here "1" means
        // checked and "0" means unchecked, as the server sends them.
        if (folder.isChecked.equals("0")) {
            if (containsFolder(folder)) {
                folder.isChecked = "1";
            }
        } else {
            if (!containsFolder(folder)) {
                folder.isChecked = "0";
            }
        }
    }

    /**
     * @return {@code true} 如果已存在该收藏文件夹
     */
    @SuppressLint("CheckResult")
    private boolean containsFolder(AllFolder.Folders folder) {
        // Linear search by ufId, so a reloaded folder object still matches the one that was
        // selected.
        for (int i = 0; i < checkedFolders.size(); i++) {
            if (checkedFolders.get(i).ufId.equals(folder.ufId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新被选中的收藏文件夹集
     */
    @SuppressLint("CheckResult")
    private void updateCheckedFolders() {
        List<AllFolder.Folders> folders = adapter.getData();
        if (folders == null) {
            return;
        }
        if (checkedFolders == null) {
            checkedFolders = new ArrayList<>();
        }
        // Runs synchronously, so checkedFolders is up to date before updateCollectState reads it.
        Observable.fromIterable(folders)
                .subscribe(f -> updateCheckedFolder(f), error -> logLoadError(error));
    }

    /**
     * An unticked folder is dropped from checkedFolders and a ticked one is added, so each ufId
     * appears at most once.
     */
    private void updateCheckedFolder(AllFolder.Folders folder) {
        if (folder.isChecked.equals("0")) {
            if (containsFolder(folder)) {
                removeFolder(folder);
            }
        } else {
            if (!containsFolder(folder)) {
                checkedFolders.add(folder);
            }
        }
    }

    private static void logLoadError(Throwable error) {
        error.printStackTrace();
    }

    private void removeFolder(AllFolder.Folders folder) {
        // An iterator is used so entries can be removed during the loop; every entry with this
        // ufId is removed.
        for (Iterator<AllFolder.Folders> it = checkedFolders.iterator(); it.hasNext(); ) {
            AllFolder.Folders f = it.next();
            if (f.ufId.equals(folder.ufId)) {
                it.remove();
            }
        }
    }

    /**
     * 更新收藏夹按钮状态
     */
    private void updateCollectState() {
        //差异比较
        if (allFolders == null || checkedFolders == null) {
            return;
        }
        // Nothing was checked at first: any selection makes the state 1 (collect), and an empty
        // one makes it 0.
        if (allFolders.size() == 0) {
            if (checkedFolders.size() != 0) {//有选中的收藏夹
                collectState = 1;
            } else {//没有选中的收藏夹
                collectState = 0;
            }
        } else {
            // With folders checked at first, a different count means 1, an empty selection means 2
            // (remove), and an equal count defers to isSelectionUnchanged; for example, 2 original
            // and 0 selected gives 2.
            if (checkedFolders.size() != 0) {
                if (checkedFolders.size() == allFolders.size()) {//选中数目与原收藏数目相等
                    if (!isSelectionUnchanged()) {
                        collectState = 1;
                    } else {
                        collectState = 0;
                    }
                } else {
                    collectState = 1;
                }
            } else {
                collectState = 2;//移除收藏夹
            }
        }
        refreshCollectButton();
    }

    /**
     * @return 选中项没有变化 {@code true} ，否则 {@code false}
     */
    private boolean isSelectionUnchanged() {
        // Compares isChecked at each index of allFolders and checkedFolders; the caller ensures
        // both lists have the same size.
        isCheckedEqualAll = true;
        for (int i = 0; i < allFolders.size(); i++) {
            if (allFolders.get(i).isChecked.equals(checkedFolders.get(i).isChecked)) {
            } else {
                isCheckedEqualAll = false;
            }
        }
        return isCheckedEqualAll;
    }

    private void refreshCollectButton() {
        // State 0 greys out tvCollect and disables it; states 1 and 2 both enable it.
        if (collectState == 0) {

            tvCollect.setTextColor(getColorById(R.color.color_999999));
            tvCollect.setClickable(false);
        } else {
            tvCollect.setTextColor(getColorById(R.color.black));
            tvCollect.setClickable(true);
        }

        // The label counts the current selection, not the folders that arrived checked.
        tvSelectFloder.setText("添加" + (checkedFolders == null ? 0 : checkedFolders.size()) + "个收藏夹");
    }
}
