/*
 * This fragment is the account page: it shows the signed-in user's avatar, name, phone, anchor and
 * VIP badges, a banner and unread markers, and sends taps to other screens or to the sign-in
 * screen. Requests go out through the MineApi presenter, and their answers come back to onResult
 * or onResultError keyed by a resource id. Fields such as user, liveInfo, banner, the config
 * strings and permissionType carry state between those callbacks and later taps. Order matters:
 * onAttach binds MainActivity before initViews uses it, and initViews creates the presenter before
 * initData refreshes the user. Starting a live show runs through a permission check, then the live
 * list, then a signature request, then the host screen.
 */
package com.garritia.mcollege.ui.fragment.mine;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.flyco.roundview.RoundTextView;
import com.gyf.barlibrary.ImmersionBar;
import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.BaseInfo;
import com.garritia.mcollege.bean.config.SystemConfig;
import com.garritia.mcollege.bean.config.SystemConfigList;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.bean.main.BannerInfo;
import com.garritia.mcollege.bean.main.BaseBannerInfo;
import com.garritia.mcollege.bean.mine.BaseRedPoint;
import com.garritia.mcollege.bean.mine.shop.StoreEntryInfo;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.listener.ItemClickListener;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.MainActivity;
import com.garritia.mcollege.ui.activity.collection.CollectionActivity;
import com.garritia.mcollege.ui.activity.history.HistoryActivity;
import com.garritia.mcollege.ui.activity.invitation.InvitationActivity;
import com.garritia.mcollege.ui.activity.live.LiveHostActivity;
import com.garritia.mcollege.ui.activity.live.PushLiveActivity;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.message.MessageActivity;
import com.garritia.mcollege.ui.activity.mine.recent.RecentActivity;
import com.garritia.mcollege.ui.activity.order.MyOrderActivity;
import com.garritia.mcollege.ui.activity.promotion.PromotionActivity;
import com.garritia.mcollege.ui.activity.setting.SettingActivity;
import com.garritia.mcollege.ui.activity.webview.BaseWebView;
import com.garritia.mcollege.ui.fragment.mine.api.MineApi;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.MyScrollView;
import com.garritia.mcollege.view.dialog.CustomerServiceDialog;
import com.garritia.mcollege.view.dialog.FirstLiveDialog;
import com.garritia.mcollege.view.dialog.StoreEntryConditionDialog;
import com.garritia.mcollege.view.rclayout.RCImageView;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.Date;
import java.util.List;

/**
 * Implements the EasyPermissions callbacks so that grants and denials for request codes 124 and
 * 125 come back to this fragment.
 */
public class MineFragment extends BaseFragment implements EasyPermissions.PermissionCallbacks {

    /**
     * Checked and requested when permissionType is 0, under request code 125, before placing a
     * direct phone call.
     */
    private static final String[] phonePermissions = new String[]{Manifest.permission.CALL_PHONE};
    /**
     * Checked when permissionType is 1, under request code 124; hasPermissions is true only when
     * all four are granted.
     */
    private static final String[] mediaPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @BindView(R.id.activity_ll)
    LinearLayout activity_ll;
    @BindView(R.id.bar)
    RelativeLayout bar;
    @BindView(R.id.collection_ll)
    LinearLayout collection_ll;
    @BindView(R.id.contact_ll)
    LinearLayout contact_ll;
    @BindView(R.id.coupon_ll)
    LinearLayout coupon_ll;
    /**
     * Set only by bindActivity, so it stays null if the host is not a MainActivity; initViews
     * dereferences it, while onHiddenChanged checks it first.
     */
    MainActivity mainActivity;
    ImmersionBar immersionBar;
    @BindView(R.id.help_ll)
    LinearLayout help_ll;
    @BindView(R.id.history_ll)
    LinearLayout history_ll;
    /**
     * Assigned in initViews; refreshUserInfo does nothing while it is null, so calling it before
     * initViews has no effect.
     */
    private MineApi presenter;
    /**
     * The user last passed to showUser, or null after a sign-out; onClick uses it to decide
     * whether most items open or the sign-in screen appears.
     */
    private User user;
    @BindView(R.id.join_in_ll)
    LinearLayout join_in_ll;
    /**
     * The same MainActivity as mainActivity, seen through ItemClickListener; it receives the
     * scroll offset of mine_scroll.
     */
    private ItemClickListener scrollController;
    /**
     * The first banner from the last successful get_banner result; it stays null until one arrives
     * and is handed to CommonUtils.handleBannerClick.
     */
    private BannerInfo banner;
    /**
     * 直播
     */
    @BindView(R.id.live_activity_ll)
    LinearLayout live_activity_ll;
    /**
     * Filled from the "help_center" system config entry; if it is still empty at click time, a
     * default under the web root is stored here and used.
     */
    private String helpCenterUrl;
    @BindView(R.id.mine_avatar)
    RoundedImageView mine_avatar;
    @BindView(R.id.mine_avatar_ll)
    LinearLayout mine_avatar_ll;
    @BindView(R.id.mine_banner)
    RCImageView mine_banner;
    @BindView(R.id.mine_banner_ll)
    LinearLayout mine_banner_ll;
    @BindView(R.id.mine_invite_friends)
    ImageView mine_invite_friends;
    @BindView(R.id.mine_live_img)
    ImageView mine_live_img;
    @BindView(R.id.mine_no_vip)
    TextView mine_no_vip;
    @BindView(R.id.mine_phonenum)
    TextView mine_phonenum;
    @BindView(R.id.mine_scroll)
    MyScrollView mine_scroll;
    @BindView(R.id.mine_title)
    TextView mine_title;
    @BindView(R.id.mine_vip)
    RoundTextView mine_vip;
    @BindView(R.id.mine_vip_img)
    ImageView mine_vip_img;
    /**
     * 邀请好友
     */
    @BindView(R.id.my_invite_ll)
    LinearLayout my_invite_ll;
    /**
     * 消息
     */
    @BindView(R.id.my_message_ll)
    LinearLayout my_message_ll;
    @BindView(R.id.my_message_red)
    ImageView my_message_red;
    /**
     * 订单
     */
    @BindView(R.id.my_order_ll)
    LinearLayout my_order_ll;
    @BindView(R.id.my_order_red)
    ImageView my_order_red;
    @BindView(R.id.my_promotion_ll)
    LinearLayout my_promotion_ll;
    @BindView(R.id.my_shop_img)
    ImageView my_shop_img;
    @BindView(R.id.my_wallet_ll)
    RelativeLayout my_wallet_ll;
    /**
     * Filled from the "call_us" config entry and shown in the customer service dialog; the
     * contact_tip string replaces it when empty.
     */
    private String callUsText;
    /**
     * Filled from the "phone_number" config entry; callCustomerService stores a built-in number
     * here when it is empty.
     */
    private String phoneNumber;
    /**
     * The first entry of the live list, kept from get_live_list until the signature result builds
     * the host screen's intent from it.
     */
    private LiveInfo liveInfo;
    @BindView(R.id.recent_activity_ll)
    LinearLayout recent_activity_ll;
    @BindView(R.id.recent_activity_red)
    ImageView recent_activity_red;
    @BindView(R.id.right_image)
    ImageView right_image;
    /**
     * 0 for the phone call task, 1 for the live task; each task sets it before checking, so
     * onActivityResult knows which action to resume after the system settings screen.
     */
    private int permissionType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_mine;
    }

    @Override
    public void initViews(View root) {
        // Registration lets onEvent receive login-state messages; onDestroy undoes it.
        eventBus.register(this);
        // The presenter is built with this fragment, and its results arrive in onResult and
        // onResultError below.
        presenter = (MineApi) request(new MineApi(this));

        // Needs mainActivity from bindActivity, which runs in onAttach before the views are
        // created.
        immersionBar = mainActivity.getImmersionBar();
        immersionBar.statusBarDarkFont(true).keyboardEnable(false).init();
    }

    @Override
    public void initData() {
        // Pads the title bar so it sits below the status bar.
        ImmersionBar.setTitleBar(getActivity(), bar);
        // The user is shown before the listeners are bound, so the page is filled before any tap
        // is handled.
        refreshUserInfo();
        bindClickListeners();
    }

    /**
     * Shows the cached user at once, then asks the server for a fresh account, whose
     * get_author_account result calls showUser again; the banner and system config load whether or
     * not anyone is signed in.
     */
    public void refreshUserInfo() {
        if (presenter != null) {
            if (AppPreferences.getInstance().getUser() != null) {
                showUser(AppPreferences.getInstance().getUser());
                presenter.loadAuthorAccount(AppPreferences.getInstance().getUserIdInt());
            } else {
                showUser((User) null);
            }
            presenter.loadBanner();
            presenter.loadSystemConfig();
        }
    }

    /**
     * 展示user信息
     */
    private void showUser(User user) {
        // A non-null user fills the header and badges; null resets the page to its signed-out
        // look.
        if (user != null) {
            this.user = user;
            ImageLoader.loadImage(mine_avatar, this.user.getHeadimgurl(),  R.mipmap.default_avatar);
            if(!TextUtils.isEmpty(this.user.getNickname())) {
                mine_title.setVisibility(View.VISIBLE);
                mine_title.setText(this.user.getNickname());
            } else {
                mine_title.setVisibility(View.GONE);
            }
            // A null phone number leaves the field's visibility as it was, while an empty nickname
            // hides the title.
            if (this.user.getPhoneNumber() != null) {
                mine_phonenum.setVisibility(View.VISIBLE);
                mine_phonenum.setText(this.user.getPhoneNumber());
            }
            // Only the value 1 shows the live badge and the live entry; onClick checks the same
            // flag again before starting a show.
            if (this.user.getIsAnchor() == 1) {
                mine_live_img.setVisibility(View.VISIBLE);
                live_activity_ll.setVisibility(View.VISIBLE);
            } else {
                mine_live_img.setVisibility(View.GONE);
                live_activity_ll.setVisibility(View.GONE);
            }

            if (this.user.getOfflineVip() == 1) {
                mine_vip_img.setVisibility(View.VISIBLE);
            } else {
                mine_vip_img.setVisibility(View.GONE);
            }
            // Each time a user is shown the unread markers are fetched again; the answer lands in
            // the get_user_center_redpoint case.
            presenter.loadRedPoint();

            // 0 selects the locked shop picture and any other value the open one; the wallet tap
            // still asks the server before opening the shop.
            if(this.user.getIsAllow() == 0) {
                my_shop_img.setImageResource(R.mipmap.unshop_img);
            } else {
                my_shop_img.setImageResource(R.mipmap.shop_img);
            }
        } else {
            // The signed-out branch clears the stored user and hides every badge and marker;
            // mine_no_vip and mine_vip are changed only here.
            this.user = null;
            mine_title.setText(getResources().getString(R.string.login_or_register_text));
            mine_no_vip.setVisibility(View.GONE);
            mine_vip_img.setVisibility(View.GONE);
            mine_live_img.setVisibility(View.GONE);
            live_activity_ll.setVisibility(View.GONE);
            mine_vip.setVisibility(View.GONE);
            mine_phonenum.setVisibility(View.GONE);
            ImageLoader.loadImage(mine_avatar, null,  R.mipmap.default_avatar);
            recent_activity_red.setVisibility(View.INVISIBLE);
            my_order_red.setVisibility(View.INVISIBLE);
            my_message_red.setVisibility(View.INVISIBLE);
            my_shop_img.setImageResource(R.mipmap.unshop_img);
        }

    }

    /**
     * 绑定监听器
     */
    private void bindClickListeners() {
        // Each view gets this fragment as its listener, so all these taps go to onClick(View)
        // below.
        mine_avatar_ll.setOnClickListener(this);
        right_image.setOnClickListener(this);
        recent_activity_ll.setOnClickListener(this);
        collection_ll.setOnClickListener(this);
        history_ll.setOnClickListener(this);
        my_message_ll.setOnClickListener(this);
        my_order_ll.setOnClickListener(this);
        my_promotion_ll.setOnClickListener(this);
        my_wallet_ll.setOnClickListener(this);
        mine_banner_ll.setOnClickListener(this);
        my_invite_ll.setOnClickListener(this);
        join_in_ll.setOnClickListener(this);
        mine_invite_friends.setOnClickListener(this);
        contact_ll.setOnClickListener(this);
        help_ll.setOnClickListener(this);
        // Every scroll is passed to MainActivity as an item click on mine_scroll with position 0
        // and the current scrollY.
        mine_scroll.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                scrollController.onItemClick(mine_scroll, 0, scrollY);
            }
        });
        live_activity_ll.setOnClickListener(this);
    }


    /**
     * From API 23 the framework calls this overload, and its super call also reaches
     * onAttach(Activity).
     */
    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        bindActivity(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On API 23 and later this method also runs through the Context overload, so the version
        // check keeps binding to a single call.
        if (Build.VERSION.SDK_INT < 23) {
            bindActivity(activity);
        }
    }

    /**
     * Any host that is not a MainActivity leaves both mainActivity and scrollController null.
     */
    protected void bindActivity(Context activity) {
        if (activity instanceof MainActivity) {
            scrollController = (MainActivity) activity;
            mainActivity = (MainActivity) activity;
        }
    }

    /**
     * Dispatches each finished request by the id it was sent with; ids not listed are ignored.
     */
    @Override
    protected void onResult(int what, Object obj, String msg) {
        super.onResult(what, obj, msg);
        switch (what) {
            case R.id.get_author_account:
                // A null account leaves the page as it is, so the cached user stays on screen.
                User user = (User) obj;
                if (null != user) {
                    showUser(user);
                }
                break;
            case R.id.get_live_list:
                final BaseInfo info = (BaseInfo) obj;
                // Only the first live entry counts: status 1 requests a signature to enter the
                // running room, status 0 opens the push screen with type 1 and the show's details,
                // and any other status does nothing. A null or empty list opens the push screen
                // with type 0 and no details.
                if (info.getLiveList() != null && info.getLiveList().size() > 0 && info.getLiveList().get(0) != null) {
                    /**
                     * 带着livieinfo 和user Sig到直播间页面
                     */
                    liveInfo = info.getLiveList().get(0);
                    if (liveInfo.getStatus() == 1) {//如果是直播中，进入直播间
                        presenter.generateLiveSig();
                    } else if (liveInfo.getStatus() == 0) {//进入开始直播页面
                        Intent liveIntent = new Intent(getActivity(), PushLiveActivity.class);
                        liveIntent.putExtra("type", 1);
                        liveIntent.putExtra("screenState", liveInfo.getScreenState());
                        liveIntent.putExtra("liveId", liveInfo.getId());
                        liveIntent.putExtra("coverUrl", liveInfo.getCoverUrl());
                        liveIntent.putExtra("title", liveInfo.getTitle());
                        liveIntent.putExtra("noticeStartTime", liveInfo.getNoticeStartTime());
                        startActivity(liveIntent);
                    }
                } else {//进入开始直播页面
                    Intent liveIntent = new Intent(getActivity(), PushLiveActivity.class);
                    liveIntent.putExtra("type", 0);
                    startActivity(liveIntent);
                }
                break;
            case R.id.get_system_config:
                // Each entry is matched on its program key, and a later entry with the same key
                // overwrites an earlier one; unknown keys are skipped. For example, a list with
                // "call_us" and then "phone_number" sets callUsText and phoneNumber and leaves
                // helpCenterUrl unchanged.
                SystemConfigList list = (SystemConfigList) obj;
                if (list != null && list.getSystemConfigList() != null) {
                    for (int i = 0; i < list.getSystemConfigList().size(); i++) {
                        if(list.getSystemConfigList().get(i).getProgram().equals("help_center")) {
                            helpCenterUrl = list.getSystemConfigList().get(i).getProgramValue();
                        } else if(list.getSystemConfigList().get(i).getProgram().equals("call_us")) {
                            callUsText = list.getSystemConfigList().get(i).getProgramValue();
                        } else if(list.getSystemConfigList().get(i).getProgram().equals("phone_number")) {
                            phoneNumber = list.getSystemConfigList().get(i).getProgramValue();
                        }
                    }
                }
                break;
            case R.id.get_user_center_redpoint:
                BaseRedPoint baseRedPoint = (BaseRedPoint) obj;
                // The stored marker times are compared only when they belong to the signed-in
                // user's id; otherwise every dot is hidden. A dot shows when the server time is
                // later, so a stored message time of 100 against a server time of 150 shows the
                // message dot, and 150 against 150 hides it.
                if (AppPreferences.getInstance().getRedPoint() != null &&
                        AppPreferences.getInstance().getUser() != null &&
                        AppPreferences.getInstance().getRedPoint().getuId() == AppPreferences.getInstance().getUserIdLong()) {
                    if (AppPreferences.getInstance().getRedPoint().getMyMessageTime() < baseRedPoint.getMyMessageTime()) {
                        my_message_red.setVisibility(View.VISIBLE);
                    } else {
                        my_message_red.setVisibility(View.INVISIBLE);
                    }
                    if (AppPreferences.getInstance().getRedPoint().getMyOrderTime() < baseRedPoint.getMyOrderTime()) {
                        my_order_red.setVisibility(View.VISIBLE);
                    } else {
                        my_order_red.setVisibility(View.INVISIBLE);
                    }
                    if (AppPreferences.getInstance().getRedPoint().getRecentActivityTime() < baseRedPoint.getRecentActivityTime()) {
                        recent_activity_red.setVisibility(View.VISIBLE);
                    } else {
                        recent_activity_red.setVisibility(View.INVISIBLE);
                    }
                } else {
                    recent_activity_red.setVisibility(View.INVISIBLE);
                    my_order_red.setVisibility(View.INVISIBLE);
                    my_message_red.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.post_generate_user_sigforlive:
                // The signature is used only if liveInfo was kept by the get_live_list case;
                // otherwise the result is dropped.
                final String userSig = (String) obj;
                if (liveInfo != null) {
                    // Starts the host screen 100 ms later on the looper of the calling thread,
                    // using the liveInfo held in the field at that time.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //开播
                            Intent liveIntent = new Intent(getActivity(), LiveHostActivity.class);
                            liveIntent.putExtra("userInfo", String.valueOf(AppPreferences.getInstance().getUserIdLong()));
                            liveIntent.putExtra("user_sig", userSig);
                            liveIntent.putExtra("live_info", liveInfo);
                            liveIntent.putExtra("liveId", liveInfo.getId());
                            liveIntent.putExtra("room_id", liveInfo.getRoomId());
                            liveIntent.putExtra("live_from", 1);
                            // The current time is divided from milliseconds to seconds before
                            // DateUtils.positiveDifference compares it with the show's start time;
                            // for example 5,000 ms becomes 5.
                            liveIntent.putExtra("live_start_time", DateUtils.positiveDifference(new Date().getTime() / 1000, liveInfo.getStartTime()));
                            startActivity(liveIntent);
                        }
                    }, 100);
                }
                break;
            case R.id.get_store_entry_conditions:
                StoreEntryInfo info1 = (StoreEntryInfo) obj;
                // Nothing happens unless the condition list is non-empty; then isAllow 1 opens the
                // shop page, and any other value shows the conditions in a dialog whose confirm
                // listener does nothing.
                if (info1 != null && info1.getStoreEntryConditionList() != null && info1.getStoreEntryConditionList().size() > 0) {
                    if (info1.getIsAllow() == 1) {
                        Intent intent = new Intent(getActivity(), BaseWebView.class);
                        intent.putExtra("url", ApiUrls.SHOP_URL);
                        startActivity(intent);
                    } else {
                        StoreEntryConditionDialog dialog = new StoreEntryConditionDialog(getActivity(), info1.getStoreEntryConditionList(), false);
                        dialog.setListener(new StoreEntryConditionDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        });
                        dialog.show();
                    }
                }
                break;
            // The first banner of the position is shown and kept for the click handler; an
            // empty list hides the row, as a failed request does.
            case R.id.get_banner:
                BaseBannerInfo bannerInfo = (BaseBannerInfo) obj;
                if (bannerInfo != null && bannerInfo.getBannerList() != null && bannerInfo.getBannerList().size() > 0) {
                    banner = bannerInfo.getBannerList().get(0);
                    ImageLoader.loadImage(mine_banner, banner.getCoverUrl(), R.mipmap.main_banner);
                    mine_banner_ll.setVisibility(View.VISIBLE);
                } else {
                    mine_banner_ll.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Failures of the account, live list, signature and store requests show the error text; a
     * banner failure hides the banner row and a marker failure hides all three dots. Config
     * failures fall to default, so earlier values and the click-time fallbacks stay.
     */
    @Override
    protected void onResultError(int what, Object obj, String msg, String error) {
        super.onResultError(what, obj, msg, error);
        switch (what) {
            case R.id.get_author_account:
                ToastUtils.showShort(error);
                break;
            case R.id.get_banner:
                mine_banner_ll.setVisibility(View.GONE);
                break;
            case R.id.get_live_list:
                ToastUtils.showShort(error);
                break;
            case R.id.get_user_center_redpoint:
                recent_activity_red.setVisibility(View.INVISIBLE);
                my_order_red.setVisibility(View.INVISIBLE);
                my_message_red.setVisibility(View.INVISIBLE);
                break;
            case R.id.post_generate_user_sigforlive:
                ToastUtils.showShort(error);
                break;
            case R.id.get_store_entry_conditions:
                ToastUtils.showShort(error);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The settings icon and the banner open without a user; every other tap needs one, and
        // without it the sign-in screen opens instead. For example, a signed-out tap on
        // my_order_ll opens WXLoginActivity.
        if (view.getId() == R.id.right_image || view.getId() == R.id.mine_banner_ll || user != null) {
            switch (view.getId()) {
                case R.id.collection_ll:
                    startActivity(new Intent(getActivity(), CollectionActivity.class));
                    break;
                case R.id.contact_ll:
                    // The fallback text is stored in the field, so later taps reuse it until a
                    // config result overwrites it.
                    if(TextUtils.isEmpty(callUsText)) {
                        callUsText = getActivity().getResources().getString(R.string.contact_tip);
                    }
                    CustomerServiceDialog serviceDialog = new CustomerServiceDialog(getActivity(), callUsText);
                    serviceDialog.setListener(new CustomerServiceDialog.ServiceClickListener() {
                        @Override
                        public void onServiceClick() {
                            callPhonePermissionsTask();
                        }
                    });
                    serviceDialog.show();
                    break;
                case R.id.help_ll:
                    // The fallback address is stored in the field as well; a later "help_center"
                    // config entry replaces it.
                    if(TextUtils.isEmpty(helpCenterUrl)) {
                        helpCenterUrl = ApiUrls.getWebRoot() + "wx/?#/help";
                    }
                    Intent intent = new Intent(getActivity(), BaseWebView.class);
                    intent.putExtra("url", helpCenterUrl);
                    startActivity(intent);
                    break;
                case R.id.history_ll:
                    startActivity(new Intent(getActivity(), HistoryActivity.class));
                    break;
                case R.id.join_in_ll:
                    Intent intent1 = new Intent(getActivity(), BaseWebView.class);
                    intent1.putExtra("url", ApiUrls.getWebRoot() + "shop/?#/index/recommend");
                    startActivity(intent1);
                    break;
                case R.id.live_activity_ll:
                    // The first-live dialog appears only while the preference says so; pressing OK
                    // records that before the permission check, so the dialog is not shown again.
                    if (user.getIsAnchor() == 1) {
                        if (AppPreferences.getInstance().isFirstLive()) {
                            final FirstLiveDialog dialog = new FirstLiveDialog(getActivity());
                            dialog.showDialog();
                            dialog.setListener(new FirstLiveDialog.OkListener() {
                                @Override
                                public void onOkClick() {
                                    AppPreferences.getInstance().setFirstLive();
                                    cameraPermissionsTask();
                                    dialog.dismissDialog();
                                }
                            });
                        } else {
                            cameraPermissionsTask();
                        }
                    } else {
                        ToastUtils.showShort("您不是主播，请联系管理员");
                    }
                    break;
                case R.id.mine_avatar_ll:
                    // A signed-in user reaches here with user set, so this tap then does nothing.
                    if (user == null) {
                        startActivity(new Intent(getActivity(), WXLoginActivity.class));
                    }
                    break;
                case R.id.mine_banner_ll:
                    CommonUtils.handleBannerClick(banner, getActivity());
                    break;
                case R.id.mine_invite_friends:
                case R.id.my_invite_ll:
                    startActivity(new Intent(getActivity(), InvitationActivity.class));
                    break;
                case R.id.my_message_ll:
                    // Request code 302 makes onActivityResult show the user again, which fetches
                    // the unread markers afresh after the screen closes.
                    startActivityForResult(new Intent(getActivity(), MessageActivity.class), 302);
                    break;
                case R.id.my_order_ll:
                    startActivityForResult(new Intent(getActivity(), MyOrderActivity.class), 302);
                    break;
                case R.id.my_promotion_ll:
                    startActivity(new Intent(getActivity(), PromotionActivity.class));
                    break;
                case R.id.my_wallet_ll:
                    // The shop is not opened here; the get_store_entry_conditions result decides
                    // between the shop page and the conditions dialog.
                    presenter.loadStoreConditions();
                    break;
                case R.id.recent_activity_ll:
                    startActivityForResult(new Intent(getActivity(), RecentActivity.class), 302);
                    break;
                case R.id.right_image:
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    break;
                default:
                    break;
            }
        } else {
            startActivity(new Intent(getActivity(), WXLoginActivity.class));
        }
    }

    @Override
    public void onEvent(final EventMessage event) {
        super.onEvent(event);
        // The event may arrive off the main thread, so the view work is posted to the UI thread;
        // only types 1 and 8 are handled.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getType() == 1 || event.getType() == 8) {
                    if (AppPreferences.getInstance().getUser() != null) {
                        // The long user id is cast to int here, while refreshUserInfo reads it
                        // with getUserIdInt.
                        presenter.loadAuthorAccount((int) AppPreferences.getInstance().getUserIdLong());
                    } else {//退出登录
                        showUser((User) null);
                    }
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment is shown again, the same status bar settings as in initViews are
        // applied, with null checks on both the activity and the bar.
        if (!hidden) {
            if (mainActivity != null) {
                immersionBar = mainActivity.getImmersionBar();
                if (immersionBar != null) {
                    immersionBar.statusBarDarkFont(true).keyboardEnable(false).init();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so no events reach the fragment after it is
        // destroyed.
        eventBus.unregister(this);
    }

    /**
     * EasyPermissions calls this method again once every permission of request 125 is granted, and
     * the second pass then finds them and places the call.
     */
    @AfterPermissionGranted(value = 125)
    public void callPhonePermissionsTask() {
        // Set before the check so that a trip through the system settings screen later resumes the
        // phone call.
        permissionType = 0;
        if (hasPermissions(permissionType)) {
            callCustomerService();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.phone_num_permissions), 125, phonePermissions);
        }
    }

    /**
     * 判断是否有视频权限
     */
    @AfterPermissionGranted(value = 124)
    public void cameraPermissionsTask() {
        // Set to 1 so that returning from the settings screen resumes loading the live list; after
        // a grant EasyPermissions re-runs this method through request code 124.
        permissionType = 1;
        if (hasPermissions(permissionType)) {
            presenter.loadLiveList();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.easy_permissions),
                    124, mediaPermissions);
        }
    }

    /**
     * Check if the calling context has a set of permissions.
     *
     * @param permissionType 权限类型
     * @return true if all permissions are granted, false if at least one permission is denied.
     */
    private boolean hasPermissions(int permissionType) {
        // Any value other than 0 checks the media set, so only 0 and 1 are meaningful.
        if (permissionType == 0) {
            return EasyPermissions.hasPermissions(getActivity(), phonePermissions);
        } else {
            return EasyPermissions.hasPermissions(getActivity(), mediaPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only logs; the action itself runs when EasyPermissions calls back the annotated task
        // method.
        Log.d("权限", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    /**
     * A permanent denial can only be undone in system settings, so the settings dialog is shown
     * with the default settings request code. Otherwise a toast names the missing permission, and asking again
     * is still possible.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        //如果用户点击拒绝权限并且选中不再提示，那么就需要打开appsetting界面允许APP该权限
        if (EasyPermissions.somePermissionPermanentlyDenied(getActivity(), perms)) {
            // Closing the settings screen returns through onActivityResult with
            // DEFAULT_SETTINGS_REQ_CODE, which resumes the last task.
            new AppSettingsDialog.Builder(getActivity())
                    .setTitle("允许权限")
                    .setRationale("没有该权限，此应用程序部分功能可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE)
                    .build()
                    .show();
        } else {//点击拒绝权限但是没有选中再也不提示。这个时候还能再次动态申请权限
            // Other request codes end here without a message.
            switch (requestCode) {
                case 124:
                    ToastUtils.showShort("没有访问手机摄像头或存储权限");
                    break;
                case 125:
                    ToastUtils.showShort("没有拨打电话权限，无法拨打电话！");
                    break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resumed action follows permissionType: 0 places the call, any other value loads the
        // live list.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (permissionType == 0) {
                callCustomerService();
            } else {
                presenter.loadLiveList();
            }

        } else if(requestCode == 302 && user != null) {
            // Showing the kept user again refreshes the unread markers after the message, order or
            // recent-activity screen closes.
            showUser(user);
        }
    }

    /**
     * 拨打客服电话
     */
    public void callCustomerService() {
        // ACTION_CALL dials at once rather than opening the dialer, so it needs CALL_PHONE and is
        // reached through callPhonePermissionsTask or the settings return.
        Intent intent = new Intent(Intent.ACTION_CALL);
        if(TextUtils.isEmpty(phoneNumber)) {
            // The built-in number is stored in the field, so later calls use it until a
            // "phone_number" config entry replaces it.
            phoneNumber = "4001234567";
        }
        // The number is put into a tel: URI for the call intent.
        Uri data = Uri.parse("tel:" + phoneNumber);
        intent.setData(data);
        startActivity(intent);
    }
}
