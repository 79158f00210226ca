/*
 * Shows the user's viewing history in a two-column grid, with pull-to-refresh and a tap-to-reload
 * error view. initViews prepares the backing list and the presenter, and initData wires the
 * listeners, builds the grid and requests the first page. Each history reply is wrapped item by
 * item into typeColumnList, and onDataChanged then copies that list into the adapter and sets the
 * error view, so typeColumnList must be cleared before a full reload. pageNum and pageTime carry
 * the paging state between requests, with pageTime taken from each reply. Tapping an item opens
 * MainActivity for that video.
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

public class HistoryBrowsingFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;//刷新控件
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;//列表控件

    //适配器
    private ColumnAdapter adapter;

    //列表数据
    private List<TypeColumnInfo> typeColumnList;

    /**
     * 请求网络数据的对象
     */
    private ColumnPresenter presenter;

    /**
     * 是否是第一页
     */
    private boolean firstPage;

    /**
     * 分页页数
     */
    private int pageNum = 1;

    /**
     * 默认为0，加载下一页时使用上一页返回的pageTime
     */
    private long pageTime = 0;

    @BindView(R.id.error_layout)
    LinearLayout error_layout;
    @BindView(R.id.error_tip)
    TextView error_tip;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_column_history;
    }

    @Override
    public void initViews(View view) {
        //用于加载数据
        typeColumnList = new ArrayList<>();
        //初始化加载网络数据的类
        presenter = (ColumnPresenter) request(new ColumnPresenter(this));
        //默认请求第一页的数据
        firstPage = true;

    }

    @Override
    public void initData() {
        // Resources are read through the activity, so this must run while the fragment is
        // attached.
        error_tip.setText(getActivity().getResources().getString(R.string.click_reload_tip));
        error_layout.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                firstPage = true;
                pageNum = 1;
                pageTime = 0;
                typeColumnList.clear();
                showLoading();
                presenter.loadHistory(pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });

        // The grid must exist before the first reply arrives, since onDataChanged writes into the
        // adapter.
        initRecyclerView();
        //显示等待框
        showLoading();
        presenter.loadHistory(pageNum, pageTime);
    }

    /**
     * 初始化列表控件
     */
    private void initRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; onDataChanged fills it.
        adapter = new ColumnAdapter(null, 0);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_column_list_ll:
                        // The tapped row's column id is sent as the videoId extra together with
                        // string_data "1", and FLAG_ACTIVITY_NEW_TASK is added to the intent.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.putExtra("string_data", "1");
                        // The adapter field is reached through the outer instance because the
                        // listener's own parameter is also named adapter.
                        intent.putExtra("videoId", ((TypeColumnInfo) HistoryBrowsingFragment.this.adapter.getData().get(position)).getColumnInfo().getId());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        break;

                }
            }
        });
    }

    @Override
    protected void onResult(int requestId, Object result, String msg) {
        super.onResult(requestId, result, msg);
        switch (requestId) {
            case R.id.get_my_history_video_list:
                BaseColumnInfo info = (BaseColumnInfo) result;
                if (info != null) {
                    //记录上一页最后一个元素的创建时间用于拉去下一页当的参数
                    pageTime = info.getPageTime();
                    if (info.getVideoList() != null && info.getVideoList().size() > 0) {
                        for (int i = 0; i < info.getVideoList().size(); i++) {
                            TypeColumnInfo columnInfo = new TypeColumnInfo();
                            // Every history item is wrapped with type 1 and cast to ColumnInfo; an
                            // item of any other class would throw ClassCastException.
                            columnInfo.setType(1);
                            columnInfo.setColumnInfo((ColumnInfo) info.getVideoList().get(i));
                            typeColumnList.add(columnInfo);
                        }
                    }
                }
                onDataChanged();
                break;
        }
    }

    @Override
    protected void onResultError(int requestId, Object result, String errorCode, String errorMsg) {
        super.onResultError(requestId, result, errorCode, errorMsg);
        switch (requestId) {
            case R.id.get_my_history_video_list:
                //取消等待框
                dismissLoading();
                onDataChanged();
                break;
        }
    }

    /**
     * 数据改变
     */
    void onDataChanged() {
        //取消等待框
        dismissLoading();
        if (firstPage) {
            if (typeColumnList.size() == 0) {
                error_layout.setVisibility(View.VISIBLE);
            } else {
                error_layout.setVisibility(View.GONE);
            }
            // The adapter is rebuilt from typeColumnList, which holds every item added since the
            // list was last cleared.
            adapter.getData().clear();
            adapter.addData(typeColumnList);
            //结束刷新
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            error_layout.setVisibility(View.GONE);
            if (typeColumnList.size() == 0) {
                // An empty later page steps pageNum back; for example, page 3 returning nothing
                // leaves pageNum at 2.
                pageNum--;
            }
            // The whole backing list is appended to the adapter here.
            adapter.addData(typeColumnList);
            //结束加载更多
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.error_layout:
                // Tapping the error view restarts from page 1 at time 0 behind the loading dialog.
                pageNum = 1;
                pageTime = 0;
                showLoading();
                presenter.loadHistory(pageNum, pageTime);
                break;
        }
    }
}
