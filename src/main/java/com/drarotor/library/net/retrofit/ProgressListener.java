package com.drarotor.library.net.retrofit;

public interface ProgressListener {

    /**
     * Callback method to be invoked when the progress of an HTTP data
     * exchange with a resource identified by 'url' has been changed.
     *
     * @param bytesRead    Number of bytes transmitted so far from HTTP server
     * @param contentLength Total size of the resource (from Content-Length HTTP header)
     */
    void onProgress(long bytesRead, long contentLength);

}
