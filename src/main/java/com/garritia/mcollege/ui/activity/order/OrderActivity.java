/*
 * Confirms and pays for a single video. The screen shows the user's avatar and nickname and the
 * video's cover, title, author and price, lets the user pick WeChat or balance payment, and
 * submits through OrderRequest.createOrder. In onResult the activity either finishes with result
 * -1 (OK), shows a server alert, or passes WeChat payment fields to the WeChat SDK. In that last
 * case the outcome arrives later as an EventMessage, which is why the activity registers on the
 * event bus in initListener and unregisters in onDestroy. payType is set by the click handler and
 * read again in onResult to choose the branch.
 */
package com.garritia.mcollege.ui.activity.order;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.roundview.RoundTextView;
import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.order.WXInfo;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.view.rclayout.RCImageView;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 确认订单
 */
public class OrderActivity extends BaseActivity {
    /**
     * Read from the "videoInfo" extra; when it is null the video views stay empty and the submit
     * button does nothing.
     */
    private VideoInfo videoInfo;
    private OrderRequest presenter;
    @BindView(R.id.order_avatar)
    RoundedImageView order_avatar;
    @BindView(R.id.order_title)
    TextView order_title;
    @BindView(R.id.order_img)
    RCImageView order_img;
    @BindView(R.id.order_video_title)
    TextView order_video_title;
    @BindView(R.id.order_video_author)
    TextView order_video_author;
    @BindView(R.id.order_wx_ll)
    LinearLayout order_wx_ll;
    @BindView(R.id.order_wx_img)
    ImageView order_wx_img;
    @BindView(R.id.order_balance_ll)
    LinearLayout order_balance_ll;
    @BindView(R.id.order_balance_img)
    ImageView order_balance_img;
    @BindView(R.id.order_amount)
    TextView order_amount;
    @BindView(R.id.order_sub)
    RoundTextView order_sub;
    @BindView(R.id.order_video_ll)
    LinearLayout order_video_ll;
    /**
     * 0 until an option is tapped; 1 is WeChat and 3 is balance. Any value other than 1 takes the
     * non-WeChat branch in onResult.
     */
    private int payType;
    /**
     * Created with a null app id; registerApp is called just before each payment in payWithWeChat.
     */
    IWXAPI wxApi = WXAPIFactory.createWXAPI(CollegeApplication.getInstance(), null);

    @Override
    public void initView() {
        setContentView(R.layout.activity_order);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.video_detail_text, 0);

        eventBus.register(this);

        User user = AppPreferences.getInstance().getUser();
        if (user != null) {
            ImageLoader.loadImage(order_avatar, user.getHeadimgurl());
            order_title.setText(user.getNickname());
        }

        videoInfo = (VideoInfo) this.getIntent().getSerializableExtra("videoInfo");
        presenter = (OrderRequest) request(new OrderRequest(this));
    }

    @Override
    public void loadData() {
        if (videoInfo != null) {
            int windowWidth = ScreenUtils.getScreenWidth();

            // Integer division: on a 1080-pixel-wide screen the cover becomes 1080/2-90 = 450 wide
            // and 1080/4 = 270 high.
            order_img.setLayoutParams(new LinearLayout.LayoutParams(windowWidth/2-90, windowWidth/4));

            ImageLoader.loadImage(order_img, videoInfo.getCover());
            order_video_title.setText(videoInfo.getTitle());
            order_video_author.setText("作者: "+videoInfo.getNickname());
            // The shown price comes from getAccuratePrice, while the order is created with
            // getPrice.
            order_amount.setText("¥ "+videoInfo.getAccuratePrice());
        }
        bindListeners();
    }

    private void bindListeners() {
        // The activity itself is the listener, so each tap is routed to onClick by view id.
        order_wx_ll.setOnClickListener(this);
        order_balance_ll.setOnClickListener(this);
        order_sub.setOnClickListener(this);
        order_video_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:
                finish();
                break;
            case R.id.order_wx_ll:
                payType = 1;
                order_wx_img.setVisibility(View.VISIBLE);
                order_balance_img.setVisibility(View.INVISIBLE);
                break;
            case R.id.order_balance_ll:
                payType = 3;
                order_wx_img.setVisibility(View.INVISIBLE);
                order_balance_img.setVisibility(View.VISIBLE);
                break;
            case R.id.order_sub:
                if (videoInfo != null) {
                    // 单集订单: orderType 1, amount in fen as the server prices it
                    presenter.createOrder(payType, videoInfo.getId(), 1, videoInfo.getPrice(), videoInfo.getId());
                }
                break;

        }
    }

    @Override
    protected void onResult(int taskId, Object result, String msg) {
        super.onResult(taskId, result, msg);
        switch (taskId) {
            case R.id.post_create_order:
                // The plain string "success" means the order was paid with no further step; any
                // other result is read as a WXInfo.
                if (result.equals("success")) {
                    ToastUtils.showShort("支付成功");
                    Intent intent = new Intent();
                    setResult(-1, intent);
                    finish();
                } else {
                    WXInfo info = (WXInfo) result;
                    // For WeChat with no alert, the SDK is launched and the final outcome comes
                    // back through onEvent; for other types, no alert means the server already
                    // completed the payment.
                    if (payType == 1) {
                        if (info.getAlertMessage() != null)
                            ToastUtils.showShort(info.getAlertMessage());
                        else
                            payWithWeChat((WXInfo) result);
                    } else {
                        if (info.getAlertMessage() != null)
                            ToastUtils.showShort(info.getAlertMessage());
                        else {
                            ToastUtils.showShort("支付成功");
                            Intent intent = new Intent();
                            setResult(-1, intent);
                            finish();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onResultError(int taskId, Object result, String msg, String code) {
        super.onResultError(taskId, result, msg, code);
        switch (taskId) {
            case R.id.post_create_order:
                // Only a toast is shown and the screen stays open, so the user can submit again.
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void payWithWeChat(WXInfo wxInfo) {
        // The app is registered before every request, and all payment fields except appId come
        // from the server's WXInfo.
        wxApi.registerApp(AppConstants.wxAppId);
        PayReq request = new PayReq();
        request.appId = AppConstants.wxAppId;// 微信appid
        request.partnerId = wxInfo.getPartnerId();// 商户号
        request.prepayId = wxInfo.getPrepayId();// 预支付交易会话ID
        request.packageValue = wxInfo.getPackages();// 扩展字段
        request.nonceStr = wxInfo.getNonceStr();// 随机字符串
        request.timeStamp = wxInfo.getTimeStamp();// 时间戳
        request.sign = wxInfo.getPaySign();// 签名
        wxApi.sendReq(request);// 发送调起微信的请求
    }

    @Override
    public void onEvent(final EventMessage event) {
        super.onEvent(event);
        // The UI work is posted with runOnUiThread so it runs on the UI thread whatever thread
        // delivers the event. Code 2 finishes with result OK, code 3 shows a failure toast, and
        // code 4 and any other code are ignored.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (event.getCode() == 4) {
                    // 此类事件不处理
                } else if (event.getCode() == 2) {
                    ToastUtils.showShort("支付成功");
                    Intent intent = new Intent();
                    setResult(-1, intent);
                    finish();
                } else if (event.getCode() == 3) {
                    ToastUtils.showShort("支付失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initListener.
        eventBus.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back finishes without calling setResult, so the caller gets the default cancelled
        // result; other keys return false and do not call super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            result = true;
        }
        return result;
    }

}
