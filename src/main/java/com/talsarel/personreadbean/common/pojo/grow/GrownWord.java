/*
 * Holds one text box of a growth-book template. x and y each hold a whole corner as an "x,y"
 * string, not single coordinates, and the size, colour, length limit and default text are also
 * strings. finishText and the two voice fields are the only values with setters, so the box layout
 * stays as read while the user's text and recording change.
 */
package com.talsarel.personreadbean.common.pojo.grow;

import java.io.Serializable;

/**
 * 成长册模板中的一个文字框：x、y 为左上、右下角 "x,y"
 */
public class GrownWord implements Serializable {

	private static final long serialVersionUID = 1L;

	private String x;

	private String y;

	private String size;

	private String color;

	private String max_num;

	private String default_txt;

	private String finishText;// 填写的文字

	private String voice_flag;// "1" 可录音

	private String voice_path;

	public String getX() {
		return x;
	}

	public String getY() {
		return y;
	}

	public String getSize() {
		return size;
	}

	public String getColor() {
		return color;
	}

	public String getMax_num() {
		return max_num;
	}

	public String getDefault_txt() {
		return default_txt;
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
