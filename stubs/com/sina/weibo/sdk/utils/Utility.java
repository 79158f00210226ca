package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for Utility of the Sina Weibo SDK, which no registry serves. Plain stand-in for an
 * outside service: only the identifier generator the app uses for share objects.
 */
public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
