/*
 * Screen for paying through WeChat for a whole course, a single episode or a VIP membership,
 * chosen by the "from" extra (1, 2, or any other value). initListener reads the extras, registers
 * for bus events and loads the stored user. loadData fills the user header and either takes the
 * price from the passed VideoInfo or asks for the system config to get the VIP price. The pay
 * button creates an order, and its reply becomes a WeChat PayReq; a later type 2 bus event
 * refreshes the account, stores the user and finishes with result 101. Back, the title bar back
 * button and a config failure finish with result 102.
 */
package com.garritia.mcollege.ui.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.config.EventMessage;
import com.drarotor.library.utils.ClickUtils;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.config.SystemConfigList;
import com.garritia.mcollege.bean.order.WXInfo;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.timeutil.DateUtils;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class VIPPayActivity extends BaseActivity {

    @BindView(R.id.order_avatar)
    RoundedImageView order_avatar;

    @BindView(R.id.order_title)
    TextView order_title;

    @BindView(R.id.order_phone)
    TextView order_phone;

    @BindView(R.id.vip_expire_title)
    TextView vip_expire_title;

    @BindView(R.id.vip_expire_date)
    TextView vip_expire_date;

    @BindView(R.id.order_amount)
    TextView order_amount;

    @BindView(R.id.pay_vip_text)
    TextView pay_vip_text;

    @BindView(R.id.pay_vip_tip_title)
    TextView pay_vip_tip_title;

    @BindView(R.id.pay_vip_tip)
    TextView pay_vip_tip;

    @BindView(R.id.buy_tip_text)
    TextView buy_tip_text;

    private VideoInfo videoInfo;

    private OrderRequest orderRequest;
    User user;
    /**
     * Created once per activity with the application context; startWxPay registers the app id on
     * it before each payment request.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(CollegeApplication.getInstance(), null);

    /**
     * 1 means a whole-course purchase, 2 a single episode, and any other value the VIP purchase.
     */
    private int fromType=0;

    private boolean isAudio=false;

    /**
     * Price the pay button uses. For a course or episode it is in yuan from VideoInfo. For VIP it
     * comes from the payamount extra or from the config, and is shown after dividing by 100.
     */
    private double payAmount;

    @Override
    public void initView() {
        setContentView(R.layout.activity_vip_pay);
    }

    @Override
    public void initListener() {
        // The extras are read here because loadData branches on fromType and videoInfo.
        fromType=getIntent().getIntExtra("from",0);

        if(fromType==1){
            setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.buy_course_text,0);
            videoInfo= (VideoInfo) getIntent().getSerializableExtra("videoInfo");
            buy_tip_text.setText("购买课程:");
        } else if(fromType==2){
            setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.buy_course_text,0);
            videoInfo= (VideoInfo) getIntent().getSerializableExtra("videoInfo");
            buy_tip_text.setText("购买本集:");
        }else{

            setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.VIP_text,0);
            payAmount=getIntent().getDoubleExtra("payamount",0);//支付金额
        }

        isAudio=getIntent().getBooleanExtra("isAudio",false);

        // Paired with unregister in onDestroy; without it onEvent never receives the payment
        // outcome.
        eventBus.register(this);
        orderRequest = (OrderRequest) request(new OrderRequest(this));
        user = AppPreferences.getInstance().getUser();
    }

    @Override
    public void loadData() {
        if (user!=null){
            ImageLoader.loadImage(order_avatar,user.getHeadimgurl(),R.mipmap.default_avatar);
            order_title.setText(user.getNickname());
            if (!TextUtils.isEmpty(user.getPhoneNumber())){
                order_phone.setText(user.getPhoneNumber());
            }

        }else{
            // Without a stored user the login screen is opened and this one is closed.
            startActivity(new Intent(this, WXLoginActivity.class));
            finish();
        }

        if(fromType==1||fromType==2){//跳过VIP价格计算
            if (videoInfo!=null){
                vip_expire_title.setText(videoInfo.getTitle());
                vip_expire_date.setText("有效期至：终身");
                // For a price string of "9.90", payAmount becomes 9.9 and the label reads 9.90元.
                payAmount=Double.parseDouble(videoInfo.getAccuratePrice());
                order_amount.setText(videoInfo.getAccuratePrice() + "元");

                pay_vip_tip_title.setText("购买须知:");
                pay_vip_tip.setText("本产品为虚拟内容服务，一经购买成功，不可退款敬请理解。");

                pay_vip_text.setText("确定购买");
            }
        }else{
            pay_vip_text.setText("确定开通");
            vip_expire_title.setText(getResources().getString(R.string.vip_buy_tip_text));

            // The VIP price and notes arrive later in onResult under get_system_config.
            orderRequest.fetchSystemConfig();
        }
        bindListeners();
    }

    private void bindListeners() {
        pay_vip_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored whenever ClickUtils.shouldBlockForNetwork returns true.
        if (!ClickUtils.shouldBlockForNetwork(this)) {
            switch (v.getId()) {
                case R.id.tb_left:
                    // 102 is the same result as the back key and a config failure, as opposed to
                    // 101 after a completed payment.
                    setResult(102,new Intent());
                    finish();
                    break;
                case R.id.pay_vip_text://点击付款
                    // payAmount stays 0 when no VideoInfo was passed or the VIP price has not been
                    // loaded, and no order is created then.
                    if(payAmount>0){
                        if(fromType==1){

                            // Multiplies yuan by 100 and rounds: 9.9 * 100 gives 990, which
                            // createOrder sends as "990".
                            int payAmountInt=(int) Math.round(Double.valueOf(payAmount)*100);

                            // Course order: payType 1, orderTypeId is the video id, orderType 3,
                            // and no episode id.
                            orderRequest.createOrder(1,videoInfo.getId(),3,payAmountInt,0);
                        }else if(fromType==2){

                            int payAmountInt=(int) Math.round(Double.valueOf(payAmount)*100);

                            // Episode order: orderType 1, so OrderRequest also sends the video id
                            // as videoId.
                            orderRequest.createOrder(1,videoInfo.getId(),1,payAmountInt,videoInfo.getId());
                        }else{
                            // VIP order: orderType 2 with the user id as orderTypeId. payAmount is
                            // passed unscaled, since the configured value is the one that gets
                            // divided by 100 for display.
                            orderRequest.createOrder(1,(int)AppPreferences.getInstance().getUserIdLong() , 2, payAmount, 0);

                        }

                    }else{
                        ToastUtils.showShort("数据异常 请退出重新进入页面加载");
                    }

                    break;
            }
        }
    }

    @Override
    protected void onResult(int requestId, Object result, String message) {
        super.onResult(requestId, result, message);
        switch (requestId) {
            case R.id.get_author_account:
                dismissLoading();
                // Reached after a payment success event. The refreshed account replaces the cached
                // user before the activity returns 101 with the isAudio flag.
                user= (User) result;
                if(user!=null){
                    AppPreferences.getInstance().setUser(user);
                    ToastUtils.showShort("支付成功");

                    Intent intent=new Intent();
                    intent.putExtra("isAudio",isAudio);
                    setResult(101,intent);
                    finish();
                }else{
                    ToastUtils.showShort(message);
                }
                break;
            case R.id.get_system_config://获取配置
                SystemConfigList systemConfigList= (SystemConfigList) result;
                if (systemConfigList != null) {
                    if (systemConfigList.getSystemConfigList() != null) {
                        for (int i = 0; i <systemConfigList.getSystemConfigList().size() ; i++) {
                            if(systemConfigList.getSystemConfigList().get(i).getProgram().equals("notes_to_buy")){

                                String notes_to_buy=systemConfigList.getSystemConfigList().get(i).getProgramValue();
                                pay_vip_tip_title.setText("VIP权益:");
                                pay_vip_tip.setText(notes_to_buy);

                            }else if(systemConfigList.getSystemConfigList().get(i).getProgram().equals("vip_price_time")){

                                if(!TextUtils.isEmpty(systemConfigList.getSystemConfigList().get(i).getProgramValue())){
                                    // The value has the form price:offset. The first part becomes
                                    // the VIP price, and the second is the offset given to
                                    // DateUtils.formatDateWithOffset. For "2990:30", the amount
                                    // shown is formatMoney(29.9).
                                    String [] vipPriceTime=systemConfigList.getSystemConfigList().get(i).getProgramValue().split(":");

                                    // A payamount extra above zero takes precedence over the
                                    // configured price.
                                    if(payAmount==0){
                                        payAmount=Double.parseDouble(vipPriceTime[0]);
                                    }

                                    order_amount.setText(CommonUtils.formatMoney(payAmount/100) + "元");

                                    // A current VIP's new expiry is counted from the existing
                                    // vipEndTime; anyone else's is counted from now, in seconds.
                                    if (user.isVip()){
                                        vip_expire_date.setText("有效期至  " + DateUtils.formatDateWithOffset(user.getVipEndTime(),Integer.parseInt(vipPriceTime[1])));
                                    }else{
                                        vip_expire_date.setText("有效期至  " + DateUtils.formatDateWithOffset(System.currentTimeMillis() / 1000, Integer.parseInt(vipPriceTime[1])));

                                    }
                                }


                            }
                        }
                    }
                }
                break;
            case R.id.post_create_order:
                WXInfo wxInfo = (WXInfo) result;
                // An alert message in the reply is shown instead of starting the WeChat payment.
                if (wxInfo.getAlertMessage() == null) {
                    startWxPay(wxInfo);
                } else {
                    ToastUtils.showShort(wxInfo.getAlertMessage());
                }
                break;
        }
    }

    @Override
    protected void onResultError(int requestId, Object result, String message,String errorMessage) {
        super.onResultError(requestId, result, message,errorMessage);
        switch (requestId) {
            case R.id.get_author_account:
                ToastUtils.showShort(errorMessage);
                break;
            case R.id.get_system_config://获取配置
                ToastUtils.showShort(errorMessage);

                // Without the config there is no VIP price, so the screen closes with result 102.
                setResult(102,new Intent());

                finish();

                break;
            case R.id.post_create_order:
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }


    private void startWxPay(WXInfo wxInfo) {
        // Every PayReq field except the locally held app id is copied from the WXInfo reply.
        wxApi.registerApp(AppConstants.wxAppId);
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

    @Override
    public void onEvent(final EventMessage message) {
        super.onEvent(message);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Handled on the UI thread because both branches end in toasts or in a request
                // whose reply updates views.
                if (message.getType() == 2) {
                    //微信支付成功事件
                    orderRequest.fetchAuthorAccount();

                } else if (message.getType() == 3) {
                    //微信支付失败事件
                    ToastUtils.showShort("支付失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes with result 102 and consumes the event; other keys return false
        // without calling super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            setResult(102,new Intent());
            finish();
            return true;
        }
        return false;
    }
}
