/*
 * Defines the int and byte codes for conversations, messages, images, videos and message
 * classification, as nested interfaces grouped by topic. The virtual customer-service and virtual
 * mei hao chat types are both 2000, so chatType alone cannot separate them. Only the two
 * vendorName flag strings differ.
 */
package com.cyroza.im.constants;

public interface IMConstants {

	/**
	 * Page size of 50 entries per pull request.
	 */
	public static final int PULL_MSG_PAGESIZE = 50;

	/**虚拟客服 vendorName字段，标识虚拟形式的消息*/
	public static final String VIRTUAL_CUSTOM_FLAG = "virtual_custom_flag";

	/**虚拟客服 chatType,区别普通系统通知*/
	public static final int VIRTUAL_CUSTOM_GROUP_CHAT_TYPE = 2000;

	/**虚拟美号 vendorName字段，标识虚拟形式的消息*/
	public static final String VIRTUAL_MEI_HAO_FLAG = "virtual_mei_hao_flag";

	/**虚拟美号 chatType,区别普通系统通知*/
	public static final int VIRTUAL_MEI_HAO_GROUP_CHAT_TYPE = 2000;
	
	/**
	 * Each nested group uses 0 for the default state and 1 for the set state, except ChatType,
	 * which starts at 1.
	 */
	public interface Conversation{
		
		/** 拉取类型 */
		public interface PullType {
			//自动拉取和手动拉取的tag标识
			/** 自动拉取 */
			public static final int AUTO = 0;
			/** 手动拉取 */
			public static final int MANUAL = 1;
		}
		
		/**退出im群聊状态*/
		public interface Quit{
			/**
			 * Zero means the user is still in the group chat.
			 */
			public static final int NotQuit =0;
			public static final int HasQuit =1;
		}
		
		/**屏蔽im群聊状态*/
		public interface Shield{
			/**
			 * Zero means the group chat is not shielded.
			 */
			public static final int NotShield =0;
			public static final int HasShield =1;
		}
		
		/**
		 * Zero means not deleted, 1 means deleted, following the same 0/1 pattern as Quit and
		 * Shield.
		 */
		public interface Del{
			public static final int NotDel =0;
			public static final int HasDel =1;
		}
		
		/**
		 * Single is 1 and Group is 2, so a zero chat type matches neither.
		 */
		public interface ChatType{
			public static final int Single = 1;//单聊
			public static final int Group = 2; //群聊
		}
		
	}
	
	public interface Message {

		/**
		 * Only STATUS_SUCCESS is zero. Sending, failure, unread and read are all negative, so a
		 * sign test cannot tell a failed send from a read state.
		 */
		public interface Status {
			/** 消息发送状态：发送中 */
			public static final int STATUS_SENDING = -1;
			/** 消息发送状态：发送成功 */
			public static final int STATUS_SUCCESS = 0;
			/** 消息发送状态：发送失败 */
			public static final int STATUS_FAILURE = -2;
			/** 消息未读 */
			public static final int STATUS_UNREAD = -3;
			/** 消息已读 */
			public static final int STATUS_HASREAD = -4;
		}

		/**
		 * Content types run from 1 to 10, and card, chat and pass-through types sit at 94 to 99.
		 * The order card (94) is numbered below the goods card (95), even though it is declared
		 * after it.
		 */
		public interface Type {
			/** 消息类型：文本消息 */
			public static final int TYPE_TEXT = 1;
			/** 消息类型：音频消息 **/
			public static final int TYPE_VOICE = 2;
			/** 图片类型消息 **/
			public static final int TYPE_IMAGE = 3;
			/** 视频类型消息 **/
			public static final int TYPE_VIDEO = 4;
			/** 定位类型消息 **/
			public static final int TYPE_LOCTION = 5;
			/** 附加类型消息 **/
			public static final int TYPE_ATTACH = 6;
			/** 广发红包消息 **/
			public static final int TYPE_REDENVEL = 7;
			/** 红包事件通知消息 **/
			public static final int TYPE_REDENVELNOTICE = 8;
			/** 合并转发消息 **/
			public static final int TYPE_MERGER_FORWARDING = 9;
			/** 表情消息 **/
			public static final int TYPE_CUSTOM_EXPRESSION = 10;
			
			/** 商品卡片信息 **/
			public static final int TYPE_GOODS_CARD = 95;
			/** 订单卡片信息 **/
			public static final int TYPE_ORDER_CARD = 94;
			/** 二维码名片分享信息 **/
			public static final int TYPE_SHARE_CARD  = 96;
			/** 语音聊天信息 **/
			public static final int TYPE_AUDIO_CHAT  = 97;
			/** 视频聊天信息 **/
			public static final int TYPE_VEDIO_CHAT  = 98;
			
			/**透传消息**/
			public static final int TYPE_TRANS  = 99;
		}
		
		/**该消息用于标识消息内容字段是否为完整消息内容的 Json 字符串*/
		public static interface SourceType{
			//普通消息
			public static final int COMMON_MESSAGE = 0;
			//艺术消息
			public static final int ART_MESSAGE = 1;
		}
		
		/** 客服消息二级分类 */
		public static interface CustomerSourceType{
			//客服发送的普通消息
			public static final int COMMON_MESSAGE = 0;
			//客服发送的艺术消息
			public static final int ART_MESSAGE = 1;
		}
		
		/** 消息状态 */
		public interface MsgStatus{
			/** 正常消息 */
			public static final int StatusNormal = 0;
			/** 撤销消息 */
			public static final int StatusRevoke = 1;
			/** 删除消息 */
			public static final int Statusdelete = 2;
			/** 阅后即焚并已读消息  */
			public static final int StatusDeleteAfterReadHasRead = 3;
		}
		
		/**
		 * 消息标识
		 * int
		 */
		public interface MsgFuncTag{
			/**
		     * 正常标识
		     */
			public static final int FuncTagNormal=0;
		    /**
		     * 阅后即焚标识
		     */
			public static final int FuncTagDeleteAfterRead=1;
		    /**
		     * 即刻通知标识
		     */
			public static final int FuncTagNeedCallBack=2;
		}
	}

	/**
	 * Numbers rise as the image size falls: 1 for the original, 2 for middle and 3 for the
	 * thumbnail.
	 */
	public interface ImageType {
		/** 原始图片 */
		public static final int Original = 1;
		/** 中等图片消息 */
		public static final int Middle = 2;
		/** 缩略图消息 */
		public static final int Small = 3;
	}

	/**
	 * Tells whether a video-related item is an image (1) or a video (2).
	 */
	public interface VideoSourceType {
		/** 图片 **/
		public static final int Image = 1;
		/** 视频 **/
		public static final int Video = 2;
	}

	/**
	 * The values are bytes. 1 is skipped, so SYSTEM_MSG is 2, and -1 marks an unknown class.
	 */
	public interface Classify {
		/*未知消息*/
		public static final byte UNKNOWN_MSG = -1;
		/*im消息*/
		public static final byte IM_MSG = 0;
		/*系统消息*/
		public static final byte SYSTEM_MSG = 2;
		/*客服消息*/
		public static final byte CUSTOM_MSG = 3;
		/*订阅消息*/
		public static final byte SUBSCRIBE_MSG = 4;
		/*机器人消息*/
		public static final byte ROBOT_MSG = 5;
	}
}
