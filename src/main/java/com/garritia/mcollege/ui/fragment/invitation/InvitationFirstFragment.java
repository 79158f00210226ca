/*
 * Shows the stored user's avatar and nickname beside an invitation QR code, and saves a screenshot
 * of the page as a JPEG. initViews creates the InvitationApi presenter, and initData fills the
 * profile views and asks the presenter for a QR ticket. onResult turns a non-empty ticket into an
 * image URL, while onResultError retries the request up to three times before showing the error
 * image. onResult, onResultError, onClick and onDestroyView all read or set qrCodeLoaded, which
 * decides whether a tap on the code image starts a new request. The screenshot path hides two
 * host-activity images and then shows them again.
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
 * Its views are bound by InvitationFirstFragment_ViewBinding through the ids below, and the
 * fragment itself serves as the click listener for both clickable views.
 */
public class InvitationFirstFragment extends BaseFragment {
    @BindView(R.id.invitation_first_avatar)
    RCImageView invitation_first_avatar;
    @BindView(R.id.invitation_first_title)
    TextView invitation_first_title;
    @BindView(R.id.invitation_first_phone)
    TextView invitation_first_phone;
    @BindView(R.id.invitation_first_btn)
    ImageView invitation_first_btn;
    @BindView(R.id.invitation_first_code_img)
    ImageView invitation_first_code_img;
    /**
     * Set only when the host is an InvitationActivity, so it stays null otherwise; each use in
     * onClick checks it for null first.
     */
    InvitationActivity activity;
    private User user;
    /**
     * Created in initViews and used by initData, onResultError and onClick, so initViews has to
     * run before any of them.
     */
    private InvitationApi qrCodePresenter;
    /**
     * Chosen once per instance. When the ApiUrls.SERVER_SETTING system property is present, the
     * prefix is built from ApiUrls.getWebRoot(); otherwise a fixed public QR-image address is
     * used. The ticket is appended unchanged, so ticket abc yields prefix + abc.
     */
    private String wechatQrUrlPrefix = System.getProperty(ApiUrls.SERVER_SETTING) != null ? ApiUrls.getWebRoot() + "cgi-bin/showqrcode?ticket=" : "https://mp.weixin.qq.com/cgi-bin/showqrcode?ticket=";
    /**
     * True while a QR request is pending or an image has been set. It becomes false after an empty
     * ticket, after retries run out, or when the view is destroyed, and only then does a tap on
     * the code image request again.
     */
    private boolean qrCodeLoaded = false;
    /**
     * Counts consecutive failed QR requests; it goes back to 0 only when a ticket arrives.
     */
    private int retryCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.frag_invitation_first;
    }

    /**
     * On API 23 and later, this overload records the host.
     */
    @Override
    @TargetApi(23)
    public void onAttach(Context context) {
        super.onAttach(context);
        setActivity(context);
    }

    /**
     * Older platforms deliver attachment through this overload. The SDK check sends them to
     * setActivity, so newer platforms, which also run the Context overload, don't assign the host
     * twice.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {//这里修复兼容性
            setActivity(activity);
        }
    }

    /**
     * A host of any other type leaves activity null, which disables the hide-and-restore step and
     * the action-bar offset in onClick.
     */
    protected void setActivity(Context context) {
        if (context instanceof InvitationActivity) {
            this.activity = (InvitationActivity) context;
        }
    }

    @Override
    public void initViews(View view) {
        user = AppPreferences.getInstance().getUser();
        // The cast is needed because request returns a wider type than InvitationApi.
        qrCodePresenter = (InvitationApi) request(new InvitationApi(this));
    }

    /**
     * With no stored user, no profile is shown, no request is made and qrCodeLoaded stays false,
     * so the first tap on the code image starts the request. The click listeners are wired in both
     * cases.
     */
    @Override
    public void initData() {
        if (AppPreferences.getInstance().getUser() != null) {
            // Set before the request, so a tap on the code image during the round trip does not
            // start a second one.
            qrCodeLoaded = true;
            user = AppPreferences.getInstance().getUser();
            ImageLoader.loadImage(invitation_first_avatar, user.getHeadimgurl(), R.mipmap.default_avatar);
            invitation_first_title.setText(user.getNickname());
            if (!TextUtils.isEmpty(user.getPhoneNumber())) {
                invitation_first_phone.setText(user.getPhoneNumber());
                invitation_first_phone.setVisibility(View.GONE);
            } else {
                invitation_first_phone.setVisibility(View.GONE);
            }
            this.qrCodePresenter.requestShareQrCode();
        }
        invitation_first_btn.setOnClickListener(this);
        invitation_first_code_img.setOnClickListener(this);
    }

    @Override
    protected void onResult(int id, Object result, String url) {
        super.onResult(id, result, url);
        // Only the create_wechat_qrcode id is acted on; any other id is handled by the base class
        // alone.
        switch (id) {
            case R.id.create_wechat_qrcode:
                InvitationInfo invitationInfo = (InvitationInfo) result;
                // A null result or an empty ticket shows the error image without retrying, and
                // drops qrCodeLoaded to false so that a tap can try again.
                if (invitationInfo != null && !TextUtils.isEmpty(invitationInfo.getTicket())) {
                    qrCodeLoaded = true;
                    ImageLoader.loadImage(invitation_first_code_img, wechatQrUrlPrefix + invitationInfo.getTicket(), R.mipmap.invitation_code_error_img);
                    // Clearing the count on success gives a later failure a fresh set of three
                    // retries.
                    retryCount = 0;
                } else {
                    qrCodeLoaded = false;
                    invitation_first_code_img.setImageResource(R.mipmap.invitation_code_error_img);
                }
                break;
        }
    }

    @Override
    protected void onResultError(int id, Object result, String url, String errorMsg) {
        super.onResultError(id, result, url, errorMsg);
        switch (id) {
            case R.id.create_wechat_qrcode:
                // Each failure below the limit increments the count and sends the request again at
                // once. Starting from 0, failures one to three each trigger a retry, and the
                // fourth failure, seeing 3, shows the error image and the message.
                if (retryCount == 3) {
                    qrCodeLoaded = false;
                    invitation_first_code_img.setImageResource(R.mipmap.invitation_code_error_img);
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
        // Re-read on every click from AppPreferences.
        user = AppPreferences.getInstance().getUser();
        switch (v.getId()) {
            case R.id.invitation_first_code_img:
                // Setting the flag before requesting ignores repeat taps until a result or an
                // error arrives.
                if (!qrCodeLoaded) {
                    qrCodeLoaded = true;
                    qrCodePresenter.requestShareQrCode();
                }
                break;
            case R.id.invitation_first_btn:
                try {
                    int topOffset = 0;
                    // These two views are hidden so they stay out of the capture. topOffset stays
                    // 0 without an InvitationActivity host.
                    if (activity != null && activity.getLeftImage() != null && activity.getRightImage() != null) {
                        activity.getLeftImage().setVisibility(View.INVISIBLE);
                        activity.getRightImage().setVisibility(View.INVISIBLE);
                        // The action-bar height is passed to captureScreen as the top offset.
                        topOffset = activity.getActionBarHeight();
                    }

                    // The file goes in the public Pictures directory and is named from the current
                    // time in compact form. Two captures inside the same formatted instant
                    // therefore share a name.
                    File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), DateUtils.formatNowCompact() + ".jpg");
                    Bitmap bitmap = ScreenshotUtils.captureScreen(getActivity(), topOffset);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // The toast appears only when ImageUtils reports a successful write. A false
                    // return shows nothing, and a thrown exception is only printed.
                    if (ImageUtils.save(bitmap, file, Bitmap.CompressFormat.JPEG, true)) {
                        ToastUtils.showShort("截图已保持至 " + file.getAbsolutePath());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Outside the try block, so the host images are shown again whether the capture
                // succeeded or threw.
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
        // Cleared so a rebuilt view starts in the not-loaded state until initData or a result sets
        // it again.
        qrCodeLoaded = false;
    }
}
