/*
 * Shows the user's collected videos in a two-column grid with pull-to-refresh and load-more,
 * fetching pages through ColumnPresenter.loadCollections. Each request sends the page number and
 * the pageTime cursor returned by the previous result. onResult wraps each returned item in
 * typeColumnList, and updateList then hands that list to the adapter. The isRefresh flag, set
 * before each request, decides whether updateList replaces or appends the adapter data and which
 * refresh animation it finishes. A failed request also goes through updateList, so the spinner and
 * animation still close.
 */
package com.garritia.mcollege.ui.fragment.column;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.column.BaseColumnInfo;
import com.garritia.mcollege.bean.column.ColumnInfo;
import com.garritia.mcollege.bean.column.TypeColumnInfo;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.column.adapter.ColumnAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ColumnCollectionFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.error_layout)
    LinearLayout error_layout;
    @BindView(R.id.error_tip)
    TextView error_tip;

    private ColumnPresenter presenter;
    private ColumnAdapter adapter;
    /**
     * Page number sent to loadCollections, starting at 1. Load-more increments it, and updateList
     * steps it back when a page comes back empty.
     */
    private int page = 1;
    /**
     * Paging cursor taken from the last result's getPageTime and sent with the next request; it is
     * 0 for the first page.
     */
    private long pageTime = 0;
    /**
     * Holds only the items of the latest response. It is cleared before each refresh or load-more
     * request and read by updateList.
     */
    private List<TypeColumnInfo> typeColumnList;
    /**
     * Selects what updateList does with a result. True replaces the adapter contents. False
     * appends to them.
     */
    private boolean isRefresh;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_column_find;
    }

    @Override
    public void initViews(View v) {
        typeColumnList = new ArrayList<>();
        // Responses to loadCollections are handled in onResult and onResultError under the
        // R.id.get_my_collection_video_list code.
        presenter = (ColumnPresenter) request(new ColumnPresenter(this));
        isRefresh = true;

    }

    @Override
    public void initData() {

        error_tip.setText(getActivity().getResources().getString(R.string.click_reload_tip));
        error_layout.setOnClickListener(this);

        // Pull-down resets paging to page 1 and cursor 0 and marks the next result as a
        // replacement.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                page = 1;
                pageTime = 0;
                typeColumnList.clear();
                showLoading();
                presenter.loadCollections(page, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                // Load-more empties the list as well, so updateList passes only the new page's
                // items to the adapter.
                typeColumnList.clear();
                // Only the page number advances here; pageTime keeps the cursor from the last
                // response.
                page++;
                showLoading();
                presenter.loadCollections(page, pageTime);
            }
        });

        initAdapter();

        // First load uses page 1, pageTime 0 and the isRefresh value of true set in initViews.
        showLoading();
        presenter.loadCollections(page, pageTime);
    }

    private void initAdapter() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        recycler_view.setLayoutManager(gridLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        // The adapter starts with no data. Items reach it only through updateList.
        adapter = new ColumnAdapter(null, 1);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_column_list_ll:
                        // Tapping an item row opens MainActivity with "string_data" set to "1" and
                        // the column's id as "videoId". The position indexes the adapter's own
                        // data, which updateList filled.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("string_data", "1");
                        intent.putExtra("videoId", ((TypeColumnInfo) ColumnCollectionFragment.this.adapter.getData().get(position)).getColumnInfo().getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        break;
                }
            }
        });
    }

    @Override
    protected void onResult(int requestCode, Object object, String msg) {
        super.onResult(requestCode, object, msg);
        switch (requestCode) {
            case R.id.get_my_collection_video_list:
                BaseColumnInfo baseColumnInfo = (BaseColumnInfo) object;
                if(baseColumnInfo != null) {
                    // pageTime is stored even when the list is empty, so the next load-more sends
                    // the newest cursor.
                    pageTime = baseColumnInfo.getPageTime();
                    if(baseColumnInfo.getVideoList() != null && baseColumnInfo.getVideoList().size() > 0) {
                        // Each returned item is cast to ColumnInfo and wrapped with type 1, the
                        // same value passed to the ColumnAdapter constructor.
                        for(int i = 0; i < baseColumnInfo.getVideoList().size(); i++){
                            TypeColumnInfo typeColumnInfo = new TypeColumnInfo();
                            typeColumnInfo.setType(1);
                            typeColumnInfo.setColumnInfo((ColumnInfo) baseColumnInfo.getVideoList().get(i));
                            typeColumnList.add(typeColumnInfo);
                        }
                    }
                }

                // Also reached with a null result, so loading and the refresh animation still end.
                updateList();
                break;
        }
    }

    @Override
    protected void onResultError(int requestCode, Object object, String msg, String code) {
        super.onResultError(requestCode, object, msg, code);

        switch (requestCode) {
            case R.id.get_my_collection_video_list:
                dismissLoading();
                // typeColumnList was cleared before the request, so a failed refresh shows the
                // error layout and a failed load-more steps page back by one.
                updateList();
                break;
        }
    }

    void updateList() {
        dismissLoading();
        // On refresh, error_layout serves as the empty-state view; tapping it reloads through
        // onClick.
        if (isRefresh) {
            if (typeColumnList.size() == 0) {
                error_layout.setVisibility(View.VISIBLE);
            } else {
                error_layout.setVisibility(View.GONE);
            }
            // Clearing and then adding replaces the old grid contents.
            adapter.getData().clear();
            adapter.addData(typeColumnList);
            refreshLayout.finishRefresh();
            // Re-enables load-more after a fresh list.
            refreshLayout.resetNoMoreData();
        } else {
            error_layout.setVisibility(View.GONE);
            // An empty page means there is nothing more; stay on the previous page
            if (typeColumnList.size() == 0) {
                // For example, a load-more that asked for page 3 and got nothing sets page back to
                // 2, so the next load-more asks for page 3 again.
                page--;
            }
            adapter.addData(typeColumnList);

            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.error_layout:
                // Retrying from the error view restarts at page 1 with cursor 0.
                page = 1;
                pageTime = 0;
                showLoading();
                presenter.loadCollections(page, pageTime);
                break;
        }
    }
}
