/*
 * Wraps an HTTP entity so that writing its body goes through a stream that counts bytes and
 * reports the running total to a ProgressListener. writeTo wraps the target stream once, and the
 * counting stream reads the shared ParmsEntity flag on each block write. When parms is null or the
 * flag is true, a block is written and counted. When the flag is false, the block is counted but
 * not sent.
 */
package com.talsarel.personreadbean.asyncTask.entiry;

import com.talsarel.personreadbean.asyncTask.interf.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * 进度条监听 上传文件用的
 */
public class OtherUploadProgressOutHttpEntity extends HttpEntityWrapper {
    private final ProgressListener listener;
    private ParmsEntity parms = null;

    public OtherUploadProgressOutHttpEntity(ParmsEntity parms, final HttpEntity wrapped,
                                            final ProgressListener listener) {
        super(wrapped);
        this.listener = listener;
        this.parms = parms;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        // An output stream that is already counting is reused as is, so nested writeTo calls do
        // not count the same bytes twice.
        wrappedEntity.writeTo(out instanceof CountingOutputStream ? out : new CountingOutputStream(out, listener, parms));
    }

    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * This is a cumulative total since the stream was created, not a delta; three 4096-byte
         * blocks report 4096, 8192 and 12288.
         */
        private long transferred;
        private ParmsEntity parms = null;

        CountingOutputStream(final OutputStream out,
                             final ProgressListener listener, ParmsEntity parms) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
            this.parms = parms;
        }

        @Override
        public void write(final byte[] b, final int off, final int len) throws IOException {
            // The flag is checked on every call, so changing it during an upload affects the next
            // block.
            if (parms != null && parms.isFlag()) {
                out.write(b, off, len);
                this.transferred += len;
                this.listener.transferred(this.transferred);
            } else if (parms != null && !parms.isFlag()) {
                // 不写出数据，只累计进度
                this.transferred += len;
                this.listener.transferred(this.transferred);
            } else {
                out.write(b, off, len);
                this.transferred += len;
                this.listener.transferred(this.transferred);
            }
        }

        @Override
        public void write(final int b) throws IOException {
            // Single-byte writes ignore the parms flag and always write through to the underlying
            // stream.
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }
    }

}
