/*
 * Holds process-wide constants and shared state for the push connection: server host and port,
 * text encoding, timings in seconds (heartbeat every 30, read timeout 120, reconnect after 10),
 * and one string decoder and encoder pair that NettyClient adds to each pipeline it builds.
 * LOGINUSER is one mutable object whose user code the login and heartbeat messages read when they
 * are built.
 */
package com.talsarel.personreadbean.push.commen;

import com.talsarel.personreadbean.push.po.UserPserson;

import io.netty.channel.Channel;
import io.netty.channel.EventLoopGroup;
import io.netty.handler.codec.string.StringDecoder;
import io.netty.handler.codec.string.StringEncoder;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so every connection made in the process sees the same values and the
 * same LOGINUSER instance.
 */
public class NettyContant {

	/** 传递消息的编码 */
	public static final String ENCODING = "utf-8";
	/** 服务器的IP */
	public static final String SOCKETIP = "push-server.example";
	/** 推送服务器端口 */
	public static final int SOCKETPORT = 8090;
	/** 发送心跳的时间间隔 秒 */
	public static final int HEARTTIMEOUT = 3*10;
	/** 等待服务器心跳返回的时间间隔 秒 */
	public static final int READTIMEOUT = 12*10;
	/** 长连接创建连接失败的时候，间隔10秒后再次建立 */
	public static final int RECONNECTDELAY = 10;
	/** 解码对象 */
	public static final StringDecoder DECODER = new StringDecoder();
	/** 编码对象 */
	public static final StringEncoder ENCODER = new StringEncoder();
	/** 当前可用于通信的连接对象 */
	public static final Map<String, Channel> MAPCHANNEL = new HashMap<String, Channel>();
	/** 当前可用于通信的消息循环组对象 */
	public static final Map<String, EventLoopGroup> MAPEVENTLOOPGROUP = new HashMap<String, EventLoopGroup>();
	/** map的KEY */
	public static final String MAPKEY = "001";

	/** 当前已经登陆的用户 */
	public static final UserPserson LOGINUSER = new UserPserson();
}
