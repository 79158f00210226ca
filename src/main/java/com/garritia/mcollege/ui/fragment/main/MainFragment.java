/*
 * Runs the home screen: a search box, one banner image, and a top tab strip whose pages are
 * MainSecondFragment instances, one per course category. initData sends two requests through the
 * MainFragmentRequest presenter, and onResult handles each reply by its R.id request code. The
 * category reply refills tagInfoList and secondFragments together and installs a new pager
 * adapter. The banner reply sets the image and stores the banner that a later tap acts on.
 * tagInfoList is shared by the tab strip, the FilterView popup and the tab-select listener, so its
 * order must match the pager pages. mainActivity must be bound in onAttach before initViews reads
 * its ImmersionBar.
 */
package com.garritia.mcollege.ui.fragment.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.main.BannerInfo;
import com.garritia.mcollege.bean.main.BaseBannerInfo;
import com.garritia.mcollege.bean.main.BaseMainTagInfo;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.search.SearchNewActivity;
import com.garritia.mcollege.ui.main.adapter.MainSecondPagerAdapter;
import com.garritia.mcollege.ui.fragment.main.home.MainFragmentRequest;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.view.FilterView;
import com.garritia.mcollege.view.NoScrollViewpager;
import com.garritia.mcollege.view.SearchEditText;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.search_et)
    SearchEditText search_et;
    @BindView(R.id.main_banner_advertisement)
    ImageView main_banner_advertisement;
    @BindView(R.id.detail_tablayout)
    SlidingTabLayout detail_tablayout;
    @BindView(R.id.detail_viewpager)
    NoScrollViewpager detail_viewpager;
    @BindView(R.id.main_action_bar)
    View main_action_bar;
    @BindView(R.id.filter_view)
    FilterView filter_view;
    @BindView(R.id.tb_tv_img_ll)
    LinearLayout tb_tv_img_ll;
    @BindView(R.id.action_search_bar)
    LinearLayout action_search_bar;
    private MainSecondPagerAdapter tabPagerAdapter;
    /**
     * Kept parallel to tagInfoList: entry i is the page for category i. Both lists are cleared and
     * refilled together in onResult, so indexes from the tab strip or the filter apply to both.
     */
    private ArrayList<MainSecondFragment> secondFragments;
    MainFragmentRequest presenter;
    List<MainTagInfo> tagInfoList;
    /**
     * Set by bindActivity only when the host is a MainActivity. initViews uses it directly, while
     * onHiddenChanged checks it for null first.
     */
    MainActivity mainActivity;
    ImmersionBar immersionBar;
    /**
     * First entry of the latest non-empty banner list. An empty reply hides the image but does not
     * reset this field.
     */
    private BannerInfo banner;
    private User currentUser;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void initViews(View view) {
        // Paired with eventBus.unregister(this) in onDestroy.
        eventBus.register(this);
        secondFragments = new ArrayList<>();
        tagInfoList = new ArrayList<>();
        currentUser = AppPreferences.getInstance().getUser();
        presenter = (MainFragmentRequest) request(new MainFragmentRequest(this));
        immersionBar = mainActivity.getImmersionBar();
        // Dark status-bar icons with keyboard adjustment off. onHiddenChanged reapplies the same
        // settings each time this fragment is shown again.
        immersionBar.statusBarDarkFont(true).keyboardEnable(false).init();
    }

    @Override
    public void initData() {
        // Lets ImmersionBar offset main_action_bar so it sits below the status bar.
        ImmersionBar.setTitleBar(getActivity(),main_action_bar);
        // The reply is handled under R.id.get_app_course_all_category_list, which builds the tabs
        // and pages.
        presenter.requestAppCourseAllCategoryList(1, 0);
        // The single Home banner (position 1) comes back in onResult under R.id.get_banner.
        presenter.requestBanner(1);
        // Routed through onClick below, which dispatches on the view id.
        main_banner_advertisement.setOnClickListener(this);
        initListeners();
    }

    @TargetApi(23)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // On API 23 and later this overload does the binding. The SDK check in the Activity
        // overload keeps it from binding a second time there.
        bindActivity(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            bindActivity(activity);
        }
    }

    /**
     * Any host that is not a MainActivity leaves mainActivity unchanged.
     */
    protected void bindActivity(Context activity) {
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    private void initListeners() {
        filter_view.setOnDetermineClickListener(new FilterView.OnDetermineClickListener() {
            @Override
            public void onDetermine(MainTagInfo info, int position) {
                // The position indexes tagInfoList, the same list the filter was given, so the
                // pager and the tab strip both move to that category.
                detail_viewpager.setCurrentItem(position);
                detail_tablayout.setCurrentTab(position);
            }
        });
        detail_tablayout.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Leaves exactly one select flag set, at the tapped tab, so the list handed to
                // FilterView carries the current tab. For example, tapping tab 2 of 5 leaves
                // select true only at index 2.
                for (int i = 0; i < tagInfoList.size(); i++) {
                    if (i == position) {
                        tagInfoList.get(i).setSelect(true);
                    } else {
                        tagInfoList.get(i).setSelect(false);
                    }
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        tb_tv_img_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current list is passed each time before showing, so the popup gets the
                // select flags that the tab listener updated.
                filter_view.setList(tagInfoList);
                filter_view.show();
            }
        });

        search_et.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter triggers the search, so one key press opens
                // SearchNewActivity once, not once for down and again for up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);//强制隐藏键盘
                    if (imm != null) {
                        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    Intent intent = new Intent(getActivity(), SearchNewActivity.class);
                    // The typed text, which may be empty, is sent as the KeyWord extra. The box is
                    // then cleared, so it is empty when the user returns.
                    intent.putExtra("KeyWord", search_et.getText().toString());
                    startActivity(intent);
                    search_et.setText("");
                }
                // Returning false leaves the key event unconsumed, so the default handling of
                // Enter still runs.
                return false;
            }
        });


    }


    /**
     * Forwards only to the first category page. It does nothing until a category reply has created
     * at least one page.
     */
    public void refreshLiveRow() {
        if (secondFragments != null && secondFragments.size() > 0) {
            secondFragments.get(0).refreshLiveRow();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.main_banner_advertisement:
                // Acts on the banner stored by the most recent non-empty banner reply.
                CommonUtils.handleBannerClick(banner, getActivity());
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResult(int requestCode, Object result, String msg) {
        super.onResult(requestCode, result, msg);
        switch (requestCode) {
            case R.id.get_app_course_all_category_list:
                BaseMainTagInfo baseMainTagInfo = (BaseMainTagInfo) result;
                if (baseMainTagInfo != null) {
                    // A non-empty alert message takes precedence: it is shown as a toast, and the
                    // existing tabs are kept.
                    if (TextUtils.isEmpty(baseMainTagInfo.getAlertMessage())) {
                        // A null or empty category list keeps the old lists, but the adapter below
                        // is still rebuilt from them.
                        if (baseMainTagInfo.getCourseCategoryList() != null && baseMainTagInfo.getCourseCategoryList().size() > 0) {
                            tagInfoList.clear();
                            secondFragments.clear();
                            for (int i = 0; i < baseMainTagInfo.getCourseCategoryList().size(); i++) {
                                tagInfoList.add(baseMainTagInfo.getCourseCategoryList().get(i));
                                // Each category goes through GsonUtils.toJson into the String argument that
                                // MainSecondFragment.initData reads back as a MainTagInfo.
                                secondFragments.add(MainSecondFragment.newInstance(GsonUtils.toJson(baseMainTagInfo.getCourseCategoryList().get(i))));
                            }
                        }
                        // With exactly four categories the filter button is hidden. Any other
                        // count, including zero, shows it.
                        if (tagInfoList.size() == 4) {
                            tb_tv_img_ll.setVisibility(View.GONE);
                        } else {
                            tb_tv_img_ll.setVisibility(View.VISIBLE);
                        }
                        // A new adapter is built for every accepted reply. The tab strip is
                        // re-attached after setAdapter so it reads the new pages, and selection
                        // returns to the first tab.
                        tabPagerAdapter = new MainSecondPagerAdapter(getChildFragmentManager(), tagInfoList, secondFragments);
                        detail_viewpager.setAdapter(tabPagerAdapter);
                        detail_tablayout.setViewPager(detail_viewpager);
                        detail_tablayout.setCurrentTab(0);
                        filter_view.setList(tagInfoList);
                    } else {
                        ToastUtils.showShort(baseMainTagInfo.getAlertMessage());
                        return;
                    }

                }
                break;
            case R.id.get_banner:
                BaseBannerInfo baseBannerInfo = (BaseBannerInfo) result;
                // Only the first banner entry is used. A null or empty list hides the image.
                if (baseBannerInfo.getBannerList() != null && baseBannerInfo.getBannerList().size() > 0) {
                    com.garritia.mcollege.utils.ImageLoader.loadImage(main_banner_advertisement, baseBannerInfo.getBannerList().get(0).getCoverUrl(), R.mipmap.main_banner);
                    banner = baseBannerInfo.getBannerList().get(0);
                    main_banner_advertisement.setVisibility(View.VISIBLE);
                } else {
                    main_banner_advertisement.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void onResultError(int requestCode, Object error, String code, String msg) {
        super.onResultError(requestCode, error, code, msg);

        // For both request codes the error text is only shown as a toast. The tabs and banner from
        // earlier replies stay as they were.
        switch (requestCode) {
            case R.id.get_app_course_all_category_list:
                ToastUtils.showShort(msg);
                break;
            case R.id.get_banner:
                ToastUtils.showShort(msg);
                break;
        }
    }


    @Override
    public void onEvent(EventMessage eventMessage) {
        super.onEvent(eventMessage);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {


            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible again are the status-bar settings reapplied,
        // matching initViews.
        if (!hidden && mainActivity != null) {
            immersionBar = mainActivity.getImmersionBar();
            if (immersionBar != null) {
                immersionBar.statusBarDarkFont(true).keyboardEnable(false).init();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }
}
