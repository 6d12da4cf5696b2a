package com.talsarel.personreadbean;

import static org.junit.Assert.assertEquals;

import com.talsarel.personreadbean.common.pojo.WeatherMsg;
import com.talsarel.personreadbean.common.util.GsonHelper;

import org.junit.Test;

/** The home header's weather: the whole i3 weather reply is mapped to WeatherMsg, as IndexFragment.loadWeather does. */
public class WeatherReplyTest {

	@Test
	public void weatherReplyFillsWeatherMsg() {
		String reply = "{\"ret_code\":\"0000\",\"ret_msg\":\"ok\",\"ret_data\":{\"city_name\":\"杭州\",\"hightest\":\"12\",\"lowest\":\"3\",\"weather\":\"晴\"}}";
		WeatherMsg msg = GsonHelper.toType(reply, WeatherMsg.class);
		assertEquals("0000", msg.getRet_code());
		assertEquals("杭州", msg.getRet_data().getCity_name());
		assertEquals("12", msg.getRet_data().getHightest());
	}
}
