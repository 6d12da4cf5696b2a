/*
 * Pairs an Android Rect marking a text box on a picture with its recording flag and path. It does
 * not implement Serializable, unlike the template types, so it cannot be written with Java
 * serialization.
 */
package com.talsarel.personreadbean.common.pojo;

import android.graphics.Rect;

/**
 * 图片上文字框的位置及其录音
 */
public class VoiceRectInfo {

	private Rect rect;

	private String voiceFlag;// "1" 有录音

	private String voicePath;

	public Rect getRect() {
		return rect;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public String getVoiceFlag() {
		return voiceFlag;
	}

	public void setVoiceFlag(String voiceFlag) {
		this.voiceFlag = voiceFlag;
	}

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}
}
