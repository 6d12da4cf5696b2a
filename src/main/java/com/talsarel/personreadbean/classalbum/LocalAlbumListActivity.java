/*
 * Scans the device's MediaStore images, groups them by folder and by day, and lets the user pick
 * up to 50 for upload. onCreate checks external storage, reads the "flag" extra and clears the
 * shared selection in Cache.sChosenLocalImageInfoList. It then starts a background thread that
 * queries the external image table and then the internal one. addLocalImageInfos filters each row
 * and files it into mImageFloderList, after which message 626014 makes the handler attach or
 * refresh the list adapter on the main thread. Item taps toggle membership in the shared
 * selection, and the finish button either returns to the caller or opens ClassAlbumAddActivity,
 * depending on flag.
 */
package com.talsarel.personreadbean.classalbum;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talsarel.personreadbean.BaseActivity;
import com.talsarel.personreadbean.R;
import com.talsarel.personreadbean.common.Cache;
import com.talsarel.personreadbean.common.pojo.DayImages;
import com.talsarel.personreadbean.common.pojo.ImageFloder;
import com.talsarel.personreadbean.common.pojo.LocalImageInfo;
import com.talsarel.personreadbean.common.pojo.StudentInfo;
import com.talsarel.personreadbean.net.ServerResponseContent;
import com.talsarel.personreadbean.newAdapter.LocalFolderListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 本地相册列表
 *
 */
public class LocalAlbumListActivity extends BaseActivity implements
        View.OnClickListener, LocalFolderListAdapter.LocalAlbumSelOnItemClickListener, Observer {

    private List<StudentInfo> mStuList;

    private String retMsg = "";

    private ListView listView;
    private LocalFolderListAdapter adapter;

    private TextView finish, lookAlbum;
    private ImageButton mBackButton;

    /**
     * Folders found by the scan, each holding its images grouped by day. It is filled on the scan
     * thread and passed by reference to the adapter.
     */
    private ArrayList<ImageFloder> mImageFloderList = new ArrayList<ImageFloder>();


    /**
     * Set from the intent in onCreate. "0" makes the finish button return a result instead of
     * starting ClassAlbumAddActivity.
     */
    private String flag = "";

    /**
     * Created on the main thread, so toasts and adapter changes run there. Message 626008 shows
     * whatever retMsg holds, and 626014 is sent when the scan ends.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 626001:
                    Toast.makeText(LocalAlbumListActivity.this, "请求服务器异常", Toast.LENGTH_LONG).show();
                    break;
                case 626002:
                    Toast.makeText(LocalAlbumListActivity.this, "签名数据异常", Toast.LENGTH_LONG).show();
                    break;
                case 626003:
                    Toast.makeText(LocalAlbumListActivity.this, "响应数据不能为空", Toast.LENGTH_LONG).show();
                    break;
                case 626008:
                    Toast.makeText(LocalAlbumListActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                    break;
                case 626014:
                    try {
                        // The adapter keeps the mImageFloderList reference, so a later refresh
                        // only needs notifyDataSetChanged.
                        if (adapter == null) {
                            adapter = new LocalFolderListAdapter(LocalAlbumListActivity.this, LocalAlbumListActivity.this, mImageFloderList);
                            listView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_list);
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "请插入SD卡！！", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // A missing extra leaves flag null, which onClick treats like any value other than
            // "0".
            flag = getIntent().getStringExtra("flag");
            initVar();
            initView();
            bindView();
            loadLocalFolder();
        }

    }

    private void initVar() {
        // The list is static and shared, so clearing it drops selections from an earlier visit and
        // images start unchecked in this scan.
        Cache.sChosenLocalImageInfoList.clear();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        listView = (ListView) findViewById(R.id.local_folder_List);
        finish = (TextView) findViewById(R.id.finish);
        lookAlbum = (TextView) findViewById(R.id.look_album);
        mBackButton = (ImageButton) findViewById(R.id.btn_back);
    }

    /**
     * 绑定监听器
     */
    private void bindView() {
        finish.setOnClickListener(this);
        lookAlbum.setOnClickListener(this);
        mBackButton.setOnClickListener(this);
    }

    private void loadLocalFolder() {
        // Content-provider queries and file checks run off the main thread. Results reach the UI
        // only through the handler message.
        new Thread(new Runnable() {

            public void run() {
                try {
                    Uri uri_external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    addLocalImageInfos(uri_external);
                    Uri uri_internal = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
                    addLocalImageInfos(uri_internal);
                    // Sent once, after both tables are scanned. An exception in either query skips
                    // it, so the list is never shown.
                    Message msg = mHandler.obtainMessage(626014);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void addLocalImageInfos(Uri uri) {
        String filePath;

        // A null projection returns every column. A null cursor makes this table be skipped.
        Cursor imageExternalCursor = getContentResolver().query(uri, null, null, null, null);
        if (imageExternalCursor != null) {
            imageExternalCursor.getColumnCount();
            while (imageExternalCursor.moveToNext()) {

                filePath = imageExternalCursor.getString(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int id = imageExternalCursor.getInt(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                // getColumnIndexOrThrow throws if a column is missing, which ends the whole scan
                // through the catch in run.
                long takenMilliSeconds = imageExternalCursor.getLong(imageExternalCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));

                // skip empty paths and paths of app, digit or cache folders
                if ((filePath == null) || ("".equals(filePath))) {
                    continue;
                }
                if (filePath.contains("digit")) {
                    continue;
                }
                if (filePath.contains("djt")) {
                    continue;
                }
                if (filePath.contains("Cache")) {
                    continue;
                }
                if (filePath.contains("cache")) {
                    continue;
                }


                //如果照片小于30KB不接收
                File imgFile = new File(filePath);
                // Files listed in MediaStore but gone from disk are skipped, as are files under
                // 30,720 bytes (30 × 1024).
                if (!imgFile.exists()) {
                    continue;
                }
                if (imgFile.length() < 1024 * 30) {
                    continue;
                }

                LocalImageInfo imageInfo = new LocalImageInfo(filePath);
                imageInfo.set_id(id);
                imageInfo.setTakenTime(takenMilliSeconds);

                // Example: /sdcard/DCIM/Camera/a.jpg gives folder path /sdcard/DCIM/Camera and
                // display name Camera. A path with no separator makes lastIndexOf return -1, and
                // substring then throws.
                int pos = filePath.lastIndexOf(File.separator);
                String floderPath = filePath.substring(0, pos);

                int floderNamePos = floderPath.lastIndexOf(File.separator) + 1;
                String floderDisplayName = floderPath.substring(floderNamePos);
                //判断是否存在该目录
                ImageFloder imageFloder = new ImageFloder(floderPath);
                // The lookup uses a throwaway ImageFloder built from the path, so matching depends
                // on how ImageFloder defines equality. indexOf then fetches the stored instance
                // that collects the images.
                if (mImageFloderList.contains(imageFloder)) {//存在目录
                    //将其中的某一天的相册更新
                    int imageFloderPos = mImageFloderList.indexOf(imageFloder);
                    ImageFloder oldImageFloder = mImageFloderList.get(imageFloderPos);

                    //更新其中的某一天的图片集合
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(takenMilliSeconds);

                    // The day number is epoch milliseconds divided by 86,400,000 with integer
                    // division, so days split at midnight UTC; for example, 172,800,000 ms gives
                    // day 2. Images of the same day in one folder share one DayImages entry,
                    // matched the same way as folders.
                    long timeDay = takenMilliSeconds / (1000 * 60 * 60 * 24); //距离1970年1月1日有多少天
                    DayImages dayImages = new DayImages(timeDay);
                    List<DayImages> dayImagesList = oldImageFloder.getDayImagesList();
                    if (dayImagesList.contains(dayImages)) {//包含
                        int dayImagesPos = dayImagesList.indexOf(dayImages);
                        DayImages oldDayImages = dayImagesList.get(dayImagesPos);
                        oldDayImages.addImageInfo(imageInfo);
                    } else {//不包含
                        dayImages.addImageInfo(imageInfo);
                        dayImagesList.add(dayImages);
                    }

                    //如果该照片刚好是用户选择的,那么要将选择照片个数++
                    if (Cache.sChosenLocalImageInfoList.contains(imageInfo)) {
                        imageInfo.setChecked(true);
                        int chosenNum = oldImageFloder.getChosenNum() + 1;
                        oldImageFloder.setChosenNum(chosenNum);
                    }

                } else {//不存在目录
                    //如果该照片刚好是用户选择的,那么要将选择照片个数++
                    if (Cache.sChosenLocalImageInfoList.contains(imageInfo)) {
                        imageInfo.setChecked(true);
                        int chosenNum = imageFloder.getChosenNum() + 1;
                        imageFloder.setChosenNum(chosenNum);
                    }
                    // A new folder gets its display name and a first day group before it is
                    // appended, so each stored folder holds at least one image.
                    imageFloder.setDisplayName(floderDisplayName);
                    DayImages dayImages = new DayImages(takenMilliSeconds / (1000 * 60 * 60 * 24));
                    dayImages.addImageInfo(imageInfo);
                    imageFloder.getDayImagesList().add(dayImages);
                    //添加链表
                    mImageFloderList.add(imageFloder);
                }
            }
            imageExternalCursor.close();
        }
    }


    @Override
    public void update(Observable observable, Object data) {
        ServerResponseContent responseContent = (ServerResponseContent) data;

        try {
            responseContent.getAction().equals("http://api.example/api/server.php?action=activity:list");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.finish:
                // With flag "0" the caller receives result code 626013; otherwise
                // ClassAlbumAddActivity is opened. Both branches close this screen, and the
                // selection stays in Cache.sChosenLocalImageInfoList.
                if ("0".equals(flag)) {
                    Intent intent = new Intent();
                    intent.setClass(LocalAlbumListActivity.this, ClassAlbumAddActivity.class);
                    setResult(626013, intent);
                    finish();
                } else {
                    Intent intent = new Intent(LocalAlbumListActivity.this, ClassAlbumAddActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.look_album:
                // Started without extras, with this list left open behind it.
                Intent intent = new Intent(this, PreviewPicBrowseActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemLocalAlbumSelClickEvent(LocalImageInfo localImageInfo) {
        // Unchecking only takes effect when the image is found in the shared selection, which
        // depends on LocalImageInfo equality as the scan does.
        if (localImageInfo.isChecked()) {
            if (Cache.sChosenLocalImageInfoList.contains(localImageInfo)) {
                localImageInfo.setChecked(false);
                Cache.sChosenLocalImageInfoList.remove(localImageInfo);
            }
        } else {
            // With 50 chosen, size 50 > 49, so the 51st pick is refused and the label is left as
            // it was. With 49 chosen, a 50th is still accepted.
            if (Cache.sChosenLocalImageInfoList.size() > 49) {
                Toast.makeText(LocalAlbumListActivity.this, "一次性上传不能超过50张!!!", Toast.LENGTH_LONG).show();
                return;
            }
            localImageInfo.setChecked(true);
            Cache.sChosenLocalImageInfoList.add(localImageInfo);
        }

        // The label shows the running count, for example 确认(3/50) after three picks.
        int iCount = Cache.sChosenLocalImageInfoList.size();
        finish.setText("确认(" + iCount + "/50)");
    }

}
