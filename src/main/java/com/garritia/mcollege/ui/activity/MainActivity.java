/*
 * Hosts the app's three tabs (home, column and mine), a collapsible mini player bar for audio
 * playback, and a slide-in comment panel for column items. initData keeps the saved bundle,
 * initListener restores or creates the fragments and presenters, and loadData registers for
 * events, asks for the app config and selects the current tab, so the code relies on that order:
 * later steps read fields the earlier ones set. Playback reaches the bar through event code 5 and
 * the play service callbacks. Request outcomes arrive in onResult and onResultError by command id,
 * and they feed the comment presenter and the comment count label. When a track ends,
 * onPlayCompletion advances, shows the unlock dialog, or stops with the login dialog.
 */
package com.garritia.mcollege.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.main.AppVersionInfo;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.bean.video.BaseVideoCommentInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.listener.ItemClickListener;
import com.garritia.mcollege.listener.PlaybackListener;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.live.media.LiveManagerApi;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.activity.video.VideoRequest;
import com.garritia.mcollege.ui.activity.video2.VideoCommentPresenter;
import com.garritia.mcollege.ui.activity.video2.VideoCommentView;
import com.garritia.mcollege.ui.fragment.column.ColumnFragment;
import com.garritia.mcollege.ui.fragment.main.MainFragment;
import com.garritia.mcollege.ui.fragment.mine.MineFragment;
import com.garritia.mcollege.ui.service.callback.AudioServiceCallback;
import com.garritia.mcollege.ui.service.countdown.AudioServiceHelper;
import com.garritia.mcollege.ui.service.websocket.BackService;
import com.garritia.mcollege.utils.ActivityCollector;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.KeyboardWatcher;
import com.garritia.mcollege.utils.UpdateChecker;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.ExpandAnimator;
import com.garritia.mcollege.view.dialog.PrivacyDialogActy;
import com.garritia.mcollege.view.dialog.VideoEndDialog;
import com.garritia.mcollege.view.dialog.VideoLastDialog;
import com.garritia.mcollege.view.dialog.WebViewDialogActy;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.utils.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import pub.devrel.easypermissions.AppSettingsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity serves as its own click listener, as the playback listener handed to the column
 * fragment, as the view of VideoCommentPresenter, and as the callback set on the play service by
 * registerAudioCallback.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, PlaybackListener, ItemClickListener, VideoCommentView, AudioServiceCallback {
    /**
     * The three tab containers also hold the selection state: selectTab calls setSelected on them
     * by index, in the order loadData adds them to tabViews (home 0, emotion 1, mine 2).
     */
    @BindView(R.id.tab_home)
    LinearLayout tab_home;
    @BindView(R.id.tab_emotion)
    LinearLayout tab_emotion;
    @BindView(R.id.tab_mine)
    LinearLayout tab_mine;
    @BindView(R.id.tab_home_img)
    ImageView tab_home_img;
    @BindView(R.id.tab_emotion_img)
    ImageView tab_emotion_img;
    @BindView(R.id.tab_mine_img)
    ImageView tab_mine_img;
    /**
     * First-visit guide overlay for tab 1; selectTab shows it only once, and tapping it hides it
     * and records the visit.
     */
    @BindView(R.id.column_dome_rl)
    RelativeLayout column_dome_rl;
    @BindView(R.id.et_context)
    EditText et_context;
    /**
     * Comment panel root. showCommentInput slides it in, and a tap on tv_shape or the back key
     * hides it.
     */
    @BindView(R.id.commit)
    View commit;
    @BindView(R.id.music_playing_view_cover)
    RoundedImageView music_playing_view_cover;
    @BindView(R.id.music_playing_view_title)
    TextView music_playing_view_title;
    @BindView(R.id.music_playing_view_current_duration)
    TextView music_playing_view_current_duration;
    @BindView(R.id.music_playing_view_max_length)
    TextView music_playing_view_max_length;
    @BindView(R.id.music_playing_view_controller)
    ImageView music_playing_view_controller;
    @BindView(R.id.music_playing_view_close)
    ImageView music_playing_view_close;
    /**
     * Mini player bar. initListener wraps it in musicPlayerView for expand and collapse, and
     * loadData hides it until event code 5 reports an audio item.
     */
    @BindView(R.id.music_playing_view)
    LinearLayout music_playing_view;
    @BindView(R.id.tv_send)
    ImageView tv_send;
    /**
     * The refresh layout and list are handed to VideoCommentPresenter, which fills and pages the
     * comment list.
     */
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    /**
     * Container and image used by the like and unlike animations, positioned with animOffset.
     */
    @BindView(R.id.anim_ll)
    LinearLayout anim_ll;
    @BindView(R.id.column_animation_img)
    ImageView column_animation_img;
    /**
     * Input bar above the keyboard. The keyboard listener pads its bottom by the keyboard height.
     */
    @BindView(R.id.rl_bottom)
    RelativeLayout rl_bottom;
    /**
     * Overlay shown only while the keyboard is up; tapping it hides the keyboard.
     */
    @BindView(R.id.tv_shape2)
    TextView tv_shape2;
    @BindView(R.id.tv_content_rl)
    RelativeLayout tv_content_rl;
    /**
     * Overlay behind the comment panel; tapping it closes the panel.
     */
    @BindView(R.id.tv_shape)
    TextView tv_shape;
    /**
     * Holds the comment count as a number followed by the text "条评论". The delete_comment branch of
     * onResult parses that leading number back out.
     */
    @BindView(R.id.column_comment_num)
    TextView column_comment_num;

    /**
     * Created in initCommentPresenter during loadData and released in onDestroy.
     */
    VideoCommentPresenter commentPresenter;
    /**
     * Rebuilt on every onCommentClick. Its listener is cleared whenever the comment panel closes.
     */
    private KeyboardWatcher keyboardHelper;
    private LiveManagerApi livePresenter;
    private VideoRequest videoPresenter;
    /**
     * Indices match the keys of fragments and the cases in selectTab and updateTabIcons.
     */
    private ArrayList<View> tabViews;
    /**
     * Index of the selected tab. selectTab persists it through setFragView, and onNewIntent may
     * replace it from the "string_data" extra.
     */
    private int currentTab = 0;
    private ExpandAnimator musicPlayerView;
    /**
     * Id of the item whose comments are open. It is kept so a successful post can reload that same
     * list.
     */
    int targetId;
    /**
     * Video id carried from onNewIntent to ColumnFragment.setVideoId on the next selection of tab
     * 1, then reset to 0 so it is delivered once.
     */
    private int pendingVideoId = 0;

    /**
     * Decoded from event code 5. Its course id drives the detail screen and the unlock check in
     * onPlayCompletion.
     */
    private VideoInfo currentVideo;//当前播放的视频
    private Bundle savedState;
    private SparseArray<Fragment> fragments;
    private Animation commitAnimation;

    private MainFragment homeFragment;
    private MineFragment mineFragment;
    private ColumnFragment columnFragment;
    private User user;

    private static final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Static, so the last back-press time outlives a recreated activity within the same process.
     */
    private static long lastBackPressTime = 0;

    @Override
    public void initView() {
        setContentView(R.layout.activity_main);
        KeyboardWatcher.setEnabled(true);
        // Paired with removeActivity in onDestroy.
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Kept so initListener can pull the fragments back out of the bundle. It stays null on a
        // fresh start.
        if (savedInstanceState != null) {
            savedState = savedInstanceState;
        } else {
            savedState = null;
        }
    }

    @Override
    public void initListener() {
        appConfigValue = AppPreferences.getInstance().getHide();
        // The emotion tab is hidden but keeps index 1 in tabViews, so tab 1 can still be reached
        // through onNewIntent with string_data "1".
        tab_emotion.setVisibility(View.GONE);

        immersionBar.statusBarDarkFont(true).keyboardEnable(false).init();
        user = AppPreferences.getInstance().getUser();
        tabViews = new ArrayList<>();
        // Reuses the fragments the FragmentManager restored, so switchFragment shows and hides
        // those instances instead of adding second copies. A fragment not added at save time was
        // never put into the bundle and is created fresh here.
        if (savedState != null) {
            homeFragment = (MainFragment) getSupportFragmentManager().getFragment(savedState, "homeFragment");
            columnFragment = (ColumnFragment) getSupportFragmentManager().getFragment(savedState, "columnFragment");
            mineFragment = (MineFragment) getSupportFragmentManager().getFragment(savedState, "mineFragment");
            if (homeFragment == null) homeFragment = new MainFragment();
            if (columnFragment == null) columnFragment = new ColumnFragment();
            if (mineFragment == null) mineFragment = new MineFragment();
        } else {
            homeFragment = new MainFragment();
            columnFragment = new ColumnFragment();
            mineFragment = new MineFragment();
        }
        // Keys 0 to 2 must stay aligned with tabViews and with the switch in selectTab.
        fragments = new SparseArray<>();
        fragments.put(0, homeFragment);
        fragments.put(1, columnFragment);
        fragments.put(2, mineFragment);

        // onItemClick expands and collapses this wrapper as the user scrolls.
        musicPlayerView = new ExpandAnimator(music_playing_view);
        // Both presenters are cleared in onDestroy.
        videoPresenter = (VideoRequest) request(new VideoRequest(this));
        livePresenter = (LiveManagerApi) request(new LiveManagerApi(this, this));
    }

    @Override
    public void loadData() {
        // The background service is started on every loadData; if it is already running,
        // startService only delivers another start command.
        startBackService();
        // Codes 5, 21 and 7 reach onEvent only while registered; onDestroy unregisters.
        eventBus.register(this);
        // Its result comes back under get_app_config in onResult and drives the update check.
        request(new MainRequest(this)).getAppConfig();
        // These must be added before refreshTab, because selectTab iterates tabViews to mark the
        // selection and to trigger switchFragment.
        tabViews.add(tab_home);
        tabViews.add(tab_emotion);
        tabViews.add(tab_mine);

        // On a fresh start currentTab is 0, so the home tab is shown.
        refreshTab();
        // Runs after initListener has created columnFragment, so the playback listener is attached
        // to the instance that is actually displayed.
        initCommentPresenter();
        setClickListeners();
        music_playing_view.setVisibility(View.GONE);
        CommonUtils.showNoticeIfNeeded(MainActivity.this);
        // On first entry the privacy screen is opened, and the bulletin page is opened too when a
        // bulletin url is stored.
        if (AppPreferences.getInstance().isFirstEnter()) {
            startActivity(new Intent(MainActivity.this, PrivacyDialogActy.class));
            if (!TextUtils.isEmpty(AppPreferences.getInstance().getBulletin())) {
                Intent intent = new Intent(MainActivity.this, WebViewDialogActy.class);
                intent.putExtra("url", AppPreferences.getInstance().getBulletin());
                startActivity(intent);
            }
        }
    }

    /**
     * Exposes the base activity's status-bar helper to other callers.
     */
    public ImmersionBar getImmersionBar() {
        return immersionBar;
    }

    private void initCommentPresenter() {
        commentPresenter = new VideoCommentPresenter(refreshLayout, recycler_view, this, this);

        if (columnFragment != null) {
            columnFragment.setPlaybackListener(this);
        }
    }

    private void startBackService() {
        Intent intent = new Intent(this, BackService.class);
        startService(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only added fragments are saved: FragmentManager.putFragment throws IllegalStateException
        // for a fragment it does not hold. initListener recreates any fragment that is missing.
        if (homeFragment != null && homeFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "homeFragment", homeFragment);
        }

        if (columnFragment != null && columnFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "columnFragment", columnFragment);
        }

        if (mineFragment != null && mineFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mineFragment", mineFragment);
        }

        super.onSaveInstanceState(outState);
    }

    /**
     * Lets callers switch tabs on an existing instance. For example, string_data "1" with videoId
     * 42 selects tab 1, and refreshTab hands 42 to ColumnFragment. Without string_data, the
     * current tab is simply reselected.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getStringExtra("string_data") != null) {
            // Integer.valueOf throws NumberFormatException when string_data is not a decimal
            // number.
            currentTab = Integer.valueOf(intent.getStringExtra("string_data"));
            if (currentTab == 1) {
                pendingVideoId = intent.getIntExtra("videoId", 0);
            }
        }
        refreshTab();
    }

    private void setClickListeners() {
        tab_home.setOnClickListener(this);
        tab_emotion.setOnClickListener(this);
        tab_mine.setOnClickListener(this);
        column_dome_rl.setOnClickListener(this);
        music_playing_view_close.setOnClickListener(this);
        music_playing_view.setOnClickListener(this);
        music_playing_view_controller.setOnClickListener(this);
    }

    private void refreshTab() {
        selectTab(currentTab);
    }

    /**
     * Persists and applies the tab. switchFragment runs only inside the loop, for the matching
     * index, so an index outside 0 to 2 deselects every tab view, leaves the fragments as they
     * were and matches no case below.
     */
    public void selectTab(int index) {
        AppPreferences.getInstance().setFragView(index);
        currentTab = index;

        for (int i = 0; i < tabViews.size(); i++) {
            if (index == i) {
                tabViews.get(i).setSelected(true);
                switchFragment(index);
            } else {
                tabViews.get(i).setSelected(false);
            }
        }
        Map<String, Object> params = new HashMap<>();
        switch (currentTab) {
            case 0://主页

                // Each time the home tab is selected, its live row is refreshed.
                Fragment fragment = fragments.get(0);
                if (fragment instanceof MainFragment) {
                    ((MainFragment) fragment).refreshLiveRow();
                }

                updateTabIcons(0);
                break;
            case 1://专栏
                Fragment fragment1 = fragments.get(1);
                updateTabIcons(1);
                // Delivers the pending id (0 when none was given) and clears it so a later plain
                // tab click does not repeat it.
                if (fragment1 instanceof ColumnFragment) {
                    ((ColumnFragment) fragment1).setVideoId(pendingVideoId);
                    pendingVideoId = 0;
                }

                // The first-enter flag is cleared as soon as the guide is shown, so it appears on
                // the first visit only.
                if(AppPreferences.getInstance().isFirstEnterColumn()){
                    column_dome_rl.setVisibility(View.VISIBLE);
                    AppPreferences.getInstance().firstEnterColumn();
                }else{
                    column_dome_rl.setVisibility(View.GONE);
                }
                break;
            case 2://我的
                Fragment fragment2 = fragments.get(2);
                updateTabIcons(2);
                // User info is reloaded every time this tab is selected.
                if (fragment2 instanceof MineFragment) {
                    ((MineFragment) fragment2).refreshUserInfo();
                }
                break;

        }
    }

    /**
     * Every case sets all three icons, so the previous selection is cleared. An index outside 0 to
     * 2 leaves the icons unchanged.
     */
    private void updateTabIcons(int index) {
        switch (index) {
            //主页
            case 0:

                tab_home_img.setImageResource(R.mipmap.home_selected);
                tab_emotion_img.setImageResource(R.mipmap.emotion_unselected);
                tab_mine_img.setImageResource(R.mipmap.mine_unselected);

                break;
            //专栏
            case 1:
                tab_home_img.setImageResource(R.mipmap.home_unselected);
                tab_emotion_img.setImageResource(R.mipmap.emotion_selected);
                tab_mine_img.setImageResource(R.mipmap.mine_unselected);

                break;
            //我的
            case 2:

                tab_home_img.setImageResource(R.mipmap.home_unselected);
                tab_emotion_img.setImageResource(R.mipmap.emotion_unselected);
                tab_mine_img.setImageResource(R.mipmap.mine_selected);

                break;
        }
    }

    /**
     * Each fragment gets its own transaction. The target is added to R.id.content the first time
     * it is shown and only shown after that, while all the others are hidden.
     */
    private void switchFragment(int index) {
        int count = fragments.size();
        for (int i = 0; i < count; i++) {
            if (index == i) {
                if (fragments.get(i).isAdded()) {
                    Log.e("主页点击", "显示fragment");
                    getSupportFragmentManager().beginTransaction().show(fragments.get(i)).commit();
                } else {
                    Log.e("主页点击", "添加fragment显示");
                    getSupportFragmentManager().beginTransaction().add(R.id.content, fragments.get(i)).show(fragments.get(i)).commit();
                }
            } else {
                getSupportFragmentManager().beginTransaction().hide(fragments.get(i)).commit();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab_home:
                selectTab(0);
                break;
            case R.id.tab_emotion:
                selectTab(1);
                break;
            case R.id.tab_mine:
                selectTab(2);
                break;
            case R.id.column_dome_rl:
                column_dome_rl.setVisibility(View.GONE);
                AppPreferences.getInstance().firstEnterColumn();
                break;
            case R.id.music_playing_view_controller:
                // For an audio item this toggles the service and sets the matching icon. For any
                // other item it opens the detail screen instead.
                if (currentVideo.isAudioPlay()) {
                    if (getPlayService() != null) {
                        if (getPlayService().isPlaying()) {
                            getPlayService().pause();
                            music_playing_view_controller.setImageResource(R.mipmap.music_play_img);
                        } else {
                            getPlayService().play();
                            music_playing_view_controller.setImageResource(R.mipmap.music_pause_ing);
                        }
                    }
                } else {
                    Intent intent = new Intent(this, VideoDetailActivity.class);
                    if (currentVideo != null) {
                        intent.putExtra("courseId", currentVideo.getCourseId());
                    }
                    startActivity(intent);
                }
                break;
            // Only while audio is playing is the position saved to view history (truncated to int)
            // and playback stopped. In every case the bar is hidden and the AudioServiceHelper
            // countdown is cancelled.
            case R.id.music_playing_view_close:
                if (getPlayService() != null && getPlayService().isPlaying() && getPlayService().getCurrentVideo() != null) {
                    AppPreferences.getInstance().setAudioPlaying(false);
                    videoPresenter.updateVideoViewHistory(getPlayService().getCurrentVideo().getId(), (int) getPlayService().getCurrentPosition());
                    getPlayService().stopPlayback();
                }
                music_playing_view.setVisibility(View.GONE);
                AudioServiceHelper.getInstance().cancel();
                break;
            case R.id.music_playing_view:
                // Tapping the bar itself opens the detail screen; the course id is attached only
                // when a current video is known.
                Intent intent = new Intent(this, VideoDetailActivity.class);
                if (currentVideo != null) {
                    intent.putExtra("courseId", currentVideo.getCourseId());
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Called on event code 5 for audio items, so that the play service reports to this activity
     * while the bar is shown.
     */
    public void registerAudioCallback() {
        if (getPlayService() != null) {
            getPlayService().setListener(this);
        }
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is first passed to the Tencent SDK with a listener that ignores the
        // outcome.
        Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
            @Override
            public void onComplete(Object o) {
            }

            @Override
            public void onError(UiError uiError) {
            }

            @Override
            public void onCancel() {
            }
        });
        // Result 302/101 is forwarded to the mine fragment, but only while that fragment is
        // visible.
        if (fragments.get(2).isVisible() && requestCode == 302 && resultCode == 101) {
            fragments.get(2).onActivityResult(requestCode, resultCode, data);
        }
        // For request code 10103 the result is passed again with a listener. On success a stored
        // share video id above 0 is recorded as a view and reset to 0, so it is counted once. The
        // same share text is shown in all three outcomes.
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    if (AppPreferences.getInstance().getShareVideoId() > 0) {
                        commentPresenter.recordVideoView(AppPreferences.getInstance().getShareVideoId());
                        AppPreferences.getInstance().setShareVideoId(0);
                    }
                    ToastUtils.showShort(getResources().getString(R.string.share_text));
                }

                @Override
                public void onError(UiError uiError) {
                    ToastUtils.showShort(getResources().getString(R.string.share_text));
                }

                @Override
                public void onCancel() {
                    ToastUtils.showShort(getResources().getString(R.string.share_text));
                }
            });
        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            livePresenter.generateUserSig();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
        // Matches the register call in loadData, so no events reach this destroyed instance.
        eventBus.unregister(this);
        livePresenter.clear();
        videoPresenter.clear();
        commentPresenter.release();
    }

    @Override
    public void onEvent(final EventMessage event) {
        super.onEvent(event);
        // The handling is posted to the UI thread because every branch touches views or starts
        // activities.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event.getCode()) {
                    case 5:
                        // Event data is JSON decoded into VideoInfo. A null result hides the bar.
                        currentVideo = com.blankj.utilcode.util.GsonUtils.fromJson(event.getData(), VideoInfo.class);
                        if (currentVideo != null) {
                            // Audio items show the bar with the pause icon (playing) and hook up
                            // the service callbacks. Other items hide the bar, but showVideoInfo
                            // still fills its views.
                            if (currentVideo.isAudioPlay()) {
                                music_playing_view.setVisibility(View.VISIBLE);
                                music_playing_view_controller.setImageResource(R.mipmap.music_pause_ing);
                                registerAudioCallback();
                            } else {
                                music_playing_view.setVisibility(View.GONE);
                            }
                            showVideoInfo(currentVideo);
                        } else {
                            music_playing_view.setVisibility(View.GONE);
                        }
                        break;
                    case 21:
                        if (fragments != null) {
                            if (fragments.get(0) instanceof MainFragment) {
                                ((MainFragment) fragments.get(0)).refreshLiveRow();
                            }
                        }
                        break;
                    case 7:
                        Log.e(BackService.TAG, "收到被踢消息>===前台");
                        // Opens the login screen flagged with "conflict". FLAG_ACTIVITY_NEW_TASK
                        // is added alongside.
                        Intent intent = new Intent(MainActivity.this, WXLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("conflict", true);
                        startActivity(intent);
                        break;
                }
            }
        });
    }

    /**
     * Only acts for a logged-in user while the bar is visible. For example, dy 12 from any view
     * expands it, dy -8 from a RecyclerView collapses it, and dy 0 from a non-list view collapses
     * it. A RecyclerView dy between -5 and 5 changes nothing.
     */
    @Override
    public void onItemClick(View v, int dx, int dy) {
        if (AppPreferences.getInstance().getUser() != null) {
            if (music_playing_view.getVisibility() == View.VISIBLE) {
                if (dy > 5) {
                    musicPlayerView.setExpanded(true);
                }
                if (v instanceof RecyclerView) {
                    if (dy < -5) {
                        musicPlayerView.setExpanded(false);
                    }
                } else {
                    if (dy == 0) {
                        musicPlayerView.setExpanded(false);
                    }
                }
            }
        }
    }

    /**
     * Fills the bar from the item itself: the cover, the title, and the playing position and total
     * length formatted by DateUtils.formatDuration.
     */
    public void showVideoInfo(VideoInfo video) {
        ImageLoader.loadImage(music_playing_view_cover, video.getCover());
        music_playing_view_title.setText(video.getTitle());
        music_playing_view_current_duration.setText(DateUtils.formatDuration(video.getPlayingPosition()));
        music_playing_view_max_length.setText(DateUtils.formatDuration(video.getVideoTotalDuration()));
    }

    /**
     * currentPosition is not used; the displayed time comes from the video's own playing position.
     */
    @Override
    public void onVideoChange(VideoInfo video, int currentPosition) {


        showVideoInfo(video);
    }

    @Override
    public void onPlayerStart() {
        // The pause icon means playing and the play icon means paused, the same convention onClick
        // uses.
        music_playing_view_controller.setImageResource(R.mipmap.music_pause_ing);
    }

    @Override
    public void onPlayerPause() {
        music_playing_view_controller.setImageResource(R.mipmap.music_play_img);
    }

    @Override
    public void onProgressUpdate(int position) {
        music_playing_view_current_duration.setText(DateUtils.formatDuration(position));
    }

    @Override
    public void onBufferingUpdate(int msec) {

    }

    @Override
    public void onTimerTick(long percent) {

    }

    /**
     * Goes straight to checkVideoUrls, unlike the no-argument onPlaylistEnd, which first requires
     * a current video.
     */
    @Override
    public void onPlaylistEnd(VideoInfo video) {
        checkVideoUrls();
    }

    /**
     * Course id last used by onPlayCompletion for the unlock check and the dialog.
     */
    int courseId;

    @Override
    public void onPlayCompletion(VideoInfo video) {
        // Advancing requires a later item in the playlist. For that item, freeStatus 1 or
        // urlStatus 0 always advances. Otherwise it advances only when the current course id is in
        // the unlocked-courses map. If not, the finished video's urlStatus picks the dialog: 1
        // passes payType 1, 2 passes payType 0, and any other value leaves playback where it is.
        if (getPlayService() == null || getPlayService().getPlaylist() == null || getPlayService().getPlaylist().size() <= 0) {
            return;
        }
        // With a playlist of 4, positions 0 to 2 go through the advance rules, while position 3 is
        // the last item and ends the playlist.
        if (getPlayService().getPlayingPosition() < getPlayService().getPlaylist().size() - 1) {
            if (video.getFreeStatus() == 1) {//免费课程
                getPlayService().playNext();
            } else if (video.getUrlStatus() == 0) {
                getPlayService().playNext();
            } else {
                // The id comes from the last video announced by event code 5, not from the
                // finished video; it is 0 when none was announced.
                if (currentVideo != null) {
                    courseId = currentVideo.getCourseId();
                } else {
                    courseId = 0;
                }
                if (AppPreferences.getInstance().getUnlockedCourses() != null && AppPreferences.getInstance().getUnlockedCourses().containsKey(courseId)) {
                    getPlayService().playNext();
                } else {
                    if (video.getUrlStatus() == 1) {
                        showCourseUnlockDialog(courseId, 1);
                    } else if (video.getUrlStatus() == 2) {
                        showCourseUnlockDialog(courseId, 0);
                    }
                }
            }
        } else {
            onPlaylistEnd();
        }
    }

    /**
     * Created once and reused. On reuse only the course id is updated, so the payType stays the
     * one it was created with.
     */
    VideoEndDialog courseUnlockDialog;

    public void showCourseUnlockDialog(int courseId, int payType) {
        if (courseUnlockDialog != null) {
            courseUnlockDialog.setCourseId(courseId);
            courseUnlockDialog.show();
        } else {
            courseUnlockDialog = new VideoEndDialog(this, courseId, payType, false);
            courseUnlockDialog.show();
        }
        // The listener is replaced on every show; choosing next in the dialog advances the play
        // service.
        courseUnlockDialog.setListener(new VideoEndDialog.VideoEndListener() {
            @Override
            public void onNext() {
                getPlayService().playNext();
            }
        });

    }

    public void onPlaylistEnd() {
        // Does nothing unless a service exists and has a current video.
        if (getPlayService() == null || getPlayService().getCurrentVideo() == null)
            return;
        checkVideoUrls();
    }

    /**
     * Locked means any playlist item has a nonzero urlStatus. For example, statuses 0, 0, 2 show
     * the login dialog, while all zeros do not. Either way, a non-empty playlist then gets the
     * play icon and is stopped.
     */
    public void checkVideoUrls() {
        boolean isLock = false;
        if (getPlayService() != null && getPlayService().getPlaylist().size() > 0) {
            for (int i = 0; i < getPlayService().getPlaylist().size(); i++) {
                if (((VideoInfo) getPlayService().getPlaylist().get(i)).getUrlStatus() != 0) {
                    isLock = true;
                    break;
                }
            }
        }
        if (isLock)
            showLoginDialog();
        if (getPlayService() == null || getPlayService().getPlaylist() == null || getPlayService().getPlaylist().size() <= 0) {
            return;
        }
        music_playing_view_controller.setImageResource(R.mipmap.music_play_img);
        // Pins the index to the last item before stopping, so a later playNext takes the
        // end-of-list branch; a playlist of 3 gives index 2.
        getPlayService().playingPosition = getPlayService().getPlaylist().size() - 1;
        getPlayService().stopPlayback();
    }

    /**
     * Created once and reused across shows.
     */
    VideoLastDialog loginDialog;
    int appConfigValue;

    /**
     * Confirming opens login only when no user is stored; for a logged-in user confirm does
     * nothing here.
     */
    public void showLoginDialog() {
        if (loginDialog != null) {
            loginDialog.show();
        } else {
            loginDialog = new VideoLastDialog(this, false);
            loginDialog.show();
        }
        loginDialog.setListener(new VideoLastDialog.VideoLastListener() {
            @Override
            public void onConfirm() {
                if (AppPreferences.getInstance().getUser() == null) {
                    Intent intent = new Intent(MainActivity.this, WXLoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onResult(int command, Object result, String msg) {
        super.onResult(command, result, msg);
        switch (command) {
            // After a successful post, event 9 is broadcast and the first page of targetId's
            // comments is reloaded with lastId 0.
            case R.id.post_make_comment:
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(9));
                commentPresenter.changeSortType(targetId);
                videoPresenter.getCommentList(targetId, 1, 1, 0L);
                break;
            case R.id.get_comment_list:
                // The label is updated only for a non-null result, but the presenter receives the
                // result either way.
                BaseVideoCommentInfo commentInfo = (BaseVideoCommentInfo) result;
                if (commentInfo != null) {
                    column_comment_num.setText(commentInfo.getTotalCount() + "条评论");
                }
                commentPresenter.onCommentsLoaded(commentInfo);
                break;
            case R.id.get_app_config:

                AppVersionInfo info = (AppVersionInfo) result;
                if (info != null) {
                    // Passes the server's forced-update flag to the update checker.
                    UpdateChecker.checkForUpdate(this, info.getForcedUpdate(), false);
                }
                break;
            case R.id.delete_comment:
                org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(10));
                // Decrements the count shown on the label. For example, "12条评论" splits on "条" to
                // "12" and becomes "11条评论". A count of 0 is left as is, and Integer.parseInt
                // throws if the leading text is not a number.
                if (column_comment_num != null && !TextUtils.isEmpty(column_comment_num.getText().toString()) && column_comment_num.getText().toString().contains("条")) {
                    String postions[] = column_comment_num.getText().toString().split("条");
                    if (postions[0] != null) {
                        int pos = Integer.parseInt(postions[0]);
                        if (pos > 0) {
                            column_comment_num.setText((pos - 1) + "条评论");
                        }
                    }
                }
                // Runs after the count change, removing the selected comment from the presenter's
                // list.
                commentPresenter.deleteSelectedComment();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResultError(int command, Object result, String msg, String method) {
        super.onResultError(command, result, msg, method);
        switch (command) {
            // A failed list load lets the presenter update its list anyway.
            case R.id.get_comment_list:
                commentPresenter.updateList();
                break;
            case R.id.post_make_comment:
                // Post and delete failures toast the method argument.
                ToastUtils.showShort(method);
                break;
            case R.id.delete_comment:
                ToastUtils.showShort(method);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the panel for an item: it stores the id, loads the first page of comments (courseType
     * 1, lastId 0), and animates the panel in.
     */
    public void showCommentInput(final int id) {
        targetId = id;
        videoPresenter.getCommentList(id, 1, 1, 0L);
        commentPresenter.changeSortType(id);
        commitAnimation = AnimationUtils.loadAnimation(this, R.anim.actionsheet_dialog_in);
        commit.startAnimation(commitAnimation);
        commit.setVisibility(View.VISIBLE);
        tv_shape.setVisibility(View.VISIBLE);
        tv_shape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the panel also detaches the keyboard listener so keyboard changes no
                // longer move the input bar.
                commit.setVisibility(View.GONE);
                tv_shape.setVisibility(View.GONE);
                if (keyboardHelper != null) {
                    keyboardHelper.setKeyboardListener(null);
                }
            }
        });
        tv_content_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(MainActivity.this);
            }
        });
        tv_shape2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(MainActivity.this);
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a user stored, non-empty text is cleared from the field and posted; empty
                // text only shows the hint toast. Without a user, login opens with type 2 for
                // request 303. The keyboard is hidden in every case.
                if (AppPreferences.getInstance().getUser() != null) {
                    String content = et_context.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        et_context.setText("");
                        videoPresenter.makeComment(id, 1, content);
                    } else {
                        ToastUtils.showShort(getResources().getString(R.string.input_hint_text));
                    }
                } else {
                    Intent intent = new Intent(MainActivity.this, WXLoginActivity.class);
                    intent.putExtra("type", 2);
                    startActivityForResult(intent, 303);
                }

                hideSoftInput(MainActivity.this);
            }
        });
    }

    /**
     * On keyboard show, the input bar is padded by the keyboard height and the field takes focus.
     * On hide, the bar is removed and the field loses focusability until it is touched again.
     */
    private void initKeyboardListener() {
        keyboardHelper = new KeyboardWatcher(this);
        keyboardHelper.setKeyboardListener(new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                ViewGroup.LayoutParams params = rl_bottom.getLayoutParams();
                rl_bottom.setPadding(0, 0, 0, keyboardHeight);
                // Reassigning the same params makes setLayoutParams request a layout for the new
                // padding.
                rl_bottom.setLayoutParams(params);
                rl_bottom.setVisibility(View.VISIBLE);
                tv_shape2.setVisibility(View.VISIBLE);
                et_context.setFocusable(true);
                et_context.setFocusableInTouchMode(true);
                et_context.setCursorVisible(true);
                et_context.requestFocus();
            }


            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                rl_bottom.setVisibility(View.GONE);
                tv_shape2.setVisibility(View.GONE);
                et_context.setFocusable(false);
                et_context.setFocusableInTouchMode(false);
                et_context.setCursorVisible(false);
            }
        });
        et_context.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Tapping the field toggles the soft keyboard.
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // every second touch makes the input field focusable again
        et_context.setOnTouchListener(new View.OnTouchListener() {
            // Counter per listener instance. The listener returns false so the touch still reaches
            // the click listener.
            private int count = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                count++;
                if (count == 2) {
                    count = 0;
                    et_context.setFocusable(true);
                    et_context.setFocusableInTouchMode(true);
                    et_context.setCursorVisible(true);
                }
                return false;
            }
        });
    }

    /**
     * For an Activity the keyboard is hidden by the decor view's window token; any other context
     * falls back to toggling the soft input.
     */
    public static void hideSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (context instanceof Activity) {
            imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
        } else {
            imm.toggleSoftInput(InputMethodManager.RESULT_UNCHANGED_SHOWN, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Computed once from laid-out heights and then cached. For example, anim_ll 800 and an icon of
     * 60 give 800 - 120 - 50 = 630. A result of exactly 0 is recomputed on the next call.
     */
    int animOffset = 0;

    @Override
    public void onCommentClick(int id) {
        // The keyboard watcher is set up before the panel opens, so the first keyboard show is
        // already tracked.
        initKeyboardListener();
        showCommentInput(id);
    }

    @Override
    public void showLikeAnimation() {

        if (animOffset == 0) {
            animOffset = anim_ll.getHeight() - tab_emotion_img.getHeight() * 2 - 50;
        }

        commentPresenter.playImageSwitchAnimation(column_animation_img, R.mipmap.column_like_circle_img, R.mipmap.column_like_heart_img, anim_ll, animOffset);
    }

    @Override
    public void showUnlikeAnimation() {

        if (animOffset == 0) {
            animOffset = anim_ll.getHeight() - tab_emotion_img.getHeight() * 2 - 50;
        }
        commentPresenter.playImageSwitchAnimation(column_animation_img, R.mipmap.column_unlike_circle_img, R.mipmap.column_unlike_heart_img, anim_ll, animOffset);
    }

    @Override
    public void loadComments(int courseId, int courseType, long lastId) {
        // The second argument is always 1 here, as in showCommentInput.
        videoPresenter.getCommentList(courseId, 1, courseType, lastId);
    }

    @Override
    public void deleteComment(int commentId) {
        videoPresenter.deleteComment(commentId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open comment panel and consumes the key. Otherwise two presses
        // within 2000 ms are needed: a press at 10,000 ms shows the toast, and one at 11,500 ms
        // broadcasts the exit intent with closeAll 1, then falls through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (commit.getVisibility() == View.VISIBLE) {
                commit.setVisibility(View.GONE);
                tv_shape.setVisibility(View.GONE);
                if (keyboardHelper != null) {
                    keyboardHelper.setKeyboardListener(null);
                }
                return true;
            }
            long firstTime = System.currentTimeMillis();
            //System.currentTimeMillis()无论何时调用，肯定大于2000
            if (firstTime - lastBackPressTime > 2000) {
                Toast.makeText(this, "再次操作退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = firstTime;
                return true;
            } else {
                Intent intent = new Intent("com.drarotor.library.ui.ExitAcitivty");
                intent.putExtra("closeAll", 1);
                sendBroadcast(intent);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
