/*
 * Runs after the login handler. It parses each frame as a URL-encoded JSON array holding exactly
 * one object. A login reply (flag "2", eachData "ok") starts a ping task on the channel's event
 * loop every HEARTTIMEOUT seconds. Push messages (flag "3") are passed on as decoded text, and all
 * other frames stop here. The pending schedule is kept in one volatile field. It is cancelled by
 * closeHeartBeat, by exceptionCaught, and by the task itself once the channel is no longer usable.
 */
package com.talsarel.personreadbean.push.nettytest;

import android.util.Log;

import com.talsarel.personreadbean.push.commen.NettyContant;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.URLDecoder;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * HeartBeat心跳包
 */
@ChannelHandler.Sharable
public class HeartBeatRequestHandler extends SimpleChannelInboundHandler<String> {

	private volatile ScheduledFuture<?> heartBeat;
	
	public HeartBeatRequestHandler() {}
	
	@Override
	public void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
		if(msg != null && !"".equals(msg)){
			String s = URLDecoder.decode(msg,"UTF-8");
			JSONArray myArray  =  JSONArray.fromObject(s);
			if(myArray != null && myArray.size() == 1){
				for (int i = 0; i < myArray.size(); i++) {
					JSONObject jsonO = myArray.getJSONObject(i);
					// A missing key gives the text "null", and a numeric 2 or a string "2" both
					// give "2", so only the listed flags take a branch.
					String flag = jsonO.get("flag")+"";
					Log.i("NettyClient-conntent_heart_report", jsonO.toString());
					if("2".equals(flag)) {
						String eachData =jsonO.get("eachData")+"";
						Log.v("login sucess", "eachData:"+eachData);
						if("ok".equals(eachData)){
							// Cancels any earlier schedule first, so a repeated "ok" reply
							// replaces the ping task instead of adding a second one.
							closeHeartBeat();
							// The initial delay is 0, so the first ping goes out at once. The
							// later pings follow every 30 seconds, which is four pings within the
							// 120-second read timeout.
							this.heartBeat = ctx.executor().scheduleAtFixedRate( new HeartBeatTask(ctx), 0,NettyContant.HEARTTIMEOUT, TimeUnit.SECONDS);
						}
					} else if("3".equals(flag)){
						ctx.fireChannelRead(s);
					} else if("0".equals(flag)){
						
					}
				}
			}
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// Stops pinging before passing the exception on, so no task keeps writing to a channel
		// that is failing.
		if (this.heartBeat != null) {
			heartBeat.cancel(true);
			heartBeat = null;
			Log.i("NettyClient-conntent_heartBeat", "close heartBeat1:");
		}
		ctx.fireExceptionCaught(cause);
	}

	public void closeHeartBeat(){
		if (this.heartBeat != null) {
			heartBeat.cancel(true);
			heartBeat = null;
			Log.i("NettyClient-conntent_heartBeat", "close heartBeat2:");
		}
	}
	
	private class HeartBeatTask implements Runnable {
		private ChannelHandlerContext ctx;

		public HeartBeatTask(final ChannelHandlerContext ctx) {
			this.ctx = ctx;
		}

		@Override
		public void run() {
			// Sends only while the channel is registered, active and open. Otherwise it closes the
			// context and cancels its own schedule.
			if(ctx.channel().isRegistered() && ctx.channel().isActive() && ctx.channel().isOpen()){
				JSONObject json = new JSONObject();
				json.put("flag", 0);
				json.put("eachData", "server ping");
				json.put("userCode", NettyContant.LOGINUSER.getUserCode());
				json.put("mobileFlag", 1);
				json.put("v", 2);
				JSONArray array = new JSONArray();
				array.add(json);
				Log.i("NettyClient-conntent_heartBeat", ctx.channel().toString()+":"+array.toString() + System.getProperty("line.separator"));
				// The ping is plain JSON, not URL-encoded. The trailing separator ends the line so
				// the receiver can split frames on line endings.
				ctx.write(array.toString() + System.getProperty("line.separator"));
				ctx.flush();
			} else {
				ctx.close();
				ctx = null;
				closeHeartBeat();
			}
		}
	}
}
