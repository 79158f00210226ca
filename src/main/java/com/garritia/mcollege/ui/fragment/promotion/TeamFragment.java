/*
 * Shows the current user's team members as a paged pull-to-refresh list, with a search box that
 * filters it by keyword. Each request goes through PromotionApi, and onResult fills the
 * one-response buffer shareList from the answer. updateList then either replaces the adapter's
 * data or appends to it. The search keyword is stored in a field and sent with every later refresh
 * and load-more until a new search replaces it.
 */
package com.garritia.mcollege.ui.fragment.promotion;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.BindView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.share.BaseShareInfo;
import com.garritia.mcollege.bean.share.ShareInfo;
import com.garritia.mcollege.bean.share.TypeShareInfo;
import com.garritia.mcollege.ui.share.TeamAdapter;
import com.garritia.mcollege.view.SearchEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class TeamFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_et)
    SearchEditText search_et;
    /**
     * pageNum and pageTime are sent with every request. Refresh and a new search reset them to 1
     * and 0; load-more advances pageNum and keeps the last response's pageTime.
     */
    private int pageNum = 1;
    private TeamAdapter adapter;
    private List<TypeShareInfo> shareList;
    private boolean isRefresh;
    private long pageTime = 0;
    private PromotionApi api;
    /**
     * Starts empty and changes only when Enter is pressed in the search box.
     */
    private String keyword = "";

    @Override
    protected int getLayoutId() {
        return R.layout.frag_team;
    }

    @Override
    public void initViews(View rootView) {
        shareList = new ArrayList<>();
        api = (PromotionApi) request(new PromotionApi(this));
        //查询的keyword
        isRefresh = true;
        keyword = "";
        // Requires search_et to be bound before this call, since the key listener is attached to
        // it.
        initSearch();
    }

    @Override
    public void initData() {

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                //下拉刷新
                isRefresh = true;
                pageNum = 1;
                pageTime = 0;
                shareList.clear();
                showLoading();
                api.loadShareList(pageNum, pageTime, keyword);

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //上拉加载
                isRefresh = false;
                shareList.clear();
                pageNum++;
                showLoading();
                api.loadShareList(pageNum, pageTime, keyword);
            }
        });

        initRecyclerView();

        // The first load uses pageNum 1, pageTime 0 and the empty keyword set in initViews.
        showLoading();
        api.loadShareList(pageNum, pageTime, keyword);
    }

    /**
     * 搜索
     */
    private void initSearch() {
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to the Enter key's down event, so one press starts one search rather
                // than two.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    //隐藏软键盘
                    if (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) != null) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // The search runs only once initRecyclerView has created the adapter and
                    // layout manager, because updateList writes into the adapter. An earlier Enter
                    // press still hides the keyboard but starts no request.
                    if (adapter != null && recycler_view != null && recycler_view.getLayoutManager() != null) {
                        // A new search resets paging the same way a pull-to-refresh does. The
                        // keyword is then kept for later refresh and load-more calls.
                        keyword = search_et.getText().toString();
                        isRefresh = true;
                        pageNum = 1;
                        pageTime = 0;
                        shareList.clear();
                        showLoading();
                        api.loadShareList(pageNum, pageTime, keyword);
                    }
                }

                // Returning false leaves the key event unconsumed, so the text field still gets
                // its normal Enter handling.
                return false;
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter = new TeamAdapter(null);
        recycler_view.setAdapter(adapter);
    }

    @Override
    protected void onResult(int what, Object result, String message) {
        super.onResult(what, result, message);
        switch (what) {
            case R.id.get_share_list:

                BaseShareInfo shareInfo = (BaseShareInfo) result;
                if (shareInfo != null) {
                    // The pageTime returned by the server is sent back with the next load-more.
                    pageTime = shareInfo.getPageTime();
                    if (shareInfo.getAuthorList() != null && shareInfo.getAuthorList().size() > 0) {
                        for (int i = 0; i < shareInfo.getAuthorList().size(); i++) {
                            TypeShareInfo info = new TypeShareInfo();
                            // Type 1 marks a team row, and 3 is the empty placeholder added in
                            // updateList.
                            info.setType(1);
                            info.setShareInfo((ShareInfo) shareInfo.getAuthorList().get(i));
                            shareList.add(info);
                        }
                    }
                }
                updateList();

                break;
        }
    }

    @Override
    protected void onResultError(int what, Object result, String message, String errorMessage) {
        super.onResultError(what, result, message, errorMessage);
        switch (what) {
            case R.id.get_share_list:
                // On failure the cleared buffer still goes through updateList. That gives an empty
                // placeholder on refresh and steps pageNum back on load-more.
                dismissLoading();
                updateList();
                break;
        }
    }


    void updateList() {
        dismissLoading();
        if (isRefresh) {
            if (shareList.size() == 0) {
                TypeShareInfo info = new TypeShareInfo();
                info.setType(3);
                shareList.add(info);
            }
            adapter.getData().clear();
            adapter.addData(shareList);
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            if (shareList.size() == 0) {
                // An empty page undoes onLoadMore's increment. For example, page 2 is requested,
                // nothing comes back, and pageNum returns to 1, so the next pull retries page 2.
                pageNum--;
            }
            adapter.addData(shareList);
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
