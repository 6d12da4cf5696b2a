/*
 * Caches one fetched page of track data for a user and baby as an OrmLite row. It keeps the raw
 * JSON array text, the page number and the total page count. The JSON is stored as an unparsed
 * string, so readers must parse it themselves.
 */
package com.talsarel.personreadbean.common.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 *  轨迹页数（获取轨迹数据字段赋值）
 */
@DatabaseTable
public class TrackPage implements Serializable{

	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	private int _id;


 
	@DatabaseField
	private String mid; //（每个用户的id）

	@DatabaseField
	private String baby_id;//（宝宝的id）

	@DatabaseField
	private String jsonArrayData;//获取轨迹数据的jsonArray数据

	/**
	 * page and total_page are int columns, so an unset value reads as 0 rather than null.
	 */
	@DatabaseField
	private int page;  //获取第几页的数据

	@DatabaseField
	private int total_page;//总页数

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public String getJsonArrayData() {
		return jsonArrayData;
	}

	public void setJsonArrayData(String jsonArrayData) {
		this.jsonArrayData = jsonArrayData;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getBaby_id() {
		return baby_id;
	}

	public void setBaby_id(String baby_id) {
		this.baby_id = baby_id;
	}
}
