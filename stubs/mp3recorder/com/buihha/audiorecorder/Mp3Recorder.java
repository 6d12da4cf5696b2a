/*
 * Stand-in for Mp3Recorder (com.buihha.audiorecorder), a microphone recorder with a native MP3 encoder.
 * The microphone is a device: this stand-in records nothing. stopRecording writes a file of silence as
 * long as the recording lasted (at most 60 s; WAV data, 8 kHz mono, which MediaPlayer plays whatever the
 * name) and tells the Handler: 17 = file written, 34 = writing failed.
 * The file is the one setMp3File gave, a new file in it when it is a folder, or else a file of its own.
 */
package com.buihha.audiorecorder;

import android.os.Handler;
import android.os.SystemClock;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Mp3Recorder {
	private static final int MSG_REC_FINISHED = 17;
	private static final int MSG_REC_FAILED = 34;
	private static final int SAMPLE_RATE = 8000;
	private static final long MAX_MILLIS = 60 * 1000;

	private final Handler mHandler;
	private File mMp3File;
	private boolean mRecording;
	private long mStartTime;

	public Mp3Recorder() {
		this(null);
	}

	public Mp3Recorder(Handler handler) {
		mHandler = handler;
	}

	public void setMp3File(File file) {
		mMp3File = file;
	}

	public File getMp3File() {
		return mMp3File;
	}

	public void startRecording() throws IOException {
		if (mRecording) {
			return;
		}
		if (mMp3File == null) {
			mMp3File = File.createTempFile("record_", ".mp3");
		} else if (mMp3File.isDirectory()) {
			mMp3File = new File(mMp3File, "record_" + System.currentTimeMillis() + ".mp3");
		}
		mStartTime = SystemClock.elapsedRealtime();
		mRecording = true;
	}

	public void stopRecording() throws IOException {
		if (!mRecording) {
			return;
		}
		mRecording = false;
		long millis = Math.min(SystemClock.elapsedRealtime() - mStartTime, MAX_MILLIS);
		try {
			writeSilence(mMp3File, (int) (SAMPLE_RATE * millis / 1000));
		} catch (IOException e) {
			send(MSG_REC_FAILED);
			throw e;
		}
		send(MSG_REC_FINISHED);
	}

	private void send(int what) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(what);
		}
	}

	/** 16 位单声道 PCM 的 WAV 文件，全是静音 */
	private static void writeSilence(File file, int samples) throws IOException {
		int dataSize = samples * 2;
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
		try {
			out.writeBytes("RIFF");
			out.writeInt(Integer.reverseBytes(36 + dataSize));
			out.writeBytes("WAVEfmt ");
			out.writeInt(Integer.reverseBytes(16));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeShort(Short.reverseBytes((short) 1));
			out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
			out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
			out.writeShort(Short.reverseBytes((short) 2));
			out.writeShort(Short.reverseBytes((short) 16));
			out.writeBytes("data");
			out.writeInt(Integer.reverseBytes(dataSize));
			out.write(new byte[dataSize]);
		} finally {
			out.close();
		}
	}
}
