package com.meizu.cloud.pushsdk.notification;

/**
 * Stand-in for PushNotificationBuilder of the Meizu (Flyme) push SDK, which no registry serves.
 * Plain stand-in for an outside service: only its type is used (a receiver callback the app leaves
 * empty), so it carries no settings.
 */
public class PushNotificationBuilder {
}
