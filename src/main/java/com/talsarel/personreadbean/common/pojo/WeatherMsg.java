/*
 * Wraps one WeatherInfo as ret_data, alongside whatever fields it inherits from BaseInfo.
 */
package com.talsarel.personreadbean.common.pojo;

/**
 * 获取天气信息
 * 
 */

public class WeatherMsg extends BaseInfo {

	public WeatherInfo getRet_data() {
		return ret_data;
	}
	public void setRet_data(WeatherInfo ret_data) {
		this.ret_data = ret_data;
	}
	private WeatherInfo ret_data;


}
