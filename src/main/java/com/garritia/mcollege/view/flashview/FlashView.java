/*
 * Stacks a ViewPager and a dot row inside a FrameLayout; the dots are added second and so draw
 * over the pictures. setImageUris copies the banner list into items, which the adapter, the dot
 * row and the flip runnable all read. Automatic flipping runs as one runnable on a main-thread
 * Handler that re-posts itself after each turn. scheduleFlip clears any pending post before
 * posting, so at most one is ever queued. The attached and touching flags, set by the window and
 * touch callbacks, decide whether a post is made at all.
 */
package com.garritia.mcollege.view.flashview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garritia.mcollege.R;
import com.garritia.mcollege.bean.main.BannerInfo;
import com.garritia.mcollege.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图
 * The home banner: a ViewPager with one picture per banner item (its coverUrl) and a row of dots
 * for the current page. With more than one page it turns to the next page every 3 seconds while
 * it is on screen, and holds still while a finger is on it. A tap on a page reports the page's
 * position and banner item to the OnBannerPageClickListener.
 */
public class FlashView extends FrameLayout {

    /** Pages shrink and fade as they slide away. Other values keep the plain slide. */
    public static final int EFFECT_ZOOM_OUT = 2;

    /**
     * Milliseconds between automatic page turns.
     */
    private static final long FLIP_INTERVAL = 3000;

    private ViewPager viewPager;
    private LinearLayout dotLayout;
    /**
     * The view's own copy of the banner list, so later changes to the caller's list show only
     * after another setImageUris.
     */
    private final List<BannerInfo> items = new ArrayList<>();
    /**
     * Stays empty for zero or one item, which makes updateDots do nothing.
     */
    private final List<View> dots = new ArrayList<>();
    private OnBannerPageClickListener pageClickListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Tracks window attachment so no flip is posted while the banner is off screen.
     */
    private boolean attached;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP/CANCEL, so flipping pauses while a finger is
     * down.
     */
    private boolean touching;

    private final Runnable flipRunnable = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                // Wraps with modulo: with 3 items on page 2, (2 + 1) % 3 = 0 scrolls back to the
                // first page.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % items.size(), true);
            }
            // Re-posts for the next turn; the same checks stop the chain once detached, touched or
            // down to one page.
            scheduleFlip();
        }
    };

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotLayout = new LinearLayout(context);
        dotLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        dotParams.bottomMargin = dp(8);
        addView(dotLayout, dotParams);
        // Set while items is still empty, so the pager starts with zero pages.
        viewPager.setAdapter(new BannerAdapter());
        // Fires for swipes and for automatic flips alike, so the dots follow both.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Shows one page per banner item, starting again at the first page.
     */
    public void setImageUris(List<BannerInfo> imageUris) {
        items.clear();
        // A null list leaves the banner empty instead of failing.
        if (imageUris != null) {
            items.addAll(imageUris);
        }
        // The pager learns the new count before the jump to page 0; POSITION_NONE in the adapter
        // makes it rebuild every page.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        dotLayout.removeAllViews();
        dots.clear();
        // A single banner gets no dots.
        if (items.size() > 1) {
            for (int i = 0; i < items.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(3);
                params.rightMargin = dp(3);
                dotLayout.addView(dot, params);
                dots.add(dot);
            }
        }
        // Highlights the first dot directly, matching the setCurrentItem(0) above.
        updateDots(0);
        // Restarts the 3 s countdown from now; with fewer than two items it only clears a pending
        // flip.
        scheduleFlip();
    }

    public void setEffect(int effect) {
        // The true argument draws pages in reverse order, as the zoom effect needs. A null
        // transformer restores the plain slide.
        viewPager.setPageTransformer(true, effect == EFFECT_ZOOM_OUT ? new ZoomOutTransformer() : null);
    }

    /**
     * Sets the height of the pictures; the banner takes the same height.
     */
    public void setViewPagerHeight(int height) {
        // These are the FrameLayout params given in the constructor, so they are never null here.
        ViewGroup.LayoutParams pagerParams = viewPager.getLayoutParams();
        pagerParams.height = height;
        viewPager.setLayoutParams(pagerParams);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the banner is added to a parent it has no params, and only the pager's height
        // changes.
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setOnPageClickListener(OnBannerPageClickListener listener) {
        this.pageClickListener = listener;
    }

    private void updateDots(int current) {
        for (int i = 0; i < dots.size(); i++) {
            // Each call builds new oval drawables: opaque white for the current page, white at
            // 0x80 alpha (about half) for the others.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == current ? 0xFFFFFFFF : 0x80FFFFFF);
            dots.get(i).setBackground(drawable);
        }
    }

    private void scheduleFlip() {
        handler.removeCallbacks(flipRunnable);
        if (attached && !touching && items.size() > 1) {
            handler.postDelayed(flipRunnable, FLIP_INTERVAL);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // dispatchTouchEvent runs before the ViewPager handles the event, so flipping pauses even
        // when the pager consumes the swipe.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                handler.removeCallbacks(flipRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Lifting the finger starts a full 3 s wait rather than resuming the old
                // countdown.
                scheduleFlip();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before scheduleFlip, so the flip check sees the banner as attached.
        attached = true;
        scheduleFlip();
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        // Drops the pending flip so the Handler does not keep running the runnable after detach.
        handler.removeCallbacks(flipRunnable);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself, returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captured when the page is built; because every page is rebuilt on a data change, the
            // item matches the list the tap reports.
            final BannerInfo item = items.get(position);
            // Passes the cover URL and a drawable resource to ImageLoader.loadImage.
            ImageLoader.loadImage(imageView, item.getCoverUrl(), R.mipmap.main_banner);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pageClickListener != null) {
                        pageClickListener.onPageClick(position, item);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the ImageView that instantiateItem returned as this page's key object.
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the banner list changes.
            return POSITION_NONE;
        }
    }

    /**
     * The leaving page shrinks to 85 % and fades to half; the arriving page grows back.
     */
    private static class ZoomOutTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.85f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View page, float position) {
            // Pages more than one page-width away are made invisible.
            if (position < -1 || position > 1) {
                page.setAlpha(0f);
                return;
            }
            // Position -0.1 gives scale 0.9; position -0.5 would give 0.5 but is held at 0.85.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            float verticalMargin = page.getHeight() * (1 - scale) / 2;
            // Scaling shrinks the page about its centre; these margins are how far each edge moves
            // in.
            float horizontalMargin = page.getWidth() * (1 - scale) / 2;
            if (position < 0) {
                // Width 1000, height 400, scale 0.9: the margins are 50 and 20, so a page on the
                // left moves 50 - 10 = 40 px right, toward the centre; a page on the right moves
                // the same amount left.
                page.setTranslationX(horizontalMargin - verticalMargin / 2);
            } else {
                page.setTranslationX(-horizontalMargin + verticalMargin / 2);
            }
            page.setScaleX(scale);
            page.setScaleY(scale);
            // Maps scale 0.85..1 onto alpha 0.5..1 linearly: scale 0.9 gives 0.5 + (0.05 / 0.15) ×
            // 0.5 ≈ 0.67.
            page.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
        }
    }
}
