/*
 * Holds one text box of a template, with every value kept as a String: two corner points in "x,y"
 * form, text colour and size, a length limit, default and finished text, and a voice flag with its
 * recording path. Callers must parse the numeric values before use. Only the corner points have
 * setters without getters, so they are written here but read back only through Java serialization.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 模板中的一个文字框
 */
public class TemplateTextview implements Serializable {

	/**
	 * Fixed at 1 so Java serialization keeps reading stored instances after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;

	private String fistPoint;// 左上角 "x,y"

	private String secondPoint;// 右下角 "x,y"

	private String textColor;

	private String textSize;

	/**
	 * Kept as text like the size, so a limit such as "20" must be parsed before it is compared.
	 */
	private String maxTextLength;

	private String defaultText;

	private String finishText;

	private String voice_flag;// "1" 可录音

	/**
	 * Recording path kept alongside voice_flag.
	 */
	private String voice_path;

	public void setFistPoint(String fistPoint) {
		this.fistPoint = fistPoint;
	}

	public void setSecondPoint(String secondPoint) {
		this.secondPoint = secondPoint;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getTextSize() {
		return textSize;
	}

	public void setTextSize(String textSize) {
		this.textSize = textSize;
	}

	public String getMaxTextLength() {
		return maxTextLength;
	}

	public void setMaxTextLength(String maxTextLength) {
		this.maxTextLength = maxTextLength;
	}

	public String getDefaultText() {
		return defaultText;
	}

	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}

	public String getFinishText() {
		return finishText;
	}

	public void setFinishText(String finishText) {
		this.finishText = finishText;
	}

	public String getVoice_flag() {
		return voice_flag;
	}

	public void setVoice_flag(String voice_flag) {
		this.voice_flag = voice_flag;
	}

	public String getVoice_path() {
		return voice_path;
	}

	public void setVoice_path(String voice_path) {
		this.voice_path = voice_path;
	}
}
