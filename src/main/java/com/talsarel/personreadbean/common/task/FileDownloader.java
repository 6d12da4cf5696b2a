/*
 * Downloads one URL into a temporary file named after the target with a ".tmp" suffix, resuming
 * from whatever that file already holds, and renames it to the final name when done. onPreExecute
 * runs first on the UI thread and records the temp file's current length as the already-downloaded
 * size. doInBackground then calls init to learn the total length from a first request, opens a
 * second request for the remaining byte range, and writes each chunk at the matching file offset
 * while reporting progress. stop, resume and cancelTask are called from other threads and share
 * pauseFlag and cancelFlag with the worker loop, using this object's monitor for waiting. The view
 * holder is held weakly, and its position and adapter id are cached so completion can still be
 * reported after it is collected.
 */
package com.talsarel.personreadbean.common.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.talsarel.personreadbean.adapter.ViewHolder;
import com.talsarel.personreadbean.callbacks.DownloadCallback;
import com.talsarel.personreadbean.callbacks.HttpExceptionCallback;
import com.talsarel.personreadbean.common.pojo.DownloadFileInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * 下载文件线程
 */

public class FileDownloader extends AsyncTask<String, String, String> {

    /**
     * Carries the URL, save path and file name in, and is updated with total length, downloaded
     * size, progress and status text before each callback.
     */
    private DownloadFileInfo fileInfo;
    private Context mContext;
    /**
     * Checked before connecting and on every loop pass; once set, the worker stops reading and
     * skips the rename and the success callback.
     */
    private boolean cancelFlag = false;
    // 暂停中: 下载线程在写下一块之前等待 resume
    private boolean pauseFlag = false;
    private DownloadCallback mCallback;
    private HttpExceptionCallback mHttpExceptionCallback;
    /**
     * Range request that streams the body; kept in a field so cancelTask can disconnect it from
     * another thread and unblock a pending read.
     */
    private HttpURLConnection httpDown;

    /**
     * 设置ViewHolder为弱引用 防止ListView回收是的泄露
     */
    private WeakReference<ViewHolder> bindViewHolder;
    /**
     * Length probe connection, also kept so cancelTask can disconnect it.
     */
    private HttpURLConnection conn;
    /**
     * holderBackIndex 下标 Id
     */
    private int holderBackIndex, holderBackAdapterIndex;


    /**
     * Rejects a null info or exception callback and an empty URL or save path; holder must be
     * non-null because its position and adapter id are read at once.
     */
    public FileDownloader(Context mContext, DownloadFileInfo fileInfo, HttpExceptionCallback httpExceptionCallback,
                          DownloadCallback callback, ViewHolder holder) {
        if (fileInfo == null || httpExceptionCallback == null) {
            throw new IllegalArgumentException("!null");
        } else if (TextUtils.isEmpty(fileInfo.getDownloadUrl())
                || TextUtils.isEmpty(fileInfo.getFileSavePath())) {
            throw new IllegalArgumentException("check url and savePath");
        }

        this.mContext = mContext;
        this.mHttpExceptionCallback = httpExceptionCallback;
        this.mCallback = callback;
        this.fileInfo = fileInfo;
        this.bindViewHolder = new WeakReference<>(holder);
        this.holderBackIndex = holder.postion;
        this.holderBackAdapterIndex = holder.adapterId;
    }

    /**
     * Returns true only when the server answers 200 with a positive length, which it stores in
     * fileInfo; every failure goes to the exception callback and returns false.
     */
    private boolean init(Context mContext, DownloadFileInfo fileInfo) {
        String resUrl = fileInfo.getDownloadUrl();
        URL url = null;
        try {
            url = new URL(resUrl);
        } catch (MalformedURLException e) {
            mHttpExceptionCallback.malformedURLException(e);
            return false;
        }
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Accept", "*/*");
            conn.setConnectTimeout(30000);
            conn.setRequestProperty("Referer", resUrl);
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; " + "MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR " + "2.0.50727; .NET CLR " + "3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.connect();
            // Any status other than 200, including 206, counts as no response here.
            if (conn.getResponseCode() == 200) {
                int size = conn.getContentLength();
                fileInfo.setFileLength(size);
                // getContentLength gives -1 when the length is unknown, so an unknown length is
                // reported the same way as an empty file.
                if (size <= 0) {
                    mHttpExceptionCallback.fileNotExist();
                    return false;
                }
            } else {
                mHttpExceptionCallback.noResponse();
                return false;
            }
        } catch (ConnectTimeoutException e_3) {
            mHttpExceptionCallback.connectTimeoutException(e_3);

            return false;
        } catch (ClientProtocolException e_1) {
            mHttpExceptionCallback.clientProtocolException(e_1);

            return false;
        } catch (IOException e) {
            mHttpExceptionCallback.iOException(e);

            return false;
        } finally {
            // Runs on success too, so this connection only supplies the length and the body is
            // fetched again by doInBackground.
            if (null != conn) {
                conn.disconnect();
            }
        }
        return true;
    }

    /**
     * 绑定View
     */
    public void bindView(ViewHolder holder) {
        // Rebinds only after the previous holder has been collected; while it is still alive, the
        // new holder is ignored.
        if (bindViewHolder.get() == null) {
            bindViewHolder.clear();
            bindViewHolder = new WeakReference<>(holder);
            this.holderBackIndex = holder.postion;
            this.holderBackAdapterIndex = holder.adapterId;
        }
    }

    /**
     * 解绑定
     */
    public void unBindView() {
        if (bindViewHolder != null) {
            bindViewHolder.clear();
        }
    }

    /**
     * 获取当前线程ID
     *
     * @return FileDowloader的id
     */
    public String getId() {
        // The download URL serves as the task's identity, so two tasks for the same URL share an
        // id.
        if (fileInfo != null) {
            return fileInfo.getDownloadUrl();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        // Must match the path built in doInBackground, because the size recorded here decides
        // where the download resumes.
        File saveFile = new File(fileInfo.getFileSavePath() + File.separator + fileInfo.getFileName() + ".tmp");
        if (!saveFile.exists()) {
            try {
                saveFile.createNewFile();
            } catch (IOException e) {
                // A failed create is reported, but onStart still follows; doInBackground then
                // finds no file and does nothing.
                if (mCallback != null) {
                    fileInfo.setFileDownStatus("创建文件失败!");
                    mCallback.onCreateFileFailed(fileInfo, bindViewHolder.get());
                }
            }
            fileInfo.setHasDownloadSize(0);
        } else {
            //如果文件已经存在取已下载的文件大小;
            long downingSize = saveFile.length();
            fileInfo.setHasDownloadSize(downingSize);
        }
        if (mCallback != null) {
            //连接中
            fileInfo.setFileDownStatus("连接中...");
            mCallback.onStart(fileInfo, bindViewHolder.get());
        }
    }


    @Override
    protected String doInBackground(String... params) {
        if (cancelFlag) {
            return null;
        }
        // Runs the blocking length probe on the worker thread; on failure the task ends with
        // nothing written.
        if (!init(mContext, fileInfo)) {
            return null;
        }


        httpDown = null;
        RandomAccessFile tmpFile = null;
        InputStream inStream = null;
        File saveFile = new File(fileInfo.getFileSavePath() + File.separator + fileInfo.getFileName() + ".tmp");
        if (saveFile.exists()) {
            long downingSize = fileInfo.getHasDownloadSize();
            // For a file of 10000 bytes with 4096 already on disk, startPos is 4096 and endPos is
            // 9999, giving the header "bytes=4096-9999".
            long startPos = fileInfo.getHasDownloadSize();
            long endPos = fileInfo.getFileLength() - 1;
            try {

                String resUrl = fileInfo.getDownloadUrl();
                URL url = new URL(resUrl);

                // 设置User-Agent
                httpDown = (HttpURLConnection) url.openConnection();
                httpDown.setRequestProperty("Accept", "*/*");
                httpDown.setConnectTimeout(30000);
                httpDown.setRequestProperty("Referer", resUrl);
                httpDown.setRequestProperty("Charset", "UTF-8");
                httpDown.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; " + "MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR" + " 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                // 设置断点续传的开始位置
                httpDown.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
                httpDown.setRequestProperty("Connection", "Keep-Alive");
                // 连接服务器
                httpDown.connect();
                // 获取输入流
                inStream = httpDown.getInputStream();
                // 把输入流的内容写入buffer,攒够一批写一次盘,提高IO效率.
                byte[] buffer = new byte[1024 * 64];

                int offset = 0;
                // 用于单发送过程记录成百分比
                long temp = 0;

                // fileTotalSize 为断点续传时的文件总大小;
                long fileTotalSize = fileInfo.getFileLength();

                // 1%的文件大小;
                final long percentSize = fileTotalSize / 100;

                // 此处使用java.io.RandomAccessFile,使我们能够在文件中指定的位置写入.(相当于setSeek(startPos))
                tmpFile = new RandomAccessFile(saveFile, "rwd");
                // Writing starts where the previous run stopped; "rwd" mode makes each write reach
                // storage before write returns.
                tmpFile.seek(startPos);

                // Cancel is checked only after a read returns, so a blocked read ends through the
                // disconnect in cancelTask.
                while (((offset = inStream.read(buffer, 0, buffer.length)) != -1) && !cancelFlag) {
                    // Pause is checked after a chunk is read and before it is written; that chunk
                    // is kept and written once resume is called.
                    synchronized (this) {
                        while (pauseFlag && !cancelFlag) {
                            // Loops so that a wakeup while still paused waits again, and leaves as
                            // soon as cancel is set.
                            wait();
                        }
                    }
                    tmpFile.write(buffer, 0, offset);
                    downingSize = downingSize + offset;

                    // 如果当前已经下载 > 1%,就推送状态
                    if (downingSize - temp > percentSize) {

                        // 更新百分比
                        long percentage = downingSize * 100 / fileTotalSize;
                        // With a total of 1,000,000 bytes the step is 10,000, so a report fires
                        // after more than 10,000 new bytes, with percentage =
                        // downloaded*100/total; below 100 bytes the step is 0 and every chunk
                        // reports.
                        if (mCallback != null) {
                            fileInfo.setProgress(percentage);
                            mCallback.onLoading(fileInfo, bindViewHolder.get());
                        }
                        temp = downingSize;
                    }
                }
                // 完成后,下载后的文件改名称;
                if (!cancelFlag) {
                    // Any file already at the final name is deleted before the rename so it can be
                    // replaced.
                    File f = new File(fileInfo.getFileSavePath() + File.separator + fileInfo.getFileName());
                    f.setReadOnly();
                    if (f.exists()) {
                        f.delete();
                    }
                    saveFile.renameTo(f);
                    if (mCallback != null) {
                        // 下载完成
                        fileInfo.setFileDownStatus("下载完成");
                        if (bindViewHolder != null && bindViewHolder.get() != null) {
                            mCallback.onSuccess(fileInfo, bindViewHolder.get());
                        } else {
                            // The holder has been collected, so a new ViewHolder with the cached
                            // position and adapter id lets the callback find the list row.
                            ViewHolder mViewHolder = new ViewHolder();
                            mViewHolder.postion = holderBackIndex;
                            mViewHolder.adapterId = holderBackAdapterIndex;
                            mCallback.onSuccess(fileInfo, mViewHolder);
                        }

                    }
                }

            } catch (ConnectTimeoutException e_3) {
                mHttpExceptionCallback.connectTimeoutException(e_3);

            } catch (ClientProtocolException e_4) {
                mHttpExceptionCallback.clientProtocolException(e_4);

            } catch (IOException e_5) {
                mHttpExceptionCallback.iOException(e_5);

            } catch (InterruptedException e_6) {
                // Only wait() throws this; the task ends without any callback.
                e_6.printStackTrace();

            } finally {
                // Runs on every path, closing the connection, then the file, then the stream.
                if (httpDown != null) {
                    // 断开连接
                    httpDown.disconnect();
                }
                try {
                    if (tmpFile != null) {
                        tmpFile.close();
                    }
                    if (inStream != null) {
                        inStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    protected void onProgressUpdate(String progress) {

    }

    @Override
    protected void onCancelled() {
        // Runs on the UI thread after the task is cancelled, so the flags and connections are
        // cleared even though doInBackground may still be running.
        cancelTask();
        super.onCancelled();
    }

    /**
     * 设置停止
     */
    public void cancelTask() {
        // resume wakes a paused worker so it sees the flag and exits instead of waiting forever.
        this.cancelFlag = true;
        resume();

        if (conn != null) {
            conn.disconnect();
        }
        if (httpDown != null) {
            httpDown.disconnect();
        }
    }

    public synchronized void stop() {
        // Takes effect at the worker's next chunk; the connection stays open while paused.
        pauseFlag = true;
    }

    public synchronized void resume() {
        pauseFlag = false;
        // Only the worker thread waits on this monitor, so one notify is enough to wake it.
        notify();
    }

    public void setmCallback(DownloadCallback mCallback) {
        // With a null callback, progress, status and success are silently not reported.
        this.mCallback = mCallback;
    }
}
