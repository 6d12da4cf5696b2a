/*
 * Wraps an HTTP entity so that its body is written through a counting stream that can report
 * progress to an optional listener. The listener must be set with setListener before writeTo,
 * because writeTo hands the current value to the new stream. While the stream's running flag is
 * false, writes are dropped and the counter is reset. Block writes turn an IOException into an
 * unchecked RuntimeException, while single-byte writes still throw the checked exception.
 */
package com.talsarel.personreadbean.asyncTask.entiry;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class UploadFileHttpEntity extends HttpEntityWrapper {

    public interface ProgressListener {
        void transferred(long num);
    }

    private ProgressListener listener;
    private ParmsEntity parms;

    public UploadFileHttpEntity(ParmsEntity parms, HttpEntity wrapped) {
        super(wrapped);
        this.parms = parms;
    }

    public void stopRun() {

    }

    public void resumeRun() {
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        // The listener is captured here, so a later setListener call does not reach a stream
        // already in use; a null listener means bytes are counted silently.
        wrappedEntity.writeTo(out instanceof CountingOutputStream ? out : new CountingOutputStream(out, listener));
    }

    public ProgressListener getListener() {
        return listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public static class CountingOutputStream extends FilterOutputStream {
        /**
         * This flag is toggled only through setRunning on the stream instance, not through the
         * entity.
         */
        private boolean isRunning = true;
        private final ProgressListener listener;
        private long transferred;

        public CountingOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        public boolean isRunning() {
            return isRunning;
        }

        public void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
        }

        @Override
        public void write(byte[] b, int off, int len) {
            try {
                if (this.isRunning) {
                    out.write(b, off, len);
                    this.transferred += len;
                    if (this.listener != null) {
                        this.listener.transferred(this.transferred);
                    }
                } else {
                    // Pausing resets the counter, so progress restarts after a resume; if 8192
                    // bytes were written, then paused and resumed, the next 4096-byte block
                    // reports 4096.
                    this.transferred = 0;
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }

        }

        @Override
        public void write(int b) throws IOException {
            if (this.isRunning) {
                out.write(b);
                this.transferred++;
                if (this.listener != null) {
                    this.listener.transferred(this.transferred);
                }
            } else {
                this.transferred = 0;
            }
        }
    }

}
