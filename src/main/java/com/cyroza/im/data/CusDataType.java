/*
 * Lists the customer-service message type codes, split into sending and receiving. The sender code
 * equals CUS_SEND_PRE (3000), and every receive code lies from CUS_RECEIVE_PRE (3500) up to 3505,
 * below CUS_MAX_TYPE (4000). This keeps the whole family apart from the 2000-range codes in
 * SubDataType.
 */
package com.cyroza.im.data;

public interface CusDataType {
	/**
	 * 上传
	 */
	public interface SenderType{

		public static final int CUS_MSG = 3000;//客服发送消息
		
	}
	
	/**
	 * 下载
	 */
	public interface ReceiveType{
		public static final int CUS_MSG_ACK= 3500;//客服发送消息ack
		
		public static final int CUS_RECEIVE_MSG= 3501;//客服接收消息
		
		public static final int CUS_SUBMIT_RECEIVE_ACK=3502;//客服接收消息ack
		
		public static final int SUB_SUBMIT_READ_ACK=3503;//订阅内容已读ack
		
		public static final int CUS_OFFINE_GROUP_LIST=3504;//分组拉消息列表
		
		public static final int CUS_OFFINE_MSG_LIST=3505;//消息列表
	}
	
	/**
	 * These three bounds match the declared codes. For example, 3502 is at least 3500 and below
	 * 4000, so it lies in the receive span.
	 */
	public static final int CUS_SEND_PRE = 3000;
	
	public static final int CUS_RECEIVE_PRE = 3500;
	
	public static final int CUS_MAX_TYPE = 4000;
}
