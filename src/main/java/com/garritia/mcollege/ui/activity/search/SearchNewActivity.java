/*
 * Runs a keyword search screen whose results sit in a ViewPager, one SearchNewFragment per
 * MainTagInfo tab. initListener reads the "KeyWord" and "type" intent extras. loadData then builds
 * a tab set from searchType: three fixed tabs for 1; for 2, a "全部" tab plus one per child of the
 * passed "mainTagInfo", or only that root when it has no children; for anything else, a single
 * root tab. tagInfoList and fragments are parallel lists that every builder fills and
 * initViewPager hands to a fresh adapter. Pressing Enter in the search field re-reads the text and
 * rebuilds both lists and the adapter, while tabIndex tracks the chosen tab.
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
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gyf.barlibrary.ImmersionBar;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.ui.main.MainTagPagerAdapter;
import com.garritia.mcollege.ui.fragment.search.SearchNewFragment;
import com.garritia.mcollege.view.SearchEditText;
import com.garritia.mcollege.utils.ActivityCollector;

import java.util.ArrayList;
import java.util.List;

public class SearchNewActivity extends BaseActivity {

    @BindView(R.id.search_et)
    SearchEditText search_et;
    @BindView(R.id.left_image)
    ImageView left_image;
    @BindView(R.id.action_search_bar)
    LinearLayout action_search_bar;

    /**
     * Becomes null, not the empty default, when the intent has no "KeyWord" extra, because
     * getStringExtra returns null then; that null is copied into every tab's keyword.
     */
    private String keyWord = "";
    /**
     * Read once from the intent and never changed, so every rebuild repeats the branch that
     * loadData chose; any value other than 1 or 2, including the default 0, takes the single-tab
     * branch.
     */
    private int searchType = 0;
    @BindView(R.id.search_tablayout)
    SlidingTabLayout search_tablayout;
    @BindView(R.id.search_two_tablayout)
    SlidingTabLayout search_two_tablayout;
    @BindView(R.id.detail_viewpager)
    ViewPager detail_viewpager;
    private MainTagPagerAdapter pagerAdapter;
    /**
     * Parallel to fragments: entry i holds the tag data of page i, so both lists must always be
     * cleared and filled together.
     */
    List<MainTagInfo> tagInfoList;
    private ArrayList<SearchNewFragment> fragments;
    /**
     * Built in loadData from the intent, or as an empty instance when absent; rebuildTabs mutates
     * this same object and its children rather than re-reading the intent.
     */
    MainTagInfo rootTagInfo;
    /**
     * Page the pager and tab strip open on in initViewPager; the tab-select listeners update it,
     * so a rebuild that leaves it unchanged reopens the last chosen tab.
     */
    private int tabIndex = 0;

    @Override
    public void initView() {
        setContentView(R.layout.activity_new_search);
        // Paired with removeActivity in onDestroy so ActivityCollector drops this screen when it
        // is destroyed.
        ActivityCollector.addActivity(this);
        fragments=new ArrayList<>();
        tagInfoList=new ArrayList<>();
        immersionBar.statusBarDarkFont(true).init();
    }

    @Override
    public void initListener() {
        ImmersionBar.setTitleBar(this,action_search_bar);
        keyWord = getIntent().getStringExtra("KeyWord");
        if (!TextUtils.isEmpty(keyWord)){
            search_et.setText(keyWord);
        }
        // Must be read before loadData, which branches on it; a missing extra gives 0 and lands in
        // the single-tab branch.
        searchType = getIntent().getIntExtra("type",0);

    }

    /**
     * Clears both lists before refilling so stale fragments never pile up, then repeats loadData's
     * per-type branch using the stored rootTagInfo and new keyWord. It leaves tab-strip visibility
     * and listeners alone, since those were set once in loadData.
     */
    private void rebuildTabs() {
        fragments.clear();
        tagInfoList.clear();
        if (searchType==1){//直播的
            addDefaultTabs();
        }else if (searchType==2){//精品课搜索的
            if (rootTagInfo == null) {
                rootTagInfo = new MainTagInfo();
            }
            // Example: a root with 3 children gives 4 tabs, "全部" at index 0 and the children at 1
            // to 3.
            if(rootTagInfo.getChildList()!=null &&rootTagInfo.getChildList().size()>0){
                // The "全部" tab reuses the root's id with no child flag, so its page covers the
                // whole root tag rather than one child.
                MainTagInfo allTagInfo=new MainTagInfo();
                allTagInfo.setId(rootTagInfo.getId());
                allTagInfo.setShowType(0);
                allTagInfo.setName("全部");
                allTagInfo.setNavigation(true);
                allTagInfo.setHaveChild(false);
                allTagInfo.setKeyWord(keyWord);
                tagInfoList.add(allTagInfo);
                fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(allTagInfo)));
                for (int i=0;i<rootTagInfo.getChildList().size();i++){
                    // The child objects are changed in place, so each rebuild overwrites their
                    // keyword and flags on the same instances held by rootTagInfo.
                    rootTagInfo.getChildList().get(i).setHaveChild(true);//表示有子类
                    rootTagInfo.getChildList().get(i).setShowType(0);
                    rootTagInfo.getChildList().get(i).setNavigation(true);
                    rootTagInfo.getChildList().get(i).setKeyWord(keyWord);
                    tagInfoList.add(rootTagInfo.getChildList().get(i));
                    // Each fragment receives a JSON snapshot taken now, so later changes to the
                    // MainTagInfo object do not reach a fragment that already exists.
                    fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(rootTagInfo.getChildList().get(i))));
                }
            }else{
                // Only one page exists here, so tabIndex is reset to 0 to keep setCurrentItem in
                // range.
                tabIndex=0;
                rootTagInfo.setShowType(0);
                rootTagInfo.setNavigation(true);
                rootTagInfo.setKeyWord(keyWord);
                rootTagInfo.setName("");
                rootTagInfo.setHaveChild(false);
                tagInfoList.add(rootTagInfo);
                fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(rootTagInfo)));
            }
        }else{//视频搜索的
            tabIndex=0;
            if (rootTagInfo == null) {
                rootTagInfo = new MainTagInfo();
            }
            rootTagInfo.setHaveChild(false);
            rootTagInfo.setShowType(0);
            rootTagInfo.setNavigation(true);
            rootTagInfo.setKeyWord(keyWord);
            rootTagInfo.setName("");
            tagInfoList.add(rootTagInfo);
            fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(rootTagInfo)));
        }
        initViewPager();
    }

    @Override
    public void loadData() {
        // Only this branch honours the "tabtype" extra (default 0); it indexes the three tabs in
        // addDefaultTabs' order, so 2 opens the third tab.
        if (searchType==1){//直播上过来的
            tabIndex = getIntent().getIntExtra("tabtype", 0);
            search_tablayout.setVisibility(View.VISIBLE);
            search_two_tablayout.setVisibility(View.GONE);
            addDefaultTabs();
        }else if (searchType==2){//精品课搜索的
            tabIndex =0;
            // The extra must be a Serializable MainTagInfo for this cast; when it is absent, the
            // null check below replaces it with an empty instance.
            rootTagInfo= (MainTagInfo) getIntent().getSerializableExtra("mainTagInfo");
            if (rootTagInfo == null) {
                rootTagInfo = new MainTagInfo();
            }
            // The second tab strip appears only when children give more than one tab; with a
            // single page both strips are hidden.
            if(rootTagInfo.getChildList()!=null &&rootTagInfo.getChildList().size()>0){
                search_tablayout.setVisibility(View.GONE);
                search_two_tablayout.setVisibility(View.VISIBLE);
                MainTagInfo allTagInfo=new MainTagInfo();
                allTagInfo.setId(rootTagInfo.getId());
                allTagInfo.setShowType(0);
                allTagInfo.setName("全部");
                allTagInfo.setNavigation(true);
                allTagInfo.setHaveChild(false);
                allTagInfo.setKeyWord(keyWord);
                tagInfoList.add(allTagInfo);
                fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(allTagInfo)));
                for (int i=0;i<rootTagInfo.getChildList().size();i++){
                    rootTagInfo.getChildList().get(i).setHaveChild(true);//表示有子类
                    rootTagInfo.getChildList().get(i).setShowType(0);
                    rootTagInfo.getChildList().get(i).setNavigation(true);
                    rootTagInfo.getChildList().get(i).setKeyWord(keyWord);
                    tagInfoList.add(rootTagInfo.getChildList().get(i));
                    fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(rootTagInfo.getChildList().get(i))));
                }
            }else{
                search_tablayout.setVisibility(View.GONE);
                search_two_tablayout.setVisibility(View.GONE);
                rootTagInfo.setShowType(0);
                rootTagInfo.setNavigation(true);
                rootTagInfo.setKeyWord(keyWord);
                rootTagInfo.setName("");
                rootTagInfo.setHaveChild(false);
                tagInfoList.add(rootTagInfo);
                fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(rootTagInfo)));
            }
        }else{//视频搜索的
            tabIndex=0;
            rootTagInfo= (MainTagInfo) getIntent().getSerializableExtra("mainTagInfo");
            search_tablayout.setVisibility(View.GONE);
            search_two_tablayout.setVisibility(View.GONE);
            if (rootTagInfo == null) {
                rootTagInfo = new MainTagInfo();
            }
            rootTagInfo.setShowType(0);
            rootTagInfo.setNavigation(true);
            rootTagInfo.setKeyWord(keyWord);
            rootTagInfo.setName("");
            tagInfoList.add(rootTagInfo);
            fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(rootTagInfo)));
        }
        // Listeners are bound only here, so rebuilds from rebuildTabs do not register them
        // again.
        initViewPager();
        bindListeners();
    }

    /**
     * Builds a new adapter on every call, replacing the old one, and moves both the pager and the
     * tab strip to tabIndex.
     */
    private void initViewPager() {
        pagerAdapter = new MainTagPagerAdapter(getSupportFragmentManager(), tagInfoList, fragments);
        detail_viewpager.setAdapter(pagerAdapter);
        detail_viewpager.setCurrentItem(tabIndex);
        // Type 1 links the pager to search_tablayout and all other types to search_two_tablayout,
        // even when that strip is hidden.
        if (searchType==1){//如果是直播搜索的
            search_tablayout.setViewPager(detail_viewpager);
            search_tablayout.setCurrentTab(tabIndex);
        }else{
            search_two_tablayout.setViewPager(detail_viewpager);
            search_two_tablayout.setCurrentTab(tabIndex);
        }
    }

    /**
     * Called only from loadData; the key listener it installs is the only path into rebuildTabs.
     */
    private void bindListeners() {
        left_image.setOnClickListener(this);
        search_et.setOnClickListener(this);
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN runs the search once per Enter press instead of once
                // for the press and again for the release.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    InputMethodManager mgr = null;
                    if (((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)) != null) {
                        mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//强制隐藏键盘
                    }
                    // Reads the field text at submit time; an empty field gives an empty keyword,
                    // which is still passed to every tab.
                    keyWord = search_et.getText().toString();
                    rebuildTabs();
                }
                // Returning false leaves the key event unconsumed, so the field's own Enter
                // handling still runs.
                return false;
            }
        });
        search_tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabIndex=position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        search_two_tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                tabIndex=position;
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    /**
     * 加载三个数据加入到画面里面去
     */
    private void addDefaultTabs(){
        // The three tabs differ only in name and showType (0, 3, 1 in order); their positions 0, 1
        // and 2 are what "tabtype" selects.
        MainTagInfo allTagInfo=new MainTagInfo();
        allTagInfo.setName(getResources().getString(R.string.all_text));
        allTagInfo.setShowType(0);
        allTagInfo.setKeyWord(keyWord);
        allTagInfo.setNavigation(false);
        allTagInfo.setHaveChild(false);
        tagInfoList.add(allTagInfo);
        fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(allTagInfo)));

        MainTagInfo specialTagInfo=new MainTagInfo();
        specialTagInfo.setName(getResources().getString(R.string.boutique_text));
        specialTagInfo.setShowType(3);//精品排序
        specialTagInfo.setKeyWord(keyWord);
        specialTagInfo.setNavigation(false);
        specialTagInfo.setHaveChild(false);
        tagInfoList.add(specialTagInfo);
        fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(specialTagInfo)));

        MainTagInfo newTagInfo=new MainTagInfo();
        newTagInfo.setName(getResources().getString(R.string.newest_text));
        newTagInfo.setShowType(1);
        newTagInfo.setKeyWord(keyWord);
        newTagInfo.setNavigation(false);
        newTagInfo.setHaveChild(false);
        tagInfoList.add(newTagInfo);
        fragments.add(SearchNewFragment.newInstance(GsonUtils.toJson(newTagInfo)));
    }

    @Override
    public void onClick(View v) {
        // Clicks on search_et also reach here, but only the back arrow has a case, which closes
        // the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_image:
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
        // Only ACTION_DOWN checks focus; every other event type takes the window-dispatch path
        // below.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The 100 ms delay lets the touch be handled first, so tapping another field can take
            // focus before the keyboard is hidden.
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
            // Down events always go to the normal dispatch as well, so hiding the keyboard never
            // swallows the tap.
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's bounds taken from getLocationInWindow.
     * The comparisons are strict, so edge pixels count as outside. Example: a field at left 40 and
     * width 200 contains x values from 41 to 239 only, and x = 40 returns true. It returns false
     * when the focused view is null or is not an EditText.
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
