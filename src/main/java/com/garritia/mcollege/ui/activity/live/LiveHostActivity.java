/*
 * Runs the anchor side of a live broadcast. It reads room credentials and the LiveInfo from the
 * launching intent, configures a TRTC room as anchor, and shows local and remote video through
 * videoLayoutManager. Server calls go out through liveRoomApi and come back in onResult or
 * onResultError, keyed by resource ids. Socket pushes arrive as EventMessage codes in onEvent.
 * hostStatus (0 idle, 1 answering, 2 linked) decides which of bottomLayout, statusButton and
 * linkTipText are visible. Two daemon timers count live and link-mic seconds and post to
 * timerHandler, and finishLive releases the SDK, the event bus registration and the timers before
 * finish.
 */
package com.garritia.mcollege.ui.activity.live;

import android.app.ProgressDialog;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.BaseInfo;
import com.garritia.mcollege.bean.live.BulletChatInfo;
import com.garritia.mcollege.bean.live.ConnectionMemberInfo;
import com.garritia.mcollege.bean.live.LiveDistanceInfo;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.bean.websocket.LiveRoomSocketMessage;
import com.garritia.mcollege.bean.websocket.SocketMessage;
import com.garritia.mcollege.listener.live.TRTCEventListener;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.live.api.LiveRoomApi;
import com.garritia.mcollege.ui.activity.live.api.LiveShareListener;
import com.garritia.mcollege.ui.activity.live.api.LiveWxShare;
import com.garritia.mcollege.ui.live.adapter.BulletChatAdapter;
import com.garritia.mcollege.ui.live.adapter.ConnectionMemberAdapter;
import com.garritia.mcollege.ui.live.adapter.LiveDistanceAdapter;
import com.garritia.mcollege.utils.ActivityCollector;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.SpaceItemDecoration;
import com.garritia.mcollege.utils.live.ConfigHelper;
import com.garritia.mcollege.utils.live.TRTCCloudManager;
import com.garritia.mcollege.utils.live.feature.AudioConfig;
import com.garritia.mcollege.utils.live.feature.VideoConfig;
import com.garritia.mcollege.utils.live.remoteuser.TRTCRemoteUserManager;
import com.garritia.mcollege.utils.live.videolayout.TRTCVideoLayoutManager;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.rclayout.RCImageView;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主播直播界面
 */
public class LiveHostActivity extends BaseActivity implements View.OnClickListener, TRTCEventListener, LiveShareListener, TRTCCloudManager.IView, TRTCRemoteUserManager.IView, ITXLivePlayListener {

    private static String TAG = "HostLiveActivity";

    //腾讯云TRTC SDKAppID
    private static final int SDK_APP_ID = 0;

    /**
     * Owns the TXCloudVideoView slots keyed by user id and stream type. Stream type 0 holds main
     * video and 2 holds the sub stream. Every allocation, lookup and recycle of a video view in
     * this activity goes through it.
     */
    TRTCVideoLayoutManager videoLayoutManager;
    ImageButton backButton;
    RCImageView headImage;
    TextView nameText;
    RoundTextView watchNumText;
    ImageView shareImage;
    TextView timeText;

    RecyclerView bulletChatRecycler;
    RoundTextView statusButton;


    /**
     * Lists the viewers queued to link mic. Its data is replaced as a whole each time a queue
     * update arrives over the socket.
     */
    private ConnectionMemberAdapter connectionAdapter;
    private BulletChatAdapter bulletChatAdapter;
    /**
     * Shared SDK instance, fetched in initTRTCSDK and released by TRTCCloud.destroySharedInstance
     * in finishLive.
     */
    private TRTCCloud trtcCloud;
    private LiveDistanceAdapter distanceAdapter;
    /**
     * Built in bindViews before setupViews calls initTRTCSDK, which passes it to the manager. Its
     * userId also keys the local preview slot and the mix user.
     */
    private TRTCCloudDef.TRTCParams trtcParams;
    private TRTCCloudManager trtcCloudManager;
    private TRTCRemoteUserManager remoteUserManager;

    /**
     * Created in setupViews. Its only use here is removing dismissLoadingTask in finishLive.
     */
    private Handler handler;
    /**
     * Non-cancelable dialog. dismissLoading hides it only when it exists and is showing.
     */
    private ProgressDialog progressDialog;

    //直播计时
    private Timer liveTimer;
    /**
     * Paired with liveTimer. cancelLiveTimer cancels and nulls both together.
     */
    private LiveHostActivity.LiveElapsedTask liveElapsedTask;
    //连麦计时
    private Timer connectTimer;
    private LiveHostActivity.ConnectElapsedTask connectElapsedTask;
    /**
     * Room id from the "liveId" extra. Every liveRoomApi call takes it, and socket messages whose
     * getLiveId differs are ignored.
     */
    private int liveId;
    private LiveRoomApi liveRoomApi;
    //当前用户对象
    private User currentUser;
    //当前连麦用户id
    private int connectUserId;
    //当前连麦用户nickname
    private String connectNickname;
    //直播信息对象
    private LiveInfo liveInfo;
    //是否横屏
    private boolean isLandscape;
    //钉屏选中用户Id
    private int selectedUserId;
    //腾讯云信息
    String userInfo;
    String userSig;
    int roomId;
    /**
     * Wraps dismissLoading so it can be posted to handler. finishLive removes any pending
     * instance.
     */
    private Runnable dismissLoadingTask = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
        }
    };

    /**
     * Holds the id of the user whose main or sub video most recently became available. It is
     * assigned only in updateRemoteVideo.
     */
    private String lastVideoUserId = "";
    //连麦列表
    List<ConnectionMemberInfo> list;
    //直播消息实体类集合
    List<BulletChatInfo> chatInfoList;
    //直播分布列表
    List<LiveDistanceInfo> distanceList;
    /**
     * Seeded from the "live_start_time" extra so the clock continues from an earlier count.
     * LiveElapsedTask increments it on the timer thread.
     */
    private int liveElapsedSeconds = 0;
    /**
     * Every setHostStatus call resets this to 0. onUserAudioAvailable then overwrites it with the
     * seconds since the stored link start.
     */
    private int connectElapsedSeconds = 0;
    /**
     * 0 空闲状态
     * 1 应答状态
     * 2 连麦状态
     */
    private int hostStatus = 0;
    private int liveFrom = 0;
    RoundLinearLayout bulletChatContainer;
    //连麦队列布局
    LinearLayout bottomLayout;
    //查看消息列表
    RelativeLayout liveMsgLayout;
    TextView connectionText;
    TextView linkTipText;
    RecyclerView connectionRecycler;
    LinearLayout distanceLayout;
    TextView distanceNumText;
    ImageView distanceBackImage;
    RecyclerView distanceRecycler;
    LiveWxShare liveWxShare;
    /**
     * Defaults to the front camera when the "live_Camera" extra is absent. It is handed to
     * trtcCloudManager in initTRTCSDK.
     */
    private boolean isFrontCamera = true;
    /**
     * Built at field initialisation on the main thread, so messages sent from Timer threads are
     * handled on the main looper, where views can be touched. what 1 refreshes the live clock and
     * what 2 refreshes the hang-up button.
     */
    private Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateTimeText(liveElapsedSeconds, timeText, 0);
                    break;
                case 2:
                    updateTimeText(connectElapsedSeconds, statusButton, 1);
                    break;
            }
            // Returning false lets Handler.handleMessage run as well after this callback.
            return false;
        }
    });

    /**
     * The window flags and requestWindowFeature come before setContentView, because Android
     * rejects requestWindowFeature once content has been added.
     */
    @Override
    public void initView() {
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //设置无Title
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_host_live);
        // userInfo becomes the TRTC user id and userSig its signature. Both are read only when
        // trtcParams is built in bindViews.
        userInfo = getIntent().getStringExtra("userInfo");
        userSig = getIntent().getStringExtra("user_sig");
        liveInfo = (LiveInfo) getIntent().getSerializableExtra("live_info");
        liveElapsedSeconds = getIntent().getIntExtra("live_start_time", 0);
        roomId = getIntent().getIntExtra("room_id", 0);
        liveId = getIntent().getIntExtra("liveId", 0);
        liveFrom = getIntent().getIntExtra("live_from", 0);
        //是否使用前置摄像头
        isFrontCamera = getIntent().getBooleanExtra("live_Camera", true);
        // Without a stored user the activity finishes before anything else is built. The
        // getUser() result decides whether currentUser is set, and setupViews reads it later.
        if (AppPreferences.getInstance().getUser() == null) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(21));
            finish();
            return;
        } else {
            currentUser = AppPreferences.getInstance().getUser();
        }
        //实例化集合三个(连麦，直播，分布列表)
        list = new ArrayList<>();
        chatInfoList = new ArrayList<>();
        distanceList = new ArrayList<>();
        // A missing LiveInfo ends the activity the same way a missing user does. Only
        // getScreenState() == 1 selects landscape, and any other value keeps portrait.
        if (liveInfo != null) {
            if (liveInfo.getScreenState() == 1) {
                isLandscape = true;
                //横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                //竖屏
                isLandscape = false;
            }
        } else {
            org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(21));
            finish();
            return;
        }
        // bindViews must run before setupViews, which relies on the bound views, trtcParams and
        // liveRoomApi.
        bindViews();
        setupViews();
    }

    /**
     * Reports false to the base class hook. bindViews sets the status bar font itself through
     * ImmersionBar instead.
     */
    @Override
    protected boolean isImmersionEnabled() {
        return false;
    }

    @Override
    public void initListener() {

    }


    /**
     * Finds all views, then writes display settings into the VideoConfig that ConfigHelper
     * returns, which startRoom reads again. It also creates the anchor TRTCParams, registers with
     * ActivityCollector and the event bus, and creates the share helper.
     */
    public void bindViews() {
        videoLayoutManager = findViewById(R.id.trtc_video_view_layout);
        backButton = findViewById(R.id.trtc_ib_back);
        headImage = findViewById(R.id.live_head);
        nameText = findViewById(R.id.live_name);
        watchNumText = findViewById(R.id.live_watch_num);
        shareImage = findViewById(R.id.live_share_img);
        timeText = findViewById(R.id.live_time);
        bulletChatRecycler = findViewById(R.id.host_live_recy);
        statusButton = findViewById(R.id.live_host_status_btn);
        liveMsgLayout = findViewById(R.id.host_live_msg_rl);
        bulletChatContainer = findViewById(R.id.host_live_rcimage);
        bottomLayout = findViewById(R.id.live_host_bottom_ll);
        connectionText = findViewById(R.id.host_live_connection_text);
        linkTipText = findViewById(R.id.host_live_link_tip);
        connectionRecycler = findViewById(R.id.host_live_rightrecy);
        distanceLayout = findViewById(R.id.layout_live_distance_ll);
        distanceNumText = findViewById(R.id.live_distance_list_num);
        distanceBackImage = findViewById(R.id.live_distance_list_back);
        distanceRecycler = findViewById(R.id.live_distance_list_recy);


        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        videoConfig.setCurIsMix(false);
        videoConfig.setVideoFillMode(true);
        // Landscape rooms publish non-vertical video with g-sensor mode on. Portrait rooms publish
        // vertical video with it off.
        if (liveInfo.getScreenState() == 1) {
            videoConfig.setVideoVertical(false);
            videoConfig.setEnableGSensorMode(true);
        } else {
            videoConfig.setVideoVertical(true);
            videoConfig.setEnableGSensorMode(false);
        }

        // The anchor role lets this user publish audio and video into the room rather than only
        // watch.
        trtcParams = new TRTCCloudDef.TRTCParams(SDK_APP_ID, userInfo, userSig,
                roomId, "", "");
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
        ActivityCollector.addActivity(this);
        // Requests made through liveRoomApi report back to onResult or onResultError, with the
        // request's resource id as requestCode.
        liveRoomApi = (LiveRoomApi) request(new LiveRoomApi(this));
        // From here onEvent receives posts. finishLive is where it is unregistered.
        eventBus.register(this);
        com.gyf.barlibrary.ImmersionBar.with(this).statusBarDarkFont(true).init();
        liveWxShare = new LiveWxShare(this, this);
    }

    /**
     * Order matters. initTRTCSDK creates trtcCloudManager, which startRoom uses, and
     * initAllRecyclers creates the adapters that onResult needs for the bullet chat reply.
     * setHostStatus(0) runs last because it reads list and the bound layouts.
     */
    public void setupViews() {
        initTRTCSDK();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("切换中");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        handler = new Handler();
        // Falls back to default_avatar when the head image URL cannot be loaded.
        ImageLoader.loadImage(headImage, currentUser.getHeadimgurl(), R.mipmap.default_avatar);
        if (!TextUtils.isEmpty(currentUser.getNickname())) {
            nameText.setText(currentUser.getNickname());
        } else {
            nameText.setText("");
        }
        layoutViews();
        startRoom();
        initAllRecyclers();
        setListeners();
        // Both are asynchronous. The chat history is appended to chatInfoList when get_bullet_chat
        // returns.
        liveRoomApi.getBulletChat(liveId);
        liveRoomApi.enterLiveRoom(liveId);
        // With an empty queue this hides both bottomLayout and statusButton and fills
        // connectionText with a count of 0.
        setHostStatus(0);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 初始化列表
     */
    private void initAllRecyclers() {
        //初始化直播消息列表
        initBulletChat();
        //初始化连麦队列
        initConnectionMembers();
        //初始化分布列表
        initDistanceList();
    }

    /**
     * 布局
     */
    private void layoutViews() {
        //底部布局
        RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(ConvertUtils.dp2px(140),
                ConvertUtils.dp2px(160));
        // -1 equals RelativeLayout.TRUE, so the rule anchors the view to the parent's right edge.
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        bottomLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        // setMargins takes pixels, so this bottom margin is 25 px, not 25 dp.
        bottomLayoutParams.setMargins(0, 0, 0, 25);
        bottomLayout.setLayoutParams(bottomLayoutParams);
        //连麦提示语
        RelativeLayout.LayoutParams linkTipLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isLandscape) {
            // Example on a 1920 px wide landscape screen at density 3: 205 dp is 615 px, so
            // leftMargin is 1305.
            linkTipLayoutParams.leftMargin = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(205);
            linkTipLayoutParams.topMargin = (ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight()) / 2 + ConvertUtils.dp2px(20);
        } else {
            linkTipLayoutParams.leftMargin = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(155);
            // Example on a portrait screen 1920 px tall with a 60 px status bar at density 3: 1920
            // - 60 - 840 gives a topMargin of 1020.
            linkTipLayoutParams.topMargin = ScreenUtils.getScreenHeight() - BarUtils.getStatusBarHeight() - ConvertUtils.dp2px(280);
        }
        linkTipText.setLayoutParams(linkTipLayoutParams);
        //挂断状态
        RelativeLayout.LayoutParams statusLayoutParams = new RelativeLayout.LayoutParams(ConvertUtils.dp2px(140), ViewGroup.LayoutParams.WRAP_CONTENT);
        statusLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        statusButton.setLayoutParams(statusLayoutParams);
        //分布列表宽度
        int distanceWidth;
        if (isLandscape) {
            // The viewer list panel is a third of ScreenUtils.getScreenWidth() in landscape and half in portrait; for
            // example, 1080 gives 360 or 540.
            distanceWidth = ScreenUtils.getScreenWidth() / 3;
        } else {
            distanceWidth = ScreenUtils.getScreenWidth() / 2;
        }
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(distanceWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        distanceLayout.setLayoutParams(layoutParams);

    }

    /**
     * 初始化直播消息聊天列表
     */
    private void initBulletChat() {
        //初始化数据集合
        chatInfoList.clear();
        //创建默认的线性LayoutManager
        bulletChatRecycler.setLayoutManager(new LinearLayoutManager(this));
        bulletChatRecycler.addItemDecoration(new SpaceItemDecoration(10));
        bulletChatAdapter = new BulletChatAdapter(R.layout.item_live_recycler, null);
        bulletChatRecycler.setAdapter(bulletChatAdapter);
        chatInfoList.add(new BulletChatInfo(getResources().getString(R.string.no_member_queue_text)));
        updateBulletChats(chatInfoList);
    }

    /**
     * 初始化连麦队列列表
     */
    private void initConnectionMembers() {
        //初始化数据集合
        list.clear();
        connectionRecycler.setLayoutManager(new LinearLayoutManager(this));
        connectionRecycler.addItemDecoration(new SpaceItemDecoration(10));
        connectionAdapter = new ConnectionMemberAdapter(R.layout.item_host_character, null);
        connectionRecycler.setAdapter(connectionAdapter);
        connectionAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.live_host_answer_btn://发起连麦
                        if (hostStatus == 1) {
                            // position indexes the adapter's data, which updateConnectionMembers
                            // keeps in step with the last socket queue.
                            connectUserId = connectionAdapter.getData().get(position).getuId();
                            connectNickname = connectionAdapter.getData().get(position).getNickname();
                            liveRoomApi.requestConnect(liveId, connectUserId);
                        }
                        break;
                    case R.id.live_host_watch_rl://钉屏
                        selectedUserId = connectionAdapter.getData().get(position).getuId();
                        connectionAdapter.setSelectedPosition(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化分布列表
     */
    private void initDistanceList() {
        //初始化数据集合
        distanceList.clear();
        distanceRecycler.setLayoutManager(new LinearLayoutManager(this));
        distanceRecycler.addItemDecoration(new SpaceItemDecoration(10));
        distanceAdapter = new LiveDistanceAdapter(R.layout.item_live_distance_list, null);
        distanceRecycler.setAdapter(distanceAdapter);
    }

    /**
     * 更新联麦信息
     */
    void updateConnectionMembers(List<ConnectionMemberInfo> lists) {
        connectionAdapter.getData().clear();
        connectionAdapter.addData(lists);
    }

    /**
     * 更新直播聊天信息
     */
    void updateBulletChats(List<BulletChatInfo> lists) {
        if (lists.get(0).getContent().equals(getResources().getString(R.string.no_member_queue_text))) {
            lists.remove(0);
        }
        bulletChatAdapter.getData().clear();
        bulletChatAdapter.addData(lists);
        //滑动到最新的消息
        bulletChatRecycler.scrollToPosition(bulletChatAdapter.getItemCount() - 1);
    }

    /**
     * 更新分布列表信息
     */
    void updateDistanceList(List<LiveDistanceInfo> lists) {
        // Same replace pattern as the queue adapter, with distanceList as the source.
        distanceAdapter.getData().clear();
        distanceAdapter.addData(lists);
    }

    private void startLiveTimer() {
        // The null guard keeps repeated onEnterRoom calls from starting a second timer. The first
        // tick comes after 1 s, then one every 1 s, on a daemon thread.
        if (liveTimer == null) {
            liveTimer = new Timer(true);
            liveElapsedTask = new LiveHostActivity.LiveElapsedTask();
            liveTimer.schedule(liveElapsedTask, 1000, 1000);
        }
    }

    /**
     * Every click target routes to onClick. A tap on the big video view only hides the viewer list
     * panel.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        statusButton.setOnClickListener(this);
        watchNumText.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        liveMsgLayout.setOnClickListener(this);
        distanceBackImage.setOnClickListener(this);
        videoLayoutManager.setBigScreenListener(new TRTCVideoLayoutManager.BigScreenListener() {
            @Override
            public void onClickItem(View v) {
                distanceLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 初始化腾讯云sdk
     */
    private void initTRTCSDK() {
        Log.e(TAG, "enter initTRTCSDK ");
        trtcCloud = TRTCCloud.sharedInstance(this);
        trtcCloudManager = new TRTCCloudManager(this, trtcCloud, trtcParams
                , TRTCCloudDef.TRTC_APP_SCENE_LIVE);
        trtcCloudManager.setViewListener(this);
        trtcCloudManager.setTRTCListener(this);
        //初始化辅助类
        trtcCloudManager.initTRTCManager(false, true, true);
        trtcCloudManager.setSystemVolumeType(-1);
        trtcCloudManager.enableAudioHandFree(true);
        trtcCloudManager.setmIsFontCamera(isFrontCamera);
        // Created with the same trtcCloud instance and this activity as its IView. It calls back
        // to getRemoteUserViewById and onRemoteViewStatusUpdate.
        remoteUserManager = new TRTCRemoteUserManager(trtcCloud, this, false);
        remoteUserManager.setMixUserId(trtcParams.userId);
        Log.e(TAG, "exit initTRTCSDK ");
    }

    /**
     * The local preview starts before enterRoom, so slot 0 of the anchor's id already holds the
     * camera view when the room is joined. The join result arrives in onEnterRoom.
     */
    private void startRoom() {
        VideoConfig videoConfig = ConfigHelper.getInstance().getVideoConfig();
        AudioConfig audioConfig = ConfigHelper.getInstance().getAudioConfig();
        trtcCloudManager.setSystemVolumeType(-1);
        startLocalPreview();
        videoConfig.setEnableVideo(true);
        videoConfig.setPublishVideo(true);
        trtcCloudManager.startLocalAudio();
        audioConfig.setEnableAudio(true);
        trtcCloudManager.enableEarMonitoring(audioConfig.isEnableEarMonitoring());
        trtcCloudManager.enterRoom();
    }

    private void startLocalPreview() {
        // Stream type 0 is the main stream slot. stopLocalView recycles the same user id and type.
        TXCloudVideoView localVideoView = videoLayoutManager.allocCloudVideoView(trtcParams.userId, 0);
        trtcCloudManager.setLocalPreviewView(localVideoView);
        trtcCloudManager.startLocalPreview();
    }

    /**
     * Safe to call before setupViews has created the dialog, thanks to the null check.
     */
    public void dismissLoading() {
        Log.d(TAG, "dismissLoading");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * super.onClick runs first so the base class sees every click before the switch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.host_live_msg_rl://底部切换列表
                // The chat list and its rounded container are toggled together, so both are always
                // visible or both hidden.
                if (bulletChatRecycler.getVisibility() == View.VISIBLE) {
                    bulletChatRecycler.setVisibility(View.GONE);
                    bulletChatContainer.setVisibility(View.GONE);
                } else {
                    bulletChatRecycler.setVisibility(View.VISIBLE);
                    bulletChatContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.live_distance_list_back://分布列表取消
                distanceLayout.setVisibility(View.GONE);
                break;
            case R.id.live_host_status_btn://挂断连麦
                // The hang-up prompt appears only in status 2. The closeConnect reply is handled
                // under post_close_connect.
                if (hostStatus == 2) {
                    // Only onCancel issues closeConnect, and onConfirm does nothing. Which dialog
                    // button triggers which callback is decided inside
                    // CommonUtils.showConfirmDialog.
                    CommonUtils.showConfirmDialog(LiveHostActivity.this, "", getResources().getString(R.string.issure_hang_up_text),
                            getResources().getString(R.string.cancel_text), getResources().getString(R.string.determine_text), new CommonUtils.ConfirmCallback() {
                                @Override
                                public void onConfirm() {

                                }

                                @Override
                                public void onCancel() {
                                    liveRoomApi.closeConnect(liveId, connectUserId);
                                }
                            });
                }
                break;
            case R.id.live_share_img://分享直播间
                liveWxShare.shareLive(liveInfo, isLandscape);
                break;
            case R.id.live_watch_num://查看分布列表
                // The member list comes back under get_live_members, which fills and shows the
                // viewer list panel.
                liveRoomApi.getLiveMembers(liveInfo);
                break;
            case R.id.trtc_ib_back://返回
                // Same prompt and endLive call as the hardware back key in onKeyDown. A successful
                // endLive reply leads to finishLive through post_update_live.
                CommonUtils.showConfirmDialog(LiveHostActivity.this, "", getResources().getString(R.string.issure_back_live_text),
                        getResources().getString(R.string.cancel_text), getResources().getString(R.string.determine_text), new CommonUtils.ConfirmCallback() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public void onCancel() {
                                liveRoomApi.endLive(liveId);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * requestCode values are view id resources used as request keys. Codes not listed here are
     * left to the base class.
     */
    @Override
    protected void onResult(int requestCode, Object data, String msg) {
        super.onResult(requestCode, data, msg);
        switch (requestCode) {
            case R.id.get_bullet_chat:
                BaseInfo info = (BaseInfo) data;
                // History is appended only when the reply has at least one message, so
                // updateBulletChats always receives a non-empty list.
                if (info.getBulletChatList() != null && info.getBulletChatList().size() > 0) {
                    chatInfoList.addAll(info.getBulletChatList());
                    updateBulletChats(chatInfoList);
                }
                break;
            case R.id.get_live_members:
                //更新分布列表数据
                distanceList.clear();
                BaseInfo addme = (BaseInfo) data;
                Log.e(TAG, (addme.getLiveMembers() == null ? 0 : addme.getLiveMembers().size()) + "");
                if (addme.getLiveMembers() != null && addme.getLiveMembers().size() > 0) {
                    //观看数量赋值
                    distanceNumText.setText("共有" + addme.getLiveMembers().size() + "人围观");
                    distanceList.addAll(addme.getLiveMembers());
                    updateDistanceList(distanceList);
                    //显示更新分布列表
                    distanceLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.showShort("暂无观众观看");
                }
                break;
            case R.id.post_close_connect://主播挂断
                // A successful hang-up clears the pin and the stored start time. It then stops the
                // linked user's main video and runs the same cleanup as a remote departure,
                // recycling that user's views and recomputing the mix.
                selectedUserId = 0;
                AppPreferences.getInstance().setStartLinkMicTime(0);
                ToastUtils.showShort("挂断成功");
                updateRemoteVideo(String.valueOf(connectUserId), 0, false);
                onRemoteUserLeaveRoom(String.valueOf(connectUserId), 0);
                break;
            case R.id.post_create_live_share:
                Log.e(TAG, "post_create_live_share==》" + " onsucess" + msg);
                break;
            case R.id.post_start_connect://开始连麦
                // Stored in seconds, current milliseconds / 1000. onUserAudioAvailable turns it
                // back into elapsed seconds.
                AppPreferences.getInstance().setStartLinkMicTime(new Date().getTime() / 1000);
                setHostStatus(2);
                break;
            case R.id.post_update_live://关闭直播间
                // The stored link start is cleared before teardown, so a later session does not
                // restore a stale link timer.
                AppPreferences.getInstance().setStartLinkMicTime(0);
                finishLive();
                break;
        }
    }

    /**
     * Failures only log or toast, except post_start_connect.
     */
    @Override
    protected void onResultError(int requestCode, Object data, String error, String msg) {
        super.onResultError(requestCode, data, error, msg);
        switch (requestCode) {
            case R.id.get_bullet_chat:
                //获取直播消息列表失败
                Log.e(TAG, "get_bullet_chat==" + msg);
                break;
            case R.id.get_live_members:
                //获取分布列表失败
                Log.e(TAG, "get_live_members==" + msg);
                break;
            case R.id.post_close_connect:
                ToastUtils.showShort("挂断失败，请检查网络");
                break;
            case R.id.post_create_live_share:
                Log.e(TAG, "post_create_live_share==" + msg);
                break;
            case R.id.post_start_connect:
                ToastUtils.showShort(msg);
                // A failed connect request drops back to status 1 so the answer buttons work
                // again.
                setHostStatus(1);
                break;
            case R.id.post_update_live:
                ToastUtils.showShort("关闭房间失败，请检查网络");
                break;
            default:
                break;
        }
    }

    /**
     * The switch runs through runOnUiThread because it touches views, and events may be delivered
     * off the main thread. Every socket case parses event data with Gson and ignores messages for
     * another liveId.
     */
    @Override
    public void onEvent(EventMessage event) {
        super.onEvent(event);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.getCode()) {
                    case 7://关闭直播间
                        // When a viewer is linked, closeConnect is sent before teardown.
                        // finishLive follows without waiting for that reply.
                        if (hostStatus == 2) {
                            liveRoomApi.closeConnect(liveId, connectUserId);
                        }
                        finishLive();
                        break;
                    case 11:
                        // The createLiveShare reply is only logged, under post_create_live_share.
                        liveRoomApi.createLiveShare(liveInfo);
                        break;
                    case 13://连麦队列变更
                        // The content is a JSON array of ConnectionMemberInfo that replaces the
                        // list field. connectionAuthorId > 0 with connectionStatus 1 records the
                        // linked user and looks up their nickname, leaving hostStatus as it is.
                        // Any other combination sets status 1. Empty content clears the queue and
                        // returns to status 0.
                        LiveRoomSocketMessage liveRoomSocketMessage = GsonUtils.fromJson(event.getData(), LiveRoomSocketMessage.class);
                        if (liveRoomSocketMessage != null && liveRoomSocketMessage.getLiveId() == liveId) {
                            if (!TextUtils.isEmpty(liveRoomSocketMessage.getContent())) {
                                list = GsonUtils.fromJson(liveRoomSocketMessage.getContent(), new com.google.gson.reflect.TypeToken<List<ConnectionMemberInfo>>() {
                                }.getType());
                                // Gson can return null for the parsed content, and that case
                                // leaves the adapter and status untouched.
                                if (list != null) {
                                    if (liveRoomSocketMessage.getConnectionAuthorId() > 0 && liveRoomSocketMessage.getConnectionStatus() == 1) {
                                        connectUserId = liveRoomSocketMessage.getConnectionAuthorId();
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getuId() == liveRoomSocketMessage.getConnectionAuthorId()) {
                                                connectNickname = list.get(i).getNickname();
                                            }
                                        }
                                    } else {
                                        setHostStatus(1);
                                    }
                                    // Entries matching selectedUserId are marked selected. If none
                                    // match, the first entry is selected. Example: selectedUserId
                                    // 0 with queue [A, B] selects A.
                                    boolean flag = false;
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getuId() == selectedUserId) {
                                            list.get(i).setSelect(true);
                                            flag = true;
                                        }
                                    }
                                    if (!flag && !list.isEmpty()) {
                                        list.get(0).setSelect(true);
                                    }
                                    updateConnectionMembers(list);
                                }
                            } else {
                                list.clear();
                                updateConnectionMembers(list);
                                setHostStatus(0);
                            }
                        }
                        break;
                    case 14://直播人数变更
                        // Code 14 wraps the room message inside a SocketMessage, whose
                        // messageContent is parsed a second time. Code 15 carries the room message
                        // directly. Both show the viewer count as "N人".
                        SocketMessage addme = GsonUtils.fromJson(event.getData(), SocketMessage.class);
                        LiveRoomSocketMessage liveRoomSocketMessage1 = GsonUtils.fromJson(addme.getMessageContent(), LiveRoomSocketMessage.class);
                        if (liveRoomSocketMessage1 != null && liveRoomSocketMessage1.getLiveId() == liveId) {
                            watchNumText.setText(liveRoomSocketMessage1.getCurrentNum() + "人");
                        }
                        break;
                    case 15://直播人数变更更新
                        liveRoomSocketMessage = GsonUtils.fromJson(event.getData(), LiveRoomSocketMessage.class);
                        if (liveRoomSocketMessage != null && liveRoomSocketMessage.getLiveId() == liveId) {
                            watchNumText.setText(liveRoomSocketMessage.getCurrentNum() + "人");
                        }
                        break;
                    case 19://设置为空闲状态
                        // Code 19 returns to idle and clears the pin, so the next queue refresh
                        // selects its first entry.
                        liveRoomSocketMessage = GsonUtils.fromJson(event.getData(), LiveRoomSocketMessage.class);
                        if (liveRoomSocketMessage != null && liveRoomSocketMessage.getLiveId() == liveId) {
                            selectedUserId = 0;
                            setHostStatus(0);
                        }
                        break;
                    case 22://直播聊天信息处理
                        liveRoomSocketMessage = GsonUtils.fromJson(event.getData(), LiveRoomSocketMessage.class);
                        // Messages for other rooms fall into the empty branch. Messages with empty
                        // content are dropped, and the rest are appended and shown.
                        if (liveRoomSocketMessage != null && liveRoomSocketMessage.getLiveId() != liveId) {

                        } else if (liveRoomSocketMessage != null && !TextUtils.isEmpty(liveRoomSocketMessage.getContent())) {
                            chatInfoList.add(new BulletChatInfo(liveRoomSocketMessage.getContent()));
                            updateBulletChats(chatInfoList);

                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * @param count 单个连麦或者多个连麦时候更新数据和样式
     */
    public void updateConnectStatus(int count) {
        switch (hostStatus) {
            case 0://空闲
            case 1://应答
                connectionText.setText(CommonUtils.buildClickableSpan("共" + count + "人请求连麦咨询:", 1, String.valueOf(count).length() + 1),
                        TextView.BufferType.SPANNABLE);
                linkTipText.setVisibility(View.GONE);
                break;
            case 2://连麦状态
                linkTipText.setVisibility(View.VISIBLE);
                // In status 2, the name's length() sets the span end; a name not yet known is
                // shown as empty. With count 3 the text reads "<name>连麦中|排队3人" and only the
                // name is spanned.
                String name = connectNickname != null ? connectNickname : "";
                if (count == 1) {
                    linkTipText.setText(CommonUtils.buildClickableSpan(name + "连麦中", 0, name.length()),
                            TextView.BufferType.SPANNABLE);
                } else {
                    linkTipText.setText(CommonUtils.buildClickableSpan(name + "连麦中|排队" + count + "人", 0, name.length()),
                            TextView.BufferType.SPANNABLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Every call resets the link clock to 0, even when already in status 2. connectTimer is
     * created only while it is null, and only cancelConnectTimer stops it, so its thread lives on
     * across status changes.
     */
    public void setHostStatus(int status) {
        hostStatus = status;
        connectElapsedSeconds = 0;
        if (status == 2) {
            if (connectTimer == null) {
                connectTimer = new Timer(true);
                connectElapsedTask = new LiveHostActivity.ConnectElapsedTask();
                connectTimer.schedule(connectElapsedTask, 1000, 1000);
            }
            bottomLayout.setVisibility(View.GONE);
            statusButton.setVisibility(View.VISIBLE);
        } else {
            // In status 0 or 1, bottomLayout is shown when the queue has entries and hidden when
            // it is empty.
            if (list.size() > 0) {
                if (bottomLayout.getVisibility() == View.GONE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            } else {
                bottomLayout.setVisibility(View.GONE);
            }
            statusButton.setVisibility(View.GONE);
        }
        // Refreshes the status texts from the current queue size after the visibility change.
        updateConnectStatus(list.size());
    }

    /**
     * Splits seconds into zero-padded fields. Example: 3725 is 1 h 2 min 5 s, giving "01:02:05",
     * and mode 1 appends " 挂断". Hours of 100 or more print all their digits.
     */
    private void updateTimeText(int totalSeconds, TextView view, int mode) {
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = (totalSeconds % 3600) % 60;
        String hoursText = "";
        if (hours < 10) {
            hoursText = "0" + hours;
        } else {
            hoursText = "" + hours;
        }

        String minutesText = "";
        if (minutes < 10) {
            minutesText = "0" + minutes;
        } else {
            minutesText = "" + minutes;
        }

        String secondsText = "";
        if (seconds < 10) {
            secondsText = "0" + seconds;
        } else {
            secondsText = "" + seconds;
        }

        if (view != null) {
            if (mode == 1) {
                view.setText(hoursText + ":" + minutesText + ":" + secondsText + " 挂断");
            } else {
                view.setText(hoursText + ":" + minutesText + ":" + secondsText);
            }

        }

    }

    /**
     * For event 2012 the payload is decoded as UTF-8 and toasted. A missing or undecodable payload
     * toasts an empty string. Negative events also end the loading state.
     */
    @Override
    public void onPlayEvent(int event, Bundle param) {
        //2004 开始播放，2012 收到消息
        if (event == 2004) {
            dismissLoading();
        } else if (event == 2012) {
            if (param != null) {
                byte[] data = param.getByteArray("EVT_GET_MSG");
                String str = "";
                if (data != null && data.length > 0) {
                    try {
                        str = new String(data, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                        str = "";
                    }
                }
                ToastUtils.showLong(str);
            }
        } else if (event < 0) {
            dismissLoading();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    /**
     * In TRTC, a non-negative elapsed value means the join succeeded, and a negative one is an
     * error code. Success starts the live clock, which is guarded against a second timer, and sets
     * the mix layout from liveInfo. Failure leaves the room.
     */
    @Override
    public void onEnterRoom(long elaped) {
        dismissLoading();
        if (elaped >= 0) {
            startLiveTimer();
            remoteUserManager.updateCloudMixtureParams(liveInfo);
        } else {
            exitRoom();
        }
    }

    @Override
    public void onExitRoom(int reason) {

    }

    //错误回调
    @Override
    public void onError(int errCode, String errInfo, Bundle extraInfo) {
        // Any SDK error with extraInfo leaves the room and runs the full teardown.
        exitRoom();
        finishLive();
    }

    /**
     * Recycles both the main (0) and sub (2) view slots of the departing user. It is also called
     * after a hang-up succeeds, before any SDK callback reports the user leaving.
     */
    @Override
    public void onRemoteUserLeaveRoom(String userId, int reason) {
        //主直播间有人走
        remoteUserManager.removeRemoteUser(userId);
        videoLayoutManager.recyclerCloudViewView(userId, 0);
        videoLayoutManager.recyclerCloudViewView(userId, 2);
        remoteUserManager.updateCloudMixtureParams(liveInfo);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        // A stored link start above 0 means a link session is in progress. setHostStatus(2) runs
        // first because it zeroes the counter, and the elapsed seconds are rebuilt afterwards.
        // Example: stored 1000 and now 1065 gives the 65 returned by DateUtils.positiveDifference.
        Log.e("直播切换", "userID====>" + userId + "available==>" + available);
        if (available) {
            if (AppPreferences.getInstance().getStartLinkMicTime() > 0) {
                setHostStatus(2);
                connectElapsedSeconds = DateUtils.positiveDifference(new Date().getTime() / 1000, AppPreferences.getInstance().getStartLinkMicTime());
            }
        }
        // The remote main video view is shown or released according to audio availability on
        // stream 0.
        updateRemoteVideo(userId, 0, available);
    }

    /**
     * 更新远端用户视频
     */
    private void updateRemoteVideo(String userId, int streamType, boolean available) {
        if (available) {
            // 开始观看远端的视频
            TXCloudVideoView txCloudVideoView = videoLayoutManager.findCloudViewView(userId, streamType);
            if (txCloudVideoView == null) {
                txCloudVideoView = videoLayoutManager.allocCloudVideoView(userId, streamType);
            }
            if (txCloudVideoView != null) {
                remoteUserManager.remoteUserVideoAvailable(userId, streamType, txCloudVideoView);
            }

            if (!userId.equals(lastVideoUserId)) {
                lastVideoUserId = userId;
            }

        } else {
            //停止观看远端的视频
            remoteUserManager.remoteUserVideoUnavailable(userId, streamType);
            if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB) {
                videoLayoutManager.recyclerCloudViewView(userId, 2);
            }

        }
        // Only main stream changes update the user's video status overlay.
        if (streamType == TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG) {
            videoLayoutManager.updateVideoStatus(userId, available);
        }

        remoteUserManager.updateCloudMixtureParams(liveInfo);
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        updateRemoteVideo(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SUB, available);
    }

    @Override
    public void onRemoteVideoMute(String userId, boolean mute) {

    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int frameWidth, int frameHeight) {

    }

    //音量回调
    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        // Passes each reported user's volume to that user's video slot.
        for (int i = 0; i < userVolumes.size(); i++) {
            videoLayoutManager.updateAudioVolume(userVolumes.get(i).userId, userVolumes.get(i).volume);
        }
    }

    @Override
    public void onRecvSei(String userId, int type, String data) {

    }

    @Override
    public void onError(int errCode, String errMsg) {

    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
        // The first argument carries the local quality and the list carries remote users. All of
        // them go to the same per-user update.
        videoLayoutManager.updateNetworkQuality(trtcQuality.userId, trtcQuality.quality);
        for (TRTCCloudDef.TRTCQuality quality : arrayList) {
            videoLayoutManager.updateNetworkQuality(quality.userId, quality.quality);
        }
    }

    @Override
    public void onConnectionState(int state, int connectinoState) {
    }

    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        if (message != null && message.length > 0) {
            try {
                new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onRecvSEIMsg(String uerid, byte[] message) {
        if (message != null && message.length > 0) {
            try {
                new String(message, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Find-or-allocate lookup used by the remote user manager through IView. It returns null only
     * if allocation also fails.
     */
    @Override
    public TXCloudVideoView getRemoteUserViewById(String userId, int streamType) {
        TXCloudVideoView txCloudVideoView = videoLayoutManager.findCloudViewView(userId, streamType);
        if (txCloudVideoView == null) {
            txCloudVideoView = videoLayoutManager.allocCloudVideoView(userId, streamType);
        }
        return txCloudVideoView;
    }

    @Override
    public void onRemoteViewStatusUpdate(String userId, boolean canIView) {
        videoLayoutManager.updateVideoStatus(userId, canIView);
    }

    @Override
    public void onSnapshotRemoteView(Bitmap bitmap) {

    }

    @Override
    public void onAudioVolumeEvaluationChange(boolean showAudioVolumeBar) {
        if (showAudioVolumeBar) {
            videoLayoutManager.showAllAudioVolumeProgressBar();
        } else {
            videoLayoutManager.hideAllAudioVolumeProgressBar();
        }
    }

    @Override
    public void onStartLinkMic() {

    }

    @Override
    public void onMuteLocalVideo(boolean mute) {
        // The local view is keyed by the anchor's own user id. mute true marks its video
        // unavailable.
        videoLayoutManager.updateVideoStatus(trtcParams.userId, !mute);
    }

    @Override
    public void onMuteLocalAudio(boolean mute) {

    }

    @Override
    public void onSnapshotLocalView(Bitmap bitmap) {

    }

    /**
     * Stops and recycles the local preview slot and marks the audio config as not recording before
     * asking the manager to leave the room.
     */
    private void exitRoom() {
        stopLocalView();
        ConfigHelper.getInstance().getAudioConfig().setRecording(false);
        trtcCloudManager.exitRoom();
    }

    private void stopLocalView() {
        trtcCloudManager.stopLocalPreview();
        videoLayoutManager.recyclerCloudViewView(trtcParams.userId, 0);
    }

    /**
     * Posts event 21, leaves the room, and destroys both managers before the shared TRTCCloud
     * instance is released. Unregistering the event bus and cancelling both timers stop further
     * onEvent calls and timerHandler messages before finish.
     */
    public void finishLive() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(21));
        exitRoom();
        trtcCloudManager.destroy();
        remoteUserManager.destroy();
        TRTCCloud.destroySharedInstance();
        handler.removeCallbacks(dismissLoadingTask);
        ActivityCollector.removeActivity(this);
        eventBus.unregister(this);
        cancelConnectTimer();
        cancelLiveTimer();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Null-safe and idempotent. Nulling both fields lets a later status 2 create a fresh timer and
     * task.
     */
    public void cancelConnectTimer() {
        if (connectTimer != null) {
            connectTimer.cancel();
            connectTimer.purge();
            connectTimer = null;
        }
        if (connectElapsedTask != null) {
            connectElapsedTask.cancel();
            connectElapsedTask = null;
        }
    }

    /**
     * Same pattern as cancelConnectTimer, for the live clock.
     */
    public void cancelLiveTimer() {
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer.purge();
            liveTimer = null;
        }
        if (liveElapsedTask != null) {
            liveElapsedTask.cancel();
            liveElapsedTask = null;
        }
    }

    /**
     * 直播时间
     */
    private class LiveElapsedTask extends TimerTask {
        @Override
        public void run() {
            liveElapsedSeconds++;
            timerHandler.sendEmptyMessage(1);
        }
    }

    /**
     * 连麦时间
     */
    private class ConnectElapsedTask extends TimerTask {
        /**
         * Runs on connectTimer's background thread and hands the display update to timerHandler
         * with what 2.
         */
        @Override
        public void run() {
            connectElapsedSeconds++;
            timerHandler.sendEmptyMessage(2);
        }
    }

    /**
     * 点击返回按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            CommonUtils.showConfirmDialog(LiveHostActivity.this, "", getResources().getString(R.string.issure_back_live_text),
                    getResources().getString(R.string.cancel_text), getResources().getString(R.string.determine_text), new CommonUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {
                            liveRoomApi.endLive(liveId);
                        }
                    });
            flag = true;
        }
        return flag;
    }

}
