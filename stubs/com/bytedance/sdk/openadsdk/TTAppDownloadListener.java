package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for TTAppDownloadListener of the Bytedance open ad SDK (Pangle), which no registry
 * serves. Plain stand-in for an outside service: download progress of an app advertised by an ad;
 * with no ad there is no download, so it is never called.
 */
public interface TTAppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
