/*
 * OkHttp request body that streams a file and reports progress after each chunk. Its length is the
 * file size. writeTo copies the file in reads of up to 8192 bytes and passes the running total to
 * the listener.
 */
package com.torrerio.iportalservices;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 上传文件的请求体，写出时报告已上传的字节数
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void onProgress(long bytesWritten, long contentLength, boolean done);
    }

    private final File mFile;
    private final MediaType mContentType;
    private final ProgressListener mListener;

    public ProgressRequestBody(File file, MediaType contentType, ProgressListener listener) {
        mFile = file;
        mContentType = contentType;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return mContentType;
    }

    @Override
    public long contentLength() {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The total is read once, before copying starts, and every progress call compares against
        // it.
        long total = contentLength();
        long written = 0;
        // Try-with-resources closes the file source even when a write fails.
        try (Source source = Okio.source(mFile)) {
            Buffer buffer = new Buffer();
            long read;
            // For example, a 20000-byte file typically reports 8192, then 16384, then 20000.
            while ((read = source.read(buffer, 8192)) != -1) {
                sink.write(buffer, read);
                written += read;
                // done is true only once the written count equals the size. An empty file never
                // enters the loop, so the listener is never called. The listener must not be null,
                // because it is called without a check.
                mListener.onProgress(written, total, written == total);
            }
        }
    }
}
