package com.talsarel.personreadbean.common.util;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 一个 v1 接口请求：地址、参数、请求体和响应解析（由 ActionsManageUtil 发送）
 */
public interface BaseBusiness {
	/** 请求地址 */
	String toJson();

	void setRequestParameters(HashMap<String, String> parameters);

	/** 请求体 */
	JSONObject getRequestJsonObject();

	/** 解析响应 */
	void fromJson(JSONObject jsonObject);
}
