/*
 * Shows the stored user's avatar and nickname together with an invitation QR code, and can save
 * the screen as a JPEG. initViews creates the InvitationApi presenter, and initData fills the
 * profile and requests a QR ticket. onResult loads the code image from prefix plus ticket, and
 * onResultError retries up to three times before showing the error image. The shared qrCodeLoaded
 * flag, changed by initData, the result callbacks and onDestroyView, decides whether tapping the
 * code image requests again. Saving hides two host images, captures the screen, writes the file,
 * and shows the images again.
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
 * Acts as its own click listener, with view fields filled by InvitationThirdFragment_ViewBinding.
 */
public class InvitationThirdFragment extends BaseFragment {
    @BindView(R.id.invitation_third_avatar)
    RCImageView invitation_third_avatar;
    @BindView(R.id.invitation_third_title)
    TextView invitation_third_title;
    @BindView(R.id.invitation_third_phone)
    TextView invitation_third_phone;
    @BindView(R.id.invitation_third_btn)
    ImageView invitation_third_btn;
    @BindView(R.id.invitation_third_code_img)
    ImageView invitation_third_code_img;
    /**
     * Stays null unless the host is an InvitationActivity; every use in onClick is null-checked.
     */
    InvitationActivity activity;
    private User user;
    /**
     * Set in initViews, which has to run before initData, onResultError or onClick use it.
     */
    private InvitationApi qrCodePresenter;
    /**
     * Fixed per instance. With the ApiUrls.SERVER_SETTING property set, the prefix comes from
     * ApiUrls.getWebRoot(); otherwise a fixed public QR-image address is used. Ticket abc becomes
     * prefix + abc.
     */
    private String wechatQrUrlPrefix = System.getProperty(ApiUrls.SERVER_SETTING) != null ? ApiUrls.getWebRoot() + "cgi-bin/showqrcode?ticket=" : "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=";
    /**
     * Only when this is false does a tap on the code image request again. It is cleared by an
     * empty ticket, by exhausted retries and by onDestroyView.
     */
    private boolean qrCodeLoaded = false;
    /**
     * Consecutive failures; reset only when a ticket arrives.
     */
    private int retryCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_invitation_third;
    }

    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        setActivity(context);
    }

    @Override
    public void onAttach(Activity activity) {
        // Below API 23 the host arrives through this overload. The SDK check avoids a second
        // assignment on newer platforms.
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {//这里修复兼容性
            setActivity(activity);
        }
    }

    /**
     * Hosts of other types leave activity null, so onClick neither hides the images nor applies an
     * offset.
     */
    protected void setActivity(Context context) {
        if (context instanceof InvitationActivity) {
            this.activity = (InvitationActivity) context;
        }
    }

    @Override
    public void initViews(View view) {
        user = AppPreferences.getInstance().getUser();
        // The cast is required because request returns a wider type.
        qrCodePresenter = (InvitationApi) request(new InvitationApi(this));
    }

    @Override
    public void initData() {
        // Set before the user check, so with no stored user no request is sent and taps on the
        // code image do nothing until the flag is cleared.
        qrCodeLoaded = true;
        if (AppPreferences.getInstance().getUser() != null) {
            user = AppPreferences.getInstance().getUser();
            ImageLoader.loadImage(invitation_third_avatar, user.getHeadimgurl(), R.mipmap.default_avatar);
            invitation_third_title.setText(user.getNickname());
            if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                invitation_third_phone.setText(user.getPhoneNumber());
                invitation_third_phone.setVisibility(View.GONE);
            } else {
                invitation_third_phone.setVisibility(View.GONE);
            }
            this.qrCodePresenter.requestShareQrCode();
        }
        invitation_third_btn.setOnClickListener(this);
        invitation_third_code_img.setOnClickListener(this);
    }

    @Override
    protected void onResult(int id, Object result, String url) {
        super.onResult(id, result, url);
        // Acts only on the create_wechat_qrcode id.
        switch (id) {
            case R.id.create_wechat_qrcode:
                InvitationInfo invitationInfo = (InvitationInfo) result;
                // A null result or an empty ticket shows the error image at once, with no retry,
                // and reopens tap-to-reload.
                if (invitationInfo != null && !TextUtils.isEmpty(invitationInfo.getTicket())) {
                    qrCodeLoaded = true;
                    ImageLoader.loadImage(invitation_third_code_img, wechatQrUrlPrefix + invitationInfo.getTicket(), R.mipmap.invitation_code_error_img);
                    // Clearing the count lets a later failure run get all three retries again.
                    retryCount = 0;
                } else {
                    qrCodeLoaded = false;
                    invitation_third_code_img.setImageResource(R.mipmap.invitation_code_error_img);
                }
                break;
        }
    }

    @Override
    protected void onResultError(int id, Object result, String url, String errorMsg) {
        super.onResultError(id, result, url, errorMsg);
        switch (id) {
            case R.id.create_wechat_qrcode:
                // With the count starting at 0, failures one to three each resend immediately. The
                // fourth failure, with the count at 3, stops, shows the error image and shows the
                // message.
                if (retryCount == 3) {
                    qrCodeLoaded = false;
                    invitation_third_code_img.setImageResource(R.mipmap.invitation_code_error_img);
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
            case R.id.invitation_third_code_img:
                // Nothing is set before requesting, so repeated taps while the flag is false each
                // send a request.
                if (!qrCodeLoaded) {
                    qrCodePresenter.requestShareQrCode();
                }
                break;
            case R.id.invitation_third_btn:
                try {
                    int topOffset = 0;
                    if (activity != null && activity.getLeftImage() != null && activity.getRightImage() != null) {
                        activity.getLeftImage().setVisibility(View.INVISIBLE);
                        activity.getRightImage().setVisibility(View.INVISIBLE);
                        // The action-bar height is used as the top offset for captureScreen.
                        topOffset = activity.getActionBarHeight();
                    }

                    // The name is the current time in compact form, in the public Pictures
                    // directory; captures within the same formatted instant reuse one name.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DateUtils.formatNowCompact() + ".jpg");
                    Bitmap bitmap = ScreenshotUtils.captureScreen(getActivity(), topOffset);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // The path toast is shown only if ImageUtils reports the write succeeded.
                    if (ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true)) {
                        ToastUtils.showShort("截图已保持至 " + file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // Failures are logged and reported to the user.
                    e.printStackTrace();
                    ToastUtils.showShort("截图保存失败");
                }

                // Placed after the catch, so the images are shown again on both success and
                // failure.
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
        // The rebuilt view begins not-loaded until initData or a result sets the flag.
        qrCodeLoaded = false;
    }
}
