package com.garritia.mcollege.jobs.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;
import com.garritia.mcollege.ui.activity.video.VideoDetailActivity;
import com.garritia.mcollege.ui.service.PlayService;
import com.garritia.mcollege.ui.service.holder.PlayServiceHolder;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;

/** What the course tests share: the device's state, the start's PlayService, the course page, and reading the server. */
final class Course {
    private Course() {
    }

    /**
     * A device on Wi-Fi whose media all last the given time, and the PlayService started and bound as LoadActy
     * does at the program's start.
     */
    static PlayService device(AppHost host, int mediaMillis) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaMillis, 0));
        network(ConnectivityManager.TYPE_WIFI);
        PlayService service = host.startService(PlayService.class);
        PlayServiceHolder.getInstance().setService(service);
        return service;
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /** Logs the phone's user in after logging out whoever was in, as the app's login screens are reached. */
    static User login(String phone) throws Exception {
        com.garritia.mcollege.settings.AppPreferences.getInstance().setUser(null);
        return AppHost.login(phone);
    }

    /** The course page as a course row opens it. */
    static VideoDetailActivity open(AppHost host, int courseId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        intent.putExtra("courseId", courseId);
        return (VideoDetailActivity) host.launch(intent);
    }

    /** Lets the given time pass on the device, with the app's requests answered meanwhile. */
    static void pass(AppHost host, Activity activity, long millis) throws Exception {
        for (long t = 0; t < millis; t += 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(500, millis - t)));
            for (int i = 0; i < 5; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        host.settle(activity);
    }

    /** The clickable row (or view) around the shown text. */
    static View find(View root, String text, int id) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The text of the latest toast (the app's toasts carry their text in their own view). */
    static String toast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return text != null ? text : AppHost.allTexts(toast.getView()).toString();
    }

    /** Uploads a small PNG to the backend replacement as the user, as the app's image upload does; returns its address. */
    static String uploadImage(User user) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.backend().httpBase() + "/v1/file?uri=share&fileType=image").openConnection();
        String credentials = user.getPhoneNumber() + ":" + user.getPassword();
        connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.ISO_8859_1)));
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0undary");
        connection.setDoOutput(true);
        try (java.io.OutputStream out = connection.getOutputStream()) {
            out.write(("--b0undary\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\nContent-Type: image/png\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8));
            out.write(png.toByteArray());
            out.write("\r\n--b0undary--\r\n".getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            java.util.regex.Matcher uri = java.util.regex.Pattern.compile("\"uri\":\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            uri.find();
            return AppHost.backend().httpBase() + "/v1/file" + uri.group(1);
        }
    }

    /** A GET of the backend replacement's API as the user, e.g. "comment/getCommentList?commentType=2". */
    static String server(User user, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppHost.backend().httpBase() + "/v2/" + path).openConnection();
        if (user != null) {
            String credentials = user.getPhoneNumber() + ":" + user.getPassword();
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.ISO_8859_1)));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
