/*
 * Stand-in for the video platform's client library (com.fenrilio.cuplatform.LibAPI, a native
 * library that logs in to the platform server and decodes the camera streams). No server or
 * camera is contacted: the accounts and cameras come from cameras.properties (the file named by
 * the system property "cuplatform.cameras", else cameras.properties beside this class on the
 * class path); a playing camera's frames are a plain picture in the camera's colour with its name
 * and the time written on it.
 */
package com.fenrilio.cuplatform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class LibAPI {

    private static final String TAG = "LibAPI";

    private static final int RET_OK = 0;
    private static final int RET_FAIL = -1;
    private static final int RET_NO_ADDRESS = -2;
    private static final int RET_BAD_ACCOUNT = -4;

    private static Properties sConfig;
    private static boolean sLoggedIn;
    private static int sPlaying = -1;

    public static synchronized int InitLibInstance() {
        if (sConfig == null) {
            sConfig = loadConfig();
        }
        return sConfig == null ? RET_FAIL : RET_OK;
    }

    private static Properties loadConfig() {
        String path = System.getProperty("cuplatform.cameras");
        try {
            InputStream in = path != null ? new FileInputStream(path) : LibAPI.class.getResourceAsStream("cameras.properties");
            if (in == null) {
                Log.e(TAG, "cameras.properties not found");
                return null;
            }
            try {
                Properties p = new Properties();
                p.load(new InputStreamReader(in, "UTF-8"));
                return p;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot read camera configuration", e);
            return null;
        }
    }

    /** 0 成功; 没有地址或端口 -2; 账号或密码不对 -4 */
    public static synchronized int RequestLogin(String ip, int port, String account, String pwd) {
        if (sConfig == null) {
            return RET_FAIL;
        }
        if (TextUtils.isEmpty(ip) || port <= 0) {
            return RET_NO_ADDRESS;
        }
        String password = sConfig.getProperty("user." + account);
        if (password == null || !password.equals(pwd)) {
            return RET_BAD_ACCOUNT;
        }
        sLoggedIn = true;
        sPlaying = -1;
        return RET_OK;
    }

    private static String camera(int index, String key) {
        return sConfig.getProperty("camera." + (index + 1) + "." + key);
    }

    private static int cameraCount() {
        int n = 0;
        while (camera(n, "guid") != null) {
            n++;
        }
        return n;
    }

    /**
     * 返回 {名称, GUID, 名称, GUID, ...}; typeArray[0] 为个数, typeArray[i] 为第 i 个是否在线 (1/0).
     */
    public static synchronized String[] GetDeviceList(int[] typeArray) {
        int n = sLoggedIn ? Math.min(cameraCount(), typeArray.length - 1) : 0;
        String[] list = new String[n * 2];
        for (int i = 0; i < n; i++) {
            list[i * 2] = camera(i, "name");
            list[i * 2 + 1] = camera(i, "guid");
            typeArray[i + 1] = "1".equals(camera(i, "online")) ? 1 : 0;
        }
        typeArray[0] = n;
        return list;
    }

    /** 0 开始播放; 否则为平台的应答 (见 cameras.properties 的 status) 或 -1 */
    public static synchronized int StartPlay(int index) {
        if (!sLoggedIn || index < 0 || index >= cameraCount() || !"1".equals(camera(index, "online"))) {
            return RET_FAIL;
        }
        int status = Integer.parseInt(sConfig.getProperty("camera." + (index + 1) + ".status", "0"));
        if (status != RET_OK) {
            return status;
        }
        sPlaying = index;
        return RET_OK;
    }

    public static synchronized int StopPlay() {
        sPlaying = -1;
        return RET_OK;
    }

    /**
     * 把正在播放的摄像头的一帧画到 bitmap 上, params 填入摄像头的画面宽高; 返回帧率, 没有播放时返回 0.
     */
    public static synchronized int getVideoFrame(int[] params, Bitmap bitmap) {
        if (sPlaying < 0) {
            return 0;
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor(camera(sPlaying, "color")));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(bitmap.getHeight() / 10f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(camera(sPlaying, "name"), bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, paint);
        canvas.drawText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()),
                bitmap.getWidth() / 2f, bitmap.getHeight() * 0.7f, paint);
        params[0] = Integer.parseInt(sConfig.getProperty("width"));
        params[1] = Integer.parseInt(sConfig.getProperty("height"));
        return Integer.parseInt(sConfig.getProperty("fps"));
    }

    /** 把正在播放的摄像头录到 path (记录摄像头与开始时间); 没有播放时返回 -1 */
    public static synchronized int StartRecord(String path) {
        if (sPlaying < 0) {
            return RET_FAIL;
        }
        try {
            Writer out = new FileWriter(path);
            try {
                out.write(camera(sPlaying, "guid") + " " + System.currentTimeMillis() + "\n");
            } finally {
                out.close();
            }
            return RET_OK;
        } catch (IOException e) {
            Log.e(TAG, "cannot record to " + path, e);
            return RET_FAIL;
        }
    }
}
