/*
 * Keeps one WebSocket connection open for a logged-in user, with all connection state held in
 * static fields shared by the service, the client callbacks, the heartbeat timer and the static
 * sendMessage and recover. onStartCommand rebuilds the client on a worker thread unless
 * AppConstants.socketState reads 10000. startSocket swaps in a new client, whose onOpen replays
 * one cached unsent message and restarts the ten-second heartbeat. onMessage turns frames into
 * EventBus events, onClose and onError retry a limited number of times, and sendMessage wraps
 * payloads in signed SocketMessage JSON.
 */
package com.garritia.mcollege.ui.service.websocket;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.util.Log;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.drarotor.library.config.EventMessage;
import com.drarotor.library.utils.ClickUtils;
import com.garritia.mcollege.CollegeApplication;
import com.garritia.mcollege.bean.websocket.LiveRoomSocketMessage;
import com.garritia.mcollege.bean.websocket.SocketMessage;
import com.garritia.mcollege.bean.websocket.UserMessage;
import com.garritia.mcollege.receiver.NetStateReceiver;
import com.garritia.mcollege.settings.AppConstants;
import com.garritia.mcollege.settings.AppPreferences;
import com.garritia.mcollege.utils.CommonUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.handshake.ServerHandshake;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * ------------Description----------
 * socket进行网络通讯的服务
 */
public class BackService extends Service {
    /**
     * The current client. startSocket swaps in a new one under the BackService.class lock and
     * closes the one it replaced; it is static so sendMessage and recover work without a service
     * instance.
     */
    public static org.java_websocket.client.WebSocketClient socketClient;
    /**
     * Device token from refreshToken, or an empty string when none is stored; it goes into the
     * handshake headers, into every message and into its signature.
     */
    public static String token;
    //tag
    public static String TAG = "webService";
    private static TimerTask heartbeatTask;
    private static Timer heartbeatTimer;
    /**
     * Retries made by onClose and onError since the last successful open. A retry is allowed while
     * the count is at most 3, so counts 0 to 3 give four retries; onOpen and onDestroy reset it.
     */
    private static int reconnectCount = 0;
    /**
     * Set true when the server reports a kick (message type 2) and cleared when onStartCommand
     * starts a rebuild; while it is true the heartbeat closes the socket instead of pinging.
     */
    public static boolean authorized = false;
    private static int errorCount = 0;
    /**
     * Time in milliseconds of the last heartbeat attempt; zero makes the next tick send at once.
     */
    private static long lastSendTime = 0L;

    /**
     * Reconnection mechanism
     */
    static void restartSocket() {
        // Called from RestartThread and from the client's onClose and onError, so it runs on
        // whichever thread reports the failure.
        startSocket();
    }

    static void startHeartbeat() {
        scheduleHeartbeat();
    }

    EventBus eventBus;
    private NetStateReceiver netStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        // Loads the token before any socket is built, since the headers are made from it.
        refreshToken();
        // Connectivity changes reach only receivers registered at run time (Android 7+), so the
        // reconnect receiver listens while this service runs.
        netStateReceiver = new NetStateReceiver();
        registerReceiver(netStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // socketState is set to 10000 after a handshake and after every received message, and no
        // restart happens in that state. Any other value rebuilds the socket on a worker thread
        // and clears authorized.
        if (AppConstants.socketState != 10000) {
            RestartThread restartThread = new RestartThread();
            restartThread.start();
            //socket登陆中
            authorized = false;
        }
        refreshToken();
        /**
         * 无处理---死了之后就不再启动
         * START_REDELIVER_INTENT---在没有交付完成之前被杀死 会重启并且重新调用 onStartCommand
         * START_STICKY---被杀死后会重启并且调用onStartCommand 方法当入参为null
         */
        return START_STICKY;
    }

    /**
     * Moves the rebuild off the thread that delivers onStartCommand.
     */
    class RestartThread extends Thread {

        @Override
        public void run() {
            super.run();
            restartSocket();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * 启动Socket
     */
    private static void startSocket() {
        // Nothing is built after a kick or without a saved user, and any existing client is left
        // as it is.
        if (!CollegeApplication.kickedOffline && AppPreferences.getInstance().getUser() != null) {
            // Returns early when ClickUtils.isFastClickWithin(200) is true, which the log marks as
            // a repeated start being blocked.
            if (ClickUtils.isFastClickWithin(200)) {
                Log.e(TAG, "多次启动服务 屏蔽");
                return;
            } else {
                // Cleared so the first heartbeat tick after the reconnect sends at once.
                lastSendTime = 0;
                Log.e(TAG, "启动服务");
                org.java_websocket.client.WebSocketClient newClient = null;
                try {
                    // Uses the RFC 6455 protocol draft and headers built from token. A malformed
                    // socketUrl throws URISyntaxException, which leaves newClient null, so the
                    // current client is kept.
                    newClient = new org.java_websocket.client.WebSocketClient(new URI(AppConstants.socketUrl), new org.java_websocket.drafts.Draft_6455(), AppConstants.buildHeaders(token)) {
                        @Override
                        public void onOpen(ServerHandshake handshake) {
                            Log.e(TAG, "socket连接成功");
                            // 10000 marks the socket open, so onStartCommand skips its rebuild.
                            AppConstants.socketState = 10000;
                            if (AppPreferences.getInstance().getSocketMsg() != null) {
                                // Holds the object and Integer type that sendMessage cached after
                                // a failed send. Both must be present, and the slot is cleared
                                // after the resend so the message goes out once.
                                Map<String, Object> map = AppPreferences.getInstance().getSocketMsg();
                                if (map.get("object") != null && map.get("type") != null) {
                                    sendMessage(map.get("object"), (int) map.get("type"));
                                    AppPreferences.getInstance().setSocketMsg(null);
                                }
                            }
                            errorCount = 0;
                            reconnectCount = 0;
                            // A tick of the previous timer while connecting may have set it again.
                            lastSendTime = 0;
                            startHeartbeat();
                        }

                        @Override
                        public void onMessage(String text) {
                            Log.e(TAG, "onMessage() returned: " + text);
                            // A frame that fails to parse is only logged; parsed or not,
                            // socketState is set back to 10000 after the switch.
                            SocketMessage socketMessage = GsonUtils.fromJson(text, SocketMessage.class);
                            if (socketMessage != null) {
                                Log.e(TAG, "解析大类成功===>" + socketMessage.toString());
                                // Only outer types 2 (kick) and 3 (live room) are handled; other
                                // types are ignored.
                                switch (socketMessage.getMessageType()) {
                                    case 2:
                                        //被踢下线
                                        EventBus.getDefault().post(new EventMessage(7, socketMessage.getMessageContent()));
                                        CollegeApplication.kickedOffline = true;
                                        authorized = true;
                                        Log.e(TAG, "onMessage() returned: " + text);
                                        AppConstants.socketState = 10001;
                                        if (socketClient != null && !socketClient.isClosed()) {
                                            recover(0);
                                        }
                                        break;
                                    case 3:
                                        // The content field is itself JSON, decoded again into the
                                        // live-room type. Its inner type picks the event code: 1
                                        // to 14, 2 to 15, 3 to 16, 4 to 13, 6 to 18, 7 to 19, 8 to
                                        // 20 and 9 to 22; other inner types are dropped.
                                        LiveRoomSocketMessage liveRoomSocketMessage = GsonUtils.fromJson(socketMessage.getMessageContent(), LiveRoomSocketMessage.class);
                                        if (liveRoomSocketMessage != null) {
                                            switch (liveRoomSocketMessage.getMessageType()) {
                                                case 1:
                                                    // 点赞
                                                    EventBus.getDefault().post(new EventMessage(14, text));
                                                    break;
                                                case 2:
                                                    EventBus.getDefault().post(new EventMessage(15, socketMessage.getMessageContent()));
                                                    break;
                                                case 3:
                                                    EventBus.getDefault().post(new EventMessage(16, socketMessage.getMessageContent()));
                                                    break;
                                                case 4:
                                                    EventBus.getDefault().post(new EventMessage(13, socketMessage.getMessageContent()));
                                                    break;
                                                case 6:
                                                    EventBus.getDefault().post(new EventMessage(18, socketMessage.getMessageContent()));
                                                    break;
                                                case 7:
                                                    EventBus.getDefault().post(new EventMessage(19, socketMessage.getMessageContent()));
                                                    break;
                                                case 8:
                                                    EventBus.getDefault().post(new EventMessage(20, socketMessage.getMessageContent()));
                                                    break;
                                                case 9:
                                                    EventBus.getDefault().post(new EventMessage(22, socketMessage.getMessageContent()));
                                                    break;
                                            }
                                        }
                                        break;
                                }
                            } else {
                                Log.e(TAG, "解析失败");
                            }
                            AppConstants.socketState = 10000;
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            //1000 为正常关闭，其余关闭码尝试重连
                            if (code != 1000
                                    && reconnectCount <= 3) {
                                // Each retry counts toward the limit shared with onError; once the
                                // count reaches 4, no more retries happen until onOpen resets it.
                                reconnectCount++;
                                restartSocket();
                            }
                            Log.e(TAG, "onClose() returned: " + reason + "code=" + code);
                            // Any state other than 10000 lets the next onStartCommand rebuild the
                            // socket.
                            AppConstants.socketState = 10001;
                        }

                        @Override
                        public void onError(Exception ex) {
                            Log.e(TAG, "onError() returned: " + ex);
                            // Retries whatever the cause, under the same limit as onClose.
                            if (reconnectCount <= 3) {
                                reconnectCount++;
                                restartSocket();
                            }
                            AppConstants.socketState = 10002;
                        }
                    };
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                if (newClient != null) {
                    org.java_websocket.client.WebSocketClient oldClient;
                    // The client is swapped and connected under one lock, so every replaced client is closed below.
                    synchronized (BackService.class) {
                        oldClient = socketClient;
                        socketClient = newClient;
                        newClient.connect();
                    }
                    // The socket that is replaced is closed normally (1000), which does not reconnect.
                    if (oldClient != null) {
                        oldClient.close();
                    }
                }
            }
        } else {
            Log.e(TAG, "用户未登录 不启动socket");
        }
    }


    private static void scheduleHeartbeat() {
        // Cancels the previous timer and task first, so only one heartbeat runs after each open.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
            heartbeatTimer = null;
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
            heartbeatTask = null;
        }
        heartbeatTask = new TimerTask() {

            //执行时间
            @Override
            public void run() {
                if (NetworkUtils.isConnected()) {
                    // After a kick, or with user id 0, each tick closes the socket instead of
                    // pinging; the timer itself keeps running.
                    if (authorized || AppPreferences.getInstance().getUserIdInt() == 0) {
                        if (socketClient != null) {
                            recover(0);
                        }
                    } else {
                        Log.e(TAG, "上一次发送时间>>" + lastSendTime + " 当前时间>>" + System.currentTimeMillis() + "时间间隔>>" + (System.currentTimeMillis() - lastSendTime));
                        // Ticks come every 10000 ms, so the 9900 ms threshold lets every tick send
                        // despite small timing drift: a send at 0 and a tick at 9995 gives 9995 ≥
                        // 9900, so it sends.
                        if (System.currentTimeMillis() - lastSendTime >= 9900) {
                            //发送心跳
                            Log.e(TAG, "发送心跳");
                            if (socketClient != null) {
                                try {
                                    //ping pong
                                    if (AppPreferences.getInstance().isInBackground()) {
                                        sendMessage(null, -1);
                                    } else {
                                        sendMessage(null, 0);
                                    }
                                } catch (org.java_websocket.exceptions.WebsocketNotConnectedException e) {
                                    e.printStackTrace();
                                    recover(1);
                                }
                            }
                            lastSendTime = System.currentTimeMillis();
                        }
                    }
                }
            }
        };
        heartbeatTimer = new Timer();
        //10s
        heartbeatTimer.schedule(heartbeatTask, 200, 10000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
    }

    /**
     * 发送消息（json格式） 可以发送心跳检测
     */
    public static void sendMessage(Object obj, int type) {
        // Same kick and saved-user guard as startSocket; with no network a toast is shown and the
        // message is dropped, not cached.
        if (!CollegeApplication.kickedOffline && AppPreferences.getInstance().getUser() != null) {
            if (!NetworkUtils.isConnected()) {
                ToastUtils.showShort("网络异常，请检查网络！");
                return;
            }
            String messageContent = "";
            int uid = 0;
            if (socketClient == null) {
                return;
            }
            // Only type 1 (chat) fills content and receiver from obj, which must then be a
            // UserMessage or the cast throws; heartbeat types 0 and -1 send empty content and
            // receiver 0.
            switch (type) {
                case 1:
                    UserMessage userMessage = (UserMessage) obj;
                    uid = userMessage.getToUid();
                    messageContent = GsonUtils.toJson(userMessage);
                    break;
            }
            // Seconds since the epoch, cut to int; the message expires 30 seconds later, so send
            // time t gives expiry t + 30.
            int messageSendTime = (int) (System.currentTimeMillis() / 1000);
            //设置消息的结构
            SocketMessage socketMessage = new SocketMessage();
            //消息类型（属于cmd大类，1：聊天）
            socketMessage.setMessageType(type);
            socketMessage.setMessageSendTime(messageSendTime);
            socketMessage.setMessageExpireTime(messageSendTime + 30);
            socketMessage.setMessageSenderUid(AppPreferences.getInstance().getUserIdInt());
            socketMessage.setMessageReceiverUid(uid);
            // The sign is built from the same content, send time, type, token and receiver uid
            // that are placed on the message.
            socketMessage.setMessageSign(CommonUtils.buildMessageSign(messageContent, messageSendTime, type, token, uid));
            //根据消息类型中的type对应别的模块具体的内容
            socketMessage.setMessageContent(messageContent);
            //用户在线的时候需要身份认证（令牌）
            socketMessage.setMessageToken(token);
            try {
                socketClient.send(GsonUtils.toJson(socketMessage));
            } catch (org.java_websocket.exceptions.WebsocketNotConnectedException e) {
                e.printStackTrace();
                Log.e(TAG, "webservice++》》》" + e.toString());
                //缓存未发送的聊天消息
                if (obj != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("object", obj);
                    map.put("type", type);
                    AppPreferences.getInstance().setSocketMsg(map);
                }
                recover(1);
            }
        }
    }

    /**
     * @param mode ==1 重连，其他 关闭
     */
    public static void recover(int mode) {
        // Mode 1 rebuilds through startSocket; any other value closes the current client with a
        // normal close, which onClose does not retry. Any exception, such as from a null client,
        // is printed and swallowed.
        try {
            if (mode == 1) {
                startSocket();
            } else {
                socketClient.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (socketClient != null) {
            //关闭
            recover(0);
        }
        eventBus.unregister(this);
        unregisterReceiver(netStateReceiver);
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        reconnectCount = 0;
        errorCount = 0;
    }

    private void refreshToken() {
        // Called in onCreate and in every onStartCommand; clients built later use the new value.
        if (AppPreferences.getInstance().getDeviceToken() != null) {
            token = AppPreferences.getInstance().getDeviceToken();
        } else {
            token = "";
        }
    }
}
