/*
 * Shows a paged course list for one tag in a pull-to-refresh RecyclerView, and opens
 * VideoDetailActivity with the course id when a row is tapped. The tag arrives as a JSON
 * MainTagInfo in the "classify" argument. Each request gives SearchNewPresenter the tag's keyword,
 * the tag itself, its show type, the page number and a page-time cursor. onResult wraps each
 * returned course in a MainTypeInfo of type 4 and marks its position. updateList then replaces or
 * appends the rows and ends both the loading indicator and the refresh or load-more state.
 */
package com.garritia.mcollege.ui.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.main.BaseMainCourseInfo;
import com.garritia.mcollege.bean.main.MainCourseInfo;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.bean.main.MainTypeInfo;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.fragment.search.presenter.SearchNewPresenter;
import com.garritia.mcollege.ui.main.MainTypeAdapter;
import com.garritia.mcollege.view.SearchEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchNewFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private MainTypeAdapter courseAdapter;
    /**
     * Rows built from the latest response only; cleared before each request.
     */
    private List<MainTypeInfo> typeInfos;
    private SearchNewPresenter presenter;
    /**
     * True for the first load and pull-to-refresh, false for load-more; updateList branches on it.
     */
    private boolean isRefreshing;
    /**
     * Next page to request. Refresh resets it to 1, load-more adds one, and an empty load-more
     * result takes that back.
     */
    private int page = 1;
    /**
     * Cursor for the next request, replaced from every non-null response.
     */
    private long pageTime = 0;
    /**
     * Found in the host activity; only a click listener is set on it here.
     */
    private SearchEditText searchEdit;
    /**
     * Stays null without arguments. Every request reads keyword and show type from it, so
     * newInstance must be used.
     */
    private MainTagInfo tagInfo;
    /**
     * Copied once from the tag in initViews and not changed later; it stays false when there are
     * no arguments.
     */
    private boolean isNavigation = false;

    @Override
    protected int getLayoutId() {
        return R.layout.search_frag_list;
    }

    public static SearchNewFragment newInstance(String classify){
        SearchNewFragment fragment = new SearchNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classify", classify);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View view) {
        typeInfos = new ArrayList<>();
        presenter = request(new SearchNewPresenter(SearchNewFragment.this));
        if(getArguments() != null) {
            tagInfo = GsonUtils.fromJson(getArguments().getString("classify"), MainTagInfo.class);
            isNavigation = tagInfo.isNavigation();
        }
        // The host activity's layout must contain search_et, or setting the listener fails.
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
                // typeInfos holds only the latest response's items. updateList checks whether
                // it is empty.
                typeInfos.clear();
                // showLoading is called before every request. updateList hides it on both
                // success and error, so each request path must end there.
                showLoading();

                if (!isNavigation) {
                    presenter.getCourseList(tagInfo.getKeyWord(), tagInfo, tagInfo.getShowType(), page, pageTime);
                } else {
                    presenter.getCourseList(tagInfo.getKeyWord(), tagInfo, tagInfo.getShowType(), page, pageTime);
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // A load-more. Clearing isRefreshing makes updateList append instead of
                // replacing.
                isRefreshing = false;
                typeInfos.clear();
                page++;
                showLoading();
                if (!isNavigation) {
                    presenter.getCourseList(tagInfo.getKeyWord(), tagInfo, tagInfo.getShowType(), page, pageTime);
                } else {
                    presenter.getCourseList(tagInfo.getKeyWord(), tagInfo, tagInfo.getShowType(), page, pageTime);
                }
            }
        });
        initRecyclerView();
        isRefreshing = true;
        // A new view of this fragment loads afresh from the first page.
        page = 1;
        pageTime = 0;

        showLoading();

        if (!isNavigation) {
            presenter.getCourseList(tagInfo.getKeyWord(), tagInfo, tagInfo.getShowType(), page, pageTime);
        } else {
            presenter.getCourseList(tagInfo.getKeyWord(), tagInfo, tagInfo.getShowType(), page, pageTime);
        }
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        // Created with no data. The rows are supplied in updateList.
        courseAdapter = new MainTypeAdapter(null);
        recycler_view.setAdapter(courseAdapter);
        courseAdapter.setClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, Object item) {
                switch (view.getId()) {
                    case R.id.item_list_ll:
                        // Only clicks on item_list_ll are handled, and their item is cast to
                        // MainCourseInfo.
                        MainCourseInfo listInfo = (MainCourseInfo) item;
                        Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                        // Only the course id is passed, under the key "courseId".
                        intent.putExtra("courseId", listInfo.getId());
                        startActivity(intent);
                        break;
                }
            }
        });
    }


    @Override
    protected void onResult(int status, Object result, String message) {
        super.onResult(status, result, message);
        switch (status) {
            case R.id.get_course_list:
                BaseMainCourseInfo courses = (BaseMainCourseInfo) result;
                if (courses != null) {
                    // The cursor moves even when the course list is empty or null.
                    pageTime = courses.getPageTime();
                    if (courses.getCourseList() != null && courses.getCourseList().size() > 0) {
                        // A single course gets the justOne flag instead of the first and last
                        // flags.
                        if (courses.getCourseList().size() == 1) {
                            MainTypeInfo bean = new MainTypeInfo();
                            bean.setJustOne(true);
                            // Every course row is type 4. Type 5 is what updateList adds when a
                            // refresh comes back empty.
                            bean.setType(4);
                            bean.setCourseInfo(courses.getCourseList().get(0));
                            typeInfos.add(bean);
                        } else {
                            for (int i = 0; i < courses.getCourseList().size(); i++) {
                                MainTypeInfo typeInfo = new MainTypeInfo();

                                // Example with three courses: index 0 is marked first, index 2
                                // last, and index 1 gets both flags set to false. With two
                                // courses, one is first and the other last.
                                if (i == 0) {
                                    typeInfo.setFirst(true);
                                } else if (i == courses.getCourseList().size() - 1) {
                                    typeInfo.setLast(true);
                                } else {
                                    typeInfo.setFirst(false);
                                    typeInfo.setLast(false);
                                }

                                typeInfo.setType(4);
                                typeInfo.setCourseInfo(courses.getCourseList().get(i));
                                typeInfos.add(typeInfo);
                            }

                        }
                    }
                }
                // Reached for null and empty responses too, so the loading indicator and the
                // refresh state are always ended.
                updateList();
                break;
        }
    }

    @Override
    protected void onResultError(int status, Object result, String error, String code) {
        super.onResultError(status, result, error, code);
        switch (status) {
            case R.id.get_course_list:
                updateList();
                break;

        }
    }

    void updateList() {
        // Hides the indicator that was shown before each request.
        dismissLoading();
        if (isRefreshing) {
            // An item of type 5 stands in for an empty result
            if (typeInfos.size() == 0) {
                MainTypeInfo bean = new MainTypeInfo();
                bean.setType(5);
                typeInfos.add(bean);
            }
            // Refresh replaces every row; the load-more branch below only appends.
            courseAdapter.getData().clear();
            courseAdapter.addData(typeInfos);
            refreshLayout.finishRefresh();
            // Clears any no-more-data state left on the layout, so load-more works again after a
            // refresh.
            refreshLayout.resetNoMoreData();
        } else {
            if (typeInfos.size() == 0) {
                // Example: load-more moves page from 4 to 5. No rows come back, so page returns to
                // 4 and the next load-more asks for 5 again.
                page--;
            }
            courseAdapter.addData(typeInfos);
            refreshLayout.finishLoadMore();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
