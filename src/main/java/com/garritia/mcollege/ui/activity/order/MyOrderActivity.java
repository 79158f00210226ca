/*
 * Shows the user's orders in a pull-to-refresh list, paging by a page number plus a page time
 * returned by the server. loadData installs the refresh and load-more listener, builds the
 * adapter, then sends the first request. Every request goes through presenter.loadOrderList, and
 * its answer arrives in onResult or onResultError, both of which end in updateList. orderList
 * holds only the orders of the latest response: each request clears it, and updateList either
 * replaces the adapter's rows with it or appends it. A non-empty refresh also stores the first
 * order's creation time in the saved red-point record.
 */
package com.garritia.mcollege.ui.activity.order;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.mine.BaseRedPoint;
import com.garritia.mcollege.bean.order.BaseOrderInfo;
import com.garritia.mcollege.bean.order.OrderInfo;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.invitation.InvitationActivity;
import com.garritia.mcollege.ui.order.OrderAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity  {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    /**
     * Starts at 1; refresh and the empty-view click both reset it to 1.
     */
    private int pageNum = 1;
    /**
     * 0 means start from the beginning; after each non-null response it takes the server's value
     * and is sent with the next load-more request.
     */
    private long pageTime = 0;
    private OrderRequest presenter;
    /**
     * Chooses the branch in updateList. True replaces the shown list and may show the empty
     * view; false is a load-more pass.
     */
    private boolean isRefresh;
    /**
     * Not the full list: it is cleared before every request, so it holds one page, which
     * updateList then copies into the adapter.
     */
    private List<OrderInfo> orderList;
    private OrderAdapter adapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_history);
    }

    @Override
    public void initListener() {

        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.my_order_text,0);

        // Answers to this presenter's calls come back through onResult and onResultError under the
        // task id R.id.get_my_order_list.
        presenter = (OrderRequest) request(new OrderRequest(this));
        orderList = new ArrayList<>();
    }

    @Override
    public void loadData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                pageNum = 1;
                pageTime = 0;
                orderList.clear();
                showLoading();
                presenter.loadOrderList(pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                // If this page comes back empty or fails, updateList steps pageNum back so
                // the next pull asks for the same page.
                pageNum++;
                // Load-more clears too, because updateList appends orderList to the adapter and
                // stale rows would otherwise be added twice.
                orderList.clear();
                showLoading();
                presenter.loadOrderList(pageNum, pageTime);
            }
        });

        // This must run before the first request so the adapter exists when results reach
        // updateList.
        initRecyclerView();

        isRefresh = true;
        showLoading();
        // The first load uses the field defaults, page 1 and page time 0.
        presenter.loadOrderList(pageNum, pageTime);
    }
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data; rows are only added in updateList.
        adapter = new OrderAdapter(R.layout.item_order, null);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only the recommend button inside a row is handled, and it opens the
                    // invitation screen whatever the position.
                    case R.id.order_recommend:
                        Intent intent = new Intent(MyOrderActivity.this, InvitationActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
    }
    @Override
    protected void onResult(int taskId, Object result, String msg) {
        super.onResult(taskId, result, msg);
        switch (taskId) {
            case R.id.get_my_order_list:
                dismissLoading();
                BaseOrderInfo baseOrderInfo = (BaseOrderInfo) result;
                // A null result is handled as an empty page: orderList stays empty after the
                // clear, so updateList shows the empty view or rolls back pageNum.
                if (baseOrderInfo != null) {
                    // pageTime is taken even when the response carries no order list.
                    this.pageTime = baseOrderInfo.getPageTime();

                    if (baseOrderInfo.getOrderList() != null) {
                        orderList.addAll(baseOrderInfo.getOrderList());
                    }
                    updateList();
                } else {
                    updateList();
                }
                break;
        }
    }

    @Override
    protected void onResultError(int taskId, Object result, String msg, String code) {
        super.onResultError(taskId, result, msg, code);
        switch (taskId) {
            case R.id.get_my_order_list:
                dismissLoading();
                // Failures also go through updateList, so the refresh or load-more spinner always
                // stops and a failed load-more steps pageNum back.
                updateList();
                break;
        }
    }

    @Override
    protected void onEmptyClick() {
        super.onEmptyClick();

        // Same reset as onRefresh, started from the empty view instead of a pull.
        isRefresh = true;
        pageNum = 1;
        pageTime = 0;
        orderList.clear();
        showLoading();
        presenter.loadOrderList(pageNum, pageTime);
    }

    void updateList() {
        if (isRefresh) {
            if (orderList.size() > 0) {
                // The red-point record is only updated when both a user and a saved record exist.
                if (AppPreferences.getInstance().getUser() != null
                        && AppPreferences.getInstance().getRedPoint() != null) {
                    BaseRedPoint tem = AppPreferences.getInstance().getRedPoint();
                    tem.setuId(AppPreferences.getInstance().getUserIdInt());
                    tem.setMyOrderTime(orderList.get(0).getCreated());
                    AppPreferences.getInstance().setRedPoint(tem);
                }
                adapter.getData().clear();
                adapter.addData(orderList);
                hideEmptyView();
            } else {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                showEmptyView();
            }
            // resetNoMoreData lets load-more fire again after a refresh.
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();

        } else {
            if (orderList.size() == 0)
                pageNum--;
            // Appending an empty page leaves the adapter's rows unchanged, and the empty view
            // stays hidden because earlier rows are still shown.
            adapter.addData(orderList);
            refreshLayout.finishLoadMore();
            hideEmptyView();
        }
    }

}
