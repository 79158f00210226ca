package com.garritia.mcollege.ui.activity.message;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.message.BaseMessageInfo;
import com.garritia.mcollege.bean.message.MessageInfo;
import com.garritia.mcollege.bean.mine.BaseRedPoint;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.message.MessageAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the user's messages with pull-to-refresh and load-more. Opened for result by the
 * mine tab, which redraws its red dots on return; the first page stores the newest message time
 * in the red-point record so the message dot clears.
 */
public class MessageActivity extends BaseActivity {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private int pageNum = 1;
    /**
     * Paging cursor taken from each response and sent back with the next request. A value of 0
     * starts from the top.
     */
    private long pageTime = 0;
    private MessageRequest messageRequest;
    /**
     * True replaces the shown list and may show the empty view; false is a load-more pass.
     */
    private boolean isRefresh;
    private List<MessageInfo> messageList;
    private MessageAdapter adapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.my_message_text, 0);

        messageRequest = (MessageRequest) request(new MessageRequest(this));
        messageList = new ArrayList<>();
    }

    @Override
    public void loadData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                pageNum = 1;
                pageTime = 0;
                messageList.clear();
                showLoading();
                messageRequest.loadMessageList(pageNum, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                pageNum++;
                messageList.clear();
                showLoading();
                messageRequest.loadMessageList(pageNum, pageTime);
            }
        });

        // The adapter must exist before the first result reaches bindMessageList.
        initRecyclerView();

        isRefresh = true;
        showLoading();
        messageRequest.loadMessageList(pageNum, pageTime);
    }

    private void initRecyclerView() {
        recycler_view.setLayoutManager(new LinearLayoutManager(this));
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter = new MessageAdapter(R.layout.item_message, null);
        recycler_view.setAdapter(adapter);
    }

    @Override
    protected void onResult(int taskId, Object result, String msg) {
        super.onResult(taskId, result, msg);
        switch (taskId) {
            case R.id.get_app_message_list:
                dismissLoading();
                BaseMessageInfo baseMessageInfo = (BaseMessageInfo) result;
                if (baseMessageInfo != null) {
                    pageTime = baseMessageInfo.getPageTime();
                    if (baseMessageInfo.getMessageList() != null) {
                        messageList.addAll(baseMessageInfo.getMessageList());
                    }
                }
                bindMessageList();
                break;
        }
    }

    @Override
    protected void onResultError(int taskId, Object result, String msg, String code) {
        super.onResultError(taskId, result, msg, code);
        switch (taskId) {
            case R.id.get_app_message_list:
                dismissLoading();
                // Settled like an empty page, so a failed load-more steps pageNum back.
                bindMessageList();
                break;
        }
    }

    @Override
    protected void onEmptyClick() {
        super.onEmptyClick();

        isRefresh = true;
        pageNum = 1;
        pageTime = 0;
        messageList.clear();
        showLoading();
        messageRequest.loadMessageList(pageNum, pageTime);
    }

    void bindMessageList() {
        if (isRefresh) {
            if (messageList.size() > 0) {
                // The newest message time is stored only when both a user and a red-point record
                // are saved.
                if (AppPreferences.getInstance().getUser() != null
                        && AppPreferences.getInstance().getRedPoint() != null) {
                    BaseRedPoint tem = AppPreferences.getInstance().getRedPoint();
                    tem.setuId(AppPreferences.getInstance().getUserIdInt());
                    tem.setMyMessageTime(messageList.get(0).getCreated());
                    AppPreferences.getInstance().setRedPoint(tem);
                }
                adapter.getData().clear();
                adapter.addData(messageList);
                hideEmptyView();
            } else {
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                showEmptyView();
            }
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            // If this page brought no rows, pageNum goes back so the next load-more asks again.
            if (messageList.size() == 0) {
                pageNum--;
            }
            adapter.addData(messageList);
            refreshLayout.finishLoadMore();
            hideEmptyView();
        }
    }
}
