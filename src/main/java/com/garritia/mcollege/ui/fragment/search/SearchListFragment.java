/*
 * Shows one category's paged video list in a pull-to-refresh RecyclerView. The category arrives as
 * a JSON FilterViewBean in the "classify" argument. Each request sends MainFragmentRequest the
 * category name, the current text of the host activity's search box, a page number and a page-time
 * cursor. Results come back through onResult or onResultError, and both end in updateList, which
 * replaces or appends rows according to isRefreshing. Tapping the search box swaps the activity's
 * fragment container to a SearchHistoryFragment.
 */
package com.garritia.mcollege.ui.fragment.search;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.main.FilterViewBean;
import com.garritia.mcollege.bean.main.SortBaseTag;
import com.garritia.mcollege.bean.main.SortTag;
import com.garritia.mcollege.ui.fragment.main.home.MainFragmentRequest;
import com.garritia.mcollege.ui.publish.PublishAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchListFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.second_code_ll)
    LinearLayout second_code_ll;

    private PublishAdapter videoAdapter;
    /**
     * Holds only the items of the latest response. It is emptied before each request, and
     * updateList appends it to the adapter.
     */
    private List<SortTag> sortTags;
    private MainFragmentRequest presenter;
    /**
     * True for the first load and for pull-to-refresh, false for load-more. updateList checks it
     * to decide whether the adapter is wiped first.
     */
    private boolean isRefreshing;
    /**
     * The page asked for next. It restarts at 1 on refresh, grows on load-more and steps back when
     * a page comes back empty.
     */
    private int page = 1;
    /**
     * Cursor sent with every request. It is 0 for a fresh start and is replaced by getPageTime of
     * each non-null response.
     */
    private long pageTime = 0;
    private EditText searchEdit;

    /**
     * Created on first use by getSearchInputFragment and reused after that.
     */
    private SearchHistoryFragment searchInputFragment;
    private FilterViewBean filterBean;

    @Override
    protected int getLayoutId() {
        return R.layout.main_frag_list;
    }

    public static SearchListFragment newInstance(String classify){
        SearchListFragment fragment = new SearchListFragment();
        Bundle bundle = new Bundle();
        // initViews reads the category JSON back from the bundle under this same key.
        bundle.putString("classify", classify);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        sortTags = new ArrayList<>();
        presenter = request(new MainFragmentRequest(SearchListFragment.this));
        // Without arguments filterBean stays null, and every request calls getName on it, so this
        // fragment must be made through newInstance.
        if(getArguments() != null) {
            filterBean = GsonUtils.fromJson(getArguments().getString("classify"), FilterViewBean.class);
        }
        // The search box belongs to the host activity, so that activity's layout must contain
        // search_et.
        searchEdit = getActivity().findViewById(R.id.search_et);
        searchEdit.setOnClickListener(this);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefreshing = true;
                page = 1;
                pageTime = 0;
                // sortTags holds only the latest response. updateList uses its size to tell
                // whether that response brought anything.
                sortTags.clear();
                presenter.requestVideoList(filterBean.getName(), searchEdit.getText().toString(), page, pageTime);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // This callback asks for the next page. Clearing isRefreshing makes updateList
                // treat the result as an appended page.
                isRefreshing = false;
                sortTags.clear();
                page++;
                presenter.requestVideoList(filterBean.getName(), searchEdit.getText().toString(), page, pageTime);
            }
        });
        initRecyclerView();
        isRefreshing = true;
        // The first load counts as a refresh: page 1, pageTime 0, and the adapter is wiped before
        // rows are added.
        presenter.requestVideoList(filterBean.getName(), searchEdit.getText().toString(), page, pageTime);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Starts with no rows; updateList fills it.
        videoAdapter = new PublishAdapter(R.layout.item_publish, null);
        recycler_view.setAdapter(videoAdapter);

        videoAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                view.getId();
            }
        });

    }


    @Override
    protected void onResult(int status, Object result, String message) {
        super.onResult(status, result, message);
        switch (status) {
            case R.id.get_video_list:
                SortBaseTag sortBaseTag = (SortBaseTag) result;
                if (sortBaseTag != null) {
                    // Taken before the list check, so a response with no videos still moves the
                    // cursor.
                    pageTime = sortBaseTag.getPageTime();
                    if (sortBaseTag.getVideoList() != null) {
                        sortTags.addAll(sortBaseTag.getVideoList());
                    }
                    updateList();
                } else {
                    // A null result still ends in updateList, so the refresh layout is always
                    // settled.
                    updateList();
                }
                break;
        }
    }

    @Override
    protected void onResultError(int status, Object result, String error, String code) {
        super.onResultError(status, result, error, code);
        switch (status) {
            case R.id.get_video_list:
                updateList();
                break;

        }
    }

    void updateList() {
        if (isRefreshing) {
            // On refresh the old rows are dropped; this response's rows are added at the end of
            // the method.
            videoAdapter.getData().clear();
            videoAdapter.notifyDataSetChanged();
            // second_code_ll is shown only when a refresh brings no rows, for example when the
            // search text matches nothing.
            if (sortTags.size() > 0) {
                second_code_ll.setVisibility(View.GONE);
            } else {
                second_code_ll.setVisibility(View.VISIBLE);
            }
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            // Nothing more was loaded, so step back to the last page
            if (sortTags.size() == 0) {
                // Example: load-more raises page from 2 to 3. An empty answer sets it back to 2,
                // so the next load-more asks for page 3 again.
                page--;
            }
            refreshLayout.finishLoadMore();
        }
        // This runs on both branches. After an error or an empty result sortTags is empty, so
        // nothing is added.
        videoAdapter.addData(sortTags);

    }

    public SearchHistoryFragment getSearchInputFragment() {
        if (searchInputFragment == null) {
            searchInputFragment = new SearchHistoryFragment();
        }
        return searchInputFragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_image:
                if (getActivity() != null) {
                    // left_image closes the whole host activity.
                    getActivity().finish();
                }
                break;
            case R.id.search_et:
                if (getActivity() != null) {
                    // Puts the one cached history fragment in place of the content of
                    // fragment_container. The transaction is not added to the back stack.
                    getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                            getSearchInputFragment()).commit();
                }
                break;
        }
    }
}
