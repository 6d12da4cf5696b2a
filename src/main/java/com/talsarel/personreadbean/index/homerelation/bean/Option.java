/*
 * Serializable option with its count, which is kept as a String. color_backgroud is the only field
 * with a setter and holds an int chart color.
 */
package com.talsarel.personreadbean.index.homerelation.bean;

import java.io.Serializable;

/**
 * 评价卡的选项及选中次数
 */
public class Option implements Serializable {

	private static final long serialVersionUID = 1L;

	private String option;

	private String count_option;

	private int color_backgroud;// 图表颜色

	public String getOption() {
		return option;
	}

	public String getCount_option() {
		return count_option;
	}

	public int getColor_backgroud() {
		return color_backgroud;
	}

	public void setColor_backgroud(int color_backgroud) {
		this.color_backgroud = color_backgroud;
	}
}
