/*
 * Builds the push channel's pipeline. Inbound bytes pass the framer, string decoder, read timeout,
 * login handler and heartbeat handler in that order; outbound strings pass the encoder. Handler
 * order matters, because the login and heartbeat handlers receive decoded strings only because
 * they come after the decoder.
 */
package com.talsarel.personreadbean.push.nettytest;

import com.talsarel.personreadbean.push.commen.NettyContant;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.socket.SocketChannel;
import io.netty.handler.codec.DelimiterBasedFrameDecoder;
import io.netty.handler.codec.Delimiters;
import io.netty.handler.timeout.ReadTimeoutHandler;

/**
 * 推送连接的管道: 按行分帧, 字符串编解码, 读超时, 登录和心跳.
 * (收到的推送消息由 NettyClient 中的 TelnetClientHandler 处理, 它需要 NettyClient.)
 */
public class TelnetClientInitializer extends ChannelInitializer<SocketChannel> {

	@Override
	public void initChannel(SocketChannel ch) throws Exception {
		ChannelPipeline pipeline = ch.pipeline();
		// Splits frames at \n or \r\n, dropping the delimiter; a line longer than 8192 bytes
		// raises TooLongFrameException.
		pipeline.addLast("framer", new DelimiterBasedFrameDecoder(8 * 1024, Delimiters.lineDelimiter()));
		pipeline.addLast("decoder", NettyContant.DECODER);
		pipeline.addLast("encoder", NettyContant.ENCODER);
		// Fails the channel with ReadTimeoutException if nothing is read within READTIMEOUT
		// seconds.
		pipeline.addLast("readTimeoutHandler", new ReadTimeoutHandler(NettyContant.READTIMEOUT));
		pipeline.addLast("LoginAuthHandler", new LoginRequestHandler());
		pipeline.addLast("HeartBeatHandler", new HeartBeatRequestHandler());
	}
}
