/*
 * Final pipeline handler for push messages (flag "3"). It remembers each message's cback key in
 * infoList. Only the first arrival of a key is delivered to NettyClient.messageReceived and
 * answered with a flag "4" acknowledgement. Every flag "3" frame also builds a log entry for the
 * file under FamilyConstant.APP_DIR. Other flags are passed on. A new instance, with an empty
 * list, is created for each connection attempt.
 */
package com.talsarel.personreadbean.push.nettytest;

import com.talsarel.personreadbean.MyApplication;
import com.talsarel.personreadbean.common.util.FamilyOperateUtil;
import com.talsarel.personreadbean.constant.FamilyConstant;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

@ChannelHandler.Sharable
public class TelnetClientHandler extends SimpleChannelInboundHandler<String> {

	private final NettyClient client;
	private List<String> infoList = new ArrayList<String>();

	public TelnetClientHandler(NettyClient client) {
		this.client = client;
	}

	@Override
	public void channelRead0(ChannelHandlerContext ctx, String msg) throws Exception {
		if(msg != null && !"".equals(msg)){
			String s = URLDecoder.decode(msg,"UTF-8");
			JSONArray myArray  =  JSONArray.fromObject(s);
			if(myArray != null && myArray.size() == 1){
				for (int i = 0; i < myArray.size(); i++) {
					JSONObject jsonO = myArray.getJSONObject(i);
					// A numeric 3 or a string "3" both become "3" after the concatenation.
					String flag = jsonO.get("flag")+"";
					if("3".equals(flag)) {
						String cbackKey = jsonO.optString("cback");
						// A missing cback gives "" from optString, so the message is neither
						// delivered nor acknowledged. A repeated key is skipped the same way,
						// because keys are never removed from the list here.
						if(cbackKey!= null&&!"".equals(cbackKey)&& !infoList.contains(cbackKey)){
							//加入到接收队列
							client.messageReceived(jsonO);
							infoList.add(cbackKey);	
							//返回客户端
							String heartBeatResponse = URLEncoder.encode("[{\"flag\":\"4\",\"id\":\""+ jsonO.get("cback") + "\"}]", "utf-8");
							ctx.write(heartBeatResponse + System.getProperty("line.separator"));
							ctx.flush();
						}
						//输出运行日志
						String filePath = FamilyConstant.APP_DIR + File.separator + "family_push.log";
						File f = new File(FamilyConstant.APP_DIR);
						// Creates the app directory before the log path inside it is used.
						if (!f.exists()) {
							f.mkdirs();
						}
						String currentTime = FamilyOperateUtil.getCurrentTime();
						StringBuffer sb = new StringBuffer();
						sb.append("当前时间:" + currentTime+"\r\n");
						sb.append("网络状态:"+MyApplication.current_net_flag+"--运行状态:"+MyApplication.current_run_flag+"\r\n");
						sb.append(jsonO + "\r\n");
						outPutLog(filePath,sb.toString());
					} else {
						// This handler is last in the pipeline, so the frame reaches Netty's tail
						// handler, which discards it.
						ctx.fireChannelRead(s);
					}
				}
			}
		}
	}

	private void outPutLog(final String filePath,final String content){
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}


	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		ctx.fireExceptionCaught(cause);
	}
}
