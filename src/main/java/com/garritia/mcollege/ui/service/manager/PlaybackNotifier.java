/*
 * Shows the current audio in a notification and keeps the play service in the foreground while it
 * is shown. showNotification stores the track and starts foreground mode, updateNotification
 * rebuilds the same notification from the live play state, and cancelNotification clears the track
 * and leaves foreground mode. Each build reads the service's isPlaying for icon, label and ongoing
 * state, and wires three buttons to broadcasts handled by NotificationStatusBarReceiver.
 */
package com.garritia.mcollege.ui.service.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.garritia.mcollege.bean.video.VideoInfo;
import com.garritia.mcollege.ui.service.PlayService;
import com.garritia.mcollege.ui.service.receiver.NotificationStatusBarReceiver;

/**
 * Description：音频播放的通知栏。显示当前音频，按钮通过 NotificationStatusBarReceiver 控制 PlayService
 */
public class PlaybackNotifier {

    /**
     * One id for start, update and cancel, so each call replaces the single playback notification
     * instead of adding another.
     */
    private static final int NOTIFICATION_ID = 0x111;
    private static final String CHANNEL_ID = "play_service";

    private final PlayService playService;
    private final NotificationManager notificationManager;
    /** 通知栏正在显示的音频，未显示时为 null */
    private VideoInfo video;

    public PlaybackNotifier(PlayService playService) {
        this.playService = playService;
        this.notificationManager = (NotificationManager) playService.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0; creating a channel that already exists keeps it,
        // so each new notifier can run this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "音频播放", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * 显示新的音频，服务转为前台服务
     */
    public void showNotification(VideoInfo video) {
        if (video == null) {
            return;
        }
        // Stored before building because buildNotification reads title and nickname from this
        // field.
        this.video = video;
        playService.startForeground(NOTIFICATION_ID, buildNotification());
    }

    /**
     * 按当前播放状态刷新通知栏；还没有显示音频时不做任何事
     */
    public void updateNotification() {
        if (video == null || notificationManager == null) {
            return;
        }
        notificationManager.notify(NOTIFICATION_ID, buildNotification());
    }

    /**
     * 移除通知栏，服务退出前台
     */
    public void cancelNotification() {
        // Cleared first so a later updateNotification does nothing until a new track is shown.
        video = null;
        playService.stopForeground(true);
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }

    private Notification buildNotification() {
        boolean playing = playService.isPlaying();
        // Rebuilt in full on each call; setOnlyAlertOnce keeps updates under the same id from
        // alerting again, and the notification is ongoing only while audio plays.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(playService, CHANNEL_ID)
                .setSmallIcon(playing ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause)
                .setContentTitle(video.getTitle())
                .setContentText(video.getNickname())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setOnlyAlertOnce(true)
                .setOngoing(playing)
                .addAction(android.R.drawable.ic_media_previous, "上一首", actionIntent("TYPE_PRE", 1))
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        playing ? "暂停" : "播放", actionIntent("TYPE_START_PAUSE", 2))
                .addAction(android.R.drawable.ic_media_next, "下一首", actionIntent("TYPE_NEXT", 3));
        // Tapping the notification opens the app at its launcher screen.
        Intent launch = playService.getPackageManager().getLaunchIntentForPackage(playService.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(playService, 0, launch, pendingFlags()));
        }
        return builder.build();
    }

    private PendingIntent actionIntent(String type, int requestCode) {
        Intent intent = new Intent(NotificationStatusBarReceiver.ACTION_STATUS_BAR);
        // setPackage limits delivery to this app's own receiver.
        intent.setPackage(playService.getPackageName());
        intent.putExtra(NotificationStatusBarReceiver.EXTRA, type);
        // Request codes 1, 2 and 3 keep the three button intents apart: they differ only in
        // extras, which alone would match one PendingIntent whose type FLAG_UPDATE_CURRENT would
        // then overwrite.
        return PendingIntent.getBroadcast(playService, requestCode, intent, pendingFlags());
    }

    private static int pendingFlags() {
        // FLAG_IMMUTABLE exists from API 23; these intents need no change after creation, so it is
        // added wherever available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
