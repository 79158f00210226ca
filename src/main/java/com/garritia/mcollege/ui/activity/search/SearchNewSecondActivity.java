/*
 * Runs a second search screen with exactly two tabs, each a SearchNewSecondFragment built from a
 * MainTagInfo that carries only a name, a liveStatus string and the keyword. initListener reads
 * the "KeyWord" extra into the field. loadData then builds both tabs, wires a new
 * SearchPagerAdapter to the pager and tab strip, and installs the listeners once. Pressing Enter
 * in the field clears and refills tagInfoList and fragments with the new keyword and rebuilds the
 * adapter, always reopening the first tab. Touching outside the focused field hides the keyboard
 * after 100 ms.
 */
package com.garritia.mcollege.ui.activity.search;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.GsonUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.ui.live.search.SearchPagerAdapter;
import com.garritia.mcollege.ui.fragment.search.SearchNewSecondFragment;
import com.garritia.mcollege.view.SearchEditText;
import com.garritia.mcollege.utils.ActivityCollector;

import java.util.ArrayList;
import java.util.List;

public class SearchNewSecondActivity extends BaseActivity {

    @BindView(R.id.search_second_et)
    SearchEditText search_second_et;
    @BindView(R.id.left_second_image)
    ImageView left_second_image;
    @BindView(R.id.action_second_search_bar)
    LinearLayout action_second_search_bar;

    /**
     * Null when the intent has no "KeyWord" extra; Enter replaces it with the field's current
     * text.
     */
    private String keyWord = "";
    @BindView(R.id.search_second_tablayout)
    SlidingTabLayout search_second_tablayout;
    @BindView(R.id.detail_second_viewpager)
    ViewPager detail_second_viewpager;
    private SearchPagerAdapter pagerAdapter;
    /**
     * Parallel to fragments: entry i titles page i, and addLiveTabs always appends to both in the
     * same order.
     */
    List<MainTagInfo> tagInfoList;
    private ArrayList<SearchNewSecondFragment> fragments;

    @Override
    public void initView() {
        setContentView(R.layout.activity_new_second_search);
        ActivityCollector.addActivity(this);
        fragments=new ArrayList<>();
        tagInfoList=new ArrayList<>();
        immersionBar.statusBarDarkFont(true).init();
    }

    @Override
    public void initListener() {
        ImmersionBar.setTitleBar(this,action_second_search_bar);
        keyWord = getIntent().getStringExtra("KeyWord");
        if (!TextUtils.isEmpty(keyWord)){
            search_second_et.setText(keyWord);
        }
    }

    /**
     * Clears both lists before refilling; otherwise each search would append two more tabs to the
     * old ones.
     */
    private void rebuildTabs() {
        fragments.clear();
        tagInfoList.clear();
        addLiveTabs();
        initViewPager();
    }

    /**
     * Relies on keyWord already set by initListener, since addLiveTabs copies it into both tabs.
     */
    @Override
    public void loadData() {
        addLiveTabs();
        initViewPager();
        bindListeners();
    }

    private void initViewPager() {
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), tagInfoList, fragments);
        detail_second_viewpager.setAdapter(pagerAdapter);
        // There is no saved tab index here, so every build and rebuild opens page 0.
        detail_second_viewpager.setCurrentItem(0);
        search_second_tablayout.setViewPager(detail_second_viewpager);
        search_second_tablayout.setCurrentTab(0);
    }

    private void bindListeners() {
        left_second_image.setOnClickListener(this);
        search_second_et.setOnClickListener(this);
        search_second_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles only ACTION_DOWN so a single Enter press triggers exactly one rebuild.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager mgr = null;
                    if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)) != null) {
                        mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//强制隐藏键盘
                    }
                    keyWord = search_second_et.getText().toString();
                    rebuildTabs();
                }
                // Returning false leaves the key event for the field's own handling.
                return false;
            }
        });
    }

    /**
     * 加入两个直播搜索
     */
    private void addLiveTabs(){
        // The two tabs differ only in name and liveStatus ("0,1" then "2,3"), and this order fixes
        // them at pages 0 and 1.
        MainTagInfo liveTagInfo=new MainTagInfo();
        liveTagInfo.setName(getResources().getString(R.string.teaser_live_text));
        liveTagInfo.setLiveStatus("0,1");
        liveTagInfo.setKeyWord(keyWord);
        tagInfoList.add(liveTagInfo);
        fragments.add(SearchNewSecondFragment.newInstance(GsonUtils.toJson(liveTagInfo)));

        MainTagInfo historyTagInfo=new MainTagInfo();
        historyTagInfo.setName(getResources().getString(R.string.history_live_text));
        historyTagInfo.setLiveStatus("2,3");
        historyTagInfo.setKeyWord(keyWord);
        tagInfoList.add(historyTagInfo);
        fragments.add(SearchNewSecondFragment.newInstance(GsonUtils.toJson(historyTagInfo)));
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow has a case; clicks on the search field fall through with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_second_image:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a down event checks whether focus should leave the field; other events go through
        // window dispatch below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                //延迟100ms隐藏软键盘
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        if (inputManager != null) {
                            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }, 100);
            }
            // The down event still goes through normal dispatch, so the tapped view receives it.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds; strict comparisons make edge pixels count as outside, and a null or non-EditText
     * focus returns false.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
