/*
 * Shows the current user's paged list of course share records in a pull-to-refresh list, and opens
 * a course's detail screen when a record's row is tapped. initData wires the refresh and load-more
 * callbacks and starts the first load. Each request goes through PromotionApi, and its answer
 * returns in onResult or onResultError; both end in updateList. shareList buffers one response
 * only: it is cleared before each request, filled from the response, then either replaces the
 * adapter's data or is appended to it.
 */
package com.garritia.mcollege.ui.fragment.promotion;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.order.BaseCourseShareInfo;
import com.garritia.mcollege.bean.order.CourseShareInfo;
import com.garritia.mcollege.bean.share.TypeShareInfo;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.share.ShareAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class PromoteFragment extends BaseFragment implements View.OnClickListener {


    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    /**
     * pageNum and pageTime are the paging state sent with every request. Refresh resets them to 1
     * and 0; load-more advances pageNum and reuses the pageTime of the last response.
     */
    private int pageNum = 1;
    private ShareAdapter adapter;
    private List<TypeShareInfo> shareList;
    /**
     * Tells updateList whether the pending response replaces the list or is appended to it. It is
     * set before every request.
     */
    private boolean isRefresh;
    private long pageTime = 0;
    private PromotionApi api;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_promotion;
    }

    @Override
    public void initViews(View rootView) {
        shareList = new ArrayList<>();
        api = (PromotionApi) request(new PromotionApi(this));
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
                api.loadCourseShareList(pageNum, pageTime);

            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //上拉加载
                isRefresh = false;
                // The buffer is emptied here too, so updateList appends only the new page and not
                // rows already shown.
                shareList.clear();
                pageNum++;
                showLoading();
                api.loadCourseShareList(pageNum, pageTime);
            }
        });

        // The adapter must exist before the first request below, because updateList writes into it
        // when the answer comes back.
        initRecyclerView();

        isRefresh = true;
        showLoading();
        api.loadCourseShareList(pageNum, pageTime);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        adapter = new ShareAdapter(null);
        recycler_view.setAdapter(adapter);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.promtion_order_ll:

                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        // The tapped row is read back from the adapter at the clicked position and
                        // must carry course share data. Its course id is passed to the detail
                        // screen as the "courseId" extra.
                        intent.putExtra("courseId", ((TypeShareInfo) PromoteFragment.this.adapter.getData().get(position)).getCourseShareInfo().getCourseId());
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    protected void onResult(int what, Object result, String message) {
        super.onResult(what, result, message);
        switch (what) {
            case R.id.get_course_share_list:

                BaseCourseShareInfo shareInfo = (BaseCourseShareInfo) result;
                if (shareInfo != null) {
                    // The server's pageTime is kept and sent with the next load-more. Only a
                    // refresh puts it back to 0.
                    pageTime = shareInfo.getPageTime();
                    if (shareInfo.getCourseShareList() != null && shareInfo.getCourseShareList().size() > 0) {
                        for (int i = 0; i < shareInfo.getCourseShareList().size(); i++) {
                            TypeShareInfo info = new TypeShareInfo();
                            // Type 2 marks a course share row, kept apart from the type 3 empty
                            // placeholder that updateList adds.
                            info.setType(2);
                            info.setCourseShareInfo((CourseShareInfo) shareInfo.getCourseShareList().get(i));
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
            case R.id.get_course_share_list:
                // A failed request still runs updateList with the just-cleared buffer. On refresh
                // the list then shows only the empty placeholder; on load-more the page number is
                // stepped back.
                dismissLoading();
                updateList();
                break;
        }
    }

    void updateList() {
        dismissLoading();
        if (isRefresh) {
            // On refresh an empty result becomes a single type 3 row, so the list shows an empty
            // state rather than nothing.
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
                // An empty page undoes the increment from onLoadMore, so the next pull asks for
                // the same page again. For example, with page 3 shown, load-more asks for page 4,
                // gets nothing, and pageNum returns to 3.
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
