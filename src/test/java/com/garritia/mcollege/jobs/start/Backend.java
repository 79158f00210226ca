package com.garritia.mcollege.jobs.start;

import com.garritia.mcollege.bean.user.User;
import com.garritia.mcollege.host.AppHost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

/** What another device or user does on the backend replacement, over its HTTP API. */
final class Backend {
    private static final AtomicInteger next = new AtomicInteger();

    private Backend() {
    }

    /**
     * Logs a new user in as the login screen does after a logout: AppPreferences.setUser keeps a
     * stored user's password for the next one, so the earlier test's user is logged out first.
     */
    static User newUser() throws Exception {
        com.garritia.mcollege.settings.AppPreferences.getInstance().setUser(null);
        return AppHost.login(freshPhone());
    }

    /** A phone number no one has used yet: logging in with it creates a new user. */
    static String freshPhone() {
        return String.format("137%04d%04d", (System.currentTimeMillis() / 1000) % 10000, next.incrementAndGet());
    }

    /** A form POST under /v2/, as the user (or anonymous for null); returns the response body. */
    static String post(String path, User as, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.backend().httpBase() + "/v2/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (as != null) {
            String basic = as.getPhoneNumber() + ":" + as.getPassword();
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(basic.getBytes(StandardCharsets.ISO_8859_1)));
        }
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The user signs in again on another phone: the server kicks the sessions of the first. */
    static String loginElsewhere(User user) throws Exception {
        return post("author/autoLogin", null, "unionid=" + user.getUnionid() + "&appOpenid=" + user.getMamaAppOpenid()
                + "&deviceToken=other-phone&deviceModel=other-model");
    }
}
