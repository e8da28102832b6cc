/*
 * Lists saved notes that failed to publish and lets the user delete or resubmit each one. The list
 * comes from ReleaseFailRecorder and is sorted, then shown by ReleaseFailAdapter, which also marks
 * the last entry. Each delete or resubmit removes the post from failData.failList and the adapter
 * at the same index. The updated failData then goes back to the recorder, and the page closes once
 * no posts remain.
 */
package com.quatelio.suona.view.release;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatelio.suona.R;
import com.quatelio.suona.adapter.ReleaseFailAdapter;
import com.quatelio.suona.model.other.ReleaseFail;
import com.quatelio.suona.model.other.ReleasePost;
import com.quatelio.suona.services.ReleaseService;

import java.util.Collections;

import unnamed.AppConfig;
import unnamed.BaseToolbarView;
import unnamed.DataEvent;
import unnamed.FragmentArgs;
import unnamed.ReleaseStateChanged;
import unnamed.ReleaseFailRecorder;
import org.greenrobot.eventbus.EventBus;

public class ReleaseFailView extends BaseToolbarView {

    @BindView(R.id.fail_list_view)
    RecyclerView failListView;

    private ReleaseFail failData;
    private ReleaseFailAdapter adapter;

    @Override
    public void initView(@NonNull LayoutInflater inflater, FragmentArgs options) {
        super.initView(inflater, options);
        getToolbar().setCustomTitle("未发出笔记");
        setupList();
    }

    private void setupList() {
        failData = ReleaseFailRecorder.record(null, null);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity2());
        failListView.setLayoutManager(manager);
        adapter = new ReleaseFailAdapter();
        adapter.bindToRecyclerView(failListView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Read before removal, because afterwards this position points at the next post.
                final ReleasePost post = (ReleasePost) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.note_delete:
                        // Removing at the same index in the list and the adapter keeps later
                        // positions aligned. The check that follows compares the removed index
                        // with the new last index: with three posts, deleting index 1 leaves two,
                        // flags the post now at index 1 as last and redraws it.
                        failData.failList.remove(position);
                        ReleaseFailView.this.adapter.remove(position);
                        if (position == failData.failList.size() - 1 && failData.failList.size() > 0) {
                            int mayLast = failData.failList.size() - 1;
                            failData.failList.get(mayLast).isLast = true;
                            ReleaseFailView.this.adapter.notifyItemChanged(mayLast);
                        }
                        ReleaseFailRecorder.record(null, failData);
                        EventBus.getDefault().post(new ReleaseStateChanged());
                        // 删除最后一篇自动关闭界面
                        if (failData.failList.size() == 0) {
                            finishPage();
                        }
                        break;
                    case R.id.note_release:
                        // During an upload the tap only shows a tip and leaves the post and the
                        // list untouched.
                        if (AppConfig.isUploading) {
                            showTip("当前正在上传，请完成后重新提交");
                            return;
                        }
                        failData.failList.remove(position);
                        ReleaseFailView.this.adapter.remove(position);
                        if (position == failData.failList.size() - 1 && failData.failList.size() > 0) {
                            int mayLast = failData.failList.size() - 1;
                            failData.failList.get(mayLast).isLast = true;
                            ReleaseFailView.this.adapter.notifyItemChanged(mayLast);
                        }
                        ReleaseFailRecorder.record(null, failData);
                        // 重新发布该笔记
                        Intent intent = new Intent(getActivity2(), ReleaseService.class);
                        intent.putExtra("releasepost", post);
                        intent.putExtra("is_last", failData.failList.size() == 0);
                        getActivity2().startService(intent);
                        EventBus.getDefault().post(new DataEvent<ReleasePost>(post));
                        // 最后一篇自动关闭当前界面
                        if (failData.failList.size() == 0) {
                            finishPage();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // Sorting and filling run in a message posted to the RecyclerView, so they happen after
        // initView returns. Collections.sort uses the posts' natural ordering.
        failListView.post(new Runnable() {
            @Override
            public void run() {
                if (failData != null) {
                    Collections.sort(failData.failList);
                    adapter.setPostsAndMarkLast(failData.failList);
                }
            }
        });
    }

    // 为 false 时重新读取保存的笔记并刷新列表
    public void showNetError(boolean hasNet) {
        // Unlike setupList, this reloads immediately and without a null check, so it must run only
        // after initView has created the adapter.
        if (!hasNet) {
            failData = ReleaseFailRecorder.record(null, null);
            Collections.sort(failData.failList);
            adapter.setPostsAndMarkLast(failData.failList);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_fail;
    }
}
