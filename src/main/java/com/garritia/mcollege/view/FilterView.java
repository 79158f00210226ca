/*
 * A drop-down tag picker that inflates its own layout (a title bar, a mask and a content panel
 * holding a 3-column RecyclerView of MainTagInfo). It starts with everything GONE. show() makes
 * the views visible and, after the next layout pass, slides the panel down from its own height.
 * hide() removes the mask and title at once, slides the panel up, and sets it GONE when the
 * animation ends. Tapping a tag selects it in the adapter, reports it to OnDetermineClickListener
 * and hides the picker. contentHeight, measured in show(), is what hide() animates against.
 */
package com.garritia.mcollege.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.MainTagInfo;
import com.garritia.mcollege.ui.main.adapter.MainTagAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends LinearLayout implements View.OnClickListener{

    private Context context;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private MainTagAdapter adapter;
    private List<MainTagInfo> tagList;
    private int contentHeight;
    private View maskView;
    private LinearLayout contentListLayout;
    private LinearLayout titleLayout;
    private ImageView cleanConditionView;

    private OnDetermineClickListener onDetermineClickListener;

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context){
        this.context = context;
        initViews();
        initListeners();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_layout, this);
        cleanConditionView = (ImageView) view.findViewById(R.id.clean_condition);
        titleLayout = (LinearLayout) view.findViewById(R.id.filter_layout_title_ll);
        maskView = view.findViewById(R.id.view_mask_bg);
        contentListLayout = (LinearLayout) view.findViewById(R.id.ll_content_list_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.filter_recyclerview);

        layoutManager = new GridLayoutManager(context, 3);//布局管理器
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();
        titleLayout.setVisibility(GONE);
        maskView.setVisibility(GONE);
        contentListLayout.setVisibility(GONE);
        tagList = new ArrayList<>();
    }

    private void initAdapter() {
        adapter = new MainTagAdapter(R.layout.item_filter_view, null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces the contents of the shared tagList, then the adapter's data. The adapter gets the
     * tagList items, not the caller's list object.
     */
    public void setList(List<MainTagInfo> list){
        tagList.clear();
        tagList.addAll(list);
        adapter.getData().clear();
        adapter.addData(tagList);
    }

    private void initListeners() {
        cleanConditionView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        // Returning true consumes every touch that reaches the panel itself, so taps on its empty
        // area go no further.
        contentListLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FilterView.this.adapter.selectTag(position);
                // There is no null check, so setOnDetermineClickListener must be called before the
                // first tag can be tapped.
                onDetermineClickListener.onDetermine((MainTagInfo) adapter.getData().get(position), position);
                hide();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.clean_condition:
                hide();
                break;
            case R.id.view_mask_bg:
                hide();
                break;
        }
    }

    public void show() {
        showAnimated();
    }

    private void showAnimated() {
        maskView.setVisibility(VISIBLE);
        titleLayout.setVisibility(VISIBLE);
        contentListLayout.setVisibility(VISIBLE);

        // The height is read in a layout callback because the panel was just switched from GONE
        // and has no measured height until the next layout pass.
        ViewTreeObserver vtoContent = contentListLayout.getViewTreeObserver();
        vtoContent.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so it animates once per show(); otherwise
                // each later layout would restart the slide.
                contentListLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                contentHeight = contentListLayout.getHeight();
                ObjectAnimator.ofFloat(contentListLayout,
                        "translationY", new float[]{ - contentHeight, 0})
                        .setDuration(200)
                        .start();
            }
        });
    }

    public void hide(){
        maskView.setVisibility(GONE);
        titleLayout.setVisibility(GONE);
        // Uses the height stored by the last show(). If no show() has completed a layout,
        // contentHeight is 0 and the panel does not move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentListLayout,
                "translationY", new float[]{ 0, - contentHeight})
                .setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only after the slide finishes, so the upward motion stays visible.
                contentListLayout.setVisibility(GONE);
            }
        });
        animator.start();
    }

    public void setOnDetermineClickListener(OnDetermineClickListener onDetermineClickListener) {
        this.onDetermineClickListener = onDetermineClickListener;
    }


    public interface OnDetermineClickListener {

        void onDetermine(MainTagInfo mainTagInfo, int position);
    }

}
