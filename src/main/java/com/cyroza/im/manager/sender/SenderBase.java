/*
 * Runs client requests and chat-message sends on a background thread, each blocking on
 * DataSender.sendCommonRequest for its reply. For generic requests, the reply is decoded by
 * response type and reported to an IMCallBack. Message sends are validated, checked against the
 * cached conversation and connectivity, and converted to RemoteData. The reply then becomes an
 * ack, a resend or a failure through MessageManager. A lock-guarded map of in-flight messages
 * keyed by msgId links the sending thread with the delete methods: if a message is removed from
 * the map while it awaits its reply, that reply is ignored.
 */
package com.cyroza.im.manager.sender;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cyroza.im.IMServiceProxy;
import com.cyroza.im.constants.Constants;
import com.cyroza.im.constants.IMConstants;
import com.cyroza.im.data.ReceiveType;
import com.cyroza.im.data.RemoteData;
import com.cyroza.im.data.SubDataType;
import com.cyroza.im.manager.IMManager;
import com.cyroza.im.manager.MessageManager;
import com.cyroza.im.manager.Sender;
import com.cyroza.im.manager.cache.MemoryCacheManager;
import com.cyroza.im.manager.mutils.Logger;
import com.cyroza.im.manager.sender.wrapper.SenderWrapperImpl;
import com.cyroza.im.model.entity.CommonConversation;
import com.cyroza.im.model.entity.Conversation;
import com.cyroza.im.model.entity.XMessage;
import com.cyroza.im.model.inner.XResult;
import com.cyroza.im.model.listener.IMCallBack;
import com.cyroza.im.thread.XExecutorFactory;
import com.cyroza.im.utils.NetUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 发送全局
 * 
 */

public class SenderBase {

	private volatile static SenderBase mInstance;
	// key: msgId
	private final Map<String, XMessage> mapAllSendingMessage = new HashMap<String, XMessage>();

	public static SenderBase getInstance() {
		if (mInstance == null) {
			synchronized (SenderBase.class) {
				if (mInstance == null) {
					mInstance = new SenderBase();
				}
			}
		}
		return mInstance;
	}

	private SenderBase() {
	}

	/**
	 * Returns at once; the blocking round trip and every listener callback run on a background
	 * thread.
	 */
	public void sendRequest(final RemoteData data, final IMCallBack listener) {
		XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				sendRequestMessage(data, listener);
			}
			
		});

	}

	private void sendRequestMessage(RemoteData data, IMCallBack listener) {
		try {
				Logger.d("sendRequestMessage  " + data.getTraceid() + "data: " + data.getData()
						+ " type : " + data.getType());
				// Never null, because sendCommonRequest fills in TIME_OUT or EXCEPTION itself, so
				// only a result code of 0 counts as success.
				RemoteData response = DataSender.getInstance().sendCommonRequest(data);
				int resultCode = response.getResultCode();

				// Any non-zero code, timeouts included, gives the same Error(-1, null) with no
				// detail.
				if (resultCode != 0) {
					Logger.d("-error.response is null");
					if (listener != null) {
						listener.Error(-1, null);
					}
				} else {
					// Response types not listed below fall to default, and the listener is never
					// called.
					switch (response.getType()) {
					case ReceiveType.LOGIN:
					case ReceiveType.ISSUE_READSEQ_MSG:
					case ReceiveType.SUBMIT_READSEQ_MSG_ACK:
					case ReceiveType.SUBMIT_INITSEQ_MSG_ACK:
					case ReceiveType.ISSUE_INITSEQ_MSG:
					case ReceiveType.REVOKE_MSG_ACK:
					case ReceiveType.NOTICE_MSG_ACK:
					case ReceiveType.SUBMIT_RECEIVE_SEQ_ID_ACK:
					case SubDataType.ReceiveType.SUB_SUBMIT_INIT_ACK:
					case SubDataType.ReceiveType.SUB_SUBMIT_RECEIVE_ACK:
					case SubDataType.ReceiveType.SUB_SUBMIT_READ_ACK:

					{
						// These acknowledgment types carry an XResult JSON body whose state and
						// value go straight to Complete.
						XResult result = JSON.parseObject(response.getData(), XResult.class);
						if (listener != null) {
							listener.Complete(result.state, result.getVal());
						}
					}
						break;

					case ReceiveType.READREPORT_MSG: /* 已读回执回调 */
					{
						XResult result = JSON.parseObject(response.getData(), XResult.class);
						Logger.e("收到回执  " + "回调READREPORT_MSG " + result.toString());
						if (listener != null) {
							listener.Complete(result.state, result.getVal());
						}
					}
						break;

					case ReceiveType.LOGOUT: {
						Logger.d("-sendRequestMessage——LOGOUT response success ");
						XResult result = JSON.parseObject(response.getData(), XResult.class);
						if (listener != null) {
							listener.Complete(result.state, result.getVal());
						}
					}
						break;

					case ReceiveType.GROUP_CONVERSATION: {
						Logger.d("GROUP_CONVERSATION response success");
						// The body is a JSON array, and Complete is always given state 0 here
						// rather than a state taken from the body.
						List<CommonConversation> conversations = JSON.parseArray(response.getData(), CommonConversation.class);
						if (listener != null) {
							listener.Complete(0, conversations);
						}
					}
						break;

					case ReceiveType.GROUP_CONVERSATION_BY_GRPID: {
						CommonConversation conversation = null;
						// An empty body still leads to Complete with state 0 and a null
						// conversation.
						if (!response.getData().equals("")) {
							conversation = JSON.parseObject(response.getData(), CommonConversation.class);
						} else {
							Logger.d("GROUP_CONVERSATION_BY_GRPID-response.getData() is empty");
						}
						if (listener != null) {
							listener.Complete(0, conversation);
						}
					}
						break;

					default:
						break;
					}
				}
		} catch (Exception e) {
			// Also catches JSON parse failures and exceptions thrown from Complete, so one request
			// can produce Complete followed by Error.
			if (listener != null) {
				listener.Error(-1, e.toString());
			}
			Logger.d("- Failed to send request or process response:", e);
		}
	}

	public void sendIMMessage(final XMessage message) {
		if (message == null) {
			return;
		}
		XExecutorFactory.getCacheExecutor().executeOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				sendRemoteIMMessage(message);
			}
		});
	}

	/**
	 * 
	 * <p>
	 * 将消息发送给服务端
	 * <p>
	 * 1.获取XMessage中相关信息： MsgId,GroupId,GroupChatType
	 * <p>
	 * 2.根据GroupId，GroupChatType在缓存中获取群会话Conversation的信息，
	 * Conversation.getIsQuit()为1表示已退群
	 * 
	 * @param xMessage
	 */
	private void sendRemoteIMMessage(XMessage xMessage) {
		// A non-positive sender id or an empty group id is rejected before any network work:
		// listeners get FUC_PARAMS_ERROR and the message moves to the failed state.
		if (xMessage.getSenderId() <= 0
				|| TextUtils.isEmpty(xMessage.getGroupId())) {
			Sender.getSender().fireOnMessageListener(
					ReceiveType.FUC_PARAMS_ERROR, "");
			// 将本地会话消息发送失败回调并更新数据库
			MessageManager.transferFailedState(xMessage);
			return;
		}

		Conversation conversation = MemoryCacheManager.getInstance()
				.getConversation(xMessage.getGroupId(),
						xMessage.getGroupChatType());
		// A conversation missing from the cache does not block sending; only one marked HasQuit
		// fails the message, and no parameter-error event is fired.
		if (null != conversation && conversation.getIsQuit() == IMConstants.Conversation.Quit.HasQuit) {
			MessageManager.transferFailedState(xMessage);
			return;
		}
		// 在发送本地消息之前先判断网络
		if (NetUtils.isNetAvailable(IMManager.getManager().getAppContext())
				&& IMServiceProxy.getInstance().isConnected()) {
			RemoteData data = SenderWrapperImpl.getInstance().getMessageRemoteData(xMessage);

			if (data == null) {
				Sender.getSender().fireOnMessageListener(
						ReceiveType.FUC_PARAMS_ERROR, "");
				// 无法生成发送数据时更新到失败状态，发送失败回调
				MessageManager.transferFailedState(xMessage);
				return;
			}
			Logger.e("begin ----traceId=" + data.getTraceid() + "-MsgId="
					+ xMessage.getMsgId() + "-MsgSeqId="
					+ xMessage.getMsgSeqId() + "body :　" + xMessage.getMsgBody());
			// Recorded before the blocking send so that delSendingMessage or
			// delSendingMessageByGroupId can withdraw it while the reply is awaited.
			synchronized (mapAllSendingMessage) {
				mapAllSendingMessage.put(xMessage.getMsgId(), xMessage);
			}
			//发消息
			RemoteData response = DataSender.getInstance()
					.sendCommonRequest(data);
			Logger.e("complete result code : " + response.getResultCode()
					+ " trace id:" + data.getTraceid() + " -msgId:"
					+ xMessage.getMsgId());
			synchronized (mapAllSendingMessage) {
				// A missing entry means the message was withdrawn during the wait, so the reply is
				// dropped and no ack, resend or failure is reported.
				if (!mapAllSendingMessage.containsKey(xMessage.getMsgId())) {
					Logger.e("the message has delete");
					return;
				}
				mapAllSendingMessage.remove(xMessage.getMsgId());
			}
			int resultCode = response.getResultCode();
			// TIME_OUT or EXCEPTION resends; 0 with a body acks; 0 with an empty body resends; any
			// other code marks the message failed.
			if (resultCode == Constants.RemoteResultCode.EXCEPTION || resultCode == Constants.RemoteResultCode.TIME_OUT) {
				MessageManager.fireListenerReSend(xMessage);
			} else if (resultCode == 0) {
				String body = response.getData();
				if (!TextUtils.isEmpty(body)) {
					// The body is parsed as the server's copy of the message and passed alongside
					// the local one, which is not modified here.
					XMessage msg = JSON.parseObject(body, XMessage.class);
					MessageManager.fireAckMessageListener(xMessage, msg);

					Logger.e("---sendIMMessage--response--traceId="
							+ data.getTraceid() + "-MsgId="
							+ msg.getMsgId() + "-MsgSeqId="
							+ msg.getMsgSeqId());
				} else {
					MessageManager.fireListenerReSend(xMessage);
				}
			} else {
				MessageManager.transferFailedState(xMessage);
			}

		} else {
			Logger.d("net error --put in resend");
			MessageManager.fireListenerReSend(xMessage);
		}

	}

	/**
	 * Withdraws one in-flight message so that its pending reply is ignored when it arrives; an
	 * unknown id does nothing.
	 */
	public void delSendingMessage(String msgId) {
		synchronized (mapAllSendingMessage) {
			if (mapAllSendingMessage.containsKey(msgId)) {
				mapAllSendingMessage.remove(msgId);
			}
		}
	}

	public void delSendingMessageByGroupId(String groupId) {
		synchronized (mapAllSendingMessage) {
			// Removal goes through the iterator, because removing from the map during the loop
			// would throw ConcurrentModificationException.
			Iterator<Map.Entry<String, XMessage>> entries = mapAllSendingMessage.entrySet().iterator();
			while (entries.hasNext()) {

				Map.Entry<String, XMessage> entry = entries.next();
				XMessage msg = entry.getValue();
				if (TextUtils.equals(msg.getGroupId(), groupId)) {
					entries.remove();
				}
			}
		}
	}
}
