/*
 * Wraps a multipart HTTP entity so that its body is written through a counting stream, which
 * reports the running byte total to an optional listener and can be paused and resumed. writeTo
 * builds a fresh CountingOutputStream around the target stream and passes it to the parent's
 * writeTo, so each write of the body counts from zero. stopRun and resumeRun change the running
 * flag on the stream from the latest writeTo, so they act only after writeTo has been called. A
 * paused writer blocks until the flag is set back to true.
 */
package com.talsarel.personreadbean.common.Entity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * 此类继承自MultipartEntity,作用是使用CountingOutputStream类作为底层,从而监听数据写的过程<br>
 * 更多信息请参照{@link CountingOutputStream}
 * 
 */
public class UploadMultiPartEntity extends MultipartEntity {

    /**
     * 底层输出流
     */
    private CountingOutputStream mCountingOutputStream;

    /**
     * 监听器
     */
    private ProgressListener listener;

    public UploadMultiPartEntity() {
        super();
    }

    /**
     * @param listener
     *            传递一个监听器对象给底层的CountingOutputStream
     */
    public UploadMultiPartEntity(ProgressListener listener) {
        super();
        this.listener = listener;
    }

    public UploadMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    public UploadMultiPartEntity(HttpMultipartMode mode, final String boundary, final Charset charset,
            ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // The listener is read at this point, so a later setListener only affects writes that
        // start after it.
        this.mCountingOutputStream = new CountingOutputStream(outstream, this.listener);
        super.writeTo(this.mCountingOutputStream);
    }

    public void stopRun() {
        // Pausing drops no data: the writer's next write call parks in waitRunning until resumeRun
        // sets the flag back.
        this.mCountingOutputStream.setRunning(false);
    }

    public void resumeRun() {
        this.mCountingOutputStream.setRunning(true);
    }

    public ProgressListener getListener() {
        return this.listener;
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    /**
     * 传输进度监听接口
     * 
     * 可实现此接口来定制传输进度监听器
     */
    public static interface ProgressListener {
        /**
         * @param num
         *            传输字节数
         */
        void transferred(long num);
    }

    /**
     * 
     * 重写FilterOutputStream以监视写操作写了多少字节.
     * 
     */
    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        /**
         * This is a cumulative count for this stream, and the listener always receives the total
         * rather than the size of the latest chunk.
         */
        private long transferred;

        /**
         * 标识是否正在运行
         */
        private volatile boolean isRunning = true;

        public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        public boolean isRunning() {
            return isRunning;
        }

        public synchronized void setRunning(boolean isRunning) {
            this.isRunning = isRunning;
            // This wakes any writer parked in waitRunning. The writer rechecks the flag, so
            // setting true lets it continue and setting false sends it back to waiting.
            notifyAll();
        }

        /**
         * 暂停时等到继续再写, 不丢弃数据
         */
        private synchronized void waitRunning() throws IOException {
            // Looping rather than waiting once means a spurious wakeup, or a notify that leaves
            // the flag false, goes back to waiting.
            while (!this.isRunning) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    // An interrupt while paused becomes an InterruptedIOException, which aborts
                    // the entity write through the normal IOException path.
                    throw new InterruptedIOException();
                }
            }
        }

        /**
         * FilterOutputStream routes write(byte[]) here, and its own version of this method writes
         * one byte at a time, so this override passes whole chunks on in one call. Example: chunks
         * of 4096 and then 1000 bytes report 4096, then 5096.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            if (this.isRunning) {
                out.write(b, off, len);
                this.transferred += len;
                if (this.listener != null)
                    this.listener.transferred(this.transferred);
            } else {
                waitRunning();
                // After the wait, the call repeats itself so the flag is checked again before any
                // bytes go out.
                write(b, off, len);
            }
        }

        public void write(int b) throws IOException {
            if (this.isRunning) {
                out.write(b);
                this.transferred++;
                if (this.listener != null)
                    this.listener.transferred(this.transferred);
            } else {
                waitRunning();
                write(b);
            }
        }
    }
}
