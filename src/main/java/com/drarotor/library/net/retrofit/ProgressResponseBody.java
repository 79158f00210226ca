/*
 * Passes content type and length through from the wrapped body, and wraps its source so each read
 * reports a running byte total to a listener. The listener is looked up by URL when the body is
 * created.
 */
package com.drarotor.library.net.retrofit;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class ProgressResponseBody extends ResponseBody {

    private ResponseBody responseBody;
    private BufferedSource bufferedSource;
    private WeakReference<ProgressListener> listenerRef;

    public ProgressResponseBody(String url, ResponseBody responseBody) {
        this.responseBody = responseBody;
        // Looked up once, here, so a listener registered later for the same URL is never seen;
        // null when none is registered.
        this.listenerRef = ProgressInterceptor.listenersByUrl.get(url);
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Cached so that repeated source() calls share one buffer and one byte counter; a fresh
        // wrapper each time would restart the count and lose buffered bytes.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressForwardingSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private class ProgressForwardingSource extends ForwardingSource {

        long totalBytesRead = 0L;

        ProgressForwardingSource(Source delegate) {
            super(delegate);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long bytesRead = super.read(sink, byteCount);
            // contentLength is -1 when the length is unknown, and the listener then receives -1 as
            // the total.
            long fullLength = responseBody.contentLength();
            // At the end the total is set to fullLength, so a 4096-byte body ends with a report of
            // 4096 of 4096. If the length is unknown, the final report is -1 of -1.
            if (bytesRead == -1) { // this source is exhausted
                totalBytesRead = fullLength;
            } else {
                // For example, two reads of 2048 bytes report 2048 and then 4096.
                totalBytesRead += bytesRead;
            }
            if (listenerRef != null && listenerRef.get() != null) {
                listenerRef.get().onProgress(totalBytesRead, fullLength);
            }
            return bytesRead;
        }
    }
}
