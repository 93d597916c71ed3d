/*
 * Sits in the pipeline for both directions. It logs outgoing Protocol messages and sends each
 * incoming one to one of two MessageProcessorQueue instances, chosen by its ack flag. It also
 * keeps the link alive with heartbeats, but only while IMServiceCache reports heartbeat sending
 * enabled. Each writer-idle event sends one heartbeat, and a heartbeat reply resets the counter.
 * After two unanswered heartbeats the binder is told to disconnect and reconnect. Losing the
 * channel also turns heartbeats off and triggers a reconnect, at most one per three seconds.
 */
package com.cyroza.im.net.processor;

import com.cyroza.im.binder.IMBinderProxy;
import com.cyroza.im.cache.IMServiceCache;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.protobuf.common.ProtoIM;
import com.cyroza.im.utils.Utils;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;

import java.net.InetSocketAddress;
import java.util.Random;

public class MessageHandler extends ChannelHandlerAdapter {
	private static final String TAG = "MessageHandler-";
	/**
	 * Heartbeats sent since the last heartbeat reply; channelRead resets it and userEventTriggered
	 * reads and updates it.
	 */
	private int heartbeatIndex = 0;
	/**
	 * Channel the heartbeats are written to, set through setChannel; it is checked for null and
	 * activity before each heartbeat.
	 */
	private Channel channel = null;
	/**
	 * Time in milliseconds of the last reconnect started by channelInactive; -1 lets the first one
	 * through.
	 */
	private long subTime = -1;
	private MessageProcessorQueue processor;
	private MessageProcessorQueue processorAck;
	
	public MessageHandler(MessageProcessorQueue processor, MessageProcessorQueue processorAck) {
		this.processor = processor;
		this.processorAck = processorAck;
	}

	public void setChannel(Channel channel) {
		this.channel = channel;
	}
	
	@Override
	public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
		// The message is passed on first; the logging after it only reads its fields.
		super.write(ctx, msg, promise);
		if (msg != null && msg instanceof Protocol) {
			Protocol protocol = (Protocol) msg;
			Logger.e(TAG + " write protocol.ack : " + protocol.ack + " protocol command :" + protocol.command + "  :"
					+ protocol.result + " traceId: " + protocol.traceId);
		}
	}

	@Override
	public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
		if (ctx.channel() != null) {
			InetSocketAddress sa = (InetSocketAddress) ctx.channel().localAddress();
			Logger.d("channelId " + ctx.channel().id() + "---channelPort : " + sa.getPort());
		}
		if (msg != null && msg instanceof Protocol) {
			Protocol protocol = (Protocol) msg;
			// 心跳包的command为1
			if (protocol.command == 1) {
				heartbeatIndex = 0;
				Logger.d("收到心跳包反馈" + protocol.traceId);
				return;
			}
			Logger.e(TAG + " read protocol.ack : " + protocol.ack + " protocol command :" + protocol.command
					+ "  result:" + protocol.result + " traceId: " + protocol.traceId);
			// ack 0 goes to processor and any other value to processorAck, so each kind is handled
			// in arrival order on its own queue.
			if (protocol.ack == 0) {
				processor.add(protocol);
			} else
				processorAck.add(protocol);
		} else
			Logger.d("未知的消息体");
		
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		if (ctx.channel() != null) {
			InetSocketAddress sa = (InetSocketAddress) ctx.channel().localAddress();
			Logger.d("channelInactive----连接被断开" + " channelId " + ctx.channel().id() + "---channelPort : "
					+ sa.getPort() + "local channel id :" + channel.id());
		} 
        // Turning heartbeats off first makes later idle events return early, so they neither send
        // nor start a second reconnect.
        IMServiceCache.getInstance().setIsSendHeartbeat(false);
        IMBinderProxy.getInstance().getBinder().disconnect();
        // With subTime at -1 the first inactive event always reconnects; another within 3000 ms of
        // that only disconnects.
        if((System.currentTimeMillis() - subTime) > 3000){
        	subTime = System.currentTimeMillis();
        	IMBinderProxy.getInstance().getBinder().connect();
        }
	}

	private int randomValue(int min, int max){
		// nextInt(max) gives 0 to max-1 and needs max above 0, and the modulo folds that into
		// min..max. For min 1 and max 10, 0..9 % 10 + 1 gives 1..10. A result of 0 or less becomes
		// 5.
		int r=new Random().nextInt(max);
		r = r%(max-min+1)+min;
		if(r<=0){
			r=5;
		}
		return r;
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		// The exception goes on to the next handler first; here heartbeats are only switched off
		// and the event logged, without closing the channel or reconnecting.
		super.exceptionCaught(ctx, cause);
		IMServiceCache.getInstance().setIsSendHeartbeat(false);
		if(ctx.channel() == null){
			Logger.e("exceptionCaught----服务器连接断开 channel is null");
			return;
		}
        InetSocketAddress sa = (InetSocketAddress) ctx.channel().localAddress();
        if(cause != null){
        	Logger.e(TAG + "exceptionCaught----服务器连接断开 but never disconnect,ChannelId=" + ctx.channel().id() + "--ChannelPort=" + sa.getPort() + "--ExceptionCause="+ cause.getMessage());
        }else{
        	Logger.e(TAG + "exceptionCaught----服务器连接断开 but never disconnect,ChannelId=" + ctx.channel().id() + "--ChannelPort=" + sa.getPort());
        }
	}

	public void stopMessageProcessorQueue() {
		processor.stop();
		processorAck.stop();
	}

	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		try {
			Logger.d("userEventTriggered:1 is send:"+IMServiceCache.getInstance().isSendHeartbeat());
			// Idle events are ignored until a successful login, when MessageProcessorQueue enables
			// heartbeats.
			if(!IMServiceCache.getInstance().isSendHeartbeat()){
				return;
			}
			
			if (evt instanceof IdleStateEvent) {
				Logger.d("userEventTriggered:2");
				IdleStateEvent e = (IdleStateEvent) evt;
				switch (e.state()) {
				case READER_IDLE:
					break;
				case WRITER_IDLE:
					Logger.d("userEventTriggered:3");
					// Trace: the first idle event sends and sets the count to 1, and the second
					// sends and sets 2. A third with no reply in between takes the reconnect
					// branch, as does a null or inactive channel.
					if (heartbeatIndex < 2 && channel != null && channel.isActive()) {
						InetSocketAddress sa = (InetSocketAddress) channel.localAddress();
						Logger.d("发送" + (heartbeatIndex+1) + "个心跳 channelId:" + channel.id() + " port:"
								+ sa.getPort());
						channel.writeAndFlush(getHeartbeatPack()).addListener(new ChannelFutureListener() {
							public void operationComplete(ChannelFuture future) throws Exception {
								if (future.isSuccess()) {
									Logger.d("客户端发心跳包成功！");
								} else
									Logger.d("客户端发心跳包失败！");
							}
						});
						// Counted when the write is queued, not when it succeeds, so failed sends
						// also count toward the limit.
						heartbeatIndex++;
					} else {
						// 连续心跳未收到回包，重新连接
						heartbeatIndex = 0;
						Logger.eToServer("多次心跳没有返回,连接被断开");
						IMBinderProxy.getInstance().getBinder().disconnect();
						IMBinderProxy.getInstance().getBinder().connect();
					}
					break;
				case ALL_IDLE:
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
            e.printStackTrace();
            Logger.exception("userEventTriggered error:",e);
        }
	}
	
	/**
	 * 获取心跳包
	 * @return
	 */
	public Protocol getHeartbeatPack(){
		// The uid goes both into the Heartbeat protobuf body and into the frame header.
		long uid = IMServiceCache.getInstance().getIMUid();
		byte appId[] = IMServiceCache.getInstance().getAppId();
		
		// 发包
		ProtoIM.Heartbeat.Builder hbReq = ProtoIM.Heartbeat.newBuilder();
		hbReq.setUid(uid);
		byte[] data = hbReq.build().toByteArray();
		Protocol protocol = new Protocol();
		protocol.uid = uid;
		// 心跳包的command为1
		protocol.command = 0x01;
		// The encoder writes app as given, so it must be 32 bytes for the frame length to match.
		protocol.app = appId;
		// traceId
		protocol.traceId = Utils.getPBTraceId();
		protocol.body = data;
		Logger.d("心跳 traceid:" + protocol.traceId);
		return protocol;
	}
}
