/*
 * Shows live-stream search results in a pull-to-refresh list and routes a tapped stream to the
 * right screen. The "classify" argument is MainTagInfo JSON; its keyword and live status go with
 * every page request to SearchNewPresenter. Responses arrive in onResult under get_live_list and
 * become LiveTypeInfo rows in liveTypeList. updateList then replaces the adapter data on refresh
 * or appends it on load more. A tapped live stream is fetched again by id, then permissions are
 * checked, then the presenter requests a user signature; when that arrives, the host or viewer
 * activity opens.
 */
package com.garritia.mcollege.ui.fragment.search;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.drarotor.library.utils.ClickUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.BaseInfo;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.bean.live.LiveTypeInfo;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.live.LiveHostActivity;
import com.garritia.mcollege.ui.activity.live.LiveMemberActivity;
import com.garritia.mcollege.ui.activity.live.PushLiveActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.live.search.LiveSearchAdapter;
import com.garritia.mcollege.ui.fragment.search.presenter.SearchNewPresenter;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.SearchEditText;
import com.garritia.mcollege.view.dialog.TipDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 搜索结果直播列表
 */
public class SearchNewSecondFragment extends BaseFragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    /**
     * Chooses how updateList applies a response: true replaces the adapter data, false appends
     * to it.
     */
    private boolean refreshing;
    /**
     * Starts at 1. The first refresh callback resets it to 1, the second increments it, and
     * updateList steps it back when an appended page is empty.
     */
    private int pageNum = 1;
    /**
     * Sent with every list request; in this class it is only set to 0, at declaration and on
     * refresh.
     */
    private long cursor = 0; // 分页起点，初始值为 0

    private LiveSearchAdapter adapter;
    private SearchNewPresenter presenter;
    /**
     * Holds only the rows of the response being loaded. Both refresh callbacks clear it before
     * requesting, and updateList passes it to the adapter.
     */
    private List<LiveTypeInfo> liveTypeList;
    private MainTagInfo mainTagInfo;
    private SearchEditText searchEditText;
    /**
     * The stream last tapped, replaced by the fresh copy from fetchLiveInfo. The delayed runnable
     * in onResult reads it when the runnable runs.
     */
    LiveInfo liveInfo;
    private Disposable liveInfoDisposable;
    /**
     * Checked and requested together under request code 124, the same code used by
     * cameraPermissionsTask, the settings dialog and onActivityResult.
     */
    private static final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    @Override
    protected int getLayoutId() {
        return R.layout.search_frag_list;
    }

    /**
     * The classify string is stored unchanged and parsed as MainTagInfo JSON in initViews, so
     * callers must pass that JSON.
     */
    public static SearchNewSecondFragment newInstance(String classify) {
        SearchNewSecondFragment squareFragment = new SearchNewSecondFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classify", classify);
        squareFragment.setArguments(bundle);
        return squareFragment;
    }

    @Override
    public void initViews(View view) {
        liveTypeList = new ArrayList<>();
        presenter = (SearchNewPresenter) request(new SearchNewPresenter(this));

        if (getArguments() != null) {
            mainTagInfo = GsonUtils.fromJson(getArguments().getString("classify"), MainTagInfo.class);
        }

        // search_second_et is looked up in the host activity, so this fragment needs an activity
        // whose layout contains that view.
        searchEditText = (SearchEditText) getActivity().findViewById(R.id.search_second_et);
        searchEditText.setOnClickListener(this);
    }

    @Override
    public void initData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh restarts at page 1 with cursor 0 and sets refreshing, so updateList
                // replaces the whole adapter data.
                refreshing = true;
                pageNum = 1;
                cursor = 0;
                liveTypeList.clear();
                showLoading();
                presenter.getLiveList(mainTagInfo.getKeyWord(), mainTagInfo.getLiveStatus(), pageNum, cursor);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With refreshing false, updateList appends this page to the existing rows instead
                // of replacing them.
                refreshing = false;

                liveTypeList.clear();
                // Incremented before the request. If the page comes back empty, updateList
                // undoes this, so the same page is asked for again next time.
                pageNum++;
                showLoading();
                presenter.getLiveList(mainTagInfo.getKeyWord(), mainTagInfo.getLiveStatus(), pageNum, cursor);
            }
        });
        //初始化RecyclerView
        initRecyclerView();

        // The first load takes the refresh path with pageNum 1 from its initializer, so an empty
        // first result still shows the placeholder row.
        refreshing = true;
        showLoading();
        //请求数据
        presenter.getLiveList(mainTagInfo.getKeyWord(), mainTagInfo.getLiveStatus(), pageNum, cursor);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        //设置RecyclerView类型
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());
        //设置适配器
        adapter = new LiveSearchAdapter(null);
        recycler_view.setAdapter(adapter);

        adapter.setItemClickListener(new ItemSelectListener() {
            @Override
            public void onItemSelected(View view, int position, Object item) {
                // Taps for which ClickUtils.isRepeatClick() returns true are ignored.
                if (ClickUtils.isRepeatClick()) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.item_second_search_ll:
                        liveInfo = (LiveInfo) item;
                        if (liveInfo != null) {
                            // With no stored user, the tap only opens WXLoginActivity. For status
                            // 0, the author opens PushLiveActivity with type 1 and the stream's
                            // screen state, id, cover, title and announced start; anyone else gets
                            // a TipDialog with the start time formatted by DateUtils. Status 1
                            // refetches the stream through fetchLiveInfo. Other status values do
                            // nothing.
                            if (AppPreferences.getInstance().getUser() == null) {
                                Intent intent = new Intent(getActivity(), WXLoginActivity.class);
                                startActivity(intent);
                            } else if (liveInfo.getStatus() == 0) {
                                if (liveInfo.getAuthorId() == AppPreferences.getInstance().getUserIdLong()) {
                                    Intent intent = new Intent(getActivity(), PushLiveActivity.class);
                                    intent.putExtra("type", 1);
                                    intent.putExtra("screenState", liveInfo.getScreenState());
                                    intent.putExtra("liveId", liveInfo.getId());
                                    intent.putExtra("coverUrl", liveInfo.getCoverUrl());
                                    intent.putExtra("title", liveInfo.getTitle());
                                    intent.putExtra("noticeStartTime", liveInfo.getNoticeStartTime());
                                    startActivity(intent);
                                } else {
                                    final TipDialog dialog = new TipDialog(getActivity(), getActivity().getResources().getString(R.string.live_teaser_tip_text), "直播将在" + DateUtils.formatYearMinute(liveInfo.getNoticeStartTime()) + "开始\n请耐心等待");
                                    dialog.show();
                                    dialog.setListener(new TipDialog.OnCloseListener() {
                                        @Override
                                        public void onClose() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            } else if (liveInfo.getStatus() == 1) {
                                fetchLiveInfo(liveInfo.getId());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onResult(int id, Object result, String resp) {
        super.onResult(id, result, resp);
        switch (id) {
            case R.id.get_live_list:
                // Each live item becomes a type-1 row. Type 2 is the placeholder row that
                // updateList adds.
                BaseInfo obj = (BaseInfo) result;
                if (obj.getLiveList() != null && obj.getLiveList().size() > 0) {
                    for (int i = 0; i < obj.getLiveList().size(); i++) {
                        LiveTypeInfo liveTypeInfo = new LiveTypeInfo();
                        liveTypeInfo.setType(1);
                        liveTypeInfo.setLiveInfo(obj.getLiveList().get(i));
                        liveTypeList.add(liveTypeInfo);
                    }
                }
                // updateList runs even when no rows were added, so the placeholder row or the page
                // rollback still happens.
                updateList();
                break;
            case R.id.post_generate_user_sigforlive:
                final String userSig = (String) result;
                if (liveInfo != null) {
                    // The activity starts 100 ms later and reads liveInfo and the stored user at
                    // that moment. A user who is an anchor and the stream's author goes to
                    // LiveHostActivity with the live id, the room id and live_from 1. Everyone
                    // else goes to LiveMemberActivity.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent;
                            if (AppPreferences.getInstance().getUser().getIsAnchor() == 1 && AppPreferences.getInstance().getUser().getId() == liveInfo.getAuthorId()) {//当前用户是本场主播
                                intent = new Intent(getActivity(), LiveHostActivity.class);
                                intent.putExtra("liveId", liveInfo.getId());
                                intent.putExtra("room_id", liveInfo.getRoomId());
                                intent.putExtra("live_from", 1);
                            } else {
                                intent = new Intent(getActivity(), LiveMemberActivity.class);
                            }
                            intent.putExtra("live_info", liveInfo);
                            intent.putExtra("userInfo", String.valueOf(AppPreferences.getInstance().getUserIdLong()));
                            intent.putExtra("user_sig", userSig);

                            // The current time is turned into whole seconds by integer division,
                            // so 5,999 ms gives 5 s, before DateUtils.positiveDifference compares
                            // it with the stream's start time.
                            intent.putExtra("live_start_time", DateUtils.positiveDifference(new Date().getTime() / 1000, liveInfo.getStartTime()));
                            startActivity(intent);
                        }
                    }, 100);
                }
                break;
        }
    }

    @Override
    protected void onResultError(int id, Object result, String data, String resp) {
        super.onResultError(id, result, data, resp);
        switch (id) {
            case R.id.get_live_list:
                // A failed list request still runs updateList, which hides the loader and ends the
                // refresh or load-more animation. After a refresh, the empty buffer shows the
                // placeholder row; after a load more, pageNum is stepped back.
                updateList();
                break;
            case R.id.post_generate_user_sigforlive:
                ToastUtils.showShort(resp);
                break;
        }
    }

    /**
     * 刷新列表，无数据时添加空视图
     */
    void updateList() {
        // On refresh, an empty buffer gets one type-2 row, so the adapter then holds exactly that
        // placeholder. The adapter data is cleared before adding, and resetNoMoreData re-enables
        // loading more. On load more, a page 3 that comes back empty drops pageNum to 2 and leaves
        // the rows unchanged.
        dismissLoading();
        if (refreshing) {
            if (liveTypeList.size() == 0) {
                LiveTypeInfo liveTypeInfo = new LiveTypeInfo();
                liveTypeInfo.setType(2);
                liveTypeList.add(liveTypeInfo);
            }
            //清空现有数据
            adapter.getData().clear();
            adapter.addData(liveTypeList);

            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            if (liveTypeList.size() == 0) {
                pageNum--;
            }
            adapter.addData(liveTypeList);
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * EasyPermissions calls this method again once every permission for request 124 is granted, so
     * the signature request follows the user's approval. Without all permissions, it asks for them
     * with the easy_permissions rationale.
     */
    @AfterPermissionGranted(124)
    public void cameraPermissionsTask() {
        if (hasCameraPermissions()) {
            presenter.generateUserSigForLive();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.easy_permissions), 124, permissions);
        }
    }

    private boolean hasCameraPermissions() {
        return EasyPermissions.hasPermissions(getActivity(), permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and re-runs the annotated method when all permissions are granted.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("权限", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanently denied permission can only be changed in system settings, so a dialog
        // offers to open them under request code 124. Otherwise only a toast is shown and nothing
        // is retried.
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms))
            new AppSettingsDialog.Builder(getActivity())
                    .setTitle("允许权限")
                    .setRationale("没有该权限，此应用程序部分功能可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .setRequestCode(124)
                    .build()
                    .show();
        else {
            ToastUtils.showShort("没有摄像头和麦克风权限，无法进入直播间！");
        }
    }

    /**
     * 从应用设置界面返回后重新进入直播间
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the settings screen, request code 124 leads straight to the signature
        // request, whatever resultCode is.
        if (requestCode == 124) {
            presenter.generateUserSigForLive();
        }
    }

    /**
     * 获取直播间信息，验证当前状态
     */
    private void fetchLiveInfo(int liveId) {
        // All body values are sent as strings: the live id, page 1 and the signed-in user's id as
        // currentAuthorId, posted to the same getLiveList endpoint.
        Map<String, Object> body = new HashMap<>();
        body.put("liveId", liveId + "");
        body.put("pageNum", 1 + "");
        body.put("currentAuthorId", "" + AppPreferences.getInstance().getUserIdLong());

        // The request runs on the io scheduler and delivers on the main thread, where the toasts
        // and the permission request run. The first returned entry replaces liveInfo. An empty
        // list or an error only shows the toast, so the tap has no further effect.
        liveInfoDisposable = RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot())
                .create(ApiService.class)
                .getLiveList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InfoResult<BaseInfo>>() {
                               @Override
                               public void accept(InfoResult<BaseInfo> baseInfoInfoResult) throws Exception {
                                   BaseInfo o = baseInfoInfoResult.getData();
                                   if (o.getLiveList() != null && o.getLiveList().size() > 0) {
                                       liveInfo = o.getLiveList().get(0);
                                       cameraPermissionsTask();

                                   } else {
                                       ToastUtils.showShort("此直播间已失效 从刷新列表");
                                   }
                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   ToastUtils.showShort("此直播间已失效 从刷新列表");
                               }
                           }
                );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.clear();
        // Disposes the pending fetchLiveInfo subscription so its callbacks do not run after the
        // fragment is destroyed.
        if (liveInfoDisposable != null) {
            liveInfoDisposable.dispose();
        }
    }
}
