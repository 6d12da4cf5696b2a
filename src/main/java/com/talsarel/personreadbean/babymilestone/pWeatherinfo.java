/*
 * Serializable bean of nine String fields, each with a plain getter and setter and no logic, whose
 * names suggest a weather record: lowest and highest values, weather, publish time, an aqi value
 * with its description, and the fields fx, fl and fx_name.
 */
package com.talsarel.personreadbean.babymilestone;

import java.io.Serializable;

public class pWeatherinfo implements Serializable {

	/**
	 * Every value is stored as text; nothing here parses, checks or converts it, so callers must
	 * turn numbers or times into values themselves.
	 */
	private String lowest;
	private String hightest; 
	private String weather;
	private String fx;
	private String fl; 
	private String pubtime; 
	private String fx_name;
	private String aqi;
	private String aqi_desc;
	public String getLowest() {
		return lowest;
	}
	public void setLowest(String lowest) {
		this.lowest = lowest;
	}
	public String getHightest() {
		return hightest;
	}
	public void setHightest(String hightest) {
		this.hightest = hightest;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getFx() {
		return fx;
	}
	public void setFx(String fx) {
		this.fx = fx;
	}
	public String getFl() {
		return fl;
	}
	public void setFl(String fl) {
		this.fl = fl;
	}
	public String getPubtime() {
		return pubtime;
	}
	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}
	public String getFx_name() {
		return fx_name;
	}
	public void setFx_name(String fx_name) {
		this.fx_name = fx_name;
	}
	public String getAqi() {
		return aqi;
	}
	public void setAqi(String aqi) {
		this.aqi = aqi;
	}
	public String getAqi_desc() {
		return aqi_desc;
	}
	public void setAqi_desc(String aqi_desc) {
		this.aqi_desc = aqi_desc;
	}	
}
