/*
 * OkHttp response body wrapper that counts bytes as they are read and reports the total. Content
 * type and length come from the wrapped body. source() builds one buffered forwarding source and
 * returns that same source on later calls, so the count carries on across calls.
 */
package com.torrerio.iportalservices;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * 下载时的响应体，读取时报告已下载的字节数
 */
public class ProgressResponseBody extends ResponseBody {

    public interface ProgressListener {
        void onProgress(long bytesRead, long contentLength, boolean done);
    }

    private final ResponseBody mBody;
    private final ProgressListener mListener;
    private BufferedSource mSource;

    public ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        mBody = body;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mBody.contentType();
    }

    @Override
    public long contentLength() {
        return mBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // The source is created only once. Building a new one would restart the count and read the
        // wrapped body's source again.
        if (mSource == null) {
            mSource = Okio.buffer(new ForwardingSource(mBody.source()) {
                long total = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // End of stream returns -1, which must not be added to the count.
                    total += read != -1 ? read : 0;
                    if (mListener != null) {
                        // done is true only on the read that returns -1. contentLength() may be -1
                        // when the body's length is unknown. A null listener just skips reporting.
                        mListener.onProgress(total, contentLength(), read == -1);
                    }
                    return read;
                }
            });
        }
        return mSource;
    }
}
