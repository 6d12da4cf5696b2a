/*
 * Opens a line-based TCP connection and keeps it open, reopening it after failure. conntent builds
 * fresh handlers and a pipeline: line framer, string codec, read timeout, login, heartbeat, then
 * message handler. It blocks until the channel closes. Its finally block then drops the handlers,
 * cancels the heartbeat and, while rereconnectionFlag is true, queues a retry on a one-thread
 * executor that waits RECONNECTDELAY seconds. Push messages reach the owning service through
 * messageReceived. The event loop group is created once and reused by every attempt until close
 * shuts it down.
 */
package com.talsarel.personreadbean.push.nettytest;

import android.content.Context;
import android.util.Log;

import com.talsarel.personreadbean.push.commen.NettyContant;
import com.talsarel.personreadbean.service.NettyClientService;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.timeout.ReadTimeoutHandler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONObject;

public class NettyClient {
	private final String host;
	private final int port;
	private Bootstrap bootstrap;
	private Channel channel = null;
	//启动长连接
	private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);
	private ReadTimeoutHandler timeOutHandler = null;
	private LoginRequestHandler loginReqHandler = null;
	private HeartBeatRequestHandler heartBeatRHandler = null;
	private TelnetClientHandler clientHandler = null;
	/**
	 * Shared by all connection attempts. After close shuts it down, a later conntent cannot
	 * connect.
	 */
	EventLoopGroup group = new NioEventLoopGroup();
	private boolean rereconnectionFlag = true;
	private final Context context;

	public NettyClient(Context context,final String host, final int port) {
		this.host = host;
		this.port = port;
		this.context = context;
		Log.i("NettyClient-conntent", "new NetyClient");
	}

	/**
	 * The context passed to the constructor must be a NettyClientService, or this cast throws
	 * ClassCastException.
	 */
	public void messageReceived(JSONObject jsonO) {
		NettyClientService indexActivity = ((NettyClientService) context);
		indexActivity.messageReceived(jsonO);
	}

	/**
	 * Blocks the calling thread twice: first until the connect finishes, then until the channel
	 * closes. It returns only when the session has ended or failed.
	 */
	public void conntent() {
		try {
			bootstrap = new Bootstrap();
			// New handler instances are made on each attempt, so the heartbeat schedule and the
			// message handler's seen-key list start empty for every connection.
			timeOutHandler = new ReadTimeoutHandler(NettyContant.READTIMEOUT);
			loginReqHandler = new LoginRequestHandler();
			heartBeatRHandler = new HeartBeatRequestHandler();
			clientHandler = new TelnetClientHandler(this);
			bootstrap.group(group).channel(NioSocketChannel.class)
					.option(ChannelOption.TCP_NODELAY, true)
					.handler(new ChannelInitializer<SocketChannel>() {
						@Override
						public void initChannel(SocketChannel ch) throws Exception {
							ChannelPipeline pipeline = ch.pipeline();
							// Add the text line codec combination first，
							pipeline.addLast("framer", new DelimiterBasedFrameDecoder(8*1024, Delimiters.lineDelimiter()));
							// the encoder and decoder are static as these are sharable
							pipeline.addLast("decoder", NettyContant.DECODER);
							pipeline.addLast("encoder", NettyContant.ENCODER);
							// Closes the channel when nothing is read for 120 seconds. The
							// heartbeat pings give the server a reason to reply well inside that
							// time.
							pipeline.addLast("readTimeoutHandler", timeOutHandler);
							pipeline.addLast("LoginAuthHandler", loginReqHandler);
							pipeline.addLast("HeartBeatHandler", heartBeatRHandler);
							pipeline.addLast("operateMatter", clientHandler);
						}
					});
			// Start the connection attempt.
			channel = bootstrap.connect(host, port).sync().channel();
			Log.i("NettyClient-conntent", "close-future:"+channel.toString());
			channel.closeFuture().sync();
		} catch (Exception e) {
			Log.i("NettyClient-conntent_exce", "connection3:"+e.getMessage());
		} finally{
			//resourceConclear
			if (bootstrap != null) {
				bootstrap = null;
			}
			if(timeOutHandler  != null){
				timeOutHandler = null;
			}
			if(loginReqHandler != null){
				loginReqHandler = null;
			}
			if(heartBeatRHandler != null){
				// Cancels the ping schedule before the reference is dropped. Without it the task
				// would keep running on the event loop.
				heartBeatRHandler.closeHeartBeat();
				heartBeatRHandler = null;
			}
			if (clientHandler != null) {
				clientHandler = null;
			}
			System.gc();
			if(rereconnectionFlag){
				//创建客户端连接失败后再尝试创建连接
				executor.execute(new Runnable() {
					@Override
					public void run() {
						try {
							TimeUnit.SECONDS.sleep(NettyContant.RECONNECTDELAY);
							try {
								Log.i("NettyClient-conntent", "res_connection");
								conntent();
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("NettyClient-conntent", "connection5");
							}
						} catch (Exception e) {
							e.printStackTrace();
							Log.i("NettyClient-conntent", "connection6");
						}
					}
				});
			}
		}
	}
	
	public void close(){
		try {
			// Shuts the executor first, which interrupts a pending 10-second wait (logged as
			// connection6). Then the event loop group is released, which closes its channels.
			executor.shutdownNow();
			group.shutdownGracefully();	
		} catch (Exception e) {
			Log.i("NettyClient-close_exce", "close:"+e.getMessage());
		}
	}

	public boolean isRereconnectionFlag() {
		return rereconnectionFlag;
	}

	public void setRereconnectionFlag(boolean rereconnectionFlag) {
		this.rereconnectionFlag = rereconnectionFlag;
	}

}
