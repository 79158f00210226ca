/*
 * Runs a live-class room for one viewer. It joins the room through LiveAudienceApi, plays the
 * teacher's stream through either TRTC or CdnPlayManager, and shows bullet chat, a viewer list and
 * the link-mic queue. Request replies arrive in onResult and onResultError, keyed by request id,
 * and pushed room messages arrive in onEvent as EventMessage types; both drive connectionStatus
 * and the widgets through updateLinkStatus. A plain viewer first enters the TRTC room, then
 * onEnterRoom calls switchCdn, which leaves the room and sets pendingCdnSwitch so that onExitRoom
 * starts CDN playback; an accepted link request reverses this through switchRole. Leaving the room
 * ends in exitLiveRoom, which tears down TRTC, CDN playback, timers and the EventBus registration
 * before finishing.
 */
package com.garritia.mcollege.ui.activity.live;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.google.gson.reflect.TypeToken;
import com.drarotor.library.config.EventMessage;
import com.drarotor.library.net.retrofit.bean.CheckEarnestInfo;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.BaseInfo;
import com.garritia.mcollege.bean.config.SegmentColorsInfo;
import com.garritia.mcollege.bean.live.BulletChatInfo;
import com.garritia.mcollege.bean.live.ConnectionMemberInfo;
import com.garritia.mcollege.bean.live.LiveDistanceInfo;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.bean.order.WXInfo;
import com.garritia.mcollege.bean.websocket.LiveRoomSocketMessage;
import com.garritia.mcollege.bean.websocket.SocketMessage;
import com.garritia.mcollege.listener.live.TRTCEventListener;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.live.api.LiveAudienceApi;
import com.garritia.mcollege.ui.activity.live.api.LiveShareListener;
import com.garritia.mcollege.ui.activity.live.api.LiveWxShare;
import com.garritia.mcollege.ui.live.adapter.BulletChatAdapter;
import com.garritia.mcollege.ui.live.adapter.ConnectionMemberListAdapter;
import com.garritia.mcollege.ui.live.adapter.LiveDistanceAdapter;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.KeyboardWatcher;
import com.garritia.mcollege.utils.SpaceItemDecoration;
import com.garritia.mcollege.utils.live.ConfigHelper;
import com.garritia.mcollege.utils.live.TRTCCloudManager;
import com.garritia.mcollege.utils.live.cdn.CdnPlayManager;
import com.garritia.mcollege.utils.live.feature.AudioConfig;
import com.garritia.mcollege.utils.live.feature.VideoConfig;
import com.garritia.mcollege.utils.live.remoteuser.TRTCRemoteUserManager;
import com.garritia.mcollege.utils.live.videolayout.TRTCVideoLayoutManager;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.dialog.LiveChargeDialog;
import com.garritia.mcollege.view.dialog.LiveInputDialog;
import com.garritia.mcollege.view.rclayout.RCImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 直播间观众界面
 */
public class LiveMemberActivity extends BaseActivity implements
        View.OnClickListener, TRTCEventListener
        , LiveShareListener, TRTCCloudManager.IView, TRTCRemoteUserManager.IView, ITXLivePlayListener {

    /**
     * Built in initListener and passed to TRTCCloudManager. Its role field is read throughout to
     * tell a linked viewer (anchor) from a watcher (audience), and onEvent case 13 can set it to
     * anchor directly.
     */
    private TRTCCloudDef.TRTCParams trtcParams;
    /**
     * Shared TRTCCloud instance fetched in initTRTC; exitLiveRoom releases it with
     * TRTCCloud.destroySharedInstance.
     */
    private TRTCCloud trtcCloud;
    /**
     * Wraps trtcCloud for room entry and exit, local preview and audio; initTRTC registers this
     * activity as both its view and its TRTC listener.
     */
    private TRTCCloudManager trtcManager;
    private TRTCRemoteUserManager remoteUserManager;

    /**
     * Created lazily by the first switchCdn call and kept until exitLiveRoom destroys it; onEvent
     * case 14 restarts playback only when it exists.
     */
    private CdnPlayManager cdnPlayManager;
    /**
     * Created in loadData and used only to time out and cancel the switch-loading dialog through
     * dismissLoadingRunnable.
     */
    private Handler handler;
    private LiveAudienceApi audienceApi;
    /**
     * Comes from the live_info intent extra; a null value makes initView call exitLiveRoom at
     * once.
     */
    private LiveInfo liveInfo;
    private Timer liveTimer;//计时器
    private Timer linkTimer;//连麦时计时器

    /**
     * Each task instance is paired with its Timer and cancelled with it in stopLiveTimer or
     * stopLinkTimer.
     */
    private LiveMemberActivity.LiveTimeTickTask liveTimeTickTask;
    private LiveMemberActivity.LinkTimeTickTask linkTimeTickTask;

    private BulletChatAdapter bulletChatAdapter;
    private LiveInputDialog inputDialog;
    private ConnectionMemberListAdapter connectionMemberAdapter;
    private LiveDistanceAdapter distanceAdapter;

    /**
     * showSwitchLoading posts this with a 6 second delay so the dialog closes even when no play or
     * enter event arrives; the same instance must be kept so that removeCallbacks can cancel it.
     */
    private Runnable dismissLoadingRunnable = () -> hideSwitchLoading();
    /**
     * Teacher id as text, set in loadData and passed with the room id to
     * CdnPlayManager.initPlayUrl.
     */
    private String authorId = "";

    /**
     * Nickname of the member who is currently linked with the teacher. updateLinkStatus(1, ...)
     * looks it up in connectionMembers, and the field keeps its previous value when no member
     * matches.
     */
    private String connectNickname;
    /**
     * Seeded from the live_start_time extra in initListener, then raised once per second by
     * LiveTimeTickTask, so the clock continues from the live's own elapsed time rather than from
     * when this viewer entered.
     */
    private int liveElapsedSeconds = 0;//直播时已播放的时间
    /**
     * Every updateLinkStatus call resets this to 0; onUserAudioAvailable overwrites it after that
     * reset to resume a link that was already running.
     */
    private int linkElapsedSeconds = 0; //连麦时间
    /**
     * True while a leave is in progress. The post_close_connect reply uses it to follow a hang-up
     * with leaveLiveRoom; the failure handlers and exitLiveRoom set it back to false.
     */
    private boolean shouldLeaveRoom = false;
    /**
     * True while playback runs through CdnPlayManager instead of the TRTC room. Only startCdnPlay
     * sets it and only switchCdn's return path clears it, so it decides which way the next
     * switchCdn goes.
     */
    private boolean isCdnWatching = false;
    /**
     * Set when switching to CDN. It is consumed in onExitRoom.
     */
    private boolean pendingCdnSwitch = false;
    /**
     * Set in initView from liveInfo.getScreenState() == 1; it picks the audience panel width and
     * is passed on to the share helper.
     */
    private boolean isLandscape;
    /**
     * Changed by updateLinkStatus and by request replies. The status button and both leave paths
     * branch on it, and value 2 means the viewer must hang up before leaving.
     */
    private int connectionStatus = 0;//0 未连麦, 1 申请中, 2 连麦中

    @BindView(R.id.trtc_ib_back)
    ImageButton trtc_ib_back;
    @BindView(R.id.trtc_iv_switch_role)
    ImageView trtc_iv_switch_role;
    @BindView(R.id.member_live_recy)
    RecyclerView member_live_recy;
    @BindView(R.id.trtc_video_view_layout)
    TRTCVideoLayoutManager mTRTCVideoLayout;
    @BindView(R.id.img_cdn)
    ImageButton img_cdn;
    @BindView(R.id.btn_switch_cdn)
    Button btn_switch_cdn;
    @BindView(R.id.trtc_cdn_play_view)
    TXCloudVideoView trtc_cdn_play_view;
    @BindView(R.id.live_member_status_btn)
    RoundTextView live_member_status_btn;//上麦 状态按钮
    @BindView(R.id.live_member_msg_ll)
    RelativeLayout live_member_msg_ll;//消息列表开关
    @BindView(R.id.live_member_connection_text)
    TextView live_member_connection_text;//连麦队列中的位置
    @BindView(R.id.live_member_link_time)
    TextView live_member_link_time;//连麦时间
    @BindView(R.id.live_cnd_watch_tip)
    TextView live_cnd_watch_tip;//老师正在与他人连麦的提示
    @BindView(R.id.live_watch_num)
    RoundTextView live_watch_num;//观看人数 可以点击 弹出列表
    @BindView(R.id.live_member_link_text)
    TextView live_member_link_text;
    @BindView(R.id.live_member_connection_ll)
    LinearLayout live_member_connection_ll;//右下角麦上连麦用户列表
    @BindView(R.id.live_member_rightrecy)
    RecyclerView live_member_rightrecy; //右边连接 麦上连麦用户列表rv
    @BindView(R.id.layout_live_distance_ll)
    LinearLayout layout_live_distance_ll;//观众列表 可以点击弹出来
    @BindView(R.id.live_distance_list_back)
    ImageView live_distance_list_back;//返回
    @BindView(R.id.live_distance_list_num)
    TextView live_distance_list_num;//共n人围观
    @BindView(R.id.live_distance_list_recy)
    RecyclerView live_distance_list_recy; //观众列表rv
    @BindView(R.id.im_msg_listview_fl)
    RelativeLayout im_msg_listview_fl;//点击隐藏观众列表
    @BindView(R.id.live_member_rcimage)
    RoundLinearLayout live_member_rcimage;
    @BindView(R.id.live_member_input)
    RoundLinearLayout live_member_input;//评论输入框
    @BindView(R.id.live_share_img)
    ImageView live_share_img;//分享按钮
    @BindView(R.id.live_head)
    RCImageView live_head;//主播 头像
    @BindView(R.id.live_name)
    TextView live_name;//主播 名字
    @BindView(R.id.live_time)
    TextView live_time;//直播 时间
    /**
     * The tick tasks run on Timer threads, so they only bump a counter and send message 1 (live
     * clock) or 2 (link clock). This Handler is built while the activity is constructed, on the
     * main thread, so updateTimeText runs where views may be touched.
     */
    private Handler timeHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateTimeText(liveElapsedSeconds, live_time);
                    break;
                case 2:
                    Log.e("webService直播", "更新时间+====" + linkElapsedSeconds);
                    updateTimeText(linkElapsedSeconds, live_member_link_time);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Waiting and linked members, replaced as a whole from each type-13 message; updateLinkStatus
     * reads its size and nicknames.
     */
    List<ConnectionMemberInfo> connectionMembers;
    /**
     * Full bullet-chat history; each refreshBulletChats call copies the whole list into the
     * adapter again.
     */
    List<BulletChatInfo> bulletChats;
    /**
     * Filled from the get_live_members reply each time the viewer count is tapped.
     */
    List<LiveDistanceInfo> distanceMembers;
    KeyboardWatcher keyboardWatcher;
    LiveChargeDialog chargeDialog;
    LiveWxShare wxShare;
    /**
     * Created once per activity with the application context; payWithWx registers the app id on it
     * before each payment request.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(CollegeApplication.getInstance(), null);

    /**
     * Window flags and requestWindowFeature are applied before setContentView, as Android requires
     * for window features. When the live_info extra is missing, liveInfo stays null, so
     * initListener returns before building trtcParams and loadData then returns as well.
     */
    @Override
    public void initView() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_member_live);
        liveInfo = (LiveInfo) getIntent().getSerializableExtra("live_info");
        if (liveInfo != null) {
            Log.e("LiveMemberActivity", "liveInfo有值");
            // A screen state of 1 forces landscape; any other value leaves the requested
            // orientation unchanged.
            if (liveInfo.getScreenState() == 1) {
                isLandscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                isLandscape = false;
            }

        } else {
            Log.e("LiveMemberActivity", "liveInfo为空 退出直播间");
            exitLiveRoom();
        }
    }

    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    public void initListener() {
        // userInfo becomes the TRTC user id and user_sig its signature in the TRTCParams built
        // below.
        String userInfo = getIntent().getStringExtra("userInfo");
        String userSig = getIntent().getStringExtra("user_sig");

        liveElapsedSeconds = getIntent().getIntExtra("live_start_time", 0);
        if (liveInfo == null) {
            return;
        }
        // With no logged-in user the activity exits before any TRTC or API object exists;
        // trtcParams stays null, so loadData returns at once.
        if (AppPreferences.getInstance().getUser() == null) {
            exitLiveRoom();
            return;
        }
        connectionMembers = new ArrayList<>();
        bulletChats = new ArrayList<>();
        distanceMembers = new ArrayList<>();
        // ConfigHelper hands out one shared VideoConfig, so these settings are the ones enterRoom
        // and switchRole read later. Landscape turns on the G-sensor mode and non-vertical video,
        // and portrait does the reverse.
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        videoConfig.setCurIsMix(false);
        videoConfig.setVideoFillMode(true);

        if (liveInfo.getScreenState() == 1) {
            videoConfig.setVideoVertical(false);
            videoConfig.setEnableGSensorMode(true);
        } else {
            videoConfig.setVideoVertical(true);
            videoConfig.setEnableGSensorMode(false);
        }
        trtcParams = new TRTCCloudDef.TRTCParams(1400327707
                , userInfo, userSig, liveInfo.getRoomId(), "", "");
        // Every viewer starts as audience; the role changes later through switchRole or through
        // the reconnect branch in onEvent case 13.
        trtcParams.role = TRTCCloudDef.TRTCRoleAudience;
        // The replies handled in onResult and onResultError are keyed by ids such as
        // R.id.post_enter_live_room that match this API's calls.
        audienceApi = (LiveAudienceApi) request(new LiveAudienceApi(this));
        // Registering makes onEvent receive pushed room messages; exitLiveRoom unregisters.
        eventBus.register(this);
        com.gyf.barlibrary.ImmersionBar.with(this).keyboardEnable(true).init();
        wxShare = new LiveWxShare(this, this);
    }

    @Override
    public void loadData() {
        // Covers both early returns in initListener, so nothing below runs without room
        // parameters.
        if (trtcParams == null) {
            return;
        }
        ImageLoader.loadImage(live_head, liveInfo.getHeadimgurl(), R.mipmap.default_avatar);
        if (!TextUtils.isEmpty(liveInfo.getNickname())) {
            live_name.setText(liveInfo.getNickname());
        } else {
            live_name.setText("");
        }
        // initTRTC must run before enterLiveRoom, because that request's reply
        // (post_enter_live_room) leads to enterRoom, which uses trtcManager.
        initTRTC();
        if (trtcParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            setConnectVisibility(View.VISIBLE);
        } else {
            setConnectVisibility(View.GONE);
        }
        handler = new Handler();
        // Must be set before any switch to CDN, since startCdnPlay builds the play URL from it.
        authorId = String.valueOf(liveInfo.getAuthorId());
        // The reply to enterLiveRoom schedules enterRoom 200 ms later; getBulletChat loads the
        // chat lines already posted for this live.
        audienceApi.enterLiveRoom(liveInfo.getId());
        audienceApi.getBulletChat(liveInfo.getId());

        // The chat list starts hidden; the message toggle or a successful send makes it visible.
        member_live_recy.setVisibility(View.GONE);
        live_member_rcimage.setVisibility(View.GONE);

        // Layout params are set in code so the panel widths can follow isLandscape.
        updateLayoutParams();
        setupRecyclerViews();
        setClickListeners();
        mTRTCVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_live_distance_ll.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * All three adapters start with null data and are filled later from replies and socket
     * messages.
     */
    private void setupRecyclerViews() {
        setupBulletChatList();
        setupConnectionMemberList();
        setupDistanceList();
    }

    /**
     * Pins the queue panel to the right edge above the bottom bar, with a fixed 158 dp height and
     * 20 px right and bottom margins (setMargins takes pixels).
     */
    private void updateLayoutParams() {
        int width;
        RelativeLayout.LayoutParams contectParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ConvertUtils.dp2px(158.0F));
        contectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        contectParams.addRule(RelativeLayout.ABOVE, R.id.live_member_bottom_ll);
        contectParams.setMargins(0, 0, 20, 20);
        live_member_connection_ll.setLayoutParams(contectParams);

        // The audience panel is ScreenUtils.getScreenWidth() / 3 wide in landscape and ScreenUtils.getScreenWidth() / 2 in portrait. For a value
        // of 1080 that is 360 or 540.
        if (isLandscape) {//横屏
            width = ScreenUtils.getScreenWidth() / 3;
        } else {
            width = ScreenUtils.getScreenWidth() / 2;
        }
        RelativeLayout.LayoutParams distanceParams = new RelativeLayout.LayoutParams(
                width, ViewGroup.LayoutParams.FILL_PARENT);
        // -1 is the value of RelativeLayout.TRUE, the same rule value used with ALIGN_PARENT_RIGHT
        // above.
        distanceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        layout_live_distance_ll.setLayoutParams(distanceParams);
    }

    private void setupBulletChatList() {
        bulletChats.clear();
        member_live_recy.setLayoutManager(new LinearLayoutManager(this));
        member_live_recy.addItemDecoration(new SpaceItemDecoration(10));
        bulletChatAdapter = new BulletChatAdapter(R.layout.item_live_recycler, null);
        member_live_recy.setAdapter(bulletChatAdapter);
        //添加数据
        bulletChats.add(new BulletChatInfo(getResources().getString(R.string.no_member_queue_text)));
        // The placeholder is the first element, so refreshBulletChats removes it again in this
        // same call; bulletChats and the adapter both end up empty.
        refreshBulletChats(bulletChats);
    }

    private void setupConnectionMemberList() {
        connectionMembers.clear();
        live_member_rightrecy.setLayoutManager(new LinearLayoutManager(this));
        live_member_rightrecy.addItemDecoration(new SpaceItemDecoration(10));
        connectionMemberAdapter = new ConnectionMemberListAdapter(R.layout.item_host_character, null);
        live_member_rightrecy.setAdapter(connectionMemberAdapter);
    }

    private void setupDistanceList() {
        distanceMembers.clear();
        live_distance_list_recy.setLayoutManager(new LinearLayoutManager(this));
        live_distance_list_recy.addItemDecoration(new SpaceItemDecoration(10));
        distanceAdapter = new LiveDistanceAdapter(R.layout.item_live_distance_list, null);
        live_distance_list_recy.setAdapter(distanceAdapter);
    }


    /**
     * The adapter's old items are cleared and the given list becomes its data.
     */
    void refreshConnectionMembers(List<ConnectionMemberInfo> data) {
        connectionMemberAdapter.getData().clear();
        connectionMemberAdapter.setNewData(data);
    }

    void refreshDistanceMembers(List<LiveDistanceInfo> data) {
        distanceAdapter.getData().clear();
        distanceAdapter.addData(data);
    }

    /**
     * Callers in this class always pass a non-empty list: the placeholder, a list with a new chat
     * line, or a list grown by a non-empty server batch. The placeholder is removed only when it
     * sits at index 0; the adapter then gets the whole list again and scrolls to the newest line.
     */
    void refreshBulletChats(List<BulletChatInfo> data) {
        if (data.get(0).getContent().equals(getResources().getString(R.string.no_member_queue_text))) {
            data.remove(0);
        }
        bulletChatAdapter.getData().clear();
        bulletChatAdapter.addData(data);
        member_live_recy.scrollToPosition(bulletChatAdapter.getItemCount() - 1);
    }

    /**
     * All of these taps are dispatched in onClick; a tap on the big-screen video hides the
     * audience panel, like a tap on the video layout itself.
     */
    private void setClickListeners() {
        trtc_ib_back.setOnClickListener(this);
        trtc_iv_switch_role.setOnClickListener(this);
        btn_switch_cdn.setOnClickListener(this);
        live_member_status_btn.setOnClickListener(this);
        live_member_msg_ll.setOnClickListener(this);
        live_member_input.setOnClickListener(this);
        live_share_img.setOnClickListener(this);
        live_distance_list_back.setOnClickListener(this);
        live_watch_num.setOnClickListener(this);
        im_msg_listview_fl.setOnClickListener(this);
        mTRTCVideoLayout.setBigScreenListener(new TRTCVideoLayoutManager.BigScreenListener() {
            @Override
            public void onClickItem(View view) {
                layout_live_distance_ll.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets up the TRTC objects but does not enter the room; enterRoom does that once the server
     * confirms entry.
     */
    private void initTRTC() {
        Log.e("LiveMemberActivity", "enter initTRTCSDK ");
        trtcCloud = TRTCCloud.sharedInstance(this);
        //trtc_cloud 管理类初始化
        trtcManager = new TRTCCloudManager(this, trtcCloud, trtcParams, 1);
        // This activity receives both view callbacks and TRTC callbacks such as onEnterRoom,
        // onExitRoom and onError.
        trtcManager.setViewListener(this);
        trtcManager.setTRTCListener(this);
        trtcManager.initTRTCManager(false, true, true);
        trtcManager.setSystemVolumeType(-1);
        trtcManager.enableAudioHandFree(true);

        //online Member
        remoteUserManager = new TRTCRemoteUserManager(trtcCloud, this, false);
        // Remote users render into views supplied by getRemoteUserViewById; the mix user id is set
        // to this viewer's own id.
        remoteUserManager.setMixUserId(trtcParams.userId);
        Log.e("LiveMemberActivity", "exit initTRTCSDK ");
    }

    /**
     * Any dialog still showing is dismissed before a new one is built, so at most one input dialog
     * is open. Its window is sized to the whole display, and each submission is sent with
     * sendBulletChat for this live.
     */
    private void showInputDialog() {
        if (!isFinishing()) {
            if (inputDialog != null && inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
            inputDialog = new LiveInputDialog(this, R.style.liveInputdialog, mTRTCVideoLayout);

            Display display = getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = inputDialog.getWindow().getAttributes();  //获取对话框当前的参数值
            p.width = display.getWidth();    //宽度设置为屏幕
            p.height = display.getHeight();  //高度设置为屏幕
            inputDialog.getWindow().setAttributes(p); //设置生效
            inputDialog.setCancelable(true);
            inputDialog.show();
            inputDialog.setListener(new LiveInputDialog.InputSubmitListener() {
                @Override
                public void onSubmit(String content) {
                    audienceApi.sendBulletChat(liveInfo.getId(), content);
                }
            });
        }
    }

    /**
     * Reads trtcParams.role when it runs. An anchor starts the camera preview and microphone and
     * marks video and audio as enabled and published; an audience member disables all three. The
     * result arrives in onEnterRoom.
     */
    private void enterRoom() {
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        trtcManager.setSystemVolumeType(-1);
        if (trtcParams.role == TRTCCloudDef.TRTCRoleAnchor) {
            startLocalPreview();
            videoConfig.setEnableVideo(true);
            videoConfig.setPublishVideo(true);
            trtcManager.startLocalAudio();
            audioConfig.setEnableAudio(true);
        } else {
            videoConfig.setEnableVideo(false);
            audioConfig.setEnableAudio(false);
            videoConfig.setPublishVideo(false);
        }
        // Ear monitoring follows whatever the shared AudioConfig already holds; it is not changed
        // here.
        trtcManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
        trtcManager.enterRoom();
    }

    /**
     * Allocates the local view under this viewer's user id with stream type 0, the same key that
     * stopLocalPreview recycles.
     */
    private void startLocalPreview() {
        TXCloudVideoView localVideoView = mTRTCVideoLayout.allocCloudVideoView(trtcParams.userId, 0);
        trtcManager.setLocalPreviewView(localVideoView);
        trtcManager.startLocalPreview();
    }

    private void showSwitchLoading() {
        Log.d("LiveMemberActivity", "showLoading");
        showProgress("切换中");
        // Removing the pending runnable before posting keeps a single timeout, which restarts 6
        // seconds from the latest call. This needs handler, which loadData creates.
        handler.removeCallbacks(dismissLoadingRunnable);
        handler.postDelayed(dismissLoadingRunnable, 6000);
    }

    /**
     * Both the timeout runnable and the CDN or TRTC success and failure events call this, so it
     * can run more than once per switch.
     */
    private void hideSwitchLoading() {
        Log.d("LiveMemberActivity", "dismissLoading");
        dismissLoading();
    }


    @Override
    public void onClick(View v) {
        // In the confirm dialog the leave path is onCancel; onConfirm only clears shouldLeaveRoom.
        // While linked (status 2) the viewer closes the connection first, and that reply calls
        // leaveLiveRoom because shouldLeaveRoom is set; otherwise leaveLiveRoom is called
        // directly, and its reply calls exitLiveRoom.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.trtc_ib_back:
                CommonUtils.showConfirmDialog(LiveMemberActivity.this, "", getResources().getString(R.string.issure_back_live_text),
                        getResources().getString(R.string.cancel_text),
                        getResources().getString(R.string.determine_text), new CommonUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                shouldLeaveRoom = false;
                            }

                            @Override
                            public void onCancel() {
                                shouldLeaveRoom = true;
                                if (connectionStatus == 2) {
                                    audienceApi.closeConnect(liveInfo.getId(), liveInfo.getAuthorId());
                                } else {
                                    audienceApi.leaveLiveRoom(liveInfo.getId());
                                }
                            }
                        });
                break;
            case R.id.trtc_iv_switch_role:
                switchRole();
                break;
            case R.id.btn_switch_cdn:
                switchCdn();
                break;
            // The button acts on connectionStatus: 0 applies for the queue, 1 withdraws the
            // application, and 2 hangs up after confirmation, again through onCancel.
            case R.id.live_member_status_btn: //连麦
                if (connectionStatus == 0) {
                    showLoading();
                    audienceApi.sendConnectRequest(liveInfo.getId());
                } else if (connectionStatus == 1) {
                    showLoading();
                    audienceApi.cancelConnectRequest(liveInfo.getId());
                } else if (connectionStatus == 2) {
                    CommonUtils.showConfirmDialog(LiveMemberActivity.this, "", getResources().getString(R.string.issure_hang_up_text),
                            getResources().getString(R.string.cancel_text),
                            getResources().getString(R.string.determine_text), new CommonUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                    showLoading();
                                    audienceApi.closeConnect(liveInfo.getId(), liveInfo.getAuthorId());
                                }
                            });

                }

                break;
            case R.id.live_member_input: //评论
                showInputDialog();
                break;
            case R.id.live_member_msg_ll: //显示/隐藏弹幕列表
                if (member_live_recy.getVisibility() == View.VISIBLE) {
                    member_live_recy.setVisibility(View.GONE);
                    live_member_rcimage.setVisibility(View.GONE);
                } else {
                    member_live_recy.setVisibility(View.VISIBLE);
                    live_member_rcimage.setVisibility(View.VISIBLE);
                }
                break;
            // The reply fills and shows the audience panel, or shows a toast when there are no
            // viewers.
            case R.id.live_watch_num://观众围观 人数 弹列表
                audienceApi.getLiveMembers(liveInfo);
                break;
            case R.id.im_msg_listview_fl:
                layout_live_distance_ll.setVisibility(View.GONE);
                break;
            case R.id.live_share_img:
                wxShare.shareLive(liveInfo, isLandscape);
                break;
            case R.id.live_distance_list_back://弹列表返回
                layout_live_distance_ll.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);
        // Work runs on the UI thread; each return inside run only leaves this runnable. Every
        // live-room message is checked against liveInfo's id so that messages for other lives are
        // ignored.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.getType()) {
                    case 2: //关闭付费弹窗
                        if (chargeDialog != null && chargeDialog.isShowing()) {
                            chargeDialog.dismiss();
                        }

                        break;
                    case 7: //退出直播间，连麦中先挂断
                        // Same as the back-button leave path: hang up first when linked, otherwise
                        // leave directly.
                        shouldLeaveRoom = true;
                        if (connectionStatus == 2) {
                            audienceApi.closeConnect(liveInfo.getId(), liveInfo.getAuthorId());
                        } else {
                            audienceApi.leaveLiveRoom(liveInfo.getId());
                        }
                        break;
                    case 22: //弹幕
                        // Each chat line is appended to the full history, and the whole list is
                        // pushed into the adapter again.
                        LiveRoomSocketMessage commentMessage = GsonUtils.fromJson(event.getMessage(), LiveRoomSocketMessage.class);
                        if (commentMessage == null || commentMessage.getLiveId() != liveInfo.getId()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(commentMessage.getContent())) {
                            bulletChats.add(new BulletChatInfo(commentMessage.getContent()));
                            refreshBulletChats(bulletChats);
                        }
                        break;

                    case 13://用户连麦队列 更新
                        LiveRoomSocketMessage connectMessage = GsonUtils.fromJson(event.getMessage(), LiveRoomSocketMessage.class);
                        if (connectMessage == null || connectMessage.getLiveId() != liveInfo.getId()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(connectMessage.getContent())) {

                            // The content is a JSON array that replaces connectionMembers as a
                            // whole.
                            connectionMembers = GsonUtils.fromJson(connectMessage.getContent(), new TypeToken<List<ConnectionMemberInfo>>() {
                            }.getType());
                            if (connectionMembers != null && connectionMembers.size() > 0) {
                                refreshConnectionMembers(connectionMembers);
                                // currentSortNo is the viewer's 1-based place in the queue, so
                                // place 3 marks the item at index 2.
                                if (connectMessage.getCurrentSortNo() > 0) {//大于0 证明正在等待连麦
                                    connectionMembers.get(connectMessage.getCurrentSortNo() - 1).setSelect(true);
                                    // The span starts at index 7, the length of the fixed prefix,
                                    // and covers the digits of the number. At position 12 the
                                    // text is "咨询老师我排第12位" and the span covers indices 7 to 9.
                                    live_member_connection_text.setText(CommonUtils.buildClickableSpan("咨询老师我排第" + connectMessage.getCurrentSortNo() + "位", 7, 7 + String.valueOf(connectMessage.getCurrentSortNo()).length()), TextView.BufferType.SPANNABLE);
                                } else {
                                    // For 5 people the text is "有5人想咨询老师    " and the span runs
                                    // from 1 to 3, covering "5人".
                                    live_member_connection_text.setText(CommonUtils.buildClickableSpan("有" + connectionMembers.size() + "人想咨询老师    ", 1, 2 + String.valueOf(connectionMembers.size()).length()), TextView.BufferType.SPANNABLE);
                                }
                            }
                        } else {
                            connectionMembers.clear();
                            refreshConnectionMembers(connectionMembers);
                        }

                        // When the server reports this viewer as the linked user with connection
                        // status 1, the viewer is treated as reconnecting, and the role is set to
                        // anchor without calling switchRole.
                        if ((String.valueOf(connectMessage.getConnectionAuthorId()).equals(trtcParams.userId)) && (connectMessage.getConnectionStatus() == 1)) {
                            //如果是断线 重连  身份直接变为主播
                            Log.e("断线重连", "11");
                            trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
                            // An existing start time is kept so that a restored link clock counts
                            // from the original start; any other message clears it to 0.
                            if (AppPreferences.getInstance().getStartLinkMicTime() == 0) {
                                AppPreferences.getInstance().setStartLinkMicTime(new Date().getTime() / 1000);
                            }

                        } else {
                            AppPreferences.getInstance().setStartLinkMicTime(0);
                        }
                        //当前排第几
                        if (connectMessage.getCurrentSortNo() == 0) { //未连麦
                            // Place 0 means not queued, which gives status 0. Any other place
                            // gives status 1, except while already linked, so a queue update
                            // cannot drop an active link.
                            updateLinkStatus(0, connectMessage);
                        } else { // 等待连麦
                            if (connectionStatus != 2) {
                                updateLinkStatus(1, connectMessage);
                            }
                        }

                        break;
                    case 15: //更新观众人数
                        LiveRoomSocketMessage liveRoomMessage = GsonUtils.fromJson(event.getMessage(), LiveRoomSocketMessage.class);
                        if (liveRoomMessage == null || liveRoomMessage.getLiveId() != liveInfo.getId()) {
                            return;
                        }
                        live_watch_num.setText(liveRoomMessage.getCurrentNum() + "人");

                        break;
                    case 14://直播开流
                        // The payload is nested: an outer SocketMessage whose content is itself a
                        // LiveRoomSocketMessage, and it is parsed twice.
                        SocketMessage socketMessage = GsonUtils.fromJson(event.getMessage(), SocketMessage.class);
                        LiveRoomSocketMessage receiverMessage = GsonUtils.fromJson(socketMessage.getMessageContent(), LiveRoomSocketMessage.class);
                        if (receiverMessage != null && receiverMessage.getLiveId() == liveInfo.getId()) {
                            //主播发出且未连麦时 重新拉流
                            if (socketMessage.getMessageSenderUid() == liveInfo.getAuthorId() && (connectionStatus != 2) && cdnPlayManager != null) {
                                // Only a message from the teacher, while this viewer is not linked
                                // and CDN playback exists, restarts the stream: playback stops,
                                // then 100 ms later the loading dialog shows and playback starts
                                // again.
                                cdnPlayManager.stopPlay();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSwitchLoading();
                                        cdnPlayManager.startPlay();
                                    }
                                }, 100);
                            }
                            //更新观看人数
                            live_watch_num.setText(receiverMessage.getCurrentNum() + "人");
                        }

                        break;
                    case 16://直播结束 退出直播间
                        LiveRoomSocketMessage endMessage = GsonUtils.fromJson(event.getMessage(), LiveRoomSocketMessage.class);
                        // Only a parsed message for another live is ignored; a message that fails
                        // to parse still ends the room.
                        if (endMessage != null && endMessage.getLiveId() != liveInfo.getId()) {
                            return;
                        }
                        exitLiveRoom();
                        break;
                    case 20://闭麦
                        LiveRoomSocketMessage closeMessage = GsonUtils.fromJson(event.getMessage(), LiveRoomSocketMessage.class);
                        // After the link ends, switchRole drops back to audience, and one second
                        // later switchCdn runs. While linked through TRTC isCdnWatching is false,
                        // so that call leaves the room and resumes CDN playback.
                        if (closeMessage != null && closeMessage.getLiveId() == liveInfo.getId()) {
                            //连麦结束
                            AppPreferences.getInstance().setStartLinkMicTime(0);
                            switchRole();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    switchCdn();
                                }
                            }, 1000);

                        }
                        break;
                    case 18://允许连麦
                        LiveRoomSocketMessage startMessage = GsonUtils.fromJson(event.getMessage(), LiveRoomSocketMessage.class);
                        if (startMessage != null && (startMessage.getLiveId() != liveInfo.getId())) {
                            return;
                        }
                        // The start time is stored in seconds since the epoch;
                        // onUserAudioAvailable uses it to restore the link clock after a
                        // reconnect.
                        AppPreferences.getInstance().setStartLinkMicTime(new Date().getTime() / 1000);
                        // Status 2 starts the link timer and switches the widgets before
                        // switchRole begins publishing.
                        updateLinkStatus(2, null);
                        switchRole();
                        break;
                    // The share is created on the server; its reply is only logged.
                    case 11: //关闭付费弹窗 创建分享
                        if (chargeDialog != null && chargeDialog.isShowing()) {
                            chargeDialog.dismiss();
                        }
                        audienceApi.createLiveShare(liveInfo);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    @Override
    protected void onResult(int id, Object object, String msg) {
        super.onResult(id, object, msg);
        switch (id) {
            // The sent line itself is not added here; this branch only makes sure the list is
            // visible.
            case R.id.send_bullet_chat: //发送弹幕后 显示弹幕列表
                if (member_live_recy.getVisibility() == View.GONE) {
                    member_live_recy.setVisibility(View.VISIBLE);
                    live_member_rcimage.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.get_bullet_chat:
                BaseInfo bulletChatRes = (BaseInfo) object;
                if (bulletChatRes.getBulletChatList() != null && bulletChatRes.getBulletChatList().size() > 0) {
                    bulletChats.addAll(bulletChatRes.getBulletChatList());
                    refreshBulletChats(bulletChats);
                }
                break;
            // connectionStatus is not changed here; it becomes 1 only when a type-13 message lists
            // this viewer at a non-zero place.
            case R.id.post_send_connect_request: //发送连麦 申请成功
                dismissLoading();
                ToastUtils.showShort("申请上麦成功");
                break;

            case R.id.post_cancel_connect_request: //取消申请上麦 成功
                //显示恢复为开始申请按钮
                dismissLoading();
                // Only the state field is reset; the button's text and colour change on the next
                // updateLinkStatus call.
                connectionStatus = 0;
                break;
			
			case R.id.get_live_members:
				// The list is cleared before each reply, so repeated taps do not duplicate
				// viewers. An empty or missing list shows a toast and leaves the panel as it was.
				distanceMembers.clear();
				BaseInfo liveMembersRes = (BaseInfo) object;
				Log.e("LiveMemberActivity", (liveMembersRes.getLiveMembers() != null ? liveMembersRes.getLiveMembers().size() : 0) + "");
				if (liveMembersRes.getLiveMembers() != null && liveMembersRes.getLiveMembers().size() > 0) {
					live_distance_list_num.setText("共有" + liveMembersRes.getLiveMembers().size() + "人围观");
					distanceMembers.addAll(liveMembersRes.getLiveMembers());
					refreshDistanceMembers(distanceMembers);
					layout_live_distance_ll.setVisibility(View.VISIBLE);
				} else {
					ToastUtils.showShort("暂无观众观看");
				}

				break;
            case R.id.post_close_connect: //闭麦
                dismissLoading();
                AppPreferences.getInstance().setStartLinkMicTime(0); //置0,表示当前无连麦
                connectionStatus = 0;
                // A hang-up started by a leave request goes on to leaveLiveRoom; a plain hang-up
                // from the status button stops here.
                if (shouldLeaveRoom) {
                    audienceApi.leaveLiveRoom(liveInfo.getId());
                }
                break;

            // The stored link start time is cleared so that a later entry does not resume a stale
            // link.
            case R.id.post_leave_live_room: //退出直播间 成功 销毁trtc相关 退出 activity
                AppPreferences.getInstance().setStartLinkMicTime(0);
                exitLiveRoom();
                break;
            case R.id.post_enter_live_room:
                // enterRoom runs 200 ms after the reply and reads trtcParams.role at that moment,
                // so a role set in between takes effect.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("直播", "身份" + trtcParams.role);
                        enterRoom();
                    }
                }, 200);
                ToastUtils.showShort("加入房间成功");
                break;
            case R.id.post_create_live_share:
                Log.e("LiveMemberActivity", "post_create_live_share==》 onsucess" + msg);
                break;
            case R.id.post_webview_create_order:
                WXInfo orderInfo = (WXInfo) object;
                // A server alert message replaces payment: it is shown and no payment request is
                // sent.
                if (orderInfo.getAlertMessage() != null) {
                    ToastUtils.showShort(orderInfo.getAlertMessage());
                } else {
                    //调微信支付
                    payWithWx(orderInfo);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResultError(int id, Object object, String msg, String error) {
        super.onResultError(id, object, msg, error);
        switch (id) {
            case R.id.send_bullet_chat:
                Log.e("LiveMemberActivity", "send_bullet_chat==" + error);
                break;
            case R.id.get_bullet_chat:
                Log.e("LiveMemberActivity", "get_bullet_chat==" + error);
                break;
            case R.id.post_send_connect_request: //发送连麦 申请失败
                // The error body is parsed as CheckEarnestInfo. Alert code Live1300 opens a
                // LiveChargeDialog showing the consultation price; paying goes through
                // createOrder, then post_webview_create_order, then payWithWx, while sharing opens
                // the live share.
                CheckEarnestInfo mCheckEarnestInfo = GsonUtils.fromJson(String.valueOf(object), CheckEarnestInfo.class);
                if (mCheckEarnestInfo != null && mCheckEarnestInfo.getAlertCode().equals("Live1300")) {
                    chargeDialog = new LiveChargeDialog(this, "主播设置了咨询费" + liveInfo.getAccuratePrice() + "元/次");
                    chargeDialog.setListener(new LiveChargeDialog.ChargeClickListener() {
                        @Override
                        public void onPayClick() {
                            //生成订单 微信支付
                            audienceApi.createOrder(liveInfo);

                        }

                        @Override
                        public void onShareClick() {
                            //分享直播间
                            wxShare.shareLive(liveInfo, isLandscape);

                        }
                    });
                    chargeDialog.show();
                    dismissLoading();
                } else {
                    dismissLoading();
                    ToastUtils.showShort(error);
                }
                // Every failure of the apply request resets the state to 0, whichever branch ran.
                connectionStatus = 0; //所有错误默认恢复 请求连麦
                break;
            case R.id.post_cancel_connect_request: //取消申请上麦 失败
                dismissLoading();
                // The withdrawal failed, so the viewer is still queued: any pending leave is
                // dropped and the state goes back to 1.
                if (shouldLeaveRoom) {//如果需要退出房间 则重置
                    shouldLeaveRoom = false;
                }
                ToastUtils.showShort(error);
                connectionStatus = 1;
                break;

            case R.id.post_close_connect: //闭麦失败
                dismissLoading();
                ToastUtils.showShort(error);
                // The hang-up failed, so the state stays linked and the hang-up button still
                // applies.
                connectionStatus = 2; //闭麦失败 恢复未闭麦状态
                break;

            case R.id.post_leave_live_room: //退出房间 失败
                if (shouldLeaveRoom) {
                    shouldLeaveRoom = false;
                }
                ToastUtils.showShort(error);
                // Even when the leave request fails, the activity still tears down and finishes.
                exitLiveRoom();
                break;
            case R.id.post_enter_live_room:
                ToastUtils.showShort("未找到相应的直播，请刷新列表重试");
                // Without a confirmed entry enterRoom is never scheduled, so the activity exits.
                exitLiveRoom();
                break;
            case R.id.post_create_live_share:
                Log.e("LiveMemberActivity", "post_create_live_share==" + error);
                break;

            case R.id.get_live_members:
				Log.e("LiveMemberActivity", "get_live_members==" + error);
				break;
            case R.id.post_webview_create_order://创建订单失败
                Log.e("LiveMemberActivity", "send_bullet_chat==" + error);
                break;
            default:
                break;
        }
    }

    private void payWithWx(WXInfo wxInfo) {
        // The same AppConstants.wxAppId value is both registered and sent as appId. The WeChat
        // SDK expects the two to match.
        wxApi.registerApp(AppConstants.wxAppId);
        // Each field is copied unchanged from the server's order reply; only appId comes from
        // AppConstants.
        PayReq req = new PayReq();
        req.appId = AppConstants.wxAppId;
        req.partnerId = wxInfo.getPartnerId();
        req.prepayId = wxInfo.getPrepayId();
        req.packageValue = wxInfo.getPackages();
        req.nonceStr = wxInfo.getNonceStr();
        req.timeStamp = wxInfo.getTimeStamp();
        req.sign = wxInfo.getPaySign();
        wxApi.sendReq(req);

    }

    /**
     * Sets connectionStatus, resets the link clock, and shows the widget set for that status. info
     * may be null (from case 18 and onUserAudioAvailable); status 0 and 1 then act as if nobody
     * were linked, and status 2 never reads it.
     */
    public void updateLinkStatus(final int newStatus, LiveRoomSocketMessage info) {
        connectionStatus = newStatus;
        linkElapsedSeconds = 0;
        if (newStatus == 0) {
            // Status 0 and 1 stop any running link timer, so a later status 2 starts a fresh one.
            stopLinkTimer();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For status 0 and 1 the button colour and text are applied 200 ms later on a
                    // new Handler; status 2 applies them at once.
                    live_member_status_btn.getDelegate().setBackgroundColor(getResources().getColor(R.color.live_push_begin_color));
                    live_member_status_btn.setText(getResources().getString(R.string.live_ask_host_text));
                }
            }, 200);
            // While someone else is linked the queue panel stays hidden; otherwise it shows only
            // when the queue is non-empty.
            if (info != null && (info.getConnectionAuthorId() > 0)) {
                hideView(live_member_connection_ll);//连麦用户 列表 
            } else {
                if (connectionMembers.size() > 0) {
                    showView(live_member_connection_ll);
                } else {
                    hideView(live_member_connection_ll);
                }
            }
            showView(live_member_input);
            hideView(live_cnd_watch_tip);
            hideView(live_member_link_text);
            hideView(live_member_link_time);
        } else if (newStatus == 1) {
            stopLinkTimer();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    live_member_status_btn.getDelegate().setBackgroundColor(getResources().getColor(R.color.push_live_tip_color));
                    live_member_status_btn.setText("取消咨询");
                }
            }, 200);

            if (info != null && (info.getConnectionAuthorId() > 0)) {
                showView(live_cnd_watch_tip);
                hideView(live_member_connection_ll);//连麦用户 列表       

                // All members are scanned and the last one whose uId matches sets connectNickname.
                for (int i = 0; i < connectionMembers.size(); i++) {
                    if (info.getConnectionAuthorId() == connectionMembers.get(i).getuId()) {
                        connectNickname = connectionMembers.get(i).getNickname();
                    }
                }

                List<SegmentColorsInfo> segmentColorsInfos = new ArrayList<SegmentColorsInfo>();
                String content = "";
                // With nickname "abc" and a single member the text is "老师正与abc连麦中", and the span
                // from 4 to 7 covers "abc", since "老师正与" is 4 characters.
                if (connectionMembers.size() == 1) {
                    content = "老师正与" + connectNickname + "连麦中";
                    segmentColorsInfos.add(new SegmentColorsInfo(4, connectNickname.length() + 4));

                } else {
                    content = "老师正与" + connectNickname + "连麦中\n我前面还有" + info.getCurrentSortNo() + "位";
                    segmentColorsInfos.add(new SegmentColorsInfo(4, connectNickname.length() + 4));
                    // The second span covers the place number just before the final "位". With
                    // nickname "abc" and place 3 the content is 18 characters long, and the span
                    // from 16 to 17 covers "3".
                    segmentColorsInfos.add(new SegmentColorsInfo(content.length() - String.valueOf(info.getCurrentSortNo()).length() - 1, content.length() - 1));

                }
                live_cnd_watch_tip.setText(CommonUtils.buildSegmentSpans(content, segmentColorsInfos), TextView.BufferType.SPANNABLE);

            } else {
                hideView(live_cnd_watch_tip);
                if (connectionMembers.size() > 0) {
                    showView(live_member_connection_ll);
                } else {
                    hideView(live_member_connection_ll);
                }
            }

            showView(live_member_input);
            hideView(live_member_link_text);
            hideView(live_member_link_time);

        } else if (newStatus == 2) {
//           连麦时间 开始计时
            if (this.linkTimer == null) {
                // A timer is created only when none exists. A second status-2 call keeps the
                // running timer, but linkElapsedSeconds was already reset above, so the clock
                // restarts from zero unless the caller sets it afterwards.
                this.linkTimer = new Timer(true);
                this.linkTimeTickTask = new LinkTimeTickTask();
                this.linkTimer.schedule(this.linkTimeTickTask, 1000L, 1000L);
                Log.e("webService直播", "开始计时");
            }
            hideView(live_member_connection_ll);
            hideView(live_member_input);
            hideView(live_cnd_watch_tip);
            showView(live_member_link_text);
            showView(live_member_link_time);
            // The span starts after "您与" and covers the nickname plus "老师": for nickname "abc" the
            // text is "您与abc老师连麦中" and the span runs from 2 to 7.
            live_member_link_text.setText(CommonUtils.buildClickableSpan("您与" + liveInfo.getNickname() + "老师连麦中", 2, liveInfo.getNickname().length() + 4), TextView.BufferType.SPANNABLE);

            live_member_status_btn.getDelegate().setBackgroundColor(getResources().getColor(R.color.gradient_left_color));
            live_member_status_btn.setText("挂断");

        }

    }

    /**
     * Only a GONE view changes; an INVISIBLE view stays as it is. hideView likewise touches only a
     * VISIBLE view.
     */
    private void showView(View v) {
        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * onEnterRoom calls this on every room entry, including re-entry after leaving CDN mode; the
     * null check keeps it to one timer, which runs until exitLiveRoom stops it.
     */
    private void startLiveTimer() {
        if (this.liveTimer == null) {
            this.liveTimer = new Timer(true);
            this.liveTimeTickTask = new LiveMemberActivity.LiveTimeTickTask();
            this.liveTimer.schedule(this.liveTimeTickTask, 1000L, 1000L);
        }

    }

    private void updateTimeText(int seconds, TextView text) {
        // 3725 seconds gives 1 hour, 125 % 60 = 5 seconds and 125 / 60 = 2 minutes, shown as
        // "01:02:05". Hours above 99 print with three digits, and a null text view is skipped.
        long HH = seconds / 3600;
        long MM = seconds % 3600 / 60;
        long SS = seconds % 3600 % 60;
        String strHH = HH < 10 ? "0" + HH : "" + HH;
        String strMM = MM < 10 ? "0" + MM : "" + MM;
        String strSS = SS < 10 ? "0" + SS : "" + SS;
        if (text != null) {
            text.setText(strHH + ":" + strMM + ":" + strSS);
        }
    }

    private void switchRole() {
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        // trtcManager.switchRole returns the role in effect after the switch, and the branches
        // below act on that value.
        int currentRole = trtcManager.switchRole();
        if (currentRole == TRTCCloudDef.TRTCRoleAnchor) { //当前身份 主播

            trtc_iv_switch_role.setImageResource(R.mipmap.linkmic);
            Log.e("直播", "当前身份" + trtcParams.role);
            // In CDN mode, switchCdn brings the viewer back into the TRTC room, and enterRoom then
            // publishes as anchor; outside CDN mode the viewer is already in the room, so
            // publishing starts here.
            if (isCdnWatching) {
                Log.e("直播", "当前情景CDN观看");
                switchCdn();
                setCdnVisibility(View.GONE);
            } else {
                Log.e("直播", "当前情景普通观众观看");
                startLocalPreview();
                videoConfig.setEnableVideo(true);
                videoConfig.setPublishVideo(true);
                trtcManager.startLocalAudio();
                audioConfig.setEnableAudio(true);
            }

        } else {
            Log.e("直播", "当前身份==" + trtcParams.role);
            // Back to audience: the local preview and microphone stop and the shared configs are
            // marked as not publishing.
            stopLocalPreview();
            videoConfig.setEnableVideo(false);
            videoConfig.setPublishVideo(false);
            trtcManager.stopLocalAudio();
            audioConfig.setEnableAudio(false);
            trtc_iv_switch_role.setImageResource(R.mipmap.linkmic2);
            setConnectVisibility(View.GONE);
        }

    }

    public void setCdnVisibility(int visibility) {
        trtc_cdn_play_view.setVisibility(visibility);
    }

    public void setConnectVisibility(int visibility) {
    }

    private void switchCdn() {
        // Created on first use and reused, since both directions of the switch call into it.
        if (cdnPlayManager == null) {
            cdnPlayManager = new CdnPlayManager(trtc_cdn_play_view, this);
        }
        // Going to CDN: the viewer leaves the TRTC room and onExitRoom finishes the switch. Coming
        // back: playback stops and the room is entered again, so onEnterRoom follows.
        if (!isCdnWatching) {//当前情景正在切换成CDN
            Log.e("直播+++", "退出直播间 切换cdn 观看");
            showSwitchLoading();
            // for cdn watching, quit the room first; switch to cdn watching once the room is exited
            exitTRTCRoom();
            // onExitRoom checks this flag. It starts CDN playback only when the flag is set and
            // the role is audience, then clears it.
            pendingCdnSwitch = true;
        } else {
            // for udp watching, quit cdn watching first
            Log.e("直播+++", "当前情景CDN观看");
            showSwitchLoading();
            // The flag is cleared before enterRoom, so the next switchCdn goes back towards CDN.
            isCdnWatching = false;
            mTRTCVideoLayout.setVisibility(View.VISIBLE);
            setCdnVisibility(View.GONE);
            cdnPlayManager.stopPlay();
            // then enter the room to watch the udp audience stream
            enterRoom();
            btn_switch_cdn.setText("切换CDN播放");
        }
    }

    /**
     * Called only from onExitRoom once a pending switch is seen; cdnPlayManager already exists
     * because switchCdn created it. The play URL is built from the TRTC room id and the teacher's
     * id.
     */
    private void startCdnPlay() {
        isCdnWatching = true;
        Log.e("直播", "当前情景  切换为了CDN观看");
        setCdnVisibility(View.VISIBLE);
        mTRTCVideoLayout.setVisibility(View.GONE);
        cdnPlayManager.initPlayUrl(trtcParams.roomId, authorId);
        cdnPlayManager.startPlay();
        btn_switch_cdn.setText("切换UDP播放");
    }

    /**
     * Event 2004 closes the loading dialog. Event 2012 decodes the EVT_GET_MSG bytes as UTF-8 and
     * shows them in a toast. Any negative code other than -2301 also closes the dialog, and other
     * positive codes are ignored.
     */
    @Override
    public void onPlayEvent(int e, Bundle bundle) {// cdn play
        if (e == 2004) {
            hideSwitchLoading();
        } else if (e == 2012) { // SEI消息
            if (bundle != null) {
                String message = "";
                byte[] data = bundle.getByteArray("EVT_GET_MSG");
                if (data != null && data.length > 0) {
                    try {
                        message = new String(data, "UTF-8");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        message = "";
                    }
                }
                ToastUtils.showLong(message);
            }
        } else if (e != -2301 && e < 0) {
            hideSwitchLoading();
        }
    }

    @Override
    public void onNetStatus(Bundle bundle) {
    }

    // ======================= TRTC ==> onEnterRoom ==============================
    @Override
    public void onEnterRoom(long elapsed) {
        // A negative elapsed value is treated as a failed entry, and the room is left. On success
        // an audience member goes straight on to CDN playback, while an anchor stays in the room.
        hideSwitchLoading();
        if (elapsed >= 0) {
            startLiveTimer();
            if (trtcParams.role == TRTCCloudDef.TRTCRoleAudience) {
                switchCdn();
            }
        } else {
            exitTRTCRoom();
        }
    }

    @Override
    public void onExitRoom(int reason) {
        // CDN playback starts only when the exit came from switchCdn and the viewer is still
        // audience; the flag is then cleared, so later exits do nothing here.
        if (pendingCdnSwitch && trtcParams.role == TRTCCloudDef.TRTCRoleAudience) {
            startCdnPlay();
            pendingCdnSwitch = false;
        }
        Log.e("直播", "退房reason：" + reason);
    }

    /**
     * Any TRTC error ends both the TRTC session and the live room.
     */
    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Log.e("直播", "onError: " + errMsg + "[" + errCode + "]");
        exitTRTCRoom();
        exitLiveRoom();
    }

    /**
     * Views for both stream types this class uses (0 and 2) are recycled when the user leaves.
     */
    @Override
    public void onRemoteUserLeaveRoom(String uid, int reason) {
        remoteUserManager.removeRemoteUser(uid);
        mTRTCVideoLayout.recyclerCloudViewView(uid, 0);
        mTRTCVideoLayout.recyclerCloudViewView(uid, 2);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        if (available) {
            // A stored start time means a link was running before a reconnect. Status 2 is
            // restored first, because updateLinkStatus resets the clock, and the clock is then set
            // to the difference from the stored start: a start stored 1000 seconds ago shows
            // 00:16:40 and keeps counting.
            if (AppPreferences.getInstance().getStartLinkMicTime() > 0) { //已记录连麦开始时间 恢复连麦状态和计时
                updateLinkStatus(2, null);
                linkElapsedSeconds = DateUtils.positiveDifference(new Date().getTime() / 1000, AppPreferences.getInstance().getStartLinkMicTime());
            }

        }
        updateRemoteVideo(userId, 0, available);
    }

    /**
     * When a stream becomes available, the user's view is found or allocated and bound; when it
     * goes away, the stream is unbound, and only type-2 views are recycled. Type-0 changes also
     * update the layout's video status.
     */
    private void updateRemoteVideo(String userId, int streamType, boolean available) {
        if (available) {
            TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, streamType);
            if (null == renderView) {
                renderView = mTRTCVideoLayout.allocCloudVideoView(userId, streamType);
            }
            // When the layout holds at least two entries, the second has a user id, and the first
            // is this viewer's own preview, entry 1 is made full-screen so that the remote video
            // takes the big view.
            if (mTRTCVideoLayout.getmLayoutEntityList() != null && mTRTCVideoLayout.getmLayoutEntityList().size() > 1 && !TextUtils.isEmpty(mTRTCVideoLayout.getmLayoutEntityList().get(1).userId)) {
                if (mTRTCVideoLayout.getmLayoutEntityList().get(0).userId.equals(trtcParams.userId)) {
                    mTRTCVideoLayout.makeFullVideoView(1);
                }
            }

            if (null != renderView) {
                remoteUserManager.remoteUserVideoAvailable(userId, streamType, renderView);
            }
        } else {
            remoteUserManager.remoteUserVideoUnavailable(userId, streamType);
            if (streamType == 2) {
                mTRTCVideoLayout.recyclerCloudViewView(userId, 2);
            }
        }

        if (streamType == 0) {
            mTRTCVideoLayout.updateVideoStatus(userId, available);
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        // The same path as the main video, with stream type 2.
        updateRemoteVideo(userId, 2, available);
    }

    @Override
    public void onRemoteVideoMute(String uid, boolean mute) {
    }

    @Override
    public void onFirstVideoFrame(String uid, int streamType, int index, int rate) {
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // Each reported user's volume is passed to that user's tile in the layout.
        for (int i = 0; i < userVolumes.size(); i++) {
            TRTCCloudDef.TRTCVolumeInfo info = userVolumes.get(i);
            mTRTCVideoLayout.updateAudioVolume(info.userId, info.volume);
        }

    }

    @Override
    public void onRecvSei(String userId, int i, String s) {

    }

    @Override
    public void onError(int errCode, String errMsg) {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        // The local quality is keyed by its own userId, and each remote entry by its user id.
        mTRTCVideoLayout.updateNetworkQuality(localQuality.userId, localQuality.quality);
        for (TRTCCloudDef.TRTCQuality trtcQuality : remoteQuality) {
            mTRTCVideoLayout.updateNetworkQuality(trtcQuality.userId, trtcQuality.quality);
        }
    }

    @Override
    public void onConnectionState(int effectId, int state) {
        // Shows the effect id and state code in a short toast.
        Toast.makeText(this, "effect id = " + effectId + " 播放结束 code = " + state, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecvCustomCmdMsg(String uid, int cmdID, int seq, byte[] message) {
        if (message != null && message.length > 0) {
            try {
                String msg = new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onRecvSEIMsg(String s, byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            try {
                String msg = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public TXCloudVideoView getRemoteUserViewById(String userId, int index) {
        // Finds or allocates the view, so repeated calls for the same user and index reuse one
        // view.
        TXCloudVideoView renderView = mTRTCVideoLayout.findCloudViewView(userId, index);
        if (null == renderView) {
            renderView = mTRTCVideoLayout.allocCloudVideoView(userId, index);
        }
        return renderView;
    }

    @Override
    public void onRemoteViewStatusUpdate(String userId, boolean visible) {
        mTRTCVideoLayout.updateVideoStatus(userId, visible);
    }

    @Override
    public void onSnapshotRemoteView(Bitmap bitmap) {
    }

    @Override
    public void onAudioVolumeEvaluationChange(boolean isChecked) {
        // Shows or hides the volume bars on every tile in the layout.
        if (isChecked) {
            mTRTCVideoLayout.showAllAudioVolumeProgressBar();
        } else {
            mTRTCVideoLayout.hideAllAudioVolumeProgressBar();
        }
    }

    @Override
    public void onStartLinkMic() {
    }

    @Override
    public void onMuteLocalVideo(boolean isChecked) {
        // A checked mute means the video is off, so the status passed on is the opposite of
        // isChecked.
        mTRTCVideoLayout.updateVideoStatus(trtcParams.userId, !isChecked);
    }

    @Override
    public void onMuteLocalAudio(boolean isChecked) {
    }

    @Override
    public void onSnapshotLocalView(Bitmap bitmap) {
    }

    private void exitTRTCRoom() {
        // The preview stops and the recording flag in the shared AudioConfig is cleared before
        // exitRoom; onExitRoom then reports the exit.
        stopLocalPreview();
        ConfigHelper.getInstance().getAudioConfig().setRecording(false);
        trtcManager.exitRoom();
    }

    /**
     * Stops the camera and recycles the local view under the same user id and stream type 0 that
     * startLocalPreview allocated.
     */
    private void stopLocalPreview() {
        trtcManager.stopLocalPreview();
        mTRTCVideoLayout.recyclerCloudViewView(trtcParams.userId, 0);
    }

    /**
     * 退出直播间
     */
    public void exitLiveRoom() {
        //通知直播间已关闭
        EventBus.getDefault().post(new EventMessage(21));
        // EventMessage 21 is posted first. The null check covers exits that happen before
        // initTRTC, such as from initView or initListener; remoteUserManager is created together
        // with trtcManager, so it is destroyed under the same check.
        if (trtcManager != null) {
            exitTRTCRoom();
            trtcManager.destroy();
            remoteUserManager.destroy();
        }
        if (cdnPlayManager != null) {
            cdnPlayManager.destroy();
        }
        // Runs even when initTRTC never ran, releasing the shared TRTC instance either way.
        TRTCCloud.destroySharedInstance();
        if (handler != null) {
            handler.removeCallbacks(dismissLoadingRunnable);
        }
        // After this no further onEvent messages arrive, so pushed messages cannot reach a room
        // that is closing.
        eventBus.unregister(this);
        stopLinkTimer();
        stopLiveTimer();
        shouldLeaveRoom = false;
        hideSwitchLoading();
        if (keyboardWatcher != null) {
            keyboardWatcher.setKeyboardListener(null);
        }
        // finish runs 500 ms later on a new Handler, after the teardown above has been issued.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 关闭连麦计时器
     */
    public void stopLinkTimer() {
        // cancel and purge end the daemon thread, and the fields are nulled so that the next
        // status-2 update creates a new Timer, since a cancelled java.util.Timer cannot schedule
        // again.
        if (this.linkTimer != null) {
            this.linkTimer.cancel();
            this.linkTimer.purge();
            this.linkTimer = null;
        }
        if (this.linkTimeTickTask != null) {
            this.linkTimeTickTask.cancel();
            this.linkTimeTickTask = null;
        }
    }

    /**
     * Same pattern as stopLinkTimer; only exitLiveRoom calls it, so the live clock keeps running
     * during CDN and TRTC switches.
     */
    public void stopLiveTimer() {
        if (this.liveTimer != null) {
            this.liveTimer.cancel();
            this.liveTimer.purge();
            this.liveTimer = null;
        }
        if (this.liveTimeTickTask != null) {
            this.liveTimeTickTask.cancel();
            this.liveTimeTickTask = null;
        }
    }

    /**
     * Runs every second on the live timer's daemon thread after a one-second delay.
     */
    private class LiveTimeTickTask extends TimerTask {

        private LiveTimeTickTask() {
        }

        @Override
        public void run() {
            // The counter is raised on the timer thread and read on the main thread when message 1
            // arrives.
            ++liveElapsedSeconds;
            timeHandler.sendEmptyMessage(1);
        }
    }

    private class LinkTimeTickTask extends TimerTask {

        private LinkTimeTickTask() {
        }

        @Override
        public void run() {
            // Message 2 makes timeHandler redraw the link time; the counter may also be
            // overwritten by updateLinkStatus or onUserAudioAvailable.
            ++linkElapsedSeconds;
            timeHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the key-down of back is handled: it opens the same leave dialog as the back button
        // and returns true, so the system back action does not run. Any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CommonUtils.showConfirmDialog(LiveMemberActivity.this, "", getResources().getString(R.string.issure_back_live_text),
                    getResources().getString(R.string.cancel_text),
                    getResources().getString(R.string.determine_text), new CommonUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            shouldLeaveRoom = false;
                        }

                        @Override
                        public void onCancel() {
                            shouldLeaveRoom = true;
                            if (connectionStatus == 2) {
                                audienceApi.closeConnect(liveInfo.getId(), liveInfo.getAuthorId());
                            } else {
                                audienceApi.leaveLiveRoom(liveInfo.getId());
                            }
                        }
                    });
            result = true;
        }
        return result;
    }

}
