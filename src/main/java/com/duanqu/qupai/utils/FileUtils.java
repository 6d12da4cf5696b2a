/*
 * Static helpers that create, copy, read and delete files and directories on Android storage.
 * Deletion is a chain: deleteFD picks deleteDirectory for folders, which empties the folder
 * through clearDirectory (which calls back into deleteDirectory for subfolders) before removing
 * it. Asset and file copies all move their bytes through the private copyStream loop and report
 * failure by logging and returning false instead of throwing. The Context getters return
 * app-specific external directories or null. The shared mutable isDebug flag turns clearTempFiles
 * off.
 */
package com.duanqu.qupai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.Charset;

/**
 * Utils about file put here
 *
 */
public class FileUtils {

    static final String TAG = "FileUtils";
    /**
     * Prepended with an underscore to every subdirectory name that copyDirectioryToDir creates, so
     * an asset folder "x" becomes "default_x".
     */
    public final static String PREFIX = "default";
    /**
     * Static and writable by any caller; while true, clearTempFiles returns without deleting
     * anything.
     */
    public static boolean isDebug = false;

    /**
     * clear all files and folders under the directory dir
     */
    public static void clearDirectory(File dir) {
        // listFiles gives null when dir is not a directory or cannot be read, so that case deletes
        // nothing. Failures of individual deletes are ignored.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    deleteDirectory(f);
                } else {
                    f.delete();
                }
            }
        }
    }

    /**
     * delete file descriptor path <br>
     * the path is renamed first and then deleted
     *
     * @param pathname
     * @return false if the path is empty or could not be deleted
     */
    public static boolean deleteFD(String pathname) {
        if (TextUtils.isEmpty(pathname)) return false;
        File pathFD = new File(pathname);
        // The current millisecond time is appended to the full path to make a sibling name, e.g.
        // "/x/tmp" becomes "/x/tmp1700000000000".
        File targetFD = new File(pathFD.getAbsolutePath()
                + System.currentTimeMillis());
        // The boolean from renameTo is not checked. If the rename does not happen, targetFD does
        // not exist and the overload below returns false without touching the original path.
        pathFD.renameTo(targetFD);
        return deleteFD(targetFD);
    }

    public static boolean deleteFD(File pathFD) {
        // A missing path yields false. Directories go through the recursive delete, and plain
        // files get a single delete.
        if (!pathFD.exists()) return false;
        return pathFD.isDirectory() ? deleteDirectory(pathFD) : pathFD.delete();
    }

    /**
     * delete the Directory and its subdirectory and file
     *
     * @param dir
     * @return true if success otherwise false
     */
    public static boolean deleteDirectory(File dir) {
        // The directory must be emptied first, because File.delete fails on a non-empty directory.
        clearDirectory(dir);
        return dir.delete();
    }

    /**
     * ensure the directory exists
     *
     * @return true if the directory could be created
     */
    public static boolean makeDirectory(File dir) {
        // mkdirs returns false both on failure and when the directory already exists, so an
        // existing directory falls through to the cleanup and the second attempt.
        if (dir.mkdirs()) return true;
        // The walk starts at dir itself and deletes it only if it is a regular file, then moves to
        // each parent only while that parent is also a regular file. It stops at the first entry
        // that is a directory or missing.
        for (File itDir = dir; itDir != null && itDir.isFile(); itDir = itDir.getParentFile()) {
            itDir.delete();
        }
        return dir.mkdirs();
    }

    /**
     * if the file exists and it is a directory then delete it<br>
     * if the parent doesn't exist then create it and all its parent exist
     *
     * @param file
     * @return
     * @throws FileNotFoundException if the stream still can't be opened
     */
    public static FileOutputStream openFileOuputStream(File file) throws FileNotFoundException {
        try {
            // On the first try no directories are created; the catch below prepares the path and
            // tries exactly once more.
            return new FileOutputStream(file);
        } catch (FileNotFoundException fnf) {
            // A directory occupying the target name is removed recursively before the retry.
            if (file.isDirectory()) {
                FileUtils.deleteDirectory(file);
                return new FileOutputStream(file);
            } else {
                File parent = file.getParentFile();
                // A path with no parent part, e.g. a bare "a.txt", skips directory creation and
                // just retries.
                if (parent != null) makeDirectory(parent);
                return new FileOutputStream(file);
            }
        }
    }

    /**
     * create the file path content empty file
     */
    public static boolean makeFile(String path) {
        File file = new File(path);
        boolean status = false;
        try {
            // createNewFile returns false when the file already exists, so the result is true only
            // for a newly created empty file.
            status = file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "error making file", e);
        }
        return status;
    }

    /**
     * get the resources dir path
     *
     * @param context
     * @return
     */
    public static File getResourcesCachePath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        // Null when external storage gives no cache directory or the returned directory does not
        // exist, so callers must check before use.
        return cacheDir != null && cacheDir.exists() ? cacheDir : null;
    }

    /**
     * get online guide video cache path
     *
     * @param context
     * @return
     */
    public static File getResourcesGuidePath(Context context) {
        // Resolves to the same Movies directory that getVideoPath returns.
        File cacheDir = context.getExternalFilesDir(
                Environment.DIRECTORY_MOVIES);
        return cacheDir != null && cacheDir.exists() ? cacheDir : null;
    }

    /**
     * get download path
     *
     * @param context
     * @return
     */
    public static File getResourcesDownloadPath(Context context) {
        File cacheDir = context.getExternalFilesDir(
                Environment.DIRECTORY_DOWNLOADS);
        return cacheDir != null && cacheDir.exists() ? cacheDir : null;
    }

    /**
     * get unzip dir path
     *
     * @param context
     * @return
     */
    public static File getResourcesUnzipPath(Context context) {
        // Resolves to the app's external Music directory, with the same null rule as the other
        // getters.
        File cacheDir = context.getExternalFilesDir(
                Environment.DIRECTORY_MUSIC);
        return cacheDir != null && cacheDir.exists() ? cacheDir : null;
    }

    /**
     * get video file dir
     */
    public static File getVideoPath(Context context) {
        File cacheDir = context.getExternalFilesDir(
                Environment.DIRECTORY_MOVIES);
        return cacheDir != null && cacheDir.exists() ? cacheDir : null;
    }

    /**
     * copy file from asset
     *
     * @param pContext
     * @param pAssetFilePath
     * @param pDestDirPath
     * @return
     */
    public static boolean copyAssets(Context pContext,
                                     String pAssetFilePath,
                                     String pDestDirPath) {

        AssetManager assetManager = pContext.getAssets();
        //要将文件首先拷贝到SDCard再做处理
        File temp = new File(pDestDirPath);
        // The destination directory is created on demand; if it cannot be created, no asset is
        // opened and false is returned.
        if (!temp.exists()) {
            boolean success = temp.mkdirs();
            if (!success) {
                Log.e(TAG, "mkdirs failed");
                return false;
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(pAssetFilePath);
            // Only the last path segment is kept as the output name, e.g. "music/a/b.mp3" is
            // written as pDestDirPath/b.mp3. An existing file of that name is overwritten.
            String newFileName = pAssetFilePath;
            if (pAssetFilePath.indexOf("/") != -1) {
                int index = pAssetFilePath.lastIndexOf("/");
                newFileName = pAssetFilePath.substring(index + 1);
            }
            File outFile = new File(pDestDirPath, newFileName);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + pAssetFilePath, e);
            return false;
        } finally {
            // Both streams are closed on success and failure alike, and close errors are swallowed
            // so they never change the result.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return true;
    }

    /**
     * copy the files of an asset directory into pDestDirPath, files that already exist are skipped
     *
     * @param context
     * @param pAssetDir
     * @param pDestDirPath
     * @return
     */
    public static boolean copyDirectiory(Context context, String pAssetDir, String pDestDirPath) {
        File temp = new File(pDestDirPath);
        if (!temp.exists()) {
            boolean success = temp.mkdirs();
            if (!success) {
                Log.e(TAG, "mkdirs failed");
                return false;
            }
        }
        AssetManager assetManager = context.getAssets();
        InputStream in = null;
        OutputStream out = null;
        try {
            // list returns only the direct entries of pAssetDir, so only top-level names are
            // copied. An empty or unknown asset dir copies nothing and still returns true.
            String fileStr[] = assetManager.list(pAssetDir);
            for (int i = 0; i < fileStr.length; i++) {
                File outFile = new File(pDestDirPath, fileStr[i]);
                // An existing destination file is kept as it is, so repeated calls only fill in
                // missing files.
                if (outFile.exists()) {
                    continue;
                }
                in = assetManager.open(pAssetDir + "/" + fileStr[i]);
                out = new FileOutputStream(outFile);
                copyStream(in, out);
                out.flush();
                try {
                    in.close();
                } catch (IOException ie) {
                    // NOOP
                }
                in = null;
                try {
                    out.close();
                } catch (IOException oe) {
                    // NOOP
                }
                out = null;
            }

        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: ", e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return true;
    }

    //将所有的文件包括文件夹copy，这个只针对音乐模板
    public static boolean copyDirectioryToDir(Context context, String pAssetDir, String pDestDirPath) {

        File temp = new File(pDestDirPath);
        if (!temp.exists()) {
            boolean success = temp.mkdirs();
            if (!success) {
                Log.e(TAG, "mkdirs failed");
                return false;
            }
            // The marker is created only when this call also created pDestDirPath.
            File file = new File(temp, ".nomedia");// marker that keeps the media scanner out of this directory
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        String[] dirStr;
        AssetManager assetManager = context.getAssets();
        try {
            dirStr = assetManager.list(pAssetDir);
            // Asset subfolders are visited from the last listed name back to the first.
            for (int i = dirStr.length - 1; i >= 0; i--) {
                // This asset folder is never copied by this method.
                if ("shop_music_00_yy".equals(dirStr[i])) {
                    continue;
                }
                File dirFile = new File(pDestDirPath, PREFIX + "_" + dirStr[i]);
                // An existing copy is removed completely, so each folder is replaced by a fresh
                // copy and never merged.
                if (dirFile.exists()) {//如果存在删除，再copy
                    deleteFiles(dirFile);
                }
                // If mkdir fails, that asset folder is skipped and the method still returns true.
                if (dirFile.mkdir()) {
                    String fileStr[] = assetManager.list(pAssetDir + "/" + dirStr[i]);
                    for (int j = 0; j < fileStr.length; j++) {
                        // Each asset folder is treated as one level of files; its entries are
                        // opened directly as files.
                        InputStream in = assetManager.open(pAssetDir + "/" + dirStr[i] + "/" + fileStr[j]);
                        File outFile = new File(dirFile, fileStr[j]);
                        OutputStream out = null;
                        try {
                            out = new FileOutputStream(outFile);
                            copyStream(in, out);
                            out.flush();
                        } finally {
                            try {
                                in.close();
                            } catch (IOException ie) {
                                // NOOP
                            }
                            try {
                                if (out != null) out.close();
                            } catch (IOException oe) {
                                // NOOP
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: ", e);
            return false;
        }
        return true;
    }

    //删除文件；若是目录，则删除其下所有文件及目录本身
    public static void deleteFiles(File file) {
        // Null or missing input is a no-op.
        if (file == null || !file.exists()) return;
        if (!file.isDirectory()) { // 不是目录
            file.delete();
        } else {// 是目录
            File[] files = file.listFiles();
            // listFiles can return null for a directory it cannot read; this code reads the length
            // directly.
            if (files.length == 0) { // 目录为空时，删除目录
                file.delete();
            } else {
                for (File subFile : files) {
                    deleteFiles(subFile);
                    // The parent delete is tried after each child and succeeds only once the last
                    // child is gone.
                    file.delete();
                }
            }
        }

    }

    public static int getVersion(Context context) {// 获取版本号(内部识别号)
        try {
            PackageManager pm = context.getPackageManager();
            //getPackageName()是当前应用的包名，0表示不附加额外标志
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // Exceptions of any kind from the package lookup end in the -1 result below.
            return pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * delete the file path if the path  not exist or is not file then do noting
     * and return true at last
     *
     * @param path
     */
    public static boolean deleteFile(String path) {
        // False only for a null path or a delete that fails; a missing path or a directory is left
        // untouched and counts as true.
        if (path == null) return false;
        File file = new File(path);
        if (file.exists() && file.isFile()) {
            return file.delete();
        }
        return true;
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        // 16 << 10 is 16384, so the copy moves at most 16 KiB per read. Neither stream is flushed
        // or closed here; the callers do that.
        final byte[] buff = new byte[16 << 10];
        for (int count = 0; (count = in.read(buff)) != -1; ) out.write(buff, 0, count);
    }

    /**
     * copy file from srcFileName to desFileName
     */
    public static boolean copyFile(String srcFileName, String desFileName) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File temp = new File(srcFileName);
            in = new FileInputStream(temp);
            File outFile = new File(desFileName);
            File dir = outFile.getParentFile();
            // Missing parent directories of the destination are created; the result of mkdirs is
            // not checked, and a failure shows up when the output stream is opened.
            if (dir != null && !dir.exists()) dir.mkdirs();
            // An existing destination file is overwritten.
            out = new FileOutputStream(outFile);
            copyStream(in, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "Failed to copy asset file: " + srcFileName, e);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // NOOP
                }
            }
        }
        return true;
    }

    /**
     * clear all the tmp video files from videoPath. if isDebug is true then not
     * clear
     */
    public static void clearTempFiles(String videoPath) {
        if (isDebug) return;
        File dir = new File(videoPath);
        // Missing paths and plain files end the call with no deletion.
        if (!dir.exists() || !dir.isDirectory()) return;

        // Only the top level is scanned. A file such as "clip.mp4" is deleted, while "video_1.mp4"
        // and "a.MP4" are kept because the checks are case-sensitive.
        for (final File file : dir.listFiles()) {
            if (file.isDirectory()) continue;
            String name = file.getName();
            if (name.endsWith(".mp4") && !name.startsWith("video_"))
                file.delete();
        }
    }

    public static class ExtensionFilter implements FilenameFilter {
        public final String _DotExtension;

        public ExtensionFilter(String ext) {
            // The dot is added here, so callers pass "mp4", not ".mp4". Matching is
            // case-sensitive.
            _DotExtension = "." + ext;
        }

        @Override
        public boolean accept(File dir, String filename) {
            return filename.endsWith(_DotExtension);
        }

    }

    /**
     * get vid name prefix from download file path
     */
    public static String getVideoVid(String path) {
        if (TextUtils.isEmpty(path)) return null;
        // Takes the text between the last '/' and the last '.'. For "/sdcard/dl/abc.mp4", end is
        // 11 and begin is 14, giving "abc".
        int begin = path.lastIndexOf(".");
        int end = path.lastIndexOf("/") + 1;
        // Null when there is no dot after the last slash, e.g. "abc" (begin is -1) or "/a.b/c"
        // (begin 2 is not greater than end 5).
        if (end < 0 || begin >= path.length() || begin <= end) return null;
        return path.substring(end, begin);
    }

    /**
     * can read or write external storage .. so return true
     */
    public static boolean checkExtenExternalStorageMounted() {
        String sdStatus = Environment.getExternalStorageState();
        // Only the fully mounted state counts; a read-only mount returns false.
        boolean status = sdStatus.equals(Environment.MEDIA_MOUNTED);
        return status;
    }

    /**
     * delete files by path. non-empty directories are not deleted
     *
     * @param path
     */
    public static void asyncBatchDelete(String... path) {
        // Each string is wrapped in a File and deleted through the File overload, so an empty
        // directory path can be removed but a non-empty one stays.
        File[] list = new File[path.length];
        for (int i = 0; i < list.length; i++)
            list[i] = new File(path[i]);
        asyncBatchDelete(list);
    }

    public static void asyncBatchDelete(File... list) {
        // The deletes run on an AsyncTask worker, so this method returns before anything is
        // deleted and each delete result is discarded.
        new AsyncTask<File, Void, Void>() {
            @Override
            protected Void doInBackground(File... params) {
                for (File f : params)
                    f.delete();
                return null;
            }
        }.execute(list);

    }

    public static boolean copy(InputStream in, Writer w) {
        return copy(in, w, Charset.forName("UTF-8"));
    }

    /**
     * Decodes bytes as charset text into w in 1024-char chunks. The reader, and with it the input
     * stream, is closed whether or not reading fails. The writer is neither flushed nor closed.
     */
    public static boolean copy(InputStream in, Writer w, Charset charset) {
        InputStreamReader reader = new InputStreamReader(in, charset);
        boolean succ = false;
        char[] data = new char[(1 << 10)];
        try {
            for (int rv = -1; (rv = reader.read(data)) != -1; ) {
                w.write(data, 0, rv);
            }
            // Reached only if the whole stream was read; a read or write error leaves succ false.
            succ = true;
        } catch (IOException e) {
        }
        try {
            reader.close();
        } catch (IOException e) {
        }
        return succ;
    }

    /**
     * copy all data to byte array. this method doesn't close stream
     */
    public static byte[] readData(InputStream in, int size) {
        byte[] data = new byte[size];
        int offset = 0;
        // Loops because a single read may return fewer bytes than asked for.
        while (offset < data.length) {
            try {
                int result = in.read(
                        /**/data
                        , /**/offset
                        , /**/data.length - offset
                );
                if (result != -1) {
                    offset += result;
                } else {
                    break;
                }
            } catch (IOException e) {
                break;
            }
        }
        // Any short read gives null, e.g. size 10 with the stream ending after 6 bytes. Bytes
        // beyond size stay unread in the stream.
        if (offset != data.length)
            data = null;
        return data;
    }

    public static byte[] readData(File file) {
        long size = file.length();
        // The array length is an int, so files over Integer.MAX_VALUE bytes are refused with an
        // exception instead of returning null.
        if (size > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(
                    "file too large: " + file + " size " + size
            );
        }
        byte[] data = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A file that cannot be opened gives null rather than an exception.
            return data;
        }
        data = readData(in, (int) size);
        try {
            in.close();
        } catch (IOException e) {
            // NOOP
        }
        return data;
    }

    public static String readString(File file) {
        String s = null;
        byte[] b = readData(file);
        if (b != null) {
            try {
                // Decodes as UTF-8; the result is null only when readData returned null.
                s = new String(b, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // NOOP
            }
        }
        return s;
    }

    /**
     * scan media file
     */
    public static void scanFile(Context context, File file) {
        // Asks the media scanner, by broadcast, to index this one file.
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)
        );
        context.sendBroadcast(scanIntent);
    }

    public static FilenameFilter newPrefixFilenameFilter(final String prefix) {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // The prefix match is case-sensitive and ignores dir.
                return filename.startsWith(prefix);
            }
        };
    }

    public static File getDirectory(File root, String relative_path) {
        File dir = new File(root, relative_path);
        // Returns the directory when it already exists or can be created, and null otherwise,
        // including when a regular file has that name.
        if (!dir.isDirectory() && !dir.mkdirs())
            dir = null;
        return dir;
    }

    /**
     * Fixed once at class load from the external storage root, followed by "qupai/Shop_Music/".
     */
    private final static String MUSIC_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "qupai/Shop_Music/";

    //按修改日期降序排列，并把shop_music_00_yy移到第一个
    public static File[] sortDirFromTime() {
        File fileHasSorted1 = null;
        File[] files = new File(MUSIC_PATH).listFiles();
        // Null for a missing, unreadable or empty folder.
        if (files == null || files.length < 1) return null;
        // Exchange sort: for each slot i, every later entry that is newer is swapped into i, so
        // the array ends up newest first.
        for (int i = 0; i < files.length; i++) {
            for (int j = files.length - 1; j > i; j--) {
                if (files[i].lastModified() < files[j].lastModified()) {
                    File temp = files[i];
                    files[i] = files[j];
                    files[j] = temp;
                }
            }
        }
        int j = 0;
        // Finds the position j of "shop_music_00_yy" in the sorted array.
        for (int i = 0; i < files.length; i++) {
            j = i;
            if (files[i].getName().equals("shop_music_00_yy")) {
                fileHasSorted1 = files[i];
                break;
            }
        }
        // Shifts entries 0..j-1 right by one so the found entry can go first. Example: [A(t3),
        // S(t2), B(t1)] gives j = 1, then [A, A, B], then [S, A, B].
        if (fileHasSorted1 != null) {
            for (; j > 0; j--) {
                files[j] = files[j - 1];
            }
            files[0] = fileHasSorted1;
        }

        return files;
    }


}
