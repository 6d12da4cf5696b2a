package com.talsarel.personreadbean.adapter;

/**
 * 下载任务绑定的列表项：所在适配器的编号和项的位置
 */
public class ViewHolder {
	/** 适配器编号 */
	public int adapterId;
	/** 列表中的位置 */
	public int postion;
}
