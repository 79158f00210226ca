/*
 * Supports the column screen with three separate jobs: fetching one video by id over Retrofit and
 * reporting it through the ColumnCallback given to the constructor, showing a share dialog for a
 * video, and rotating a list of comments through a TextSwitcher. The rotation splits its work
 * across two threads. CommentRotateThread wakes every 4 seconds and posts an empty message, and
 * CommentHandler, on the looper of the thread that called showComments, shows the comment at
 * commentIndex and then advances it. The comment list, the index and the switcher are fields that
 * both sides share. release stops the thread and drops queued messages, and a later showComments
 * builds a new thread.
 */
package com.garritia.mcollege.ui.fragment.column;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.drarotor.library.config.ApiUrls;
import com.drarotor.library.net.RetrofitClient;
import com.drarotor.library.net.retrofit.bean.InfoResult;
import com.drarotor.library.ui.error.BaseRequestError;
import com.garritia.mcollege.R;
import com.garritia.mcollege.api.ApiService;
import com.garritia.mcollege.bean.video.BaseVideoInfo;
import com.garritia.mcollege.bean.video.VideoCommentInfo;
import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.view.dialog.VideoShareDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮助类
 */
public class ColumnHelper extends BaseRequestError {

    /**
     * 显示评论的控件
     */
    private TextSwitcher commentSwitcher;

    /**
     * Set by showComments and read by both the rotation thread's loop condition and the handler,
     * so it must be non-null once the thread has started.
     */
    private List<VideoCommentInfo> comments;

    private CommentRotateThread rotateThread;
    /**
     * Index of the next comment the handler shows; it stays within 0..size-1 because the handler
     * wraps it back to 0 after the last comment.
     */
    private int commentIndex = 0;
    private String currentComment = "";
    /**
     * Longest comment shown in full; longer text is cut to this many characters followed by "...".
     */
    private int maxLength = 16;
    ColumnCallback callback;
    private CommentHandler handler;
    private Activity activity;
    AnimationSet animation;
    private VideoShareDialog videoDialog;
    public ColumnHelper(ColumnCallback callback,Activity activity){
        this.callback = callback;
        this.activity = activity;
        // The true argument makes the translate and alpha parts share one interpolator; together
        // they move the view up 50 pixels while fading from opaque to transparent over 500 ms, and
        // fillAfter keeps the alpha at 0 once done.
        animation = new AnimationSet(true);
        TranslateAnimation ta = new TranslateAnimation(0.0f, 0.0f, 0.0f, -50.0f);
        AlphaAnimation aa = new AlphaAnimation(1f,0f);
        aa.setFillAfter(true);
        animation.addAnimation(ta);
        animation.addAnimation(aa);
        animation.setDuration(500);
    }

    /**
     * 加载指定的视频
     * @param videoId
     */
    public void loadVideo(int videoId){
        // Every value is sent as a string; the request always asks for the first page of 10,
        // starting at page time 0, with the current user's id as authorId.
        Map<String, Object> params = new HashMap<>();
        params.put("videoId", "" + videoId);
        params.put("authorId", "" + AppPreferences.getInstance().getUserIdLong());
        params.put("pageNum", "" + 1);
        params.put("pageTime", "" + 0);
        params.put("pageSize", "" + 10);//默认为10
        // The network call runs on an io thread and both consumers run on the main thread, so the
        // callback may touch views.
        RetrofitClient.getInstance().getRetrofit(ApiUrls.getApiRoot()).create(ApiService.class).getShortVideoList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InfoResult<BaseVideoInfo>>() {
                    @Override
                    public void accept(InfoResult<BaseVideoInfo> result) throws Exception {
                        //成功之后获取数据
                        if(result.isSuccess()){
                            BaseVideoInfo info = result.getData();
                            // A successful response counts only if it carries at least one video,
                            // and only the first one is used, cast to VideoInfo; a missing or
                            // empty list is reported through showError with the server's message.
                            if(info!=null&&info.getVideoList()!=null&&info.getVideoList().size()>0){
                                VideoInfo video = (VideoInfo) info.getVideoList().get(0);
                                callback.onVideoLoaded(video);
                            }else{
                                callback.showError(result.getErrmsg());
                            }
                        }else{
                            callback.showError(result.getErrmsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parsing failures reach the callback as the throwable's
                        // message, which can be null.
                        callback.showError(throwable.getMessage());
                    }
                });

    }
    /**
     * 显示视频的分享弹框
     *
     * @param videoInfo
     */
    public void showVideoDialog(Activity activity, VideoInfo videoInfo) {
        // Dismissing the dialog still on screen before replacing the field keeps at most one share
        // dialog from this helper visible.
        if(videoDialog!=null&&videoDialog.isShowing()){
            videoDialog.dismiss();
        }
        videoDialog = new VideoShareDialog(activity, videoInfo);
        videoDialog.show();
    }

    /**
     * 显示评论
     *
     * @param comments
     */
    public void showComments(TextSwitcher commentSwitcher,List<VideoCommentInfo> comments) {
        this.commentSwitcher = commentSwitcher;
        this.comments = comments;
        // Restarting at 0 means a new list always begins with its first comment, even if the old
        // rotation was partway through.
        commentIndex = 0;
        // The thread object is reused across calls while it exists; release nulls it so the next
        // call builds a fresh one.
        if (rotateThread == null) {
            rotateThread = new CommentRotateThread();
        }
        //轮播评论
        commentSwitcher.removeAllViews();
        // Old children are removed first, so the factory builds new TextViews, each white 14sp
        // text aligned left and centred vertically in the switcher.
        commentSwitcher.setFactory(new ViewSwitcher.ViewFactory() {

            @Override
            public View makeView() {
                TextView textView = new TextView(activity);
                textView.setTextSize(14);
                textView.setTextColor(activity.getResources().getColor(R.color.white));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                textView.setLayoutParams(params);
                return textView;
            }
        });
        // An empty list shows a placeholder and neither creates a handler nor starts the thread.
        if(comments.isEmpty()){
            commentSwitcher.setText("暂无动态！！！");
        }else{
            if(!TextUtils.isEmpty(comments.get(0).getContent())){
                // Example: with maxLength 16, a 20-character comment becomes its first 16
                // characters plus "...", 19 characters in all; a 16-character comment is shown
                // whole.
                if(comments.get(0).getContent().length()>maxLength){
                    currentComment = comments.get(0).getContent().substring(0,maxLength)+"...";
                }else{
                    // commentIndex was just reset to 0, so this is also the first comment.
                    currentComment = comments.get(commentIndex).getContent();
                }
                commentSwitcher.setText(currentComment);
            }
            // Creating the handler here binds it to the calling thread's looper; each non-empty
            // call replaces any earlier handler with a fresh one.
            handler = new CommentHandler();
            // A Thread may be started only once, so a rotation that is already running is left
            // alone and simply picks up the new list and index.
            if(!rotateThread.isAlive()){
                rotateThread.start();
            }
        }

    }


    /**
     * 滚动的线程
     */
    private class CommentRotateThread extends Thread {

        @Override
        public void run() {
            super.run();
            // Ticks every 4 s. The handler wraps commentIndex back to 0, so the condition stays
            // true for a non-empty list. release interrupts the thread, which ends it.
            while (commentIndex < comments.size()) {
                try {
                    // The message goes out before the sleep, so the first tick arrives right after
                    // the thread starts; the null check covers a handler cleared by release.
                    synchronized (this) {
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                        sleep(4000);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // Returning ends run, so an interrupt during the sleep stops the rotation for
                    // good.
                    return;
                }
            }
        }

    }

    class CommentHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A comment with empty text is not displayed but still advances the index, so the
            // previous text stays on screen for another tick.
            if(!TextUtils.isEmpty(comments.get(commentIndex).getContent())){
                if(comments.get(commentIndex).getContent().length()>maxLength){
                    currentComment = comments.get(commentIndex).getContent().substring(0,maxLength)+"...";
                }else{
                    currentComment = comments.get(commentIndex).getContent();
                }
                commentSwitcher.setText(currentComment);
            }
            // Example: with 3 comments the index goes 0, 1, 2 and wraps to 0 after the third is
            // shown.
            commentIndex++;
            if(commentIndex==comments.size()){
                commentIndex = 0;
            }
        }
    }

    /**
     * Drops the dialog reference without dismissing it, clears any rotation messages still
     * queued, and ends the rotation thread.
     */
    public void release(){
        // interrupt wakes the thread from its sleep so it returns; nulling the field lets the next
        // showComments create a new thread.
        if(rotateThread!=null){
            rotateThread.interrupt();
            rotateThread = null;
        }
        if(videoDialog!=null){
            videoDialog = null;
        }
        if(handler!=null){
            // Passing null removes every pending message and callback, so no tick already queued
            // reaches the views after release.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
}
