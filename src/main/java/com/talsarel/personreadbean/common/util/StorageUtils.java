/*
 * Resolves and lazily creates the app's folders on external storage, hands out timestamped head
 * photo file paths, reports free space and groups device images into albums. Each folder getter
 * caches its path in a static field on first call and creates the folder with a single-level
 * mkdir, so nested folders are built through their parent's getter (file root, then cache, then
 * upload). The head photo setters delete the previously issued file before issuing a new one,
 * while the getters reuse it. Album listing queries a media URI, groups id&path strings by bucket
 * name, then keeps files of at least 30 KB.
 */
package com.talsarel.personreadbean.common.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.MediaColumns;

import com.talsarel.personreadbean.common.pojo.ImageInfo;
import com.talsarel.personreadbean.common.pojo.PicInfo;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * StorageUtils.java
 * <p>
 * 文件存储相关的辅助工具
 */
public class StorageUtils {

    /**
     * Prefixes joined with a millisecond timestamp and .jpg to name head photo files under the
     * file root.
     */
    public static final String HEAD_TAKE_PHOTO_NAME = "takephoto_path";
    public static final String HEAD_TAKE_CROP_PHOTO_NAME = "takephoto_crop_path";
    public static final String RECORD_DIR = "record";

    /**
     * 500 MB; 500*1024*1024 = 524288000 fits in an int, so the int product does not overflow
     * before widening to long.
     */
    private static final long LOW_STORAGE_THRESHOLD = 500 * 1024 * 1024;

    /**
     * Each is null until its getter first runs and is then reused; deleteRecordDir resets
     * RECORD_ROOT to null so the next getRecordRoot resolves it again.
     */
    private static String SDCARD_ROOT = null;
    private static String FILE_ROOT = null;
    private static String ALBUM_MAKE_SAVE_DIR = null;
    private static String HEAD_PHOTO_PATH = null;
    private static String HEAD_CROP_PHOTO_PATH = null;
    private static String TRACK_CAMERA_VOICE_PATH = null;
    private static String TRACK_CAMERA_PIC_PATH = null;
    private static String DATABASE_PATH = null;
    private static String RECORD_ROOT = null;

    public static String DIR_CACHE = null;
    public static String DIR_UPLOAD_CACHE = null;
    private static String VIDEO_THUMBNAIL_PATH = null;

    /**
     * 相机拍照图片的相关参数
     */
    public final static String DEFAULT_CAMERA_PICDIR_INNER = "/DCIM";
    public final static String DEFAULT_CAMERA_PICDIR_EXTRA = "DCIM/camera";

    /**
     * sd卡是否可写
     */
    public static boolean isSdCardWrittenable() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount returns false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 存储卡可用空间
     */
    public static long getAvailableStorage() {
        String storageDir = Environment.getExternalStorageDirectory().toString();

        try {
            StatFs stat = new StatFs(storageDir);
            // Both factors are widened to long before multiplying, e.g. 2,000,000 blocks of 4096
            // bytes give 8,192,000,000, which would overflow an int.
            long available = ((long) stat.getAvailableBlocks() * (long) stat.getBlockSize());
            return available;
        } catch (RuntimeException ex) {
        }

        // Reached when StatFs throws, so an unreadable storage path reads as 0 bytes and
        // checkAvailableStorage returns false.
        return 0;
    }

    public static long getLowStorageThreshold() {
        return LOW_STORAGE_THRESHOLD;
    }

    /**
     * 检查存储卡可用空间是否不小于最小存储空间
     */
    public static boolean checkAvailableStorage() {
        long availSize = getAvailableStorage();
        // Exactly the threshold passes.
        if ((availSize >= LOW_STORAGE_THRESHOLD)) {
            return true;
        }
        return false;
    }

    /**
     * 是否存在存储卡
     */
    public static boolean isSDCardPresent() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Formats a byte count in the largest unit it fills: megabytes with up to two decimals,
     * kilobytes truncated to a whole number, otherwise bytes. E.g. 1572864 gives 1.5MB, 2047 gives
     * 1KB, 1023 gives 1023B.
     */
    public static String size(long _size) {
        String string = null;
        if (_size / (1024 * 1024) > 0) {
            float tmpSize = (float) (_size) / (float) (1024 * 1024);
            // The pattern drops trailing zeros (exactly 2097152 prints 2MB) and uses the default
            // locale's decimal separator.
            DecimalFormat df = new DecimalFormat("#.##");
            string = df.format(tmpSize) + "MB";
        } else if (_size / 1024 > 0) {
            string = (_size / (1024)) + "KB";
        } else
            string = _size + "B";
        return string;
    }

    public static String getSdcardRoot() {
        if (SDCARD_ROOT == null) {
            // The trailing slash lets callers append names directly.
            SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        }

        return SDCARD_ROOT;
    }

    public static String getFileRoot() {
        if (FILE_ROOT == null) {
            // All app folders hang under this one; mkdir creates only this last level, so the
            // storage root must already exist.
            FILE_ROOT = getSdcardRoot() + "digit/";
            File f = new File(FILE_ROOT);
            if (!f.exists() || !f.isDirectory()) {
                // The path is cached and returned whether or not mkdir succeeds.
                f.mkdir();
            }
        }
        return FILE_ROOT;
    }

    public static String getCecheFileRoot() {
        if (DIR_CACHE == null) {
            DIR_CACHE = getFileRoot() + ".Cache/";
            File f = new File(DIR_CACHE);
            if (!f.exists() || !f.isDirectory()) {
                f.mkdir();
            }
        }
        return DIR_CACHE;
    }

    public static String getUploadRoot() {
        if (DIR_UPLOAD_CACHE == null) {
            // Built through getCecheFileRoot so the cache folder exists before this single-level
            // mkdir runs.
            DIR_UPLOAD_CACHE = getCecheFileRoot() + "Upload/";
            File f = new File(DIR_UPLOAD_CACHE);
            if (!f.exists() || !f.isDirectory()) {
                f.mkdir();
            }
        }
        return DIR_UPLOAD_CACHE;
    }

    public static String getRecordRoot() {
        if (RECORD_ROOT == null) {
            RECORD_ROOT = getFileRoot() + "record/";
            File f = new File(RECORD_ROOT);
            if (!f.exists() || !f.isDirectory()) {
                f.mkdir();
            }
        }
        return RECORD_ROOT;
    }

    /**
     * Deletes the previously issued head photo file, then creates a new empty timestamped file, so
     * each call invalidates the path the last call returned. It shares the class lock with
     * getHeadTakePhotoPath, so replacement and lazy creation don't interleave.
     */
    public synchronized static String setHeadTakePhotoPath() {
        //is need to remove older jpeg
        if (HEAD_PHOTO_PATH != null) {
            File f = new File(HEAD_PHOTO_PATH);
            if (f != null && f.exists()) {
                f.delete();
            }
        }
        HEAD_PHOTO_PATH = getFileRoot() + HEAD_TAKE_PHOTO_NAME
                + System.currentTimeMillis() + ".jpg";
        File file = new File(HEAD_PHOTO_PATH);

        if (!file.exists())
            try {
                file.createNewFile();
                // changeMode is applied to full head photos only; the crop path methods skip it.
                FileUtils.changeMode(file);
            } catch (IOException e) {
                // On failure the path is still stored and returned even though no file was
                // created.
                e.printStackTrace();
            }

        return HEAD_PHOTO_PATH;
    }

    public static void deleteCecheUpload() {
        String path = getUploadRoot();
        // DIR_UPLOAD_CACHE keeps its value afterward, unlike deleteRecordDir, which clears
        // RECORD_ROOT.
        FileUtils.deleteFile(path);
    }

    /**
     * Returns the current head photo path and creates one only when none has been issued; unlike
     * setHeadTakePhotoPath it keeps the existing file.
     */
    public synchronized static String getHeadTakePhotoPath() {
        if (HEAD_PHOTO_PATH == null) {
            HEAD_PHOTO_PATH = getFileRoot() + HEAD_TAKE_PHOTO_NAME
                    + System.currentTimeMillis() + ".jpg";
            File file = new File(HEAD_PHOTO_PATH);

            if (!file.exists())
                try {
                    file.createNewFile();
                    FileUtils.changeMode(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return HEAD_PHOTO_PATH;
    }

    /**
     * Crop counterpart of getHeadTakePhotoPath, with its own path field and file separate from the
     * full photo.
     */
    public synchronized static String getHeadTakeCropPhotoPath() {
        if (HEAD_CROP_PHOTO_PATH == null) {
            HEAD_CROP_PHOTO_PATH = getFileRoot() + HEAD_TAKE_CROP_PHOTO_NAME
                    + System.currentTimeMillis() + ".jpg";
            File file = new File(HEAD_CROP_PHOTO_PATH);

            if (!file.exists())
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return HEAD_CROP_PHOTO_PATH;
    }

    /**
     * Crop counterpart of setHeadTakePhotoPath: deletes the last crop file before issuing a new
     * timestamped one.
     */
    public synchronized static String setHeadTakeCropPhotoPath() {
        //is need to remove older jpeg
        if (HEAD_CROP_PHOTO_PATH != null) {
            File f = new File(HEAD_CROP_PHOTO_PATH);
            if (f != null && f.exists()) {
                f.delete();
            }
        }
        HEAD_CROP_PHOTO_PATH = getFileRoot() + HEAD_TAKE_CROP_PHOTO_NAME
                + System.currentTimeMillis() + ".jpg";
        File file = new File(HEAD_CROP_PHOTO_PATH);

        if (!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

        return HEAD_CROP_PHOTO_PATH;
    }

    public static String getAlbumSaveDir() {
        if (ALBUM_MAKE_SAVE_DIR == null) {
            ALBUM_MAKE_SAVE_DIR = getFileRoot() + "djt_album/";
            File f = new File(ALBUM_MAKE_SAVE_DIR);
            if (!f.exists() || !f.isDirectory()) {
                f.mkdir();
            }
        }
        return ALBUM_MAKE_SAVE_DIR;
    }

    public static String getDATABASE_PATH() {
        if (DATABASE_PATH == null) {
            // A bare file name, not placed under the file root.
            DATABASE_PATH = "digit.db";
        }
        return DATABASE_PATH;
    }

    /**
     * Queries every row of the given media URI, groups rows by bucket through getAlbumsInfo, and
     * builds one ImageInfo per bucket with kept pictures. Returns null when the query gives no
     * cursor or fails before grouping; a failure while building albums is swallowed and the albums
     * built so far are returned.
     */
    public static ArrayList<ImageInfo> getMediaInnerStore(Context appContext, Uri uri) {
        ArrayList<ImageInfo> thumbsInfo = null;
        Cursor mCursor = null;
        try {
            mCursor = appContext.getContentResolver().query(uri,
                    null,
                    null,
                    null,
                    null);

            if (mCursor == null) {
                return null;
            }
            // Grouping reads the whole cursor, so it can be closed before albums are built.
            HashMap<String, LinkedList<String>> albums = getAlbumsInfo(mCursor);
            mCursor.close();
            ArrayList<ImageInfo> albumList = new ArrayList<ImageInfo>();
            try {
                Iterator<?> it = albums.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry e = (Map.Entry) it.next();
                    LinkedList<String> album = (LinkedList<String>) e.getValue();
                    if (album != null && album.size() > 0) {
                        ImageInfo info = new ImageInfo();
                        info.setDisplayName((String) e.getKey());
                        // The count starts at the bucket size and drops by one for each file that
                        // is missing or under 30 KB, e.g. 5 entries with 2 too small leave 3.
                        info.setPicturecount(album.size());
                        StringBuffer temp = new StringBuffer();
                        ArrayList<PicInfo> data = info.getPicDataList();
                        data.clear();
                        for (String str : album) {
                            temp.setLength(0);
                            // Entries are stored as id&path; the path is everything after the
                            // first & and the id everything before it.
                            temp.append(str.substring(str.indexOf('&') + 1));
                            File f = new File(temp.toString());
                            // skip pictures smaller than 30 KB
                            if (f != null && f.exists() && f.length() >= 30 * 1024) {
                                PicInfo p = new PicInfo();
                                p.setPath(temp.toString());
                                p.setId(str.substring(0, str.indexOf('&')));
                                data.add(p);
                            } else {
                                info.picturecount--;
                            }
                        }
                        // Buckets whose files were all dropped are left out; otherwise the first
                        // kept file supplies the album's cover path and id.
                        if (info.picturecount > 0) {
                            try {
                                final String id = data.get(0).getId();
                                final String albumpath = data.get(0).getPath();
                                info.setPath(albumpath);
                                info.setId(id);
                                albumList.add(info);
                            } catch (Exception e1) {
                            }
                        }
                    }
                }
                mCursor.close();
                thumbsInfo = albumList;
            } catch (Exception e) {
            }
            thumbsInfo = albumList;
        } catch (Exception e) {
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return thumbsInfo;
    }


    /**
     * Walks the cursor from its first row and maps each bucket display name to its rows in cursor
     * order, each encoded as id&path. Rows with a null bucket name are grouped under the null key.
     */
    public static HashMap<String, LinkedList<String>> getAlbumsInfo(Cursor mCursor) {
        LinkedList<String> thumbsInfo = new LinkedList<String>();
        HashMap<String, LinkedList<String>> albumsInfos = new HashMap<String, LinkedList<String>>();
        String _path = MediaColumns.DATA;
        String _album = ImageColumns.BUCKET_DISPLAY_NAME;
        if (mCursor.moveToFirst()) {
            do {
                final int _id = mCursor.getInt(mCursor
                        .getColumnIndex(BaseColumns._ID));
                final String path = mCursor.getString(mCursor
                        .getColumnIndex(_path));
                final String album = mCursor.getString(mCursor
                        .getColumnIndex(_album));
                // skip the app's own pictures
                if (path.contains("djt") || path.contains("digit") || path.contains("djtPerson"))
                    continue;
                if (albumsInfos.containsKey(album)) {
                    LinkedList<String> albums = albumsInfos.remove(album);
                    albums.add(_id + "&" + path);
                    albumsInfos.put(album, albums);
                } else {
                    LinkedList<String> albums = new LinkedList<String>();
                    albums.add(_id + "&" + path);
                    albumsInfos.put(album, albums);
                }
            } while (mCursor.moveToNext());
        }
        return albumsInfos;
    }

    public static void getMediaExtrStore(Context applicationContext) {

    }

    /**
     * Deletes the record folder only if its path was resolved earlier, then clears RECORD_ROOT so
     * the next getRecordRoot rebuilds the path and folder.
     */
    public static void deleteRecordDir() {
        if (RECORD_ROOT != null) {
            File f = new File(RECORD_ROOT);
            if (f != null && f.exists()) {
                FileUtils.deleteFile(RECORD_ROOT);
            }
            RECORD_ROOT = null;
        }
    }

    public static String getVideoThumbPath() {
        if (VIDEO_THUMBNAIL_PATH == null) {
            VIDEO_THUMBNAIL_PATH = getFileRoot() + ".VideoThumbPath/";
            File f = new File(VIDEO_THUMBNAIL_PATH);
            if (!f.exists() || !f.isDirectory()) {
                f.mkdir();
            }
        }
        return VIDEO_THUMBNAIL_PATH;
    }
}
