/*
 * Sets up a live broadcast before it starts: a camera preview sits behind a form for cover image,
 * title, start time, paid access and orientation. The intent's entry type decides whether the form
 * edits a new broadcast or shows an existing scheduled notice read-only. The start button
 * validates the form and sends createLive or beginLive through LiveManagerApi. The answers arrive
 * in onResult, which moves pushType between the two modes and, after a begin, asks for a user
 * signature that opens LiveHostActivity and closes this screen. The preview is built in onResume
 * and released in onPause, with isResumed and isPreviewReady coordinating its first creation.
 */
package com.garritia.mcollege.ui.activity.live;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.roundview.RoundTextView;
import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.TakePhotoActivity;
import com.garritia.mcollege.bean.BaseInfo;
import com.garritia.mcollege.bean.live.LiveInfo;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.live.media.LiveManagerApi;
import com.garritia.mcollege.ui.activity.live.media.LivePickerHelper;
import com.garritia.mcollege.ui.activity.live.media.PickerCallback;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.live.CameraHelper;
import com.garritia.mcollege.utils.live.PushTexureView;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.rclayout.RCImageView;
import com.garritia.mcollege.view.roundedimage.bean.FileData;

import java.util.Date;
import java.util.List;

import org.devio.takephoto.model.TResult;

/**
 * Implements PickerCallback so LivePickerHelper can hand back chosen images through
 * onImagesSelected and a chosen time through onDateSelected.
 */
public class PushLiveActivity extends TakePhotoActivity implements PickerCallback {

    @BindView(R.id.live_push_colse_iv)
    ImageView live_push_colse_iv;
    @BindView(R.id.live_push_camera_switch_iv)
    ImageView live_push_camera_switch_iv;
    @BindView(R.id.live_push_room_img)
    RCImageView live_push_room_img;
    @BindView(R.id.live_push_title)
    EditText live_push_title;
    @BindView(R.id.live_push_time)
    TextView live_push_time;
    @BindView(R.id.live_push_begin)
    RoundTextView live_push_begin;
    @BindView(R.id.live_revoke_push_teaser)
    RoundTextView live_revoke_push_teaser;
    @BindView(R.id.live_push_charge)
    ImageView live_push_charge;
    @BindView(R.id.live_switch_direction_iv)//切换直播方向Icon
            ImageView live_switch_direction_iv;
    @BindView(R.id.push_charge_et)
    EditText push_charge_et;
    @BindView(R.id.push_ischarge_ll)
    LinearLayout push_ischarge_ll;
    @BindView(R.id.rootView)
    RelativeLayout rootView;

    /**
     * A successful create reply sets this to 1 and a successful revoke reply sets it back to 0, so
     * it tracks the form mode for the whole session.
     */
    private int pushType;//入口类型，1 表示已有直播预告
    /**
     * Zero until it comes from the intent or a server reply; the signature step refuses to
     * continue while this or roomId is still zero.
     */
    private int liveId;
    private int roomId;
    private String title;
    /**
     * Empty means no cover yet, which blocks the start button. It is set from the intent or from
     * an upload reply, and reset to empty when an upload fails.
     */
    private String coverUrl = "";
    private LivePickerHelper pickerHelper;
    private LiveManagerApi livePresenter;
    /**
     * Start time in seconds since the epoch; zero means unset and blocks the start button.
     */
    private long startTime = 0;
    /**
     * True when the picked time is not in the current minute, so the start button publishes a
     * notice instead of starting at once.
     */
    private boolean isScheduled = false;
    private boolean isChargeEnabled = false;//是否开启收费
    /**
     * Holds the entered amount times 100. It is only recomputed while charging is on, so otherwise
     * it keeps its last value.
     */
    private double chargeAmount;//收费标准
    private int screenState = 0;//0 表示竖屏，1表示横屏
    private PushTexureView previewView;
    /**
     * Picks the preview camera argument when onResume rebuilds the view (1 for front, 0 for back)
     * and is passed on to the host screen.
     */
    private boolean isFrontCamera = true;//是否前置摄像头
    private LiveInfo liveInfo;//创建直播/开始直播时候需要直播间用的bean
    /**
     * Together with isPreviewReady, this adds the preview only once both the activity is resumed
     * and setupPreview has run, whichever happens first.
     */
    private boolean isResumed = false;
    private boolean isPreviewReady = false;



    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.activity_push);


    }

    @Override
    public void initListener() {
        super.initListener();
        // Reads the entry type. For an existing notice it also reads the notice's id, cover,
        // title, start time and orientation; any other entry starts in portrait with an empty
        // form.
        pushType = getIntent().getIntExtra("type",0);
        screenState = 0;
        if (pushType == 1){
            liveId = getIntent().getIntExtra("liveId",0);
            coverUrl = getIntent().getStringExtra("coverUrl");
            title  = getIntent().getStringExtra("title");
            startTime = getIntent().getLongExtra("noticeStartTime",0);

            screenState = getIntent().getIntExtra("screenState",0);

        }

        setupPreview();

        // Replies to calls made through livePresenter come back in onResult and onResultError,
        // keyed by request ids such as R.id.post_begin_live.
        livePresenter = (LiveManagerApi)request(new LiveManagerApi(this,this));
        pickerHelper = new LivePickerHelper(this,this,this);

    }

    /**
     * Marks the preview as wanted and adds a front-camera preview only if the activity is already
     * resumed; otherwise onResume builds it later.
     */
    private void setupPreview() {
        isPreviewReady = true;
        if(!isResumed) return;

        previewView = new PushTexureView(this, 1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Inserted at index 0 so it is drawn first and sits behind the form controls in rootView.
        rootView.addView(previewView, 0, params);
    }

    @Override
    public void loadData() {
        super.loadData();


        bindClickListeners();

        //替换图片大小

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((int)(ScreenUtils.getScreenWidth() / 2.8), (int)(ScreenUtils.getScreenWidth() / 3 / 1.5));
        // Sizes the cover from the screen width. For a width of 1080, 1080 / 2.8 gives 385; the
        // integer division 1080 / 3 gives 360, and 360 / 1.5 gives 240.
        live_push_room_img.setLayoutParams(params1);


        // For an existing notice, fills in its values, shows the revoke button and locks the title
        // and charge fields. A new entry gets an unlocked form and the schedule-notice label.
        if (pushType == 1) {
            ImageLoader.loadImage(live_push_room_img, coverUrl);
            live_push_title.setText(title);
            live_push_time.setText(DateUtils.formatYearMinute(startTime));
            live_push_begin.getDelegate().setBackgroundColor(getResources().getColor(R.color.live_push_begin_color));
            live_revoke_push_teaser.setVisibility(View.VISIBLE);
            live_push_title.setEnabled(false);
            push_charge_et.setEnabled(false);
        }else {
            live_push_time.setText("直播时间：请点击选择");
            live_push_begin.getDelegate().setBackgroundColor(getResources().getColor(R.color.gradient_left_color));
            live_push_begin.setText(getResources().getString(R.string.live_sub_push_teaser_text));
            live_revoke_push_teaser.setVisibility(View.GONE);
            live_push_title.setEnabled(true);
            push_charge_et.setEnabled(true);
        }






    }

    private void bindClickListeners(){
        live_push_colse_iv.setOnClickListener(this);
        live_push_camera_switch_iv .setOnClickListener(this);
        live_push_room_img.setOnClickListener(this);
        live_push_time.setOnClickListener(this);
        live_push_begin.setOnClickListener(this);
        live_revoke_push_teaser.setOnClickListener(this);
        live_push_charge.setOnClickListener(this);
        live_switch_direction_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // While a notice exists, the cover, time and charge cannot be changed; tapping them only
        // shows a message asking the user to revoke first.
        if (pushType == 1 && (v.getId() == R.id.live_push_room_img || v.getId() == R.id.live_push_time || v.getId() == R.id.live_push_charge)){
            ToastUtils.showShort("如果需要修改直播预告，您需要先进行撤销直播预告操作");
            return;
        }
        switch (v.getId()){
            case R.id.live_push_colse_iv:
                finish();
                break;
            // Flips the flag and switches the live preview's camera; the flag lets onResume
            // recreate the same camera after a pause.
            case R.id.live_push_camera_switch_iv:
                if (isFrontCamera){
                    isFrontCamera = false;
                }else {
                    isFrontCamera = true;
                }
                previewView.switchCamera();
                break;
            case R.id.live_push_room_img:
                if (pushType != 1) {
                    pickerHelper.showPhotoDialog(getTakePhoto());

                }

                break;
            case R.id.live_push_time:
                if (pushType != 1) {
                    pickerHelper.showTimePicker();
                }

                break;
            case R.id.live_push_begin:
            // Checks run in this order: logged-in user, non-empty title, cover, start time, then
            // an amount if charging is on. The first failure shows a message and sends nothing.
            if (AppPreferences.getInstance().getUser() == null) {
                Intent intent = new Intent(PushLiveActivity.this, WXLoginActivity.class);
                startActivity(intent);
                return;
            }
            if (TextUtils.isEmpty(live_push_title.getText().toString())){
                ToastUtils.showShort("请填写直播标题");
                return;
            }
            title = live_push_title.getText().toString();
                if (TextUtils.isEmpty(coverUrl)) {
                    ToastUtils.showShort("请设置直播封面");
                    return;
                }
                if (startTime == 0) {
                    ToastUtils.showShort("请设置直播时间");
                    return;
                }
                if (isChargeEnabled){
                    if (TextUtils.isEmpty(push_charge_et.getText().toString())){
                        ToastUtils.showShort("请设置收费标准");
                        return;
                    }
                    // The entered amount is multiplied by 100; "12.5" becomes 1250.0. Text that
                    // does not parse as a decimal shows a message and stops the request.
                    try {
                        chargeAmount = Double.valueOf(push_charge_et.getText().toString()) * 100;
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort("请设置收费标准");
                        return;
                    }
                }
                // An existing notice starts with its own id. A new broadcast with a later time is
                // created as a notice, and one set for the current minute starts at once with id
                // 0.
                if (pushType == 1){

                    livePresenter.beginLive(liveId,title,coverUrl,isChargeEnabled,chargeAmount,screenState);
                }else {
                    if (isScheduled){
                        livePresenter.createLive(coverUrl,title,startTime,isChargeEnabled,chargeAmount,screenState);
                    }else {
                        livePresenter.beginLive(0,title,coverUrl,isChargeEnabled,chargeAmount,screenState);
                    }
                }
                break;
            // Toggling only shows or hides the amount row; the amount itself is read when the
            // start button is pressed.
            case R.id.live_push_charge:
                if (isChargeEnabled){
                    isChargeEnabled = false;
                    live_push_charge.setImageResource(R.mipmap.push_unopen_img);
                    push_ischarge_ll.setVisibility(View.GONE);
                }else {
                    isChargeEnabled = true ;
                    live_push_charge.setImageResource(R.mipmap.push_open_img);
                    push_ischarge_ll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.live_revoke_push_teaser:
                // Sends status 3 for the current liveId; the post_update_live reply returns the
                // form to editable new-broadcast mode.
                livePresenter.updateLive(liveId,3,isChargeEnabled,chargeAmount,screenState);
                break;
            case R.id.live_switch_direction_iv:
                // The chosen value is sent with every create, begin and update call made from this
                // screen.
                if (screenState == 0){
                    screenState = 1;
                    live_switch_direction_iv.setImageResource(R.mipmap.live_land_img);
                    ToastUtils.showShort("横屏直播");
                }else {
                    screenState = 0;
                    live_switch_direction_iv.setImageResource(R.mipmap.live_vertical_img);
                    ToastUtils.showShort("竖屏直播");
                }
                break;


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if(isPreviewReady) {
            if(isFrontCamera){
                previewView = new PushTexureView(this, 1);
            }else {
                previewView = new PushTexureView(this, 0);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            rootView.addView(previewView, 0, params);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(previewView != null){
            previewView.release();
        }
        rootView.removeView(previewView);
        previewView = null;
    }

    @Override
    public void onImagesSelected(List<String> images) {
        livePresenter.uploadImages(images);

    }

    @Override
    public void onDateSelected(Date date) {
        // Stored in seconds: a Date 90,500 ms after the epoch gives 90. A time within the current
        // minute means start now; any other time means publish a notice.
        startTime = date.getTime()/1000;
        live_push_time.setText(DateUtils.formatYearMinute(startTime));
        if(DateUtils.isSameMinute(date)) {
            isScheduled = false;
            live_push_begin.setText(getString(R.string.live_begin_text));
            live_push_begin.getDelegate().setBackgroundColor(getResources().getColor(R.color.gradient_left_color));

        } else {
            isScheduled = true;
            live_push_begin.setText(getString(R.string.live_sub_push_teaser_text));
            live_push_begin.getDelegate().setBackgroundColor(getResources().getColor(R.color.gradient_left_color));
        }

    }


    @Override
    protected void onResult(int requestNo, Object object, String desc) {
        super.onResult(requestNo, object, desc);
        switch (requestNo){
            case R.id.get_uploadimgs:
                List<FileData>data = (List<FileData>) object;
                // Only the first returned file is used. The cover becomes ApiUrls.FILE_URL
                // followed by its uri, both for display and for the later create or begin request.
                if (data!= null && data.size() > 0 && data.get(0) !=null && !TextUtils.isEmpty(data.get(0).getUri())){
                    Log.e("图片上传",data.toString()+"===>");
                    Log.e("图片",data.get(0).toString()+"===>");
                    /**
                     * 图片上传成功
                     */
                    ImageLoader.loadImage(live_push_room_img, ApiUrls.FILE_URL+data.get(0).getUri());
                    coverUrl = ApiUrls.FILE_URL+data.get(0).getUri();
                    break;

                }
                break;
            case R.id.post_create_live://创建直播

                BaseInfo baseInfo = (BaseInfo) object;

                // On success the screen switches to notice mode: pushType 1 and the new liveId
                // make the next start press call beginLive for this notice.
                if (baseInfo != null && baseInfo.getLive() != null) {
                    ToastUtils.showShort("直播预告发布成功！");
                    liveInfo =  baseInfo.getLive();
                    liveId = liveInfo.getId();
                    pushType = 1;
                    live_push_begin.setText(getString(R.string.live_begin_text));
                    live_push_begin.getDelegate().setBackgroundColor(getResources().getColor(R.color.live_push_begin_color));
                    live_revoke_push_teaser.setVisibility(View.VISIBLE);
                    live_push_title.setEnabled(false);
                    push_charge_et.setEnabled(false);
                }
                break;
            case R.id.post_update_live://修改直播预告

                // Revoking returns to new-broadcast mode with isScheduled true, so the next press
                // creates a notice again from the kept cover and start time.
                pushType = 0;
                ToastUtils.showShort(getResources().getString(R.string.revoke_push_tip_text));
                isScheduled = true;
                live_push_begin.setText(getString(R.string.live_sub_push_teaser_text));
                live_push_begin.getDelegate().setBackgroundColor(getResources().getColor(R.color.gradient_left_color));
                live_revoke_push_teaser.setVisibility(View.GONE);
                live_push_title.setEnabled(true);
                push_charge_et.setEnabled(true);

                break;
            case R.id.post_begin_live://开始直播

                // The begin reply carries the room. Its room and live ids are saved before
                // requesting a user signature, whose reply is handled in the next case.
                liveInfo = (LiveInfo) object;
                if (liveInfo!= null){
                    roomId = liveInfo.getRoomId();
                    liveId = liveInfo.getId();
                    livePresenter.generateUserSig();
                }else {
                    ToastUtils.showShort("没有检测到房间信息，请联系管理员或刷新重试");
                    return;
                }

                break;
            case R.id.post_generate_user_sigforlive:
                String user_sig = (String) object;
                if (TextUtils.isEmpty(user_sig)){
                    ToastUtils.showShort("没有用户信息，请联系管理员或刷新重试");
                    return;
                }
                // Both ids come from the begin reply; zero means that reply lacked them.
                if (roomId==0 ||liveId == 0 ){
                    ToastUtils.showShort("没有检测到房间信息，请联系管理员或刷新重试");
                    return;
                }
                // Stops the setup camera before the host screen opens. live_start_time is
                // DateUtils.positiveDifference of the current time in seconds and the live's start
                // time, and finish() keeps back navigation from returning here.
                CameraHelper.get().stopCamera();
                Intent intent = new Intent(this, LiveHostActivity.class);
                intent.putExtra("userInfo", String.valueOf(AppPreferences.getInstance().getUserIdLong()));//当前用户ID
                intent.putExtra("user_sig", user_sig);//用户签名
                intent.putExtra("live_info",liveInfo);//直播信息bean
                intent.putExtra("liveId", liveId);//直播的ID
                intent.putExtra("room_id",roomId);
                intent.putExtra("live_start_time", DateUtils. positiveDifference(new Date().getTime() /1000,liveInfo.getStartTime()));
                intent.putExtra("live_Camera", isFrontCamera);//是否打开前置摄像头直播
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onResultError(int requestNo, Object object, String errorNo, String desc) {
        super.onResultError(requestNo, object, errorNo, desc);
        switch (requestNo){
            case R.id.get_uploadimgs:
                ToastUtils.showShort(desc);
                // Clearing the cover after a failed upload keeps the start button blocked until a
                // cover uploads.
                coverUrl= "";
                break;
            case R.id.post_create_live://创建直播

                ToastUtils.showShort(desc);
                break;
            case R.id.post_update_live://修改直播预告

                ToastUtils.showShort(desc);
                break;
            case R.id.post_begin_live://开始直播

                ToastUtils.showShort(desc);
                break;
            case R.id.post_generate_user_sigforlive:
                ToastUtils.showShort(desc);
                break;
        }
    }

    /**
     * showEmptyView and takeFail add nothing to the base class behaviour.
     */
    @Override
    public void showEmptyView() {
        super.showEmptyView();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        Log.e("图片", result.toString() + "===>");
        Log.e("图片", result.getImages().get(0).getCompressPath() + "===>");
        // Picked photos go to pickerHelper, which owns the pick and upload flow.
        pickerHelper.onPhotosPicked(result.getImages());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback is cleared so pickerHelper holds no reference to this destroyed activity.
        pickerHelper.clearCallback();
    }
}
