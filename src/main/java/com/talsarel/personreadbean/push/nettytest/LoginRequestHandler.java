/*
 * Logs in on connect and gates every later frame on the login reply. channelActive sends a
 * URL-encoded login array only when LOGINUSER has a non-empty user code. On read, a flag "2" reply
 * whose eachData is not "ok" closes the channel. Every other single-object array is passed on as
 * decoded text, so the heartbeat handler sees the "ok" reply and starts pinging.
 */
package com.talsarel.personreadbean.push.nettytest;

import android.util.Log;

import com.talsarel.personreadbean.push.commen.NettyContant;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.URLDecoder;
import java.net.URLEncoder;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@ChannelHandler.Sharable
public class LoginRequestHandler extends SimpleChannelInboundHandler<String> {

	public LoginRequestHandler() {}

	@Override
	public void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
		if(msg != null && !"".equals(msg)){
			String s = URLDecoder.decode(msg,"UTF-8");
			JSONArray myArray  =  JSONArray.fromObject(s);
			if(myArray != null && myArray.size() == 1){
				// myArray holds exactly one element here, so the loop body runs once.
				for (int i = 0; i < myArray.size(); i++) {
					JSONObject jsonO = myArray.getJSONObject(i);
					String flag = jsonO.get("flag")+"";
					if("2".equals(flag)) {
						String eachData =jsonO.get("eachData")+"";
						if("ok".equals(eachData)){
							ctx.fireChannelRead(s);
						} else {
							ctx.close();
						}
					} else {
						ctx.fireChannelRead(s);
					}
				}
			}
		}
	}

	@Override
	public void channelActive(ChannelHandlerContext ctx) throws Exception {
		//确认用户已经登录，发送 登录消息
		if(NettyContant.LOGINUSER != null && NettyContant.LOGINUSER.getUserCode()!=null && !"".equals(NettyContant.LOGINUSER.getUserCode())){
			JSONObject json = new JSONObject();
			json.put("flag", 2);
			json.put("userCode", NettyContant.LOGINUSER.getUserCode());
			json.put("mobileFlag", 0);
			json.put("v", 2);
			Log.i("NettyClient-conntent_login", ctx.channel().toString()+"--json:"+json);
			JSONArray array = new JSONArray();
			array.add(json);
			// Encoded before the separator is appended, so the newline stays a raw frame delimiter
			// and the server decodes only the payload.
			String loginJson = URLEncoder.encode(array.toString(), "UTF-8");
			ctx.write(loginJson + System.getProperty("line.separator"));
			ctx.flush();
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// Passes the exception down the pipeline first. The heartbeat handler there cancels its
		// pings.
		ctx.fireExceptionCaught(cause);
		Log.i("NettyClient-conntent_login", "exception:" + cause.getMessage());
	}
}
