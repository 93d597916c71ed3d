package com.cyroza.im.data;

/**
 * 客户端发送服务器的数据类型
 * 	<br>普通消息&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&nbsp;&emsp;&emsp;&nbsp;&nbsp;{@link SenderType#SEND_MESSAGE}
 * 	<br>新会话分组 </br>  &emsp;&nbsp;&emsp;&emsp;&emsp;{@link SenderType#SEND_GROUP_CONVERSATION_LIST}
 * 	<br>会话消息读取&nbsp;&emsp;&emsp;&emsp;&nbsp;&emsp;&emsp;&emsp;&emsp;&nbsp;&nbsp;{@link SenderType#SEND_READ_SEQ}
 * 	<br>客户端获取用户列表&emsp;&emsp;{@link SenderType#SEND_GROUP_CONVERSATION_LIST_BY_GRPID}
 * 	<br>初始化拉取消息请求&emsp;&emsp;{@link SenderType#SEND_INIT_SEQ}
 * 	<br>通知未读消息      &emsp;&emsp;&emsp;&nbsp;&emsp;{@link SenderType#SEND_NOTICE_OFFLINE_MESSAGE}
 * 	<br>系统分组会话请求  &emsp;&nbsp;&emsp;&emsp;&nbsp;{@link SenderType#SEND_SYS_GROUP}
 * 	<br>登出    &emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&nbsp;&nbsp;{@link SenderType#SEND_LOGOUT}
 * 	<br>咨询    &emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&nbsp;&nbsp;{@link SenderType#SEND_CONSULT}
 * 	<br>通知消息已阅读&emsp;&emsp;&emsp;&emsp;&nbsp;&nbsp;&nbsp;{@link SenderType#SEND_NOTICE_MESSAGE_ACK}
 * 	<br>已收到撤销请求&emsp;&emsp;&emsp;&emsp;&nbsp;&nbsp;&nbsp;{@link SenderType#SEND_REVOKE_MESSAGE}
 * 	<br>客户端文件上传  &emsp;&emsp;&emsp;&emsp;&nbsp;{@link SenderType#SEND_FILE_UPLOAD_QUERY}
 * 	<br>服务端文件上传  &emsp;&emsp;&emsp;&emsp;&nbsp;{@link SenderType#SEND_BEGIN_UPLOAD}
 * 	<br>客户端文件下载&nbsp;&nbsp;&nbsp;&emsp;&nbsp;&emsp;&emsp;&emsp;&nbsp;&nbsp;{@link SenderType#SEND_DOWNLOAD_QUERY}
 * 	<br>服务端文件下载&nbsp;&nbsp;&nbsp;&nbsp;&emsp;&emsp;&emsp;&emsp;&nbsp;&nbsp;{@link SenderType#SEND_BEGIN_DOWNLOAD}
 * 	<br>消息已读 &emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&nbsp;&nbsp;{@link SenderType#SEND_READ_REPORT_MSG}
 * 	<br>收到消息&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&emsp;&nbsp;&nbsp;&nbsp;{@link SenderType#SEND_RECEIVE_SEQ_ID}
 */
public class SenderType {
	/**普通消息*/
	public static final int SEND_MESSAGE    = 101;
	/**会话消息读取*/
	public static final int SEND_READ_SEQ   = 104;
	/**新会话分组*/
	public static final int SEND_GROUP_CONVERSATION_LIST  = 102;
	/**客户端获取用户列表*/
	public static final int SEND_GROUP_CONVERSATION_LIST_BY_GRPID  = 111;
	/**初始化拉取消息请求*/
	public static final int SEND_INIT_SEQ                  = 112;
	/**登出*/
	public static final int SEND_LOGOUT     = 109;
	/**咨询*/
	public static final int SEND_CONSULT	= 106;
	/**系统分组会话请求*/
	public static final int SEND_SYS_GROUP                 = 108;
	/**通知消息已阅读*/
	public static final int SEND_NOTICE_MESSAGE_ACK         = 113;
	/**已收到撤销请求*/
	public static final int SEND_REVOKE_MESSAGE             = 114;
	/**通知未读消息*/
	public static final int SEND_NOTICE_OFFLINE_MESSAGE    = 115;
	/**客户端文件上传*/
	public static final int SEND_FILE_UPLOAD_QUERY         = 116;
	/**服务端文件上传*/
	public static final int SEND_BEGIN_UPLOAD              = 117;
	/**客户端文件下载*/
	public static final int SEND_DOWNLOAD_QUERY            = 118;
	/**服务端文件下载*/
	public static final int SEND_BEGIN_DOWNLOAD            = 119;
	/**消息已读*/
	public static final int SEND_READ_REPORT_MSG            = 120;
	/**收到消息*/
	public static final int SEND_RECEIVE_SEQ_ID            		= 121;
}
