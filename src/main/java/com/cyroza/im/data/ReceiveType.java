/*
 * Lists the int type codes for data coming back to the client, grouped by topic rather than by
 * value. The 42 constants are all distinct, spanning 0 to 44 with 7, 11 and 13 unused. That keeps
 * them below the 101-and-up codes in SenderType and far below the 2000 and 3000 families, so one
 * int can carry any of these codes without clashing. Both banner comments carry the same heading,
 * even though the block under each holds different codes.
 */
package com.cyroza.im.data;

public class ReceiveType {
	/******************************************************
	 *Manager回复Server的Data Type                                                         
	 *********************************************************/ 
	//普通消息
	public static final int MESSAGE_NEWMESSAGE               = 0;
	//命令消息
	public static final int MESSAGE_CMDMESSAGE               = 1;
	//消息回执
	public static final int MESSAGE_ACK                      = 2;
	//群会话
	public static final int GROUP_CONVERSATION               = 6;
	//群会话获取成功
	public static final int GROUP_CONVERSATION_BY_GRPID      = 16;
	//发起seq同步请求的ack
	public static final int SUBMIT_READSEQ_MSG_ACK			= 15;
	//推送seq请求
	public static final int ISSUE_READSEQ_MSG				= 14;
	//服务器给前端下发了初始化会话的相关消息（包括最新会话，未读数等等）
	public static final int ISSUE_INITSEQ_MSG					= 18;
	//提交初始化会话的Seq
	public static final int SUBMIT_INITSEQ_MSG_ACK			= 17;
	/******************************************************
	 *Manager回复Server的Data Type                                                         
	 *********************************************************/ 
	//登录
	public static final int LOGIN                            = 4;
	//登录消息,获取最近讨论组和好友信息，以及回话
	public static final int LOGIN_PULL_OFFLINE_MESSAGE       = 28;
	//登出 
	public static final int LOGOUT                           = 5;
	//咨询 (C2C聊天)
	public static final int CONSULT                          = 8;
	//踢人
	public static final int KICK_USER                        = 9;
	//关闭连接
	public static final int CLOSE_CHANNEL                    = 10;
	//推送提醒/推送轮询
	public static final int PUSH_ALERT                       = 12;
	//刷新通信服务列表
	public static final int CONNECT                          = 3;
	//咨询确认（C2C聊天确认）
	public static final int CONSULT_ACK                      = 20;
	//致电 ,接线通知
	public static final int CONSULT_NEWMESSAGE               = 21;
	//刷新会话
	public static final int REFRESH_CONVERSATION             = 22;
	//刷新会话未读数
	public static final int REFRESH_CONVERSATION_UNREADNUM       = 23;
	//提交撤销消息成功 （C2C聊天确认）
	public static final int REVOKE_MSG_ACK                   = 24;
	//公告消息
	public static final int NOTICE_MSG                       = 25;
	//提交已接收公告成功
	public static final int NOTICE_MSG_ACK                   = 27;
	//推送离线消息
	public static final int NOTICE_OFFLINE_MSG               = 26;
	//参数错误
	public static final int FUC_PARAMS_ERROR                 = 39;
	//无网络警告
	public static final int FILEUPDW_NETWARNING              = 34;
	//上传查询结果返回
	public static final int UPLOADQUERY_RESULT               = 30;
	//上传结果
	public static final int UPLOADFILE_RESULT                = 31;
	//下载查询结果
	public static final int DOWNLOADQUERY_RESULT             = 32;
	//下载结果
	public static final int DOWNLOADFILE_RESULT              = 33;
	//token错误
	public static final int TOKEN_ERROR                      = 19;
	//token超时
	public static final int TOKEN_TIMEOUT                    = 35;
	/**
	 * 40 and 41 are the two connection failure codes; this one is for a host that cannot be
	 * resolved.
	 */
	public static final int CONNECT_ERROR_UNKNOW_HOST  = 40;
	/**
	 * im消息读取上报
	 */
	public static final int READREPORT_MSG		= 36;
	/**
	 * 37 sits directly after READREPORT_MSG (36) as its sync counterpart.
	 */
	public static final int READREPORT_SYNC_MSG	= 37;
	
	/**
	 * 38 is used for a message delete result.
	 */
	public static final int MESSAGE_FUC_DELETE		= 38;
	/**
	 * tcp连接超时，上层应检测网络，无网络处理，有网络则调用接口重新获取IM地址
	 */
	public static final int CONNECT_ERROR_TIME_OUT  				= 41;
	
	/**
	 * 42 signals that the offline message pull has finished.
	 */
	public static final int PULL_OFFLINE_MESSAGE_OVER=42;
	
	/**
	 * 43 acknowledges a submitted receive seq id.
	 */
	public static final int SUBMIT_RECEIVE_SEQ_ID_ACK     = 43;
	/**
	 * 网络从断开到连接返回的广播
	 */
	public static final int ALARM_AND_NET_CONNECT_RECEIVER  = 44;
	/**
	 * Declared last, but 29 fills the gap between LOGIN_PULL_OFFLINE_MESSAGE (28) and
	 * UPLOADQUERY_RESULT (30).
	 */
	public static final int SERVER_DIFF_TIME = 29;
}
