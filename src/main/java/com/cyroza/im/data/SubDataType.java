package com.cyroza.im.data;

/**
 * 订阅消息
 */
public interface SubDataType {
	
	/**
	 * 上传
	 */
	public interface SenderType{

		/**
		 * Subscription frame types: sends start at 2000, receives at 2500, and 3000 is the upper
		 * bound, where the customer-service range begins.
		 */
		public static final int SUB_MSG= 2000;//订阅消息
		
		public static final int SUB_SUBMIT_RECEIVE = 2002;//订阅 接收ack
		
		public static final int SUB_SUBMIT_INIT = 2001;// 订阅 提交初始化seq
		
		public static final int SUB_SUBMIT_READ = 2003;// 订阅 消息已读上报
	}
	
	/**
	 * 下载
	 */
	public interface ReceiveType{
		/**
		 * Receive codes run from SUB_RECEIVE_PRE, 2500, up to 2507.
		 */
		public static final int SUB_MSG_ACK= 2500;//订阅消息ack
		public static final int SUB_RECEIVE_MSG= 2501;//订阅接收消息
		public static final int SUB_SUBMIT_INIT_ACK= 2502;//订阅 提交初始化seq ack
		public static final int SUB_SUBMIT_RECEIVE_ACK= 2503;//订阅接收消息ack
		public static final int SUB_SUBMIT_READ_ACK= 2504;//订阅已读上报
		public static final int SUB_ISSUE_READ= 2505;// 订阅 已经没有未读
		public static final int SUB_OFFINE_GROUP_LIST=2506;//订阅分组拉消息列表
		public static final int SUB_OFFINE_MSG_LIST=2507;//订阅拉消息列表
	}
	
	/**
	 * These bounds split the subscription range from the customer-service range that starts at
	 * 3000.
	 */
	public static final int SUB_SEND_PRE = 2000;
	
	public static final int SUB_RECEIVE_PRE = 2500;
	
	public static final int SUB_MAX_TYPE = 3000;
}
