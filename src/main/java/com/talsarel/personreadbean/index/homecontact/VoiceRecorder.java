package com.talsarel.personreadbean.index.homecontact;

import android.media.MediaPlayer;

import com.talsarel.personreadbean.common.util.VoiceRecoder;

/**
 * 语音的播放与录音控制，交给 common.util.VoiceRecoder 完成
 */
public class VoiceRecorder {

	/**
	 * 用 mediaPlayer 播放 path（网络地址或本地文件），准备好后即开始播放
	 */
	public static void play(String path, MediaPlayer mediaPlayer) {
		VoiceRecoder.play(path, mediaPlayer);
	}

	/**
	 * 停止播放并释放 player（已释放过的 player 不再处理）
	 */
	public static void stopPlay(MediaPlayer player) {
		try {
			VoiceRecoder.stopPlay(player);
		} catch (IllegalStateException e) {
			// 页面在 onPause 等处会对已释放的 player 再调用一次
		}
	}

	/**
	 * 停止正在进行的录音
	 */
	public static void stopRecord() {
		VoiceRecoder.stopRecord();
	}
}
