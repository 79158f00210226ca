/*
 * Shows full-screen draw-feed express ads from the ad SDK in a vertical list that pages one item
 * at a time. loadData creates the TTAdNative object and requests permissions. It sets up the
 * RecyclerView with ViewPagerLayoutManager and AdAdapter at once, and posts loadAd to run 500 ms
 * later on the main thread. loadAd asks for three screen-sized ads and renders each one;
 * successful ones are appended to adItems. When every ad of the batch has reported success or
 * failure, updateList replaces the adapter's data with adItems. initListener must run before
 * loadData, because updateList reads adItems.
 */
package com.garritia.mcollege.ui.activity.setting.test;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.garritia.mcollege.R;
import com.garritia.mcollege.base.BaseActivity;
import com.garritia.mcollege.settings.AdSdkHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告
 */
public class ADActivity extends BaseActivity {
    /**
     * Filled in by ADActivity_ViewBinding from R.id.recycler_view; initRecyclerView reads it, so
     * the binding must be done before loadData.
     */
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;

    private AdAdapter adapter;
    private TTAdNative adNative;
    private List<AdItem> adItems;
    /**
     * Count of ads in the current batch whose render has finished, successful or not; it is reset
     * on each load, and reaching the batch size triggers updateList.
     */
    private int renderedCount;
    private Handler handler2 = new Handler(Looper.getMainLooper());

    @Override
    public void initView() {
        setContentView(R.layout.activity_ad);
    }

    @Override
    public void initListener() {
        setupTitleBar(R.id.bar, R.mipmap.back_icon, R.string.ad_text, 0);

        adItems = new ArrayList<>();
    }

    @Override
    public void loadData() {
        //step1:创建TTAdNative对象
        adNative = AdSdkHelper.getAdManager().createAdNative(this);
        AdSdkHelper.getAdManager().requestPermissionIfNecessary(this);//主动请求权限

        // The RecyclerView below is set up right away, so the list stays empty until the delayed
        // request's ads finish rendering.
        handler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        },500);

        initRecyclerView();
    }


    //添加默认数据
    private void initRecyclerView() {
        ViewPagerLayoutManager manager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recycler_view.setLayoutManager(manager);
        recycler_view.setItemAnimator(new DefaultItemAnimator());

        adapter = new AdAdapter(R.layout.item_ad, null);
        recycler_view.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new com.chad.library.adapter.base.BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(com.chad.library.adapter.base.BaseQuickAdapter adapter, final View view, final int position) {
                switch (view.getId()) {
                    //可以处理相对应的点击事件哦~
                    default:
                        break;
                }
            }
        });

        // adItems is still empty here, so this only installs an empty list; the real items arrive
        // from the render callbacks.
        updateList();
    }



    //加载广告
    private void loadAd(){
        // Width and height are the full screen size, so each rendered ad fills one page of the
        // pager.
        float expressViewWidth = com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
        float expressViewHeight = com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("")
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setAdCount(3) //请求广告数量为3条
                .build();

        adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("ADActivity",message);
                ToastUtils.showShort(message);
            }


            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Reset before the empty check so that each batch is counted from zero.
                renderedCount = 0;
                // With no ads, no render callback can fire, so the list is left as it was.
                if (ads == null || ads.isEmpty()) {
                    ToastUtils.showShort(" ad is null!");
                    return;
                }
                for (final TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoError(int i, int i1) {
                        }

                        @Override
                        public void onVideoAdStartPlay() {
                        }

                        @Override
                        public void onVideoAdPaused() {
                        }

                        @Override
                        public void onVideoAdContinuePlay() {
                        }

                        @Override
                        public void onProgressUpdate(long l, long l1) {
                        }

                        @Override
                        public void onVideoAdComplete() {
                        }

                        @Override
                        public void onClickRetry() {
                            ToastUtils.showShort(" onClickRetry !");
                            Log.d("drawss","onClickRetry!");
                        }

                    });
                    ad.setCanInterruptVideoPlay(true);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String s, int i) {
                            renderedCount ++;
                            // Failures count toward completion so that the list still refreshes.
                            // With three ads where one fails, the count reaches 3 after two
                            // successes and one failure, and the list shows two items.
                            if(renderedCount == ads.size()){
                                updateList();
                            }
                        }

                        @Override
                        public void onRenderSuccess(View view, float v, float v1) {
                            ToastUtils.showShort("");
                            Log.d("ADActivity","");
                            // Only rendered ads enter the list, appended in the order their
                            // renders succeed, which need not match the order of ads.
                            adItems.add(new AdItem(ad,-1,-1));
                            renderedCount ++;
                            if(renderedCount == ads.size()){
                                updateList();
                            }
                        }
                    });
                    //调用render开始渲染广告
                    ad.render();
                }
            }
        });
    }


    /**
     * Replaces the adapter's contents with everything in adItems; since this class never clears
     * adItems, it holds every ad rendered so far, not only the latest batch.
     */
    void updateList(){
        //设置Adapter数据
        adapter.getData().clear();
        adapter.addData(adItems);
    }
}
