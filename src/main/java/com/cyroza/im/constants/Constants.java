/*
 * Holds the fixed values shared across the IM client: the IM service action string, a secret key
 * string, a message timeout, a file size cap, the result codes for remote calls, and the server
 * paths in Address. Everything is a compile-time constant on an interface, so any class reads
 * these values directly, with no instance and no call order.
 */
package com.cyroza.im.constants;

public interface Constants {
	
	public static final String ACTION_IM_SERVICE = "com.cyroza.im.IMService";
	
	public static final String SECRETKEY = "gome_im";
	
	public static final long MAXMSGTIMEOUT = 20000;

	/**
	 * 500*1024*1024 is evaluated in int arithmetic to 524,288,000 and only then widened to long.
	 * It fits because it is below Integer.MAX_VALUE (2,147,483,647), but a factor such as 5000
	 * would overflow before the widening.
	 */
	public static final long MAX_FILE_SIZE = 500*1024*1024;
	
	/**
	 * Only SUCCESS is zero, and every failure kind is negative, so a single "less than zero" check
	 * catches timeout, exception and error-code failures together.
	 */
	public interface RemoteResultCode {
		/**调用成功*/
		public static final int SUCCESS = 0;
		/**调用失败，超时*/
		public static final int TIME_OUT = -1;
		/**调用失败，异常*/
		public static final int EXCEPTION = -2;
		/**调用失败，返回错误码*/
		public static final int ERROR = -3;
	}
	
	/**
	 * The two tags start with a slash, while every URL_ path starts with the im-platform segment
	 * and has no leading slash. The two styles expect different separators when they are joined to
	 * a host.
	 */
	public interface Address {
		/**上传地址标识*/
		public static final String UPLOAD_TAG = "/im-upload";	
		/**下载tag*/
		public static final String DOWNLOAD_TAG = "/v1/img/";
		
		/**获取群聊信息或者单聊信息*/
		public static final String URL_GET_GROUP_INFO ="im-platform/group/getGroupInfo.json";
		
		public static final String URL_GET_GROUPTOPLIST ="im-platform/stickie/getIsStickieByGroupIds.json";
		
		public static final String URL_GET_GROUP_BLOCKED_LIST ="im-platform/blocked/getMsgBlockedByGroupIds.json";
		
		public static final String URL_POST_MSGBLOCKED ="im-platform/blocked/msgBlocked.json";
		
		public static final String URL_POST_LOGURL ="im-platform/pushLog/clientLog.json";
		
		
		/**获取单聊 群聊分组信息*/
		public static final String URL_GET_GROUP_CHAT_TYPES ="im-platform/group/getGroupChatTypes.json";
		
		/**获取IM地址*/
		public static final String URL_GET_IMURL ="im-platform/address/getIMAddress.json";
		
		/**补拉消息*/
		public static final String URL_POST_OFFLINE_MESSAGES ="im-platform/msg/pullMsg.json";
		
		/**获取IM下离线消息列表*/
		public static final String URL_GET_OFFLINE_GROUPLIST = "im-platform/msg/listGroup.json";
		
		/**获取IM下离线消息列表,contains post data（musttype,notmusttype）*/
		public static final String URL_GET_OFFLINE_GROUPLIST_BYPOST = "im-platform/msg/betterListGroup.json";
		
		/**分页获取IM下离线消息列表*/
		public static final String URL_GET_OFFLINE_GROUPLIST_BY_PAGE = "im-platform/msg/listGroupByPage.json";
		
		/**离线客服串消息 （分组列表）**/
		public static final String URL_CUS_OFFINE_GROUP = "im-platform/customerMsg/listCustomerGroupPage.json";
		
		/**离线客服串消息 (消息列表)**/
		public static final String URL_CUS_OFFINE_MSG = "im-platform/customerMsg/pullCustomerMsg.json";
		
		/**离线美号串消息 （分组列表）**/
		public static final String URL_MEI_HAO_OFFINE_GROUP = "im-platform/meihaoMsg/listMeihaoMsgPage.json";
		
		/**离线美号串消息 (消息列表)**/
		public static final String URL_MEI_HAO_OFFINE_MSG = "im-platform/meihaoMsg/pullMeihaoMsg.json";

		/**客服信息**/
		public static final String URL_GET_CUS_INFO = "im-platform/customerMsg/getCustomInfo.json";

		/**美号信息**/
		public static final String URL_GET_MEI_HAO_INFO = "im-platform/meihaoMsg/getMeihaoInfo.json";
		
		/**上报推送 Token**/
		public static final String URL_POST_PUSHTOKEN = "im-platform/token/pushAndroidToken.json";
		
		public static final String URL_PULL_OFFLINE_NOTICE_MSG = "im-platform/msg/pullOfflineNoticeMsg.json";
		
		/**获取im服务器时间**/
		public static final String URL_GET_IMTIME = "im-platform/system/serverTime.json";
		
		public static final String URL_GET_MESSAGE_LIST_BY_IDS = "im-platform/msg/listMsgsByMsgIds.json";

		public static final String URL_GET_NEW_GROUP_TOP = "im-platform/stickie/stickieGroup2.json";

		/**
		 * This path and URL_GET_NEW_GROUP_TOP end in 2 and sit beside the unsuffixed stickie
		 * paths, which stay defined. Callers pick a variant only by which constant they name.
		 */
		public static final String URL_GET_NEW_GROUP_TOP_LIST = "im-platform/stickie/getIsStickieByGroupIds2.json";
	}
}
