/*
 * Counts the bytes of a multipart body as they are sent and passes the running total to a
 * listener. writeTo gives the parent class a counting stream wrapped around the caller's stream.
 * The parent writes every part through that stream, and the listener is called after each write,
 * on whichever thread is writing the body.
 */
package com.tordevio.sdk.scanning.internal;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A multipart body that tells its listener how many bytes have been written so far, as it is sent.
 */
public class ProgressableMultipartEntity extends MultipartEntity {

    public interface ProgressListener {
        /**
         * Receives the total of bytes written so far, not the size of the latest write.
         */
        void onTransfer(long num);
    }

    private final ProgressListener mListener;

    public ProgressableMultipartEntity(ProgressListener listener) {
        super();
        mListener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, mListener));
    }

    protected static class CountingOutputStream extends FilterOutputStream {
        private final ProgressListener mListener;
        private long mTransferred = 0;

        public CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            mListener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Writes the whole slice in one call instead of FilterOutputStream's byte-by-byte
            // default, so for writes of 4096 and then 100 bytes the listener sees 4096, then 4196.
            out.write(b, off, len);
            mTransferred += len;
            mListener.onTransfer(mTransferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            mTransferred++;
            mListener.onTransfer(mTransferred);
        }
    }
}
