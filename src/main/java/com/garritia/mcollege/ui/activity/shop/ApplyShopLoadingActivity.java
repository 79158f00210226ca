/*
 * Waiting screen shown after a shop application is sent. The title-bar back button and the
 * hardware back key do the same thing: they post an EventMessage of type 1 on the default EventBus
 * and then finish this screen.
 */
package com.garritia.mcollege.ui.activity.shop;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.drarotor.library.config.EventMessage;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class ApplyShopLoadingActivity extends BaseActivity implements View.OnClickListener {


    private ImageView backButton;

    @Override
    public void initView() {
        setContentView(R.layout.activity_apply_shop_loading);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.open_reason_shop_text, 0);
        // The button is looked up after setupTitleBar, which sets up the bar that holds tb_left.
        backButton = (ImageView) findViewById(R.id.tb_left);
    }

    @Override
    public void loadData() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tb_left:
                EventBus.getDefault().post(new EventMessage(1));
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            EventBus.getDefault().post(new EventMessage(1));
            finish();
            return true;
        }
        // Other keys return false without calling super, so this activity does not handle them.
        return false;
    }

}
