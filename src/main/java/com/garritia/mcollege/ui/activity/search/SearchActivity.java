/*
 * Runs a search screen whose container holds either the search history or the results, and never
 * both, since each swap replaces the current fragment. Pressing enter in the search box hides the
 * keyboard, saves the text to the "search_history" list and then shows the results. The right
 * image goes back to the history, and the left image closes the screen. A touch outside the
 * focused EditText hides the keyboard, which needs the dispatchTouchEvent override. The history
 * fragment is kept and reused across swaps, while the results fragment is created again once it
 * has been replaced.
 */
package com.garritia.mcollege.ui.activity.search;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.gyf.barlibrary.ImmersionBar;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.ui.fragment.search.SearchAllFragment;
import com.garritia.mcollege.ui.fragment.search.SearchHistoryFragment;
import com.garritia.mcollege.utils.SearchHistoryUtils;
import com.garritia.mcollege.utils.ActivityCollector;
import com.garritia.mcollege.view.SearchEditText;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.action_search_bar)
    LinearLayout action_search_bar;
    @BindView(R.id.left_image)
    ImageView left_image;
    @BindView(R.id.right_image)
    ImageView right_image;
    @BindView(R.id.search_et)
    SearchEditText search_et;
    private SearchAllFragment searchFragment;
    /**
     * Public so code outside the activity can reach the history fragment directly.
     */
    public SearchHistoryFragment historyFragment;

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;

    @Override
    public void initView() {
        setContentView(R.layout.activity_search);
        ActivityCollector.addActivity(this);
    }

    @Override
    public void initListener() {
        fragmentManager = getSupportFragmentManager();
        action_search_bar = (LinearLayout) findViewById(R.id.action_search_bar);
        search_et = (SearchEditText) findViewById(R.id.search_et);

        // Uses ImmersionBar to fit the custom search bar to the status bar area.
        ImmersionBar.setTitleBar(this, action_search_bar);
    }

    @Override
    public void loadData() {
        //代表EditText可编辑
        search_et.setFocusable(true);
        search_et.setFocusableInTouchMode(true);
        //请求获得焦点
        search_et.requestFocus();
        //调用系统输入法
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //监听软件盘上的搜索按键
        search_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // onKey runs for both the press and the release of a key, so checking ACTION_DOWN
                // saves the query and swaps the fragment once per press.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {//修改回车键功能
                    // 先隐藏键盘
                    if (((InputMethodManager)SearchActivity.this.getSystemService(
                            Context.INPUT_METHOD_SERVICE)) != null) {
                        ((InputMethodManager)SearchActivity.this.getSystemService(
                                Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus()
                                                .getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);

                    }
                    // The history is saved before the results are shown, so the saved list already
                    // holds this query when the results fragment starts.
                    SearchHistoryUtils.addSearchHistory(SearchActivity.this, "search_history", search_et.getText().toString());
                    showSearchFragment();
                }
                // Returning false leaves the key unconsumed, so the EditText still gets its own
                // handling of the event.
                return false;
            }
        });
        immersionBar.statusBarDarkFont(true);

        left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

        right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHistoryFragment();
            }
        });

        showHistoryFragment();
    }

    private void showHistoryFragment() {
        transaction = fragmentManager.beginTransaction();
        // replace removes the fragment now in the container, which is why getSearchFragment checks
        // isAdded before reusing its instance.
        transaction.replace(R.id.fragment_container, getHistoryFragment(), "history").commit();
    }

    public void showSearchFragment() {
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, getSearchFragment(), "search").commit();
    }

    /**
     * Returns the SearchAllFragment on screen, or a new one once the last was replaced (a removed
     * instance would restore its pager against a new child fragment manager).
     */
    public SearchAllFragment getSearchFragment() {
        if (searchFragment == null || !searchFragment.isAdded()) {
            searchFragment = new SearchAllFragment();
        }
        return searchFragment;
    }

    /**
     * Unlike the results fragment, this one is made once and the same instance is put back after
     * each replace.
     */
    public SearchHistoryFragment getHistoryFragment() {
        if (historyFragment == null) {
            historyFragment = new SearchHistoryFragment();
        }
        return historyFragment;
    }

    //点空白处隐藏键盘，必须要继承该函数，否则点击空白处获取不了触摸ACTION_DOWN
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // If nothing has focus, v is null and isTouchOutsideEditText returns false, so
            // v.getWindowToken() is never reached with null.
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager)getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The down event is still passed on after the keyboard is hidden, so the touched view
            // gets the tap as usual.
            return super.dispatchTouchEvent(ev);
        }

        //必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    //判断当前区域是不是编辑框区域，例如编辑框区域则不能隐藏输入键盘
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };

            v.getLocationInWindow(l);
            // Bounds are in window coordinates. Example: an EditText at (40, 100) that is 600 wide
            // and 80 high spans x 40 to 640 and y 100 to 180, so a touch at (50, 90) counts as
            // outside.
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right =
                    left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside and
            // hides the keyboard.
            return !(event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom);
        }
        // Anything that is not an EditText, including no focused view at all, counts as inside, so
        // the keyboard is left alone.
        return false;
    }
}
