/*
 * Pages through a list of videos as full-screen pages in a horizontal scroller, keeping three
 * RelativeLayout pages in container1 and treating the middle one (child 1) as the visible page.
 * After a swipe, a new placeholder is added at one end and a page is dropped from the other, and
 * the scroll is corrected so that child 1 is in view again. currentIndex is then advanced, and
 * updatePlayers moves the inflated column layout into child 1. It shows one of two looping players
 * by parity, starts it and preloads the next video on the other player. Callers must call
 * setVideoInfoList and setDouYinListener before reset(), because reset and every later swipe index
 * into the list and call the listener.
 */
package com.garritia.mcollege.utils.douyin1;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.callback.DouYinListener;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.ui.activity.login.WXLoginActivity;
import com.garritia.mcollege.view.video.ColumnVideoPlayer;

import java.util.List;

public class KamHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
    private static String logTag = "KamHorizontalScrollView";
    private ViewGroup container = null;
    private int touchDownX;
    /**
     * Slot 0 is a write cursor cycling through 1, 2 and 3, and slots 1 to 3 hold the most recent x
     * positions from MOVE events.
     */
    private int[] touchHistory = new int[4];
    /**
     * A 1-based position: videos.get(currentIndex - 1) is the current video and
     * videos.get(currentIndex) is the one preloaded on the hidden player.
     */
    private int currentIndex = 1;
    private View columnView;
    private ColumnVideoPlayer mainVideoPlayer;
    private ColumnVideoPlayer otherVideoPlayer;
    private LinearLayout collectionLayout;
    private ImageView collectionIcon;
    private TextView collectionCount;
    private LinearLayout messageLayout;
    private LinearLayout shareLayout;
    private TextSwitcher textSwitcher;
    private DouYinListener douYinListener;
    private List<VideoInfo> videos;
    /**
     * Screen size is read once, when the view is constructed, and is used as the fallback page
     * width and the cover size.
     */
    private int itemWidth = ScreenUtils.getScreenWidth();
    private int itemHeight = ScreenUtils.getScreenHeight();
    private VideoInfo currentVideo;
    private Context context;

    public KamHorizontalScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public KamHorizontalScrollView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
    }

    public KamHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * 继承自ScrollView或其它没有处理Fling手势的View所要调用的方法
     */
    @Override
    public void fling(int velocityX) {
        /*
         * 需要注意，如果用户过快滑动屏幕，由于 onTouchEvent是通过MOVE事件来捕获手势变化，所以会使得上一个MOVE事件和当前的DOWN事件距离过大，
		 * 从而导致DownX和MoveX判断出现失效，不能够满足正确的滑动判断方式，所以需要将这个值缩小一定的大小，需要可以自行调整
		 */
        super.fling(velocityX / 2000);
    }

    /**
     * The views declared in XML, including container1, can only be looked up once inflation has
     * finished, so setup is started here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.i(logTag, "onFinishInflate Called!");
        initViews();
    }

    /**
     * Adds three placeholder pages so that index 1 is the middle page. The column layout is
     * inflated without a parent, and updatePlayers attaches it to the middle page later.
     */
    private void initViews() {
        container = (ViewGroup) findViewById(R.id.container1);
        addViewAtEnd(createPlaceholderView());
        addViewAtEnd(createPlaceholderView());
        addViewAtEnd(createPlaceholderView());
        columnView = LayoutInflater.from(context).inflate(R.layout.item_column, null, false);
        mainVideoPlayer = columnView.findViewById(R.id.mp_video);
        mainVideoPlayer.setLooping(true);

        otherVideoPlayer = columnView.findViewById(R.id.mp_other_video);
        otherVideoPlayer.setLooping(true);
        collectionLayout = columnView.findViewById(R.id.column_collection_ll);
        collectionIcon = columnView.findViewById(R.id.column_collection_iv);
        collectionCount = columnView.findViewById(R.id.column_collection_tv);

        messageLayout = columnView.findViewById(R.id.column_message_ll);
        shareLayout = columnView.findViewById(R.id.column_share_ll);
        ViewGroup.LayoutParams layoutParams = shareLayout.getLayoutParams();
        // Adds 200 px of bottom padding to the share button and then sets the same LayoutParams
        // object back on it.
        shareLayout.setPadding(0, 0, 0, 200);
        shareLayout.setLayoutParams(layoutParams);

        textSwitcher = columnView.findViewById(R.id.text_switcher);

        bindClickListeners();
    }

    private void bindClickListeners() {
        collectionLayout.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

    }

    /**
     * DOWN records the start x and seeds the history, MOVE adds samples, and UP/CANCEL decides
     * whether to page. A quick flick is judged by the history; a slower drag is judged by its
     * total distance.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                resetTouchHistory((int) event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Compares the release x with the oldest of the last three MOVE samples, so a
                // short fast flick can page even when the total drag is small.
                int skipDir = checkSwipeDirection((int) event.getX());
                if (skipDir > 0) {//向左滑动
                    swipeToNext();
                    currentIndex++;
                    updatePlayers(false);
                } else if (skipDir < 0) {//向右滑动
                    swipeToPrevious();
                    currentIndex++;
                    updatePlayers(false);
                } else {
                    //如果偏移值大于宽度的1/4就翻页
                    if (Math.abs(event.getX() - touchDownX) > getWidth() / 4) {
                        // Reached only when no flick was detected. On a 1080 px wide view, a drag
                        // longer than 270 px pages; anything shorter snaps back.
                        Log.e("偏移值触摸抬起距离", Math.abs(event.getX() - touchDownX) + "");
                        if ((event.getX() - touchDownX) > 0) {//当次偏移量大于0，那么滚向左边
                            swipeToPrevious();
                        } else {
                            swipeToNext();
                        }
                        currentIndex++;
                        updatePlayers(false);
                    } else {
                        // Snaps back to the middle page without changing currentIndex or the
                        // players.
                        scrollToChild(1);
                    }

                }
                // The base class never sees this UP/CANCEL event, so its own release handling does
                // not start a fling that would fight the smooth scroll set up above.
                return true;
            case MotionEvent.ACTION_MOVE:
                recordTouch((int) event.getX());
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 滑动之后更新当前视频信息，并切换两个播放器的播放与预加载
     */
    private void updatePlayers(boolean isClick) {
        // Does nothing until a non-empty list has been supplied.
        if (videos != null && videos.size() > 0) {
            currentVideo = videos.get(currentIndex - 1);
            bindVideoInfo(currentVideo);
            boolean isOdd = isOddPosition(currentIndex);
            //把播放布局从原父容器移到中间的容器
            ViewGroup parent = (ViewGroup) columnView.getParent();
            // Detaches the column layout from its current page. A placeholder's child 0 is its
            // cover ImageView, so when the page has two children the column layout is at index 1
            // and only it is removed. It is then added to the new middle page.
            if (parent != null) {
                if (parent.getChildCount() > 1) {
                    parent.removeViewAt(1);
                } else {
                    parent.removeAllViews();
                }
            }

            ((RelativeLayout) container.getChildAt(1)).addView(columnView);
            // The players alternate by parity. With currentIndex 1, otherVideoPlayer plays video 0
            // while mainVideoPlayer preloads video 1. After one swipe, currentIndex 2 makes
            // mainVideoPlayer (already holding video 1) play it, and otherVideoPlayer is released
            // and loaded with video 2.
            if (isOdd) {//奇数时播放otherVideoPlayer
                otherVideoPlayer.setVisibility(View.VISIBLE);
                mainVideoPlayer.setVisibility(View.GONE);
                // With isClick set (reset shows the first video, at index 1), nothing preloaded
                // this player, so the current video is set up on it first.
                if (isClick) {
                    otherVideoPlayer.loadThumb(videos.get(currentIndex - 1).getCover());
                    otherVideoPlayer.setUpVideo(videos.get(currentIndex - 1), true, videos.get(currentIndex - 1).getTitle());
                }
                // Playback is started, and the listener told, only when the player reports state
                // 0.
                if (otherVideoPlayer.getCurrentState() == 0) {
                    otherVideoPlayer.startPlayLogic();
                    douYinListener.onVideoPlayed(videos.get(currentIndex - 1).getId());
                }
                mainVideoPlayer.release();
                // Preloading stops once the current video is the last in the list, so no index
                // past the end is read here.
                if (currentIndex < videos.size()) {
                    mainVideoPlayer.loadThumb(videos.get(currentIndex).getCover());
                    mainVideoPlayer.setUpWithCache(videos.get(currentIndex), videos.get(currentIndex).getTitle());
                }
            } else {//如果是偶数的话就是播放mainVideoPlayer
                otherVideoPlayer.setVisibility(View.GONE);
                mainVideoPlayer.setVisibility(View.VISIBLE);
                // Unlike the odd branch, the player set up on the click path is started at once,
                // without checking its state.
                if (isClick) {
                    mainVideoPlayer.loadThumb(videos.get(currentIndex - 1).getCover());
                    mainVideoPlayer.setUpVideo(videos.get(currentIndex - 1), true, videos.get(currentIndex - 1).getTitle());
                    mainVideoPlayer.startPlayLogic();
                    douYinListener.onVideoPlayed(videos.get(currentIndex - 1).getId());
                } else {
                    if (mainVideoPlayer.getCurrentState() == 0) {
                        mainVideoPlayer.startPlayLogic();
                        douYinListener.onVideoPlayed(videos.get(currentIndex - 1).getId());
                    }
                }
                // The hidden player is released before it is reused, so it stops its old video
                // before taking the next one.
                otherVideoPlayer.release();
                otherVideoPlayer.loadThumb(videos.get(currentIndex).getCover());
                otherVideoPlayer.setUpWithCache(videos.get(currentIndex), videos.get(currentIndex).getTitle());
            }
        }

    }

    /**
     * 绑定视频信息与视图事件
     */
    private void bindVideoInfo(VideoInfo video) {
        //判断是否被收藏
        if (video.getIsCollection() == 1) {
            // Only an isCollection value of 1 shows the collected icon; any other value shows the
            // uncollected one.
            collectionIcon.setImageResource(R.mipmap.column_collection_img);
        } else {
            collectionIcon.setImageResource(R.mipmap.column_uncollection_img);
        }
        //设置收藏的数量
        collectionCount.setText(video.getTotalCollection() + "");

        // The listener receives the title and the text switcher, so it can fill in comments for
        // this video.
        douYinListener.onTitleChanged(video.getTitle());
        douYinListener.onLoadComments(textSwitcher,video);
    }

    /**
     * 根据角标来确定应该操作主要的播放器还是副播放器
     */
    public boolean isOddPosition(int index) {
        // For example, index 1 gives true and index 2 gives false.
        int i = index % 2;
        boolean b = i != 0;
        return b;

    }

    /**
     * 向前一页（左边），执行动画
     */
    public void swipeToPrevious() {
        // Inserting at the start pushes the old pages one width to the right, and removing the
        // last page keeps the count at three. The posted scroll then brings the new child 1 into
        // view.
        addViewAtStart(createPlaceholderView());
        removeLastAndScroll();
    }

    /**
     * 向后一页，执行动画
     */
    public void swipeToNext() {
        // Appending and then removing the first page shifts the remaining pages one width to the
        // left. The posted scroll compensates, so the old right-hand page becomes child 1.
        addViewAtEnd(createPlaceholderView());
        removeFirstAndScroll();
    }

    /**
     * 返回第childIndex个child的左边缘
     *
     * @param childIndex child的下标，0表示第一个child
     * @return 返回第childIndex个child的左边缘，下标无效时为0
     */
    private int getChildLeft(int childIndex) {
        int result = 0;
        if (childIndex >= 0 && container != null
                && childIndex < container.getChildCount()) {
            result = container.getChildAt(childIndex).getLeft();
        }
        return result;
    }

    /**
     * Returns false, adding nothing, if the view is null or container1 has not been found yet.
     */
    public boolean addViewAtEnd(View view) {
        boolean result = false;
        if (view != null && container != null) {
            container.addView(view);
            result = true;
        }
        return result;
    }

    public boolean removeLastAndScroll() {
        boolean result = false;
        if (container != null && container.getChildCount() > 0) {
            container.removeViewAt(container.getChildCount() - 1);
            refreshAdjacentViews();
            // Placeholders are created with the screen width as their LayoutParams width, so this
            // is normally one page width; a width of 0 falls back to itemWidth.
            int distance = container.getChildAt(0).getLayoutParams().width;
            if (distance == 0)distance = itemWidth;
            int finalDistance = distance;
            // Posted to run on a later turn of the UI thread's queue, so it runs after
            // onTouchEvent has incremented currentIndex and called updatePlayers.
            post(new Runnable() {
                @Override
                public void run() {
                    Log.e("偏移值",getScrollX()+"");
                    if (getScrollX() < finalDistance) {
                        smoothScrollTo(finalDistance, 0);
                    } else {
                        smoothScrollTo(getScrollX() + finalDistance, 0);
                    }
                    // With 10 videos, once currentIndex is 9 this listener is installed. Returning
                    // true consumes every touch before onTouchEvent and shows a toast. The
                    // listener re-reads videos.size() on each touch, so a longer list lets touches
                    // through again.
                    if (currentIndex == videos.size() - 1) {
                        setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (currentIndex < videos.size() - 1) {
                                    return false;
                                } else {
                                    ToastUtils.showShort("对不起 这是最后一个视频了");
                                    return true;
                                }
                            }
                        });
                    }
                }
            });
            result = true;
        }
        return result;
    }

    //从child的0位置开始，向容器中新增第一个child
    public boolean addViewAtStart(View view) {
        boolean result = false;
        if (view != null && container != null) {
            container.addView(view, 0);
            result = true;
        }
        return result;
    }

    /**
     * The width is read before removal, because once the first child is removed it can no longer
     * be measured.
     */
    public boolean removeFirstAndScroll() {
        boolean result = false;
        if (container != null && container.getChildCount() > 0) {
            final int distance = container.getChildAt(0).getWidth();
            container.removeViewAt(0);
            // Loads covers into the side pages of the already reshuffled container.
            refreshAdjacentViews();//刷新左右两边的封面
            post(new Runnable() {
                @Override
                public void run() {
                    Log.e("偏移值",getScrollX()+"");
                    if (getScrollX() > distance) {
                        smoothScrollTo(distance, 0);
                    } else {
                        smoothScrollTo(getScrollX() - distance, 0);
                    }
                    if (currentIndex == videos.size() - 1) {
                        setOnTouchListener(new OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                if (currentIndex < videos.size() - 1) {
                                    return false;
                                } else {
                                    ToastUtils.showShort("对不起 这是最后一个视频了");
                                    return true;
                                }
                            }
                        });
                    }
                }
            });
            result = true;
        }
        return result;
    }

    //平滑滚动到第childIndex个child
    public boolean scrollToChild(int childIndex) {
        // Returns false and does not scroll when the index is outside the current children.
        boolean result = false;
        if (container != null && childIndex >= 0
                && childIndex < container.getChildCount()) {
            smoothScrollTo(getChildLeft(childIndex), 0);
            result = true;
        }
        return result;
    }

    /**
     * Each page is a black, screen-wide RelativeLayout whose child 0 is always the cover
     * ImageView; loadCover and updatePlayers rely on that position.
     */
    private View createPlaceholderView() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setBackgroundColor(context.getResources().getColor(R.color.black));
        ImageView view = new ImageView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, itemHeight));
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layout.addView(view);
        return layout;
    }

    /**
     * Only logs the scroll offsets; the paging logic does not use them.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.e("偏移量", l + "x轴偏移量---" + oldl + "oldx偏移量");
    }

    //重置触摸历史记录的下标
    private void resetTouchHistory(int xPos) {
        // Fills every sample slot with the DOWN x, so a release with no MOVE events compares
        // against the starting point and finds no flick.
        if (touchHistory.length > 1) {
            touchHistory[0] = 1;
            for (int i = 1; i < touchHistory.length; i++) {
                touchHistory[i] = xPos;
            }
        }
    }

    //记录触摸位置
    private void recordTouch(int xPos) {
        // The cursor advances as cursor % 3 + 1, cycling 1, 2, 3, 1, so each new sample overwrites
        // the oldest slot.
        touchHistory[0] %= touchHistory.length - 1;
        touchHistory[0]++;
        touchHistory[touchHistory[0]] = xPos;
    }

    private int checkSwipeDirection(int xPos) {
        return computeDirection(xPos, 30);
    }

    //将当前触摸位置与历史记录中的位置比较，位移超过threshold即判定滑动方向
    private int computeDirection(int xPos, int threshold) {
        int result = 0;
        // Advances the cursor without writing, landing on the oldest sample. For example, after
        // DOWN, moves at 500, 400 and 300 fill slots 2, 3 and 1 and leave the cursor at 1. A
        // release at 280 moves the cursor to 2, reads 500, and 500 - 280 = 220 > 30 gives 1.
        touchHistory[0] %= touchHistory.length - 1;
        touchHistory[0]++;
        if (touchHistory[touchHistory[0]] - xPos > threshold) {
            result = 1;// 从右往左
        } else if ((xPos - touchHistory[touchHistory[0]]) > threshold) {
            result = -1;// 从左往右
        }
        return result;
    }

    public void setDouYinListener(DouYinListener douYinListener) {
        this.douYinListener = douYinListener;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list are seen on the next swipe or
     * cover load.
     */
    public void setVideoInfoList(List<VideoInfo> videos) {
        this.videos = videos;
    }

    /**
     * Puts video 0's cover on the middle page and video 1's cover on both side pages. With
     * currentIndex 1 (odd), updatePlayers(true) then sets up and starts video 0 on
     * otherVideoPlayer.
     */
    public void reset() {
        currentIndex = 1;
        loadCover(0, (RelativeLayout) container.getChildAt(1));
        loadCover(1, (RelativeLayout) container.getChildAt(0));
        loadCover(1, (RelativeLayout) container.getChildAt(2));
        updatePlayers(true);
    }

    //刷新左右两边的封面
    public void refreshAdjacentViews() {
        // Called during a swipe before currentIndex is incremented. From currentIndex 1, the side
        // pages get video 2's cover, which is what the next swipe reveals once currentIndex has
        // become 2.
        loadCover(currentIndex + 1, (RelativeLayout) container.getChildAt(0));
        loadCover(currentIndex + 1, (RelativeLayout) container.getChildAt(2));
    }

    public void loadCover(int position, RelativeLayout relativeLayout) {
        ImageView ivPlaceholder = (ImageView) relativeLayout.getChildAt(0);
        Log.e("huadong", position + "");
        // Nothing is loaded unless the list has at least two videos.
        if (videos != null && videos.size() > 1) {
            // With 10 videos, positions 8 and 9 ask the listener for more before loading the
            // cover, and position 5 takes the plain branch. Glide is given the application
            // context, so each request follows the application's lifecycle rather than this view's
            // activity.
            if (videos.size() - 2 <= position) { //接近列表末尾时通知加载更多
                douYinListener.onLoadMore();
                VideoInfo videoInfo = videos.get(position);
                Glide.with(CollegeApplication.getInstance().getApplicationContext()).setDefaultRequestOptions(new RequestOptions().fitCenter())
                        .load(videoInfo.getCover()).into(ivPlaceholder);
            } else if (videos != null && videos.size() > 0 && videos.size() - 1 > position) {
                VideoInfo videoInfo = videos.get(position);
                Glide.with(CollegeApplication.getInstance().getApplicationContext()).setDefaultRequestOptions(new RequestOptions().fitCenter())
                        .load(videoInfo.getCover()).into(ivPlaceholder);
            }
        }
    }

    /**
     * Before any action, a missing stored user opens WXLoginActivity from this view's context
     * instead.
     */
    @Override
    public void onClick(View view) {
        //未登录的时候，请登录...
        if (AppPreferences.getInstance().getUser() == null) {
            Intent intent = new Intent(context, WXLoginActivity.class);
            context.startActivity(intent);
        } else {
            switch (view.getId()) {
                case R.id.column_collection_ll://收藏
                    // Collection is only reported once a video has been bound. The message and
                    // share cases pass currentVideo as it is, which is null before the first
                    // updatePlayers.
                    if (currentVideo != null) {
                        douYinListener.onCollectClick(currentVideo.getId(), currentVideo.getIsCollection());
                    }
                    break;
                case R.id.column_message_ll://消息
                    douYinListener.onVideoSelected(currentVideo);
                    break;
                case R.id.column_share_ll://分享
                    douYinListener.onShareClick(currentVideo);
                    break;
            }
        }
    }

    /**
     * Updates the bound video in place and adjusts its count by one; for example, 12 becomes 13
     * when status is 1. Any other status is treated as uncollected and subtracts one. A video must
     * already be bound, because currentVideo is used directly.
     */
    public void setCollected(int status) {
        if (status == 1) {//收藏
            collectionIcon.setImageResource(R.mipmap.column_collection_img);
            currentVideo.setTotalCollection(currentVideo.getTotalCollection() + 1);
            currentVideo.setIsCollection(1);
            collectionCount.setText(currentVideo.getTotalCollection() + "");
        } else {
            collectionIcon.setImageResource(R.mipmap.column_uncollection_img);
            currentVideo.setTotalCollection(currentVideo.getTotalCollection() - 1);
            currentVideo.setIsCollection(0);
            collectionCount.setText(currentVideo.getTotalCollection() + "");
        }
    }
}
