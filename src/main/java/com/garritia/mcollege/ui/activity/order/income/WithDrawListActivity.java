/*
 * Shows a paged, pull-to-refresh list of transaction records, requested through SettingPresenter
 * with the arguments 1 and "2". loadData wires the refresh and load-more listeners, builds the
 * RecyclerView and asks for page 1. Responses arrive in onResult or onResultError under
 * R.id.post_transaction_record_list, and both finish in updateList. records buffers only the rows
 * of the latest response and is cleared before each request. The refreshing flag chooses between
 * replacing and appending the adapter rows. The presenter and records list come from initListener,
 * so that must have run before loadData.
 */
package com.garritia.mcollege.ui.activity.order.income;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.setting.BaseTransferRecordInfo;
import com.garritia.mcollege.bean.setting.TransferRecordInfo;
import com.garritia.mcollege.ui.activity.setting.SettingPresenter;
import com.garritia.mcollege.ui.transfer.TransferRecordAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class WithDrawListActivity extends BaseActivity {
    /**
     * Page to request. It is reset to 1 on refresh, incremented on load-more, and decremented by
     * updateList when a following page is empty.
     */
    private int pageNumber = 1;
    /**
     * Echoes the pageTime of the last response into the next request; it is 0 initially and after
     * a refresh.
     */
    private long pageTime = 0L;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.second_code_ll)
    LinearLayout second_code_ll;

    private SettingPresenter transferRecordPresenter;
    private TransferRecordAdapter recordAdapter;
    /**
     * Buffer for the latest response only; the accumulated list lives in the adapter.
     */
    private List<TransferRecordInfo> records;
    /**
     * True for a first-page load (the initial load or starting over) and false for a following
     * page. updateList handles the two cases differently.
     */
    private boolean refreshing;

    @Override
    public void initView() {
        setContentView(R.layout.activity_transrecord);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.withdraw_text, 0);
        // This presenter's results are delivered to onResult and onResultError.
        transferRecordPresenter = (SettingPresenter) request(new SettingPresenter(WithDrawListActivity.this));
        records = new ArrayList<>();
    }

    @Override
    public void loadData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Starting over resets to page 1 and pageTime 0, so the response takes the
                // first-page branch in updateList.
                refreshing = true;
                pageNumber = 1;
                pageTime = 0;
                records.clear();
                showLoading();
                transferRecordPresenter.loadTransactionRecords(1, "2", pageNumber, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshing = false;
                // Clearing keeps updateList from appending rows that were already added.
                records.clear();
                // For example, page 1 becomes page 2, still sending the pageTime from the last
                // response. An empty result undoes this in updateList.
                pageNumber++;
                showLoading();
                transferRecordPresenter.loadTransactionRecords(1, "2", pageNumber, pageTime);
            }
        });

        // recordAdapter must be set before any response reaches updateList.
        initRecyclerView();
        // The first load follows the first-page path, including the empty-state view.
        refreshing = true;
        showLoading();
        transferRecordPresenter.loadTransactionRecords(1, "2", pageNumber, pageTime);
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Created without rows; updateList supplies them.
        recordAdapter = new TransferRecordAdapter(R.layout.item_transrecord, null);
        recycler_view.setAdapter(recordAdapter);
    }

    @Override
    protected void onResult(int id, Object data, String url) {
        super.onResult(id, data, url);
        switch (id) {
            case R.id.post_transaction_record_list:
                dismissLoading();
                BaseTransferRecordInfo recordInfo = (BaseTransferRecordInfo) data;
                if (recordInfo != null) {
                    // Kept even when the record list in the response is null.
                    pageTime = recordInfo.getPageTime();
                    if (recordInfo.getAccountTransactionRecordList() != null)
                        records.addAll(recordInfo.getAccountTransactionRecordList());
                }
                // Runs even for a null response so the active indicator is finished.
                updateList();
                break;
        }
    }

    @Override
    protected void onResultError(int id, Object data, String error, String url) {
        super.onResultError(id, data, error, url);
        switch (id) {
            case R.id.post_transaction_record_list:
                dismissLoading();
                // records is still empty here, so a failed first page shows the empty state and a
                // failed following page steps pageNumber back.
                updateList();
                break;
        }
    }

    void updateList() {
        if (refreshing) {
            // second_code_ll is the empty-state view shown when the first page has no records
            if (records.size() > 0) {
                // A first page replaces the existing rows instead of adding to them.
                recordAdapter.getData().clear();
                recordAdapter.addData(records);
                second_code_ll.setVisibility(View.GONE);
            } else {
                recordAdapter.getData().clear();
                recordAdapter.notifyDataSetChanged();
                second_code_ll.setVisibility(View.VISIBLE);
            }
            refreshLayout.finishRefresh();
            // Lets load-more fire again after starting over.
            refreshLayout.resetNoMoreData();
        } else {
            if (records.size() == 0) {
                // For example, an empty page 4 sets pageNumber back to 3, so the next load-more
                // requests page 4 again.
                pageNumber--;
            }
            // Adds nothing when the buffer is empty.
            recordAdapter.addData(records);
            refreshLayout.finishLoadMore();
        }
    }
}
