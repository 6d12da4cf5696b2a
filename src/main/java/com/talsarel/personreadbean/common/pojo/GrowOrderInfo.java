/*
 * Read-only view of one growth-album order: order number, status and product names, creation time,
 * cover image address, and delivery time and remark, all as strings. With no setters, every field
 * is filled by field-level population and stays null when absent from the data.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 成长册订单
 */
public class GrowOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String order_no;

	private String status_name;

	private String product_name;

	private String product_type_name;

	private String create_time;

	private String cover_url;

	private String delivery_time;

	private String delivery_remark;

	public String getOrder_no() {
		return order_no;
	}

	public String getStatus_name() {
		return status_name;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_type_name() {
		return product_type_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getCover_url() {
		return cover_url;
	}

	public String getDelivery_time() {
		return delivery_time;
	}

	public String getDelivery_remark() {
		return delivery_remark;
	}
}
