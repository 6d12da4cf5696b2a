/*
 * Each timer tick makes one connection attempt. It builds a fresh Netty client on a new event loop
 * group, connects to a fixed host and port, and stores the channel and the group under key "001"
 * in the shared NettyContant maps. It then blocks until that channel closes. The group is shut
 * down on every exit path, whether the connect failed or the connection later dropped.
 */
package com.talsarel.personreadbean.push.time;

import android.util.Log;

import com.talsarel.personreadbean.push.commen.NettyContant;
import com.talsarel.personreadbean.push.nettytest.TelnetClientInitializer;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.TimerTask;

public class ReconnectTimer extends TimerTask {
    @Override
    public void run() {
        System.out.println("Attempting to connect to the server......");
        EventLoopGroup group = new NioEventLoopGroup();
        try {
            Bootstrap b = new Bootstrap();
            b.group(group).channel(NioSocketChannel.class).handler(new TelnetClientInitializer());

            // 继续连接
            Channel ch = b.connect("push.example", 8090).sync().channel();
            // Either branch leaves "001" mapped to the new channel, replacing any earlier one.
            if (NettyContant.MAPCHANNEL.size()==1){
                NettyContant.MAPCHANNEL.remove("001");
                NettyContant.MAPCHANNEL.put("001",ch);
            }else {
                NettyContant.MAPCHANNEL.put("001",ch);
            }

            if (NettyContant.MAPEVENTLOOPGROUP.size()==1){
                NettyContant.MAPEVENTLOOPGROUP.remove("001");
                NettyContant.MAPEVENTLOOPGROUP.put("001",group);
            }else {
                NettyContant.MAPEVENTLOOPGROUP.put("001",group);
            }
            ChannelFuture cf = ch.closeFuture();
            // Blocks until the connection closes, so a java.util.Timer running this task runs none
            // of its other tasks in the meantime.
            cf.sync();
            System.out.println("Disconnects from the server, try 10 seconds after the re connection with the server......");
        } catch (Exception e) {
            System.out.println("Unable to connect to the server, try 10 seconds after the re connection with the server......");
            Log.e("ReconnectTimer-run", "run fail:"+e.getMessage());
        } finally {
            // This also shuts down the group just stored in MAPEVENTLOOPGROUP.
            group.shutdownGracefully();
        }
    }
}
