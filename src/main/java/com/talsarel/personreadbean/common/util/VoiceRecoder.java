/*
 * Records microphone audio to AAC ADTS files through one static MediaRecorder and plays files
 * through a MediaPlayer the caller supplies. Each record variant creates the target file, starts
 * the recorder and remembers the file in recordFile. stopRecord stops and releases the recorder,
 * and recordControl schedules that stop on a timer thread. Recording methods are synchronized on
 * the class, so callers and the timer thread share the recorder safely.
 */
package com.talsarel.personreadbean.common.util;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VoiceRecoder {
	
	/**
	 * Null whenever no recorder is held; every stop or failure path releases it and resets it to
	 * null.
	 */
	private static MediaRecorder     mediaRecorder     = null;
	private static File              recordFile;
	private static boolean           isRuning          = false; 
	
	
	@SuppressLint ("InlinedApi")
	public static synchronized File record(String pathDir, String nameStr){
		
		recordFile = null;
		File file = null;
		File dir = new File(pathDir);
		// list() returns null when the path is missing or not a directory, and mkdirs then creates
		// it.
		if (dir.list() == null) {
			dir.mkdirs();
		}
		
		try {
			// createTempFile inserts generated digits between nameStr and ".aac". A prefix shorter
			// than three characters throws IllegalArgumentException, which is not caught here.
			file = File.createTempFile(nameStr, ".aac",dir);
			// Releases any recording already in progress before a new recorder replaces the static
			// one.
			stopRecord();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setOutputFile(file.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			isRuning = true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			// 录音尚未开始，stop() 会抛出异常，只释放资源
			if (mediaRecorder != null) {
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}
			isRuning = false;
			if (file != null) {
				file.delete();
			}
			file = null;
		}
		recordFile = file;
		
		return file;
	}
	
	
	public static String getNowFormat() {

		// Second resolution with underscores between fields, so two calls within one second
		// produce the same name.
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		return format.format(new Date());

	}
	
	/**
	 * 生成文件的文件名是时间
	 * @param pathDir
	 * @return
	 */
	public static synchronized File record(String pathDir){
		   Log.v("VoiceRecoder", "record pathDir :"+pathDir);		
		recordFile = null;
		File file = null;
		File dir = new File(pathDir);
		if (dir.list() == null) {
			dir.mkdirs();
		}
		
		try {
			// On failure in this variant the File object is kept and returned even though nothing
			// was recorded.
			file = new File(dir+"/"+getNowFormat()+ ".aac");
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setOutputFile(file.getAbsolutePath());
			mediaRecorder.prepare();
			mediaRecorder.start();
			isRuning = true;
		} catch (Exception ioe) {
			ioe.printStackTrace();
			// 录音尚未开始，stop() 会抛出异常，只释放资源
			if (mediaRecorder != null) {
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}
			isRuning = false;
		}
		recordFile = file;
		
		return file;
	}
	
	/**
	 * 停止录音
	 */
	public static synchronized void stopRecord() {
		try {
			if (mediaRecorder != null) {
				// stop() throws IllegalStateException when recording never started; the finally
				// block releases the recorder either way.
				mediaRecorder.stop();
			}
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		} finally {
			if (mediaRecorder != null) {
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}
		}
	}
	
	public static void play(String path, MediaPlayer mediaPlayer) {
		
		if (mediaPlayer != null) {
			try {
				// The player must be in its idle state for setDataSource, and every failure here
				// is silently ignored.
				mediaPlayer.setAudioStreamType( AudioManager.STREAM_MUSIC);
				mediaPlayer.setDataSource(path);
				mediaPlayer.prepare();
				mediaPlayer.start();
			}catch (Exception e) {
			}
		}
	}
	/**
	 * 停止播放
	 */
	public static void stopPlay(MediaPlayer player) {
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
			// After release the player cannot be reused, and the caller must create a new one.
			player.reset();
			player.release();
		}

	}
	
	/**
	 * 录制控制
	 */
	public static synchronized void recordControl(final int mSeconds) {
		// The recorder is captured now so the delayed stop only fires if that same instance is
		// still active. A recording restarted in the meantime is not cut off. mSeconds is in
		// milliseconds, so 60000 stops after one minute.
		final MediaRecorder target = mediaRecorder;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.currentThread().sleep(mSeconds);
					synchronized (VoiceRecoder.class) {
						if (mediaRecorder == target) {
							stopRecord();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public static File getrecordFile() {
		return recordFile;
	}

	public static void setrecordFile(File recordFile) {
		VoiceRecoder.recordFile = recordFile;
	}
}
