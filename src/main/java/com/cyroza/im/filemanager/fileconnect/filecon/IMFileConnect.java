/*
 * Keeps one lazily opened Netty TCP channel to the large-file server whose host and port come from
 * PreferenceCache. The callback constructor configures the bootstrap; sendFileMessage opens the
 * connection on demand, or encodes the RemoteData with IMFilePacketFactory and writes it. Replies
 * go through the pipeline's receive handler to the constructor's callback. The volatile channel
 * and connect fields are read by caller threads and set in the connect listener under a lock on
 * this object. The no-argument constructor skips all setup.
 */
package com.cyroza.im.filemanager.fileconnect.filecon;

import com.cyroza.im.cache.PreferenceCache;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.net.processor.MessageDecoder;
import com.cyroza.im.net.processor.MessageEncoder;
import com.cyroza.im.protobuf.Protocol;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;

public class IMFileConnect {

	private static final String TAG = "IMFileConnect-";
	private volatile Channel channel;
	private Bootstrap bootstrap;
	private EventLoopGroup loop;
	private IMCallBack traceIDcallBack;
	private volatile boolean connect = false;

	public IMFileConnect(IMCallBack traceIDcallBack) {
        this.traceIDcallBack = traceIDcallBack;
        Logger.d("init IMFileConnect....");
        initIMSocket();
    }

    public IMFileConnect() {

    }

    /**
     * Only configures the bootstrap; no socket opens until doConnect. Each new channel gets its
     * own pipeline, so each connection gets a fresh IMFileRecvHandler and background processor.
     * Inbound bytes pass the decoder and then the receive handler, while writes from the channel
     * start at the tail and pass only the encoder.
     */
    private void initIMSocket() {
		try {
			bootstrap = new Bootstrap();
			loop = new NioEventLoopGroup();
			bootstrap.group(loop);
			bootstrap.channel(NioSocketChannel.class);
			bootstrap.option(ChannelOption.TCP_NODELAY, true);
			bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
			bootstrap.handler(new ChannelInitializer<SocketChannel>() {
				@Override
				protected void initChannel(SocketChannel ch) throws Exception {
					ChannelPipeline pipeline = ch.pipeline();
					pipeline.addLast(new MessageDecoder());
					pipeline.addLast(new IMFileRecvHandler(traceIDcallBack));
					pipeline.addLast(new MessageEncoder());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e("initIMSocket error:" + e);
		}
	}

	/**
	 * When not connected it starts a connect, returns false at once and sends data from the
	 * success callback; if the connect fails the data is not sent. True means the write was issued
	 * on an already connected channel, not that it arrived.
	 */
	public boolean sendFileMessage(final RemoteData data) {
    	{
            if (!isFileServerConnect()){
            	doConnect(new IMCallBack() {
                @Override
                public void Complete(int what, Object object) {
                    sendMessage(data);
                }

                @Override
                public void Error(int what, Object object) {
                }
            });
                return false;
            }
            return sendMessage(data);
        }
    }
	

	private boolean sendMessage(RemoteData data) {
    	if(channel != null && connect) {
			InetSocketAddress localAddr = (InetSocketAddress)channel.localAddress();
    		Logger.e("sendFileMessage traceid:"+data.getTraceid() +" channelid:"+channel.id()+" prot:"+localAddr.getPort());;
            Protocol packet = IMFilePacketFactory.getProtocolPacket(data);
            channel.writeAndFlush(packet);
            return true;
        } else {
        	Logger.eToServer("sendFileMessage error channel is null");
        	return false;
        }
	}

	/**
	 * Clearing connect first makes isFileServerConnect report false until the listener stores a
	 * new channel.
	 */
	private void doConnect(final IMCallBack callBack) {
		try {
			connect = false;
			Logger.d(TAG + "doConnect fileurl:"+PreferenceCache.getInstance().getLargeFileUrlIp()+"  fileport:"+PreferenceCache.getInstance().getLargeFileUrlPort());
			// The port string is parsed here, so a non-numeric port throws before connecting and
			// the catch reports callBack.Error.
			bootstrap.connect(
					PreferenceCache.getInstance().getLargeFileUrlIp(),
					Integer.parseInt(PreferenceCache.getInstance()
							.getLargeFileUrlPort())).addListener(
					new ChannelFutureListener() {
						@Override
						public void operationComplete(ChannelFuture future)
								throws Exception {
							if (future.isSuccess()) {
								// Two connects can race, e.g. two sends both finding no
								// connection. If the current channel is still active and marked
								// connected, the newer channel is closed; otherwise the newer one
								// replaces it and a different old channel is closed.
								synchronized (IMFileConnect.this) {
									Channel old = channel;
									if (old != null && connect && old.isActive()) {
										future.channel().close();
									} else {
										channel = future.channel();
										connect = true;
										if (old != null && old != channel) {
											old.close();
										}
									}
								}
								Logger.d("file socket init success");
								// Complete is called even when the new channel was closed above;
								// the pending send then uses the channel that was kept.
								callBack.Complete(1,
										"");
							} else {
								callBack.Error(0,
										"");
								Logger.eToServer("file socket init failed");
							}
						}

					});
		} catch (Exception e) {
			callBack.Error(0, "");
			e.printStackTrace();
			Logger.e(TAG + "doConnect error reason:", e);
		}
	}

	/**
	 * All three must hold: a channel, the connect flag and an active socket. Reading the field
	 * once into a local keeps every check on the same channel.
	 */
	private boolean isFileServerConnect() {
		Channel ch = channel;
		if (ch != null && connect && ch.isActive()) {
			return true;
		}
		return false;
	}

	/**
	 * Clearing connect before closing makes sends stop using the channel. The reference is kept,
	 * so a later send sees it inactive and reconnects.
	 */
	public void disConnect() {
		if (channel != null) {
			if (channel.isActive() || channel.isOpen() || channel.isWritable()) {
				connect = false;
				channel.close();
			}
		}
    }
}
