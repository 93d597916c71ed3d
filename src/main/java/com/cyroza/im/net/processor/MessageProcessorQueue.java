/*
 * Worker that drains decoded Protocol messages on its own thread and hands them to the binder.
 * Producers call add from the network side, while run blocks on the queue. It turns login, logout,
 * kick and forced-close commands into RemoteData notices and forwards every other command as the
 * raw Protocol. A successful login is also what switches heartbeats on in IMServiceCache. stop
 * ends the loop by clearing the flag and waking the blocked take with an empty Protocol.
 */
package com.cyroza.im.net.processor;

import com.cyroza.im.binder.IMBinderProxy;
import com.cyroza.im.cache.IMServiceCache;
import com.cyroza.im.constants.ConnectState;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.model.inner.XResult;
import com.cyroza.im.protobuf.Protocol;
import com.cyroza.im.protobuf.common.ProtoIM;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MessageProcessorQueue implements Runnable {
	private static final String TAG = "MessageProcessorQueue";
	private BlockingQueue<Protocol> list = new LinkedBlockingQueue<Protocol>();
	/**
	 * volatile so a stop call from another thread is seen by the loop.
	 */
	private volatile boolean run = true;

	@Override
	public void run() {
		while (run) {
			if (!run) return;
			try {
				// Blocks until a message or the stop sentinel arrives.
				Protocol protocol = list.take();
				// Once stop has run, the sentinel and anything still queued are dropped without
				// processing.
				if (!run) return;
				try {
					short command = protocol.command;
					Logger.e(TAG + "protocol.ack : " + protocol.ack + " protocol command :" + command + " result:"
							+ protocol.result + " traceId: " + protocol.traceId);
					RemoteData data = null;
					switch (command) {
					// 用户登录
					case 2:
						// result 0 means the login was accepted; heartbeats are enabled before the
						// CONNECT success notice goes out.
						if (protocol.result == 0) {
							Logger.e(
									TAG + "-CMD_USER_LOGIN——登录回包ok");
							// 鉴权成功，开始发心跳并通知连接成功
							IMServiceCache.getInstance().setIsSendHeartbeat(true); 
							
							// 接通成功
							IMServiceCache.getInstance().setCurrentConnectState(ConnectState.CONNECT_SUCCESS.ordinal());
							IMBinderProxy.getInstance().getBinder().sendRemoteMessage(
									new RemoteData(ReceiveType.CONNECT, new XResult(
											ConnectState.CONNECT_SUCCESS.ordinal(), 0L,protocol.getTime())));
						} else {
							Logger.e(TAG + "-CMD_USER_LOGIN——登录回包 error " + protocol.result);
							// 接通失败
							IMServiceCache.getInstance().setCurrentConnectState(ConnectState.CONNECT_FAILED.ordinal());
							IMBinderProxy.getInstance().getBinder().sendRemoteMessage(new RemoteData(ReceiveType.CONNECT,
									new XResult(ConnectState.CONNECT_FAILED.ordinal(), 0L,protocol.getTime())));
							// Both -2 and -4 clear the stored token and its expiry; -2 is reported
							// as TOKEN_ERROR and -4 as TOKEN_TIMEOUT.
							if (protocol.result == -2 || protocol.result == -4) {
								Logger.eToServer(TAG + "-CMD_USER_LOGIN——login error,protocol token error");
								IMServiceCache.getInstance().setIMToken("");
								IMServiceCache.getInstance().setImTokenExpires(0L);
								if(protocol.result == -2)
									IMBinderProxy.getInstance().getBinder().sendRemoteMessage(new RemoteData(ReceiveType.TOKEN_ERROR, new XResult(1,-2L)));
								else
									IMBinderProxy.getInstance().getBinder().sendRemoteMessage(new RemoteData(ReceiveType.TOKEN_TIMEOUT, new XResult(1,-4L)));
							}
						}
						// Whatever the result, a LOGIN notice follows the CONNECT notice, carrying
						// the result, the cached uid and the protocol time.
						data = new RemoteData();
						data.setType(ReceiveType.LOGIN);
						data.setTraceid(protocol.getTraceId());
						data.setData(new XResult(protocol.result, IMServiceCache.getInstance().getIMUid(),protocol.getTime()));
						break;
					case 3:// 用户登出包
						data = new RemoteData();
						data.setType(ReceiveType.LOGOUT);
						data.setTraceid(protocol.getTraceId());
						data.setData(new XResult(protocol.result, IMServiceCache.getInstance().getIMUid()));
						Logger.d(TAG + "CMD_USER_LOGOUT——user logout success");
						break;
					case 4:// 用户互踢
						Logger.d(TAG + "CMD_USER_KICK——protocol traceid:" + protocol.traceId);
						Map<String, Object> map = new HashMap<String, Object>();
						// The body is parsed as a KickUser protobuf; a parse failure is caught
						// below and the message is dropped.
						ProtoIM.KickUser kickUser = ProtoIM.KickUser.parseFrom(protocol.body);
						map.put("uid", kickUser.getUid());
						map.put("appId", kickUser.getAppId());
						map.put("token", kickUser.getToken());
						map.put("extra", kickUser.getExtra());
						data = new RemoteData(ReceiveType.KICK_USER);
						data.setData(map);
						break;
					case 5:// 强制关闭连接
						Logger.d(TAG + "CMD_CLOSE_CHANNEL_FORCE——Channel is forced to close");
						ProtoIM.CloseChannel closeChannel = ProtoIM.CloseChannel.parseFrom(protocol.body);
						Map<String, Object> closeMap = new HashMap<String, Object>();
						closeMap.put("uid", closeChannel.getUid());
						closeMap.put("extra", closeChannel.getExtra());
						data = new RemoteData(ReceiveType.CLOSE_CHANNEL);
						data.setData(closeMap);
						break;
					default:
						break;
					}
					// Commands other than 2 to 5 leave data null and are forwarded as the raw
					// Protocol.
					if (data != null) {
						IMBinderProxy.getInstance().getBinder().sendRemoteMessage(data);
					} else {
						IMBinderProxy.getInstance().getBinder().sendRemoteMessage(protocol);
					}
				} catch (Exception e) {
					// An error in one message is logged, and the loop moves on to the next.
					Logger.e(" exception e: ", e);
				}
			} catch (InterruptedException e) {
				// An interrupt does not end the worker; only stop does, by clearing run.
				e.printStackTrace();
			}
		}
		run = false;
	}

	public void add(Protocol protocol) {
		list.add(protocol);
	}

	public void stop() {
		run = false;
		// The empty Protocol only wakes the blocked take, and run then returns without reading it.
		list.add(new Protocol());
	}

}
