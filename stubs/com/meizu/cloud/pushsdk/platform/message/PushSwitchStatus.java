package com.meizu.cloud.pushsdk.platform.message;

/**
 * Stand-in for PushSwitchStatus of the Meizu (Flyme) push SDK, which no registry serves. Plain stand-in for an
 * outside service: only its type is used (a receiver callback the app leaves empty), and without a
 * Flyme push service none is ever delivered, so it carries no fields.
 */
public class PushSwitchStatus {
}
