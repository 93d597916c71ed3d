/*
 * Sends a RemoteData request and blocks until a matching reply arrives or the wait runs out, with
 * replies fed in through processRemoteMessage. One lazily created instance shares the
 * PacketConnection's collector list between two threads: the sending thread adds and cancels a
 * collector around each request, and the thread delivering server data offers each packet to every
 * registered collector.
 */
package com.cyroza.im.manager.sender;

import com.cyroza.im.IMServiceProxy;
import com.cyroza.im.constants.Constants;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.manager.sender.channel.PacketCollector;
import com.cyroza.im.manager.sender.channel.PacketConnection;

/**
 * 数据发送者
 * 
 */

class DataSender {

	private static final String TAG = "DataSender";

	protected PacketConnection mPacketConnection = null;

	private DataSender() {
		mPacketConnection = PacketConnection.getInstance();
	}

	private static volatile DataSender mInstance;

	public static DataSender getInstance() {
		if (mInstance == null) {
			synchronized (DataSender.class) {
				if (mInstance == null) {
					mInstance = new DataSender();
				}
			}
		}
		return mInstance;
	}

	public RemoteData sendCommonRequest(RemoteData sendData) {
		PacketCollector collector = null;
		RemoteData ret = null;
		// Read before the try, so sendData must not be null; the id is also stamped onto the
		// timeout and error results built below.
		int traceId = sendData.getTraceid();
		try {
			// Registered before sending so that a reply coming back quickly already has a
			// collector to land in.
			collector = mPacketConnection.CreateAddPacketCollector(traceId);

			// 发送消息
			IMServiceProxy.getInstance().send(sendData);
			Logger.d(
					"sendRequestMessage  "
							+ sendData.getTraceid()
							+ "data: "
							+ sendData.getData()
							+ " type : "
							+ sendData.getType());

			// 轮询结果
			ret = collector.nextResult(Constants.MAXMSGTIMEOUT);

			// No reply within Constants.MAXMSGTIMEOUT gives a fresh result with this trace id and
			// TIME_OUT, so the caller always gets a non-null result.
			if (ret == null) {
				// 请求超时
				ret = new RemoteData();
				ret.setTraceid(traceId);
				ret.setResultCode(Constants.RemoteResultCode.TIME_OUT);
			}

		} catch (Exception e) {
			Logger.d("DataSender-sendRequestMessage Failed to send request or process response:", e);
			if (ret == null) {
				ret = new RemoteData();
				ret.setTraceid(traceId);
			}
			// A result that already exists is kept but still marked EXCEPTION.
			ret.setResultCode(Constants.RemoteResultCode.EXCEPTION);
		} finally {
			// Runs on every path so the collector does not stay in the shared list after this
			// request ends.
			if (collector != null) {
				Logger.d("DataSender-Collector canceled" + collector.getFilterid());
				collector.cancel();
			} else {
				Logger.d("DataSender-Collector is null");
			}
		}
		return ret;
	}

	/**
	 * 收到服务端返回数据流，交给所有等待结果的收集器处理
	 * 
	 * @param data
	 */
	public void processRemoteMessage(RemoteData data) {
		if (data == null) {
			return;
		}

		// Each packet is offered to every collector; no matching by trace id happens here.
		for (PacketCollector collector : mPacketConnection.getPacketCollectors()) {
			collector.processPacket(data);
		}

	}
}
