/*
 * Takes decoded Protocol frames off a file channel and queues them for an IMFileRecvProcessor on a
 * background thread, so protobuf parsing stays off the Netty event loop. The processor calls
 * recvProtoMsg with each converted RemoteData, and that forwards it to the callback given at
 * construction. Each handler starts its processor in the constructor and stops it when its channel
 * goes inactive.
 */
package com.cyroza.im.filemanager.fileconnect.filecon;

import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.thread.XExecutorFactory;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;

public class IMFileRecvHandler extends ChannelHandlerAdapter {
	private static final String TAG = "IMFileRecvHandler";
	private IMCallBack traceIDcallBack;
	private IMFileRecvProcessor processor = null;
	public IMFileRecvHandler(IMCallBack traceIDcallBack) {
		this.traceIDcallBack = traceIDcallBack;
		processor = new IMFileRecvProcessor(this);
		XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(processor);
	}
	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		// Messages of any other type are only logged and dropped.
		if (msg instanceof Protocol) {
			Protocol protoCol = (Protocol)msg;
			Logger.e(TAG+"protocol.ack : " + (int) protoCol.ack + " protocol command :" + protoCol.command + " result:" + (int) protoCol.result + " traceId: "+ protoCol.traceId);
			processor.add(protoCol);
	    } else {
	    	Logger.d(TAG+"未知的消息体");
	    }
	}
	
	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {}
	
	/**
	 * Runs on the processor thread, not the event loop, so the callback runs there too; with a
	 * null callback results are discarded.
	 */
	public void recvProtoMsg(RemoteData data){
		if(traceIDcallBack != null) {
			traceIDcallBack.Complete(1, data);
		}
	}
	
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		InetSocketAddress localAddr = (InetSocketAddress)ctx.channel().localAddress();
		Logger.d(TAG+"channelInactive----channel连接主动断开 ChannelId="+ctx.channel().id()+"--ChannelPort="+localAddr.getPort());
		processor.stop();
	}

	/**
	 * Only logs; the channel is not closed here.
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		InetSocketAddress localAddr = (InetSocketAddress)ctx.channel().localAddress();
		Logger.e(TAG+"exceptionCaught----服务器连接断开 but never disconnect,ChannelId="+ctx.channel().id()+"--ChannelPort="+localAddr.getPort()+"--ExceptionCause=",cause);
	}
}
