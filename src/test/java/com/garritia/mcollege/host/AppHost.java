package com.garritia.mcollege.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Does the Android host's part for the app under Robolectric: starts the backend replacement and points the
 * app at it, starts activities and services the app asks for, answers permission requests as a user who
 * grants them, and saves a PNG of each screen it shows.
 */
public final class AppHost {
    private static BackendServer backend;
    private static int shots;
    private final Map<String, Service> services = new HashMap<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    public final List<Activity> shown = new ArrayList<>();
    private final File screens;

    public AppHost(File screens) {
        this.screens = screens;
    }

    /** Starts the backend replacement once per sandbox; call before the app reads its settings. */
    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0, 0);
        }
        mountStorage();
        // Each Robolectric sandbox has its own backend; the setting follows the sandbox whose tests run now.
        System.setProperty("mcollege.server", backend.httpBase());
        System.setProperty("mcollege.socket", backend.socketUrl());
        return backend;
    }

    /** The device's storage is mounted (at target/sdcard), as on a phone, before the app first starts. */
    public static void mountStorage() {
        java.io.File sdcard = new java.io.File("target/sdcard").getAbsoluteFile();
        sdcard.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    /** Starts the activity of the intent, then every screen it opens in turn; returns the last one. */
    public Activity start(Intent intent) throws Exception {
        Activity activity = launch(intent);
        for (int i = 0; i < 10; i++) {
            Intent next = nextStarted(activity, 5000);
            if (next == null || next.getComponent() == null) {
                break;
            }
            Activity opened = launch(next);
            if (!opened.isFinishing()) {
                activity = opened;
            }
        }
        return activity;
    }

    public Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        shown.add(activity);
        settle(activity);
        screenshot(activity);
        return activity;
    }

    /** Waits up to the given time for the next of the app's activities it starts (the permission screen is answered). */
    public Intent nextStarted(Activity activity, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            answerPermissions(activity);
            startServices();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Runs the main looper while background work (requests, the pool) goes on, and answers the host's calls. */
    public void settle(Activity activity) throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 1500;
        while (System.currentTimeMillis() < end) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            busy |= answerPermissions(activity) | startServices();
            if (busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 300) {
                break;
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    private boolean answerPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || answered.contains(request)) {
            return false;
        }
        answered.add(request);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    /** Creates each service the app starts, and hands its binder to later binds. */
    private boolean startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null || intent.getComponent() == null) {
            return false;
        }
        String name = intent.getComponent().getClassName();
        Service service = services.get(name);
        if (service == null) {
            Class<? extends Service> type = Class.forName(name).asSubclass(Service.class);
            org.robolectric.android.controller.ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
            service = controller.get();
            services.put(name, service);
            // The binder is handed over before onCreate, whose looper run may deliver a bind the app already made.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(intent));
            controller.create();
        }
        service.onStartCommand(intent, 0, services.size());
        return true;
    }

    /**
     * Logs the phone's user in through the app's own LoginPresenter, with the code the backend replacement
     * issued, and stores the user as LoginActivity does; returns the stored user.
     */
    public static com.garritia.mcollege.bean.user.User login(String phone) throws Exception {
        final android.os.Message[] reply = new android.os.Message[1];
        com.drarotor.library.net.base.MessageCallback callback = new com.drarotor.library.net.base.MessageCallback() {
            @Override
            public void onMessage(android.os.Message msg) {
                reply[0] = msg;
            }
        };
        // A user logs the held account out before logging in as another.
        com.garritia.mcollege.settings.AppPreferences.getInstance().setUser(null);
        new com.garritia.mcollege.ui.activity.login.LoginPresenter(callback).requestVerifyCode(phone, 1);
        waitUntil(() -> reply[0] != null);
        reply[0] = null;
        new com.garritia.mcollege.ui.activity.login.LoginPresenter(callback).login(phone, backend().issuedCode(phone));
        waitUntil(() -> reply[0] != null);
        @SuppressWarnings("unchecked")
        com.drarotor.library.net.retrofit.bean.InfoResult<com.garritia.mcollege.bean.user.BaseUser> result =
                (com.drarotor.library.net.retrofit.bean.InfoResult<com.garritia.mcollege.bean.user.BaseUser>) reply[0].obj;
        com.garritia.mcollege.settings.AppPreferences.getInstance().setLoginType(0);
        com.garritia.mcollege.settings.AppPreferences.getInstance().setUser(result.getData().getAuthor());
        return com.garritia.mcollege.settings.AppPreferences.getInstance().getUser();
    }

    /** Every text the view tree shows. */
    public static List<String> texts(View view) {
        return texts(view, true);
    }

    /** Every text in the view tree, shown or not (e.g. a toast's view). */
    public static List<String> allTexts(View view) {
        return texts(view, false);
    }

    private static List<String> texts(View view, boolean shownOnly) {
        List<String> texts = new ArrayList<>();
        if (view instanceof android.widget.TextView && (!shownOnly || view.isShown())) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i), shownOnly));
            }
        }
        return texts;
    }

    public <T extends Service> T service(Class<T> type) {
        return type.cast(services.get(type.getName()));
    }

    /** Saves what the screen shows as target/screens/NN-Name.png. */
    public File screenshot(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        screens.mkdirs();
        File file = new File(screens, String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Starts one of the app's services as its launcher screen does, so that later binds get its binder. */
    public <T extends Service> T startService(Class<T> type) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, type));
        while (startServices()) {
            // earlier starts are served first, in order
        }
        return service(type);
    }
}
