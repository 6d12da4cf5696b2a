/*
 * Lets the user pick images from the list held by the application, shown in groups that share the
 * same time string, and queues the checked ones for upload. On creation, SortRunnbale is posted to
 * mHandler to group the list; its SORT_OVER message copies the groups into adapterData and
 * refreshes the list. Pressing the set button runs ScanImagesRunnbale on a new thread, which
 * shrinks each checked image, saves it as a JPEG in the upload folder and adds an upload task,
 * reporting progress and outcome to myHandler. When UploadListActivity returns
 * SELECTE_ALBUM_PIC_OK, this screen passes that result on and closes.
 */
package com.talsarel.personreadbean.index.album;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.adapter.PicGridViewAdapter;
import com.talsarel.personreadbean.adapter.SelecteDirImagesAdapter;
import com.talsarel.personreadbean.common.pojo.Image;
import com.talsarel.personreadbean.common.util.BitmapLoadUtil;
import com.talsarel.personreadbean.common.util.FileUtils;
import com.talsarel.personreadbean.common.util.ProgressDialogUtil;
import com.talsarel.personreadbean.common.util.StorageUtils;
import com.talsarel.personreadbean.common.util.UserUtil;
import com.talsarel.personreadbean.common.view.MyHandler;
import com.talsarel.personreadbean.constant.Constant;
import com.talsarel.personreadbean.upload.UploadFileBean;
import com.talsarel.personreadbean.upload.UploadListActivity;
import com.talsarel.personreadbean.upload.UploadParams;
import com.talsarel.personreadbean.upload.UploadService;
import com.lidroid.xutils.BitmapHelp;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

/**
 * @Description: 图册导入
 */
public class SelecteDirImages extends BaseActivity {
    /**
     * What SortRunnbale sends to mHandler once grouping is done; mHandler uses codes 1 and 2 to
     * show and hide the progress dialog.
     */
    private static final int SORT_OVER = 0;
    /**
     * Result of the latest grouping; SortRunnbale replaces it, while set and the scan clear it.
     * The list on screen is fed only from adapterData.
     */
    private ArrayList<ArrayList<Image>> imageDirList;//图片堆数据源
    /**
     * The very list object the adapter holds, so it is changed in place (clear plus addAll) and
     * never reassigned. The scan reads the check marks from it.
     */
    private ArrayList<ArrayList<Image>> adapterData;
    private SelecteDirImagesAdapter adapter;

    /**
     * Built once from the current user's id and album id, and shared by every upload task this
     * screen creates.
     */
    UploadParams paramsJson;
    @ViewInject(R.id.back_ibt)
    private ImageButton bacButton;
    File f;
    @ViewInject(R.id.listView)
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecte_dir_images);
        // Injection must come after setContentView so the annotated views exist, and before init,
        // which uses listView.
        ViewUtils.inject(this);
        init();
        scan = new ScanImagesRunnbale();
        paramsJson = new UploadParams(UserUtil.getUser(this).getUserid(), UserUtil.getUser(this).getAlbum_id());// 上传参数
    }

    @SuppressLint("ResourceAsColor")
    private void init() {
        // Whatever the application holds at this moment; a null or empty list produces no groups.
        ArrayList<Image> data = ((MyApplication) getApplication()).binderData;// 选择的图片数据源
        imageDirList = new ArrayList<ArrayList<Image>>();
        adapterData = new ArrayList<ArrayList<Image>>();
        // The adapter starts on an empty adapterData and gets content only when SORT_OVER arrives.
        adapter = new SelecteDirImagesAdapter(this, adapterData);
        // The scroll listener set next is an xUtils PauseOnScrollListener whose two false flags
        // keep image loading running during touch scroll and fling, with scroll events passed on
        // to MyOnScrollerListener.
        listView.setAdapter(adapter);
        // 设置滚动监听
        listView.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(this), false, false, new MyOnScrollerListener()));
        // The runnable keeps the data list so it can be re-posted later without arguments.
        sortR = new SortRunnbale(data);// 排序
        sortPicturesByDay();
    }

    /**
     * 接收UploadListActivity返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the success code is passed back to the caller before closing; any other result goes
        // to the default handling.
        if (resultCode == Constant.ActivityResult.SELECTE_ALBUM_PIC_OK) {
            setResult(resultCode);
            finish();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.back_ibt)
    public void back(View view) {
        finish();
    }

    @OnClick(R.id.set)
    public void set(View view) {
        // Clearing imageDirList does not change the screen, because the scan reads adapterData.
        imageDirList.clear();
        new Thread(scan).start();
    }


    ScanImagesRunnbale scan;// 扫描图片的线程
    private SortRunnbale sortR;

    /**
     * Messages from the scan thread, and the handler passed to the upload manager: 1 shows the
     * dialog, 2 to 5 show error toasts, 11 means nothing was saved, and 12 opens the upload list.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressDialogUtil.startProgressBar(SelecteDirImages.this,
                            "正在添加上传...");
                    break;
                case 2:
                    Toast.makeText(getApplicationContext(), "SD卡不能读写", Toast.LENGTH_LONG)
                            .show();
                    break;
                case 3:
                    Toast.makeText(getApplicationContext(), "任务列表已满", Toast.LENGTH_LONG).show();
                    break;
                case 4:
                    Toast.makeText(getApplicationContext(), "已有重复任务", Toast.LENGTH_LONG).show();
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), "未发现SD卡", Toast.LENGTH_LONG).show();
                    break;
                case 11:
                    ProgressDialogUtil.stopProgressBar();
                    Toast.makeText(SelecteDirImages.this, "请选择上传图片", Toast.LENGTH_SHORT).show();
                    break;
                case 12:
                    ProgressDialogUtil.stopProgressBar();
                    Intent intent = new Intent(SelecteDirImages.this, UploadListActivity.class);
                    // Request code 0 is not checked in onActivityResult; only the result code
                    // matters there.
                    startActivityForResult(intent, 0);
                    break;
            }
        }
    };

    public Bitmap convertToBitmap(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inJustDecodeBounds = false;
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));

        Bitmap bit = Bitmap.createBitmap(weak.get());

        return bit;
    }

    private void sortPicturesByDay() {
        // Removing any pending copy first keeps at most one grouping run queued.
        mHandler.removeCallbacks(sortR);
        mHandler.post(sortR);
    }

    /**
     * 组织数据
     */
    private ArrayList<ArrayList<Image>> sortByDay(ArrayList<Image> data) {
        // A fresh local list, separate from the field of the same name; the caller assigns it.
        ArrayList<ArrayList<Image>> imageDirList = new ArrayList<ArrayList<Image>>();
        HashMap<String, ArrayList<Image>> tempMap = new HashMap<String, ArrayList<Image>>();
        if (data != null && data.size() != 0) {
            for (int i = 0; i < data.size(); i++) {
                Image item = data.get(i);
                // Images with equal time strings share one group, and inside a group they keep
                // their input order.
                String key = item.getcTime();// 用时间作为Key
                if (tempMap.containsKey(key)) {
                    ArrayList<Image> val = tempMap.get(key);
                    val.add(item);

                } else {
                    ArrayList<Image> temp = new ArrayList<Image>();

                    temp.add(item);
                    tempMap.put(key, temp);
                }
            }

            // 提取日期集合
            Object[] keySet = tempMap.keySet().toArray();

            // 将日期集合排序
            Arrays.sort(keySet, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    // Keys are compared as strings in descending order; for example "9" comes
                    // before "10", because '9' is greater than '1'.
                    return o2.toString().compareTo(o1.toString());// 按照时间从大到小的顺序排序
                }
            });

            // Groups are added in sorted key order, so the first group on screen has the largest
            // key.
            for (int i = 0; i < keySet.length; i++) {
                ArrayList<Image> val = tempMap.get(keySet[i]);
                imageDirList.add(val);
            }

            return imageDirList;
        }
        return imageDirList;
    }

    /**
     * mHandler
     */
    private MyHandler mHandler = new MyHandler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SORT_OVER:// 完成梳理方法
                    // There is no break after this case, so after the refresh the default branch
                    // also runs and hands the message to MyHandler's own handleMessage.
                    adapterData.clear();
                    // Only the group lists are shared, so both lists point to the same inner lists
                    // and Image objects.
                    adapterData.addAll(imageDirList);
                    adapter.notifyDataSetChanged();
                    ProgressDialogUtil.stopProgressBar();
                default:
                    super.handleMessage(msg);
                    break;
                case 1:
                    ProgressDialogUtil.startProgressBar(SelecteDirImages.this,
                            "请稍后...");
                    break;
                case 2:
                    ProgressDialogUtil.stopProgressBar();
                    break;
            }
        }

    };

    // 监听滚动效果的监听类
    private class MyOnScrollerListener implements AbsListView.OnScrollListener {
        /**
         * Both stay at -1 until the first onScroll call.
         */
        private int start = -1, end = -1;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            start = firstVisibleItem;
            // Index of the last visible row; for example first 3 and count 4 give end 6.
            end = firstVisibleItem + visibleItemCount - 1;

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // None of the three states does anything here.
            switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
            }
        }

        private void LoadImage(int start, int end, AbsListView view) {

            // 规定滚动范围
            for (int i = start; i <= end; i++) {
                int visablePos = view.getFirstVisiblePosition();
                int topP = view.getChildAt(start - visablePos).getTop();
                int bottomP = view.getChildAt(end - visablePos).getTop();
                int postionY = listView.getTop();

                final View v = view.getChildAt(i - visablePos);

                if (v != null) {
                    SelecteDirImagesAdapter.ViewHolder holder = (SelecteDirImagesAdapter.ViewHolder) v.getTag();
                    if (holder != null) {
                        PicGridViewAdapter adapter = (PicGridViewAdapter) holder.gridView
                                .getAdapter();
                        // 控制滚动约束
                        if (i == start) {
                            adapter.setUpdateRect(topP, postionY, true, false);
                        } else if (i == end) {
                            adapter.setUpdateRect(bottomP, postionY, false, true);
                        } else {
                            adapter.setUpdateRect(0, postionY, false, false);
                        }
                        adapter.setData(adapterData.get(i));
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }

    }

    /**
     * 缩小选中的图片后加入上传任务
     */
    private class ScanImagesRunnbale implements Runnable {
        @Override
        public void run() {
            // Shows the progress dialog before any file work starts.
            myHandler.sendEmptyMessage(1);
            imageDirList.clear();
            Bitmap bit = null;
            FileOutputStream out = null;
            ArrayList<Image> data = new ArrayList<Image>();
            // Walks the groups in the order they are shown and takes only images whose check flag
            // is set.
            for (int i = 0; i < adapterData.size(); i++) {
                ArrayList<Image> item = adapterData.get(i);
                for (int j = 0; j < item.size(); j++) {
                    Image temp = item.get(j);
                    if (temp.isChecked()) {
                        String url = temp.getPath();
                        File file = new File(url);
                        int dotIndex = url.lastIndexOf(".");
                        // Keeps the name from the last slash up to the extension dot, or to the
                        // end if no dot follows that slash. For example "/sdcard/DCIM/a.png" gives
                        // "/a", so the copy is saved as a.jpg in the upload folder.
                        String fileString = url.substring(url.lastIndexOf("/"), dotIndex > url.lastIndexOf("/") ? dotIndex : url.length());

                        File f = new File(StorageUtils.getUploadRoot(), fileString + ".jpg");

                        // An existing copy with the same name is deleted first, so two sources
                        // with the same base name overwrite each other.
                        if (f.exists()) {
                            f.delete();
                        }
                        // Decodes with a subsampling factor chosen to fit roughly 800 by 1200; if
                        // the decode fails, the image is skipped.
                        bit = decodeUriAsBitmap(url, 800, 1200);
                        Bitmap bm = bit == null ? null : BitmapLoadUtil.dispControl(url, bit);
                        if (bm == null) {
                            continue;
                        }
                        boolean saved = false;
                        out = null;
                        try {
                            out = new FileOutputStream(f);
                            // The JPEG is written at quality 75; any failure to write leaves saved
                            // false, and the image gets no upload task.
                            saved = bm.compress(Bitmap.CompressFormat.JPEG, 75, out);
                            out.flush();
                            out.close();
                            Log.i("SAVE", "已经保存");
                        } catch (FileNotFoundException e1) {
                            saved = false;
                            e1.printStackTrace();
                        } catch (IOException e) {
                            saved = false;
                            e.printStackTrace();
                        } finally {
                            FileUtils.closeQuietly(out);
                        }
                        if (!saved) {
                            continue;
                        }

                        // The image is counted as soon as its JPEG is saved, before the task is
                        // added, so an exception from addTask still counts as one image.
                        data.add(temp);
                        // Logs the size of the source file, not of the saved JPEG.
                        Log.e("LENTH", file.length() + "");

                        UploadFileBean task = new UploadFileBean(
                                "http://upload.example/api/client.php?action=agency:upload",
                                f.getAbsolutePath(), paramsJson);
                        try {
                            // myHandler is passed along, so the upload manager can post its own
                            // messages to it.
                            UploadService.getmUploadManager().addTask(task, myHandler);

                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Message 11 means no checked image produced a JPEG; message 12 moves on to the upload
            // list.
            if (data.size() == 0) {
                myHandler.sendEmptyMessage(11);
            } else {
                myHandler.sendEmptyMessage(12);
            }
        }
    }

    /**
     * 按日期分组图片
     */
    private class SortRunnbale implements Runnable {
        private ArrayList<Image> src;

        public SortRunnbale(ArrayList<Image> data) {
            // Holds the list object given by the application, so changes to that list show up the
            // next time the sort runs.
            src = data;
        }

        @Override
        public void run() {
            try {
                // Shows the dialog, regroups, then sends SORT_OVER, whose case also hides it; if
                // anything throws, message 2 hides the dialog and the list is left unchanged.
                mHandler.sendEmptyMessage(1);
                imageDirList.clear();
                imageDirList = sortByDay(src);
                mHandler.sendEmptyMessage(SORT_OVER);
            } catch (Exception e) {
                mHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Decodes the file at path, subsampled so it is not far above w by h, in RGB_565 format, and
     * returns null on a missing file, a failed decode or an out-of-memory error. A first pass
     * reads only the size. Each side is divided by its target, with a result of 0 raised to 1, and
     * the smaller ratio is used. For example, 4000x3000 against 800x1200 gives ratios 5 and 2, so
     * the sample size is 2 and the result is about 2000x1500. A missing file reports width -1,
     * which gives ratio 1; opening the stream then throws FileNotFoundException.
     */
    public static Bitmap decodeUriAsBitmap(String path, int w, int h) {

        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 只读取图片尺寸
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // 舍弃读取图片的本身只返回一些图片参数
            // 计算实际缩放比例
            System.out.println("decode" + options.outWidth + "h" + options.outHeight);
            int scalWidth = options.outWidth / w;
            int scalHeight = options.outHeight / h;
            scalWidth = scalWidth <= 0 ? 1 : scalWidth;
            scalHeight = scalHeight <= 0 ? 1 : scalHeight;
            // 压缩比例
            if (scalWidth > scalHeight) {
                options.inSampleSize = scalHeight;
            } else {
                options.inSampleSize = scalWidth;
            }

            options.inPurgeable = true;
            options.inInputShareable = true;
            // RGB_565 uses two bytes per pixel and drops alpha, half the memory of the default
            // format.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inJustDecodeBounds = false;
            InputStream is;
            is = new FileInputStream(new File(path));

            SoftReference sr;
            try {
                sr = new SoftReference<Bitmap>(BitmapFactory.decodeStream(is,
                        null, options));
            } finally {
                // The stream is closed whether or not the decode succeeds.
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

                bitmap = (Bitmap) sr.get();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return bitmap;

    }

}
