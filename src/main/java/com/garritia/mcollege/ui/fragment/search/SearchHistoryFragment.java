/*
 * Shows the stored search history as tappable tags, lets the user clear it, and wires the host
 * activity's search field and back arrow. initViews looks up the views. initData then reads the
 * history through SearchHistoryUtils under the "search_history" key, fills tagList and gives it to
 * a TagFlowLayout adapter. A tag tap and the Enter key take the same path: hide the keyboard, save
 * the text to history, then call SearchActivity.showSearchFragment. The clear button empties
 * tagList and the stored history, then sets a fresh adapter so the tags disappear.
 */
package com.garritia.mcollege.ui.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseFragment;
import com.garritia.mcollege.ui.activity.search.SearchActivity;
import com.garritia.mcollege.utils.SearchHistoryUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史
 */
public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener {

    // 搜索历史标签
    private TextView historyTitle;

    //清空搜索历史
    private TextView clearButton;

    //搜索图标和文字
    private LinearLayout searchImg;

    //搜索历史（包括标题和显示）
    private LinearLayout historyLayout;

    // 搜索历史集合
    private List<String> historyList = new ArrayList<>();

    // 逗号拼接的搜索历史
    private String historyText = "";

    private TagFlowLayout flowLayout;

    private List<String> tagList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_search_history;
    }

    @Override
    public void initViews(View layout) {
        // tagList is a field that outlives this call, so it is emptied here and initData appends
        // the stored entries to an empty list.
        tagList.clear();
        historyLayout = (LinearLayout) layout.findViewById(R.id.search_history_ll);
        historyTitle = (TextView) layout.findViewById(R.id.search_history);
        clearButton = (TextView) layout.findViewById(R.id.search_clear);
        searchImg = (LinearLayout) layout.findViewById(R.id.search_img);
        flowLayout = (TagFlowLayout) layout.findViewById(R.id.flow_layout);
    }

    @Override
    public void initData() {
        // Joins the entries with commas into historyText, so ["a","b","c"] gives "a,b,c". Index 0
        // starts the string, so there is no leading comma.
        for (int i = 0; i < SearchHistoryUtils.getSearchHistory(getActivity(), "search_history", historyList).size(); i++) {
            if (i == 0) {
                historyText = SearchHistoryUtils.getSearchHistory(getActivity(), "search_history", historyList).get(i);
            } else {
                historyText = historyText + "," + SearchHistoryUtils.getSearchHistory(getActivity(), "search_history", historyList).get(i);
            }


        }

        tagList.addAll(SearchHistoryUtils.getSearchHistory(getActivity(), "search_history", historyList));

        // A list holding one empty string is treated as no history, so no blank tag is drawn.
        if (tagList.size() == 1 && TextUtils.isEmpty(tagList.get(0))) {
            tagList.clear();
        }
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        flowLayout.setAdapter(new TagAdapter<String>(tagList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each tag is inflated with attachToRoot false, so the flow layout adds the view
                // itself.
                TextView tv = (TextView) inflater.inflate(R.layout.search_tag_tv, flowLayout, false);
                tv.setText(s);

                return tv;
            }
        });

        // Puts the tapped tag into the activity's search_et and moves the caret after its last
        // character; a 4-character tag gives selection 4. The tag is saved to history again before
        // showSearchFragment runs. Returning true marks the tap as handled.
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ((EditText) getActivity().findViewById(R.id.search_et)).setText(tagList.get(position));
                ((EditText) getActivity().findViewById(R.id.search_et)).setSelection(tagList.get(position).length());

                //收起键盘
                if (((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)) != null) {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
                }

                //历史记录保存
                SearchHistoryUtils.addSearchHistory(getActivity(), "search_history", tagList.get(position));

                //点击搜索调用
                ((SearchActivity) getActivity()).showSearchFragment();
                return true;
            }
        });

        // The history block is made visible only when the stored list is non-null and non-empty
        // and its first entry is not empty. Otherwise these views keep the visibility set in the
        // layout.
        if (SearchHistoryUtils.getSearchHistory(getActivity(), "search_history", historyList) != null && SearchHistoryUtils.getSearchHistory(getActivity(), "search_history", historyList).size() > 0 && !SearchHistoryUtils.getSearchHistory(getActivity(), "search_history", historyList).get(0).equals("")) {
            historyTitle.setText("搜索历史");
            historyLayout.setVisibility(View.VISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            searchImg.setVisibility(View.GONE);
        }
        // The back arrow and the search field belong to the activity's layout, so they are found
        // through getActivity(). Their clicks go to onClick.
        getActivity().findViewById(R.id.left_image).setOnClickListener(this);
        getActivity().findViewById(R.id.search_et).setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter saves and searches, so the matching ACTION_UP does
                // not repeat it. Both branches return false, leaving the key event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //点击搜索按钮的时候隐藏软键盘
                    if (((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)) != null) {
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 2);
                    }
                    SearchHistoryUtils.addSearchHistory(getActivity(), "search_history", ((EditText) getActivity().findViewById(R.id.search_et)).getText().toString());
                    //点击搜索调用
                    ((SearchActivity) getActivity()).showSearchFragment();
                    return false;
                }
                return false;
            }
        });

        bindListeners();
    }

    public void bindListeners() {
        clearButton.setOnClickListener(this);
        getActivity().findViewById(R.id.search_et).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_image:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            // Clearing sets a new adapter over the emptied tagList so the flow layout redraws with
            // no tags. historyLayout stays visible; only the title text and the clear button
            // change.
            case R.id.search_clear:
                tagList.clear();
                SearchHistoryUtils.clearSearchHistory(getActivity(), "search_history");
                final LayoutInflater inflater = LayoutInflater.from(getActivity());
                flowLayout.setAdapter(new TagAdapter<String>(tagList) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv = (TextView) inflater.inflate(R.layout.search_tag_tv, flowLayout, false);
                        tv.setText(s);

                        return tv;
                    }
                });
                historyTitle.setText("暂无相关搜索历史");
                clearButton.setVisibility(View.GONE);
                break;
        }
    }
}
