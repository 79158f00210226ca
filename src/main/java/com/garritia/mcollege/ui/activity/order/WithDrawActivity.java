/*
 * Withdrawal screen that shows the author's name and balance and sends a cash-out request for a
 * typed amount or the whole balance. loadData fetches the author account when a user is stored,
 * and onResult fills in the name and balance and empties the amount field. Every cash-out reply,
 * success or error, triggers another account fetch, so the shown balance follows the server.
 * dispatchTouchEvent and isOutsideEditText together hide the soft keyboard when a press lands
 * outside the focused amount field.
 */
package com.garritia.mcollege.ui.activity.order;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.settings.AppPreferences;

/**
 * 账号提现
 */
public class WithDrawActivity extends BaseActivity{

    @BindView(R.id.with_draw_name)
    TextView with_draw_name;

    @BindView(R.id.with_draw_money_et)
    EditText with_draw_money_et;

    @BindView(R.id.with_draw_amount)
    TextView with_draw_amount;

    @BindView(R.id.with_draw_all_transfer_out)
    TextView with_draw_all_transfer_out;

    @BindView(R.id.with_draw_btn)
    TextView with_draw_btn;

    /**
     * Starts as the cached user and is replaced by each account reply; while null, both buttons
     * only show a toast.
     */
    private User user;

    private OrderRequest orderRequest;

    @Override
    public void initView() {
        setContentView(R.layout.activity_withdraw);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.with_draw_text,0);
        orderRequest = (OrderRequest) request(new OrderRequest(this));
        user= AppPreferences.getInstance().getUser();

    }

    @Override
    public void loadData() {
        if (user!=null){
            showLoading();
            // The loading indicator is dismissed in both the success and error branches for
            // get_author_account.
            orderRequest.fetchAuthorAccount();
        }
        bindListeners();
    }

    private void bindListeners() {
        with_draw_all_transfer_out.setOnClickListener(this);
        with_draw_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tb_left:// 返回按钮事件
                KeyboardUtils.hideSoftInput(this);
                finish();
                break;
            case R.id.with_draw_all_transfer_out:
                if (user!=null){

                    // Copies the last fetched balance into the field and moves the cursor to the
                    // end, so further typing appends.
                    with_draw_money_et.setText("" + user.getAccuratePrice());
                    with_draw_money_et.setSelection(with_draw_money_et.getText().length());
                }else{
                    ToastUtils.showShort("网络异常");
                }
                break;
            case R.id.with_draw_btn:
                String withDrawMoney = with_draw_money_et.getText().toString();
                // The empty check runs first, so blank text never reaches Double.valueOf. Text
                // such as "0" or "0.00" parses to zero and is rejected as well.
                if (withDrawMoney.trim().isEmpty() || Double.valueOf(withDrawMoney)==0){
                    ToastUtils.showShort("账户余额为零，不能提现");
                }else{


                    if (user!=null){
                        showLoading();
                        // The amount is passed in yuan; cashOut multiplies it by 100 before
                        // sending.
                        orderRequest.cashOut(Double.valueOf(withDrawMoney));

                    }else{
                        ToastUtils.showShort("网络异常");
                    }
                }
                break;
        }
    }

    @Override
    protected void onResult(int requestId, Object result, String message) {
        super.onResult(requestId, result, message);
        switch (requestId) {
            case R.id.get_author_account:
                dismissLoading();
                user= (User) result;
                if(user!=null){
                    with_draw_name.setText(user.getNickname());
                    with_draw_amount.setText(""+user.getAccuratePrice());
                    // Clearing the field on each refresh leaves it empty after every withdrawal
                    // attempt.
                    with_draw_money_et.setText("");
                }else{
                    ToastUtils.showShort(message);
                }
                break;
            case R.id.post_cash_out:
                dismissLoading();
                ToastUtils.showShort("转出成功");
                // Refetching the account updates the displayed balance after the transfer.
                orderRequest.fetchAuthorAccount();
                break;
        }
    }

    @Override
    protected void onResultError(int requestId, Object result, String message,String errorMessage) {
        super.onResultError(requestId, result, message,errorMessage);
        switch (requestId) {
            case R.id.get_author_account:
                dismissLoading();
                ToastUtils.showShort(errorMessage);
                break;
            case R.id.post_cash_out:
                dismissLoading();
                ToastUtils.showShort(errorMessage);
                orderRequest.fetchAuthorAccount();
                break;
        }
    }


    @Override   //点击软键盘之外，自动关闭软键盘
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press decides whether to hide the keyboard; the default dispatch still runs, so
        // the touch reaches its view as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                final View focusView=v;
                // The keyboard is hidden 100 ms later through a Handler, not during the dispatch
                // itself.
                Handler catRecyclerviewHandler = new Handler();

                catRecyclerviewHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
                        }
                    }
                }, 100);
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions follow the Activity default: the window gets the event first, and
        // onTouchEvent sees it only if nothing consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isOutsideEditText(View v, MotionEvent event){
        // A null focus or a focused view that is not an EditText counts as inside, so the keyboard
        // is left alone.
        if (v!=null && (v instanceof EditText)) {
            //判断点击位置是不是edittext
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);//获取到view所在的窗口位置
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left +
                    v.getWidth();
            // Bounds are exclusive. With the field at (40, 200) and sized 300 x 80, a press at
            // (50, 300) lies below bottom 280 and returns true, while (41, 201) is inside.
            if (!(event.getX() > left && event.getX() < right && event.getY() > top && event.getY()
                    < bottom)) {
                return true;
            }
        }
        return false;
    }

}
