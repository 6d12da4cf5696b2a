/*
 * Carries one city's weather report as plain strings. It holds ids, the city name, the highest and
 * lowest temperatures, a summary, the creation time, the forecast text for the coming days, and
 * day and night image paths. Nothing is parsed here, so comparing temperatures or formatting times
 * is up to the caller. Any field left unset stays null.
 */
package com.talsarel.personreadbean.common.pojo;

import java.io.Serializable;

/**
 * 获取天气信息
 *
 */
public class WeatherInfo implements Serializable {
    /**
     * id and city_id are separate values, and nothing here keeps them in step.
     */
    private String id; //天气的信息中城市ID
    private String city_id;//城市的ID 查询区分
    private String city_name;// 城市名称
    /**
     * hightest keeps that spelling, and its getter and setter use the same name.
     */
    private String hightest;//最高温度
    private String create_time;// 添加时间
    private String weather;//今日天气的简介
    private String lowest;//今日最低温度
    /**weatherData 未来三天的天气信息
     */
    private String weatherData;
    private String day_img;//白天图片
    private String night_img;//晚上图片


    public String getId() {
        return id;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getHightest() {
        return hightest;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getWeather() {
        return weather;
    }

    public String getLowest() {
        return lowest;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }


    public void setHightest(String hightest) {
        this.hightest = hightest;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setLowest(String lowest) {
        this.lowest = lowest;
    }

    public String getWeatherData() {
        return weatherData;
    }

    public String getDay_img() {
        return day_img;
    }

    public String getNight_img() {
        return night_img;
    }

    public void setWeatherData(String weatherData) {
        this.weatherData = weatherData;
    }

    public void setDay_img(String day_img) {
        this.day_img = day_img;
    }

    public void setNight_img(String night_img) {
        this.night_img = night_img;
    }
}
