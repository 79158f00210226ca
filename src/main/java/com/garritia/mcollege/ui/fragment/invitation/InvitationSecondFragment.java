/*
 * Shows the stored user's avatar and nickname next to an invitation QR code, and saves a
 * screenshot of the page as a JPEG. initViews builds the InvitationApi presenter, and initData
 * fills the profile and requests a QR ticket. onResult loads the image from prefix plus ticket,
 * and onResultError retries up to three times before falling back to the error image. The
 * qrCodeLoaded flag, set in initData, onResult, onResultError and onDestroyView, decides whether a
 * tap on the code image asks for the code again. Taking a screenshot hides two host images,
 * captures, saves, and then shows them again.
 */
package com.garritia.mcollege.ui.fragment.invitation;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.config.ApiUrls;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.bean.mine.InvitationInfo;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.invitation.InvitationActivity;
import com.garritia.mcollege.ui.activity.invitation.InvitationApi;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.ScreenshotUtils;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.rclayout.RCImageView;

import java.io.File;

/**
 * The fragment is its own click listener. Its fields are filled by
 * InvitationSecondFragment_ViewBinding.
 */
public class InvitationSecondFragment extends BaseFragment {
    @BindView(R.id.invitation_second_avatar)
    RCImageView invitation_second_avatar;
    @BindView(R.id.invitation_second_title)
    TextView invitation_second_title;
    @BindView(R.id.invitation_second_phone)
    TextView invitation_second_phone;
    @BindView(R.id.invitation_second_btn)
    ImageView invitation_second_btn;
    @BindView(R.id.invitation_second_code_img)
    ImageView invitation_second_code_img;
    /**
     * Null unless the host is an InvitationActivity; onClick checks for null before each use.
     */
    InvitationActivity activity;
    private User user;
    /**
     * Built in initViews; initData, onResultError and onClick depend on it being set first.
     */
    private InvitationApi qrCodePresenter;
    /**
     * Evaluated once per instance. A present ApiUrls.SERVER_SETTING property selects a prefix
     * built from ApiUrls.getWebRoot(); without it, a fixed public QR-image address is used. For
     * ticket abc the URL is prefix + abc.
     */
    private String wechatQrUrlPrefix = System.getProperty(ApiUrls.SERVER_SETTING) != null ? ApiUrls.getWebRoot() + "cgi-bin/showqrcode?ticket=" : "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=";
    /**
     * False only after an empty ticket, after retries run out, or after onDestroyView; a tap on
     * the code image requests only in that state.
     */
    private boolean qrCodeLoaded = false;
    /**
     * Number of consecutive failures; set back to 0 only by a successful ticket.
     */
    private int retryCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_invitation_second;
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        setActivity(context);
    }

    @Override
    public void onAttach(Activity activity) {
        // Below API 23 this overload is the path that records the host. The SDK check keeps newer
        // platforms from setting it a second time.
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {//这里修复兼容性
            setActivity(activity);
        }
    }

    /**
     * Any host other than InvitationActivity leaves activity null, so onClick skips hiding the
     * images and uses an offset of 0.
     */
    protected void setActivity(Context context) {
        if (context instanceof InvitationActivity) {
            this.activity = (InvitationActivity) context;
        }
    }

    @Override
    public void initViews(View view) {
        user = AppPreferences.getInstance().getUser();
        // Cast because request returns a wider type than InvitationApi.
        qrCodePresenter = (InvitationApi) request(new InvitationApi(this));
    }

    @Override
    public void initData() {
        // Set before the user check, so even when no user is stored and no request goes out,
        // tapping the code image does nothing until an empty ticket, exhausted retries or
        // onDestroyView clears the flag.
        qrCodeLoaded = true;
        if (AppPreferences.getInstance().getUser() != null) {
            user = AppPreferences.getInstance().getUser();
            ImageLoader.loadImage(invitation_second_avatar, user.getHeadimgurl(), R.mipmap.default_avatar);
            invitation_second_title.setText(user.getNickname());
            if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                invitation_second_phone.setText(user.getPhoneNumber());
                invitation_second_phone.setVisibility(View.GONE);
            } else {
                invitation_second_phone.setVisibility(View.GONE);
            }

            this.qrCodePresenter.requestShareQrCode();
        }
        invitation_second_btn.setOnClickListener(this);
        invitation_second_code_img.setOnClickListener(this);
    }

    @Override
    protected void onResult(int id, Object result, String url) {
        super.onResult(id, result, url);
        // Only the create_wechat_qrcode id is handled here.
        switch (id) {
            case R.id.create_wechat_qrcode:
                InvitationInfo invitationInfo = (InvitationInfo) result;
                // A null result or an empty ticket counts as a failure without retry: the error
                // image is shown and a tap may request again.
                if (invitationInfo != null && !TextUtils.isEmpty(invitationInfo.getTicket())) {
                    qrCodeLoaded = true;
                    ImageLoader.loadImage(invitation_second_code_img, wechatQrUrlPrefix + invitationInfo.getTicket(), R.mipmap.invitation_code_error_img);
                    // Success resets the count, so the next failure run again gets three retries.
                    retryCount = 0;
                } else {
                    qrCodeLoaded = false;
                    invitation_second_code_img.setImageResource(R.mipmap.invitation_code_error_img);
                }
                break;
        }
    }

    @Override
    protected void onResultError(int id, Object result, String url, String errorMsg) {
        super.onResultError(id, result, url, errorMsg);
        switch (id) {
            case R.id.create_wechat_qrcode:
                // Retries are immediate. Starting from 0, failures one to three each resend the
                // request, and the fourth failure, with the count at 3, shows the error image and
                // the message.
                if (retryCount == 3) {
                    qrCodeLoaded = false;
                    invitation_second_code_img.setImageResource(R.mipmap.invitation_code_error_img);
                    ToastUtils.showShort(errorMsg);
                    break;
                }
                retryCount++;
                this.qrCodePresenter.requestShareQrCode();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        user = AppPreferences.getInstance().getUser();
        switch (v.getId()) {
            case R.id.invitation_second_code_img:
                // The flag is not set here, so each tap made while it is false sends another
                // request until a reply changes it.
                if (!qrCodeLoaded) {
                    qrCodePresenter.requestShareQrCode();
                }
                break;
            case R.id.invitation_second_btn:
                try {
                    int topOffset = 0;
                    if (activity != null && activity.getLeftImage() != null && activity.getRightImage() != null) {
                        activity.getLeftImage().setVisibility(View.INVISIBLE);
                        activity.getRightImage().setVisibility(View.INVISIBLE);
                        // The action-bar height becomes the top offset passed to captureScreen.
                        topOffset = activity.getActionBarHeight();
                    }

                    // The file goes in the public Pictures directory and is named from the current
                    // time in compact form, so two captures within the same formatted instant
                    // share a name.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DateUtils.formatNowCompact() + ".jpg");
                    Bitmap bitmap = ScreenshotUtils.captureScreen(getActivity(), topOffset);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // The success toast depends on the boolean that ImageUtils returns; a false
                    // return gives no message.
                    if (ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true)) {
                        ToastUtils.showShort("截图已保持至 " + file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // An exception is logged and the user is told the save failed.
                    e.printStackTrace();
                    ToastUtils.showShort("截图保存失败");
                }

                // Runs after the try and catch, so the host images reappear whether or not the
                // capture failed.
                if (activity != null && activity.getLeftImage() != null && activity.getRightImage() != null) {
                    activity.getLeftImage().setVisibility(View.VISIBLE);
                    activity.getRightImage().setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A rebuilt view starts not-loaded until initData or a result sets the flag again.
        qrCodeLoaded = false;
    }
}
