/*
 * Builds the home feed as a multi-type list. Each MainTypeInfo's item type picks one of the six
 * layouts registered in the constructor, and convert fills that layout from the item. Type 1 is a
 * banner carousel, 2 four tag shortcuts, 3 a nested two-column grid of free courses, 6 a nested
 * grid of live broadcasts, 4 a single course row, and 5 a placeholder left as inflated. Every
 * section's taps, including those forwarded from the nested live grid, reach the one listener
 * given through setListener. The view and adapter fields hold only the row bound last.
 */
package com.garritia.mcollege.ui.main.adapter;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.BannerInfo;
import com.garritia.mcollege.bean.main.MainCourseInfo;
import com.garritia.mcollege.bean.main.MainTypeInfo;
import com.garritia.mcollege.listener.ItemSelectListener;
import com.garritia.mcollege.utils.CommonUtils;
import com.garritia.mcollege.utils.ImageLoader;
import com.garritia.mcollege.utils.SpaceItemDecoration;
import com.garritia.mcollege.view.flashview.FlashView;
import com.garritia.mcollege.view.flashview.OnBannerPageClickListener;
import com.garritia.mcollege.view.flowlayoutview.AutoFlowLayout;
import com.garritia.mcollege.view.roundedimage.RoundedImageView;

import java.util.List;

public class MainTypeAdapter extends BaseMultiItemQuickAdapter<MainTypeInfo, BaseViewHolder> {

    /**
     * The activity supplies the live section's title string and is passed along when a banner page
     * is clicked.
     */
    private Activity activity;
    private LiveListAdapter liveAdapter;//直播适配器
    private FreeListAdapter freeAdapter;//免费适配器

    /**
     * Holds the course of the course row being bound; it is only read within the same convert
     * call.
     */
    private MainCourseInfo courseInfo;

    private FlashView bannerView;

    private LinearLayout itemListLayout;
    private RoundedImageView itemImage;
    private TextView itemNum;
    private TextView itemContent;
    private TextView itemTagging;
    private LinearLayout mainTitleLayout;
    private TextView mainTitle;
    private View publicLine;
    /**
     * Receives every tap in the feed. The third argument depends on the section: a MainTagInfo for
     * headings and shortcuts, a MainCourseInfo for course rows, or whatever the live grid
     * forwards.
     */
    private ItemSelectListener listener;

    private LinearLayout freeLayout;
    private RecyclerView freeRecycler;
    private LinearLayout freeTitleLayout;
    private TextView freeTitle;

    private LinearLayout liveLayout;
    private RecyclerView liveRecycler;
    private LinearLayout liveTitleLayout;
    private TextView liveTitle;

    private AutoFlowLayout itemTagLayout;

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The ids given to addItemType must match the values MainTypeInfo.getItemType returns, and the
     * switch in convert uses the same numbers.
     */
    public MainTypeAdapter(List<MainTypeInfo> data, Activity activity) {
        super(data);
        this.activity = activity;
        // 初始化布局
        addItemType(1, R.layout.main_banner_view);
        addItemType(2, R.layout.main_tag_view);
        addItemType(3, R.layout.item_home_list_free_class);
        addItemType(6, R.layout.item_home_list_live);
        addItemType(4, R.layout.item_home_list_class);
        addItemType(5, R.layout.error_refresh_layout);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final MainTypeInfo item) {
        // Every case ends with break, so one call fills exactly one kind of section.
        switch (item.getItemType()) {
            // A course row's look depends on where it sits in its group. First rows get the top
            // background and may show the group heading, last rows get the bottom background, and
            // all others get the middle background.
            case 4: // course list item

                courseInfo = item.getCourseInfo();
                mainTitleLayout = holder.getView(R.id.main_item_title_ll);
                mainTitle = holder.getView(R.id.main_item_title);
                itemListLayout = holder.getView(R.id.item_list_ll);
                itemImage = holder.getView(R.id.item_list_img);
                itemNum = holder.getView(R.id.item_list_num);
                itemContent = holder.getView(R.id.item_list_content);
                itemTagging = holder.getView(R.id.item_list_tagging);
                itemTagLayout = holder.getView(R.id.item_list_tag);
                publicLine = holder.getView(R.id.item_public_line);

                // First is checked before last, so a group with a single row gets the top
                // background and never the bottom one. Every branch sets the visibility of both
                // the heading and the divider, because a recycled holder may come from a row in
                // another position.
                if (item.isFirst()) {

                    // When the not-recommend flag is set, the first row hides the heading and the
                    // divider. Otherwise it shows the name of the course's main tag as the group
                    // title.
                    if (item.isNotRecommend()) {
                        mainTitleLayout.setVisibility(View.GONE);
                        publicLine.setVisibility(View.GONE);
                    } else {
                        mainTitleLayout.setVisibility(View.VISIBLE);
                        publicLine.setVisibility(View.VISIBLE);
                        mainTitle.setText(courseInfo.getMainTagInfo().getName());
                    }
                    itemListLayout.setBackgroundResource(R.drawable.main_top_bg_img);
                } else if (item.isLast()) {
                    itemListLayout.setBackgroundResource(R.drawable.main_bottom_bg_img);

                    mainTitleLayout.setVisibility(View.GONE);
                    publicLine.setVisibility(View.GONE);
                } else {
                    itemListLayout.setBackgroundResource(R.drawable.main_content_bg_img);

                    mainTitleLayout.setVisibility(View.GONE);
                    publicLine.setVisibility(View.VISIBLE);
                }

                ImageLoader.loadImage(itemImage, courseInfo.getCover());
                itemNum.setText(courseInfo.getTotalStudy() + "人学习");
                // Empty titles and subtitles are written as empty strings, so a recycled row does
                // not keep another course's text.
                if (!TextUtils.isEmpty(courseInfo.getTitle())) {
                    itemContent.setText(courseInfo.getTitle());
                } else {
                    itemContent.setText("");
                }

                if (!TextUtils.isEmpty(courseInfo.getSubtitle())) {
                    itemTagging.setText(courseInfo.getSubtitle());
                } else {
                    itemTagging.setText("");
                }

                CommonUtils.fillTagLayout(itemTagLayout, courseInfo.getTag(), mLayoutInflater, 1);
                // Tapping the heading reports the course's main tag rather than the course itself.
                holder.getView(R.id.main_item_title_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(v, holder.getLayoutPosition(), item.getCourseInfo().getMainTagInfo());
                    }
                });

                holder.getView(R.id.item_list_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The course is read from the adapter data at the row's layout position
                        // when the tap happens, not taken from the item that was bound.
                        listener.onItemSelected(v, holder.getLayoutPosition(), getData().get
                                (holder.getLayoutPosition()).getCourseInfo());
                    }
                });
                break;
            case 1: // banner
                bannerView = holder.getView(R.id.banner);
                // The height is changed only when ScreenUtils.getScreenWidth() is nonzero; otherwise the layout's own
                // height stays. With 1080 it is 1080 / 3.2 = 337.5, rounded to 338.
                if (ScreenUtils.getScreenWidth() != 0) {
                    bannerView.setViewPagerHeight((int) Math.round(ScreenUtils.getScreenWidth() / 3.2));
                }
                bannerView.setEffect(2);
                bannerView.setImageUris(item.getBannerList());
                /* 点击监听*/
                bannerView.setOnPageClickListener(new OnBannerPageClickListener() {
                    @Override
                    public void onPageClick(int position, Object obj) {
                        // The page object is cast to BannerInfo, so any other type reaching this
                        // point throws ClassCastException. CommonUtils.handleBannerClick receives
                        // it together with the activity.
                        CommonUtils.handleBannerClick((BannerInfo) obj, activity);
                    }
                });

                break;
            case 2: // tag entries
                // The four shortcuts report entries 0 to 3 of item.getTag(), in the order new,
                // live, free and all classes by their view ids. The tag list therefore needs at
                // least four entries, or the tap throws IndexOutOfBoundsException.
                holder.getView(R.id.new_class_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(v, holder.getLayoutPosition(), item.getTag().get(0));
                    }
                });

                holder.getView(R.id.live_class_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(v, holder.getLayoutPosition(), item.getTag().get(1));
                    }
                });

                holder.getView(R.id.free_class_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(v, holder.getLayoutPosition(), item.getTag().get(2));
                    }
                });
                holder.getView(R.id.all_class_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(v, holder.getLayoutPosition(), item.getTag().get(3));
                    }
                });
                break;
            case 3: // free courses
                freeLayout = holder.getView(R.id.free_item_ll);
                freeRecycler = holder.getView(R.id.free_item_recyclerview);
                freeTitleLayout = holder.getView(R.id.free_item_title_ll);
                freeTitle = holder.getView(R.id.free_item_title);


                // Only the name is checked for emptiness here; item.getMainTagInfo() itself has to
                // be non-null.
                if (!TextUtils.isEmpty(item.getMainTagInfo().getName())) {
                    freeTitle.setText(item.getMainTagInfo().getName());
                } else {
                    freeTitle.setText("");
                }

                // A null or empty course list hides the whole free section instead of showing an
                // empty grid.
                if (item.getFreeCourseInfos() != null && item.getFreeCourseInfos().size() > 0) {
                    freeLayout.setVisibility(View.VISIBLE);
                    // A new nested adapter and grid manager are created on every bind, including
                    // when the recycler comes from a reused holder.
                    freeAdapter = new FreeListAdapter(R.layout.item_free_list, item.getFreeCourseInfos());
                    freeRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
                    // Decorations pile up on a reused RecyclerView, so spacing is added only when
                    // none exists yet. Without this check, each rebind would add another 20 to the
                    // gaps.
                    if (freeRecycler.getItemDecorationCount() == 0) {
                        freeRecycler.addItemDecoration(new SpaceItemDecoration(20));
                    }
                    freeRecycler.setFocusableInTouchMode(false);
                    freeRecycler.requestFocus();
                    freeRecycler.setAdapter(freeAdapter);
                } else {
                    freeLayout.setVisibility(View.GONE);
                }

                holder.getView(R.id.free_item_title_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemSelected(v, holder.getLayoutPosition(), item.getMainTagInfo());
                    }
                });

                break;
            case 6: // live broadcasts
                liveLayout = holder.getView(R.id.live_item_ll);
                liveRecycler = holder.getView(R.id.live_item_recyclerview);
                liveTitleLayout = holder.getView(R.id.live_item_title_ll);
                liveTitle = holder.getView(R.id.live_item_title);

                // The live title comes from a string resource instead of the item's tag name,
                // unlike the free section's title.
                liveTitle.setText(activity.getResources().getString(R.string.live_text));

                // As with free courses, a null or empty list hides the live section.
                if (item.getLiveInfos() != null && item.getLiveInfos().size() > 0) {
                    liveLayout.setVisibility(View.VISIBLE);
                    liveAdapter = new LiveListAdapter(R.layout.item_free_list, item.getLiveInfos());
                    liveRecycler.setLayoutManager(new GridLayoutManager(mContext, 2));
                    if (liveRecycler.getItemDecorationCount() == 0) {
                        liveRecycler.addItemDecoration(new SpaceItemDecoration(20));
                    }
                    liveRecycler.setFocusableInTouchMode(false);
                    liveRecycler.requestFocus();
                    liveRecycler.setAdapter(liveAdapter);
                } else {
                    liveLayout.setVisibility(View.GONE);
                }

                if (liveAdapter != null) {
                    // The forwarding listener passes each nested tap through unchanged. The
                    // position it reports is the cell's place inside the live grid, not the row's
                    // place in the feed.
                    liveAdapter.setListener(new ItemSelectListener() {
                        @Override
                        public void onItemSelected(View v, int type, Object obj) {
                            listener.onItemSelected(v, type, obj);
                        }
                    });
                }

                holder.getView(R.id.live_item_title_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The live heading reports the item's main tag, the same way the free
                        // section's heading does.
                        listener.onItemSelected(v, holder.getLayoutPosition(), item.getMainTagInfo());
                    }
                });

                break;
            // The placeholder needs no binding; its layout is shown exactly as inflated.
            case 5: // error / refresh placeholder

                break;
        }
    }
}
