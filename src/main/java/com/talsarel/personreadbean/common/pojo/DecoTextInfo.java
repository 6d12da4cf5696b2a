/*
 * Describes a piece of decorative text: its content, color, font, alpha, alignment, line height
 * and a detail string, all kept as Strings that start out empty. The getters for txt, color, font
 * and detail turn a null back into "", which lets hashCode call methods on them without a null
 * check.
 */
package com.talsarel.personreadbean.common.pojo;

import android.util.Log;

import java.io.Serializable;

/**
 * 添加文字信息
 * 
 *
 */

public class DecoTextInfo implements Serializable {

	private String alpha = "";
	private String txt = "";
	private String color = "";
	private String font = "";
	private String detail = "";
	private String align = "";
	private String lineh = "";
	
	

	public String getAlpha() {
		return alpha;
	}

	public void setAlpha(String alpha) {
		this.alpha = alpha;
	}

	public String getLineh() {
		return lineh;
	}

	public void setLineh(String lineh) {
		this.lineh = lineh;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getTxt() {
		if (txt == null) {
			txt = "";
		}
		return txt;
	}

	public void setTxt(String txt) {
		this.txt = txt;
	}

	public String getColor() {
		if (color == null) {
			color = "";
		}
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getFont() {
		if (font == null) {
			font = "";
		}
		return font;
	}

	public void setFont(String font) {
		this.font = font;
	}

	public String getDetail() {
		if (detail == null) {
			detail = "";
		}
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
	
	/**
	 * Equal when detail, txt, color, alpha and font all match. align and lineh are not compared,
	 * so two texts that differ only in alignment or line height count as equal. Each comparison
	 * result is written to the error log.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual=false;
		if(o!=this){
			if(o instanceof DecoTextInfo){
				DecoTextInfo anotherSrcGalleryInfo=(DecoTextInfo)o;
				isEqual=detail.equals(anotherSrcGalleryInfo.getDetail())&&
						txt.equals(anotherSrcGalleryInfo.txt)&&
						color.equals(anotherSrcGalleryInfo.getColor())&&
						alpha.equals(anotherSrcGalleryInfo.getAlpha())&&
						font.equals(anotherSrcGalleryInfo.getFont());
				Log.e(DecoTextInfo.class.getSimpleName().toString(), ""+isEqual);
			}
		}else{
			isEqual=true;
		}
		return isEqual;
	}

	/**
	 * Hashes the same five fields that equals compares, with the usual multiply-by-31 step, so
	 * objects equal by equals get the same hash. Only alpha is null-checked inline, because it has
	 * no null-safe getter.
	 */
	@Override
	public int hashCode() {
		int result = getDetail().hashCode();
		result = 31 * result + getTxt().hashCode();
		result = 31 * result + getColor().hashCode();
		result = 31 * result + (alpha == null ? 0 : alpha.hashCode());
		result = 31 * result + getFont().hashCode();
		return result;
	}
	
}
