/*
 * Shared integer and string constants for window sizes, group and call types, chat extension card
 * types and action types used by the RTC code.
 */
package com.cyroza.rtc.utils;

public class MConstant {
    public  static final int WINDOW_BIG =1;
    public  static final int WINDOW_MIDDLE =2;
    public  static final int WINDOW_SMALL =3;

    public static final int GROUPTYPE_SINGLE = 1; //单独视频
    public static final int GROUPTYPE_GROUP = 2;//组会
    public static final int GROUPTYPE_SERVICE = 3;//客服

    public static final String SINGLE_PARAM = "single_param";
    public static final String SINGLE_VIDEO_ACTION = "single_video_action_finish";
    public static final String WIDGET_MOTION = "widget";//挂件动作通知

    public static final int CALLTYPE_VIDEO = 1;//视频
    public static final int CALLTYPE_VOICE = 2;//语音

    public static final int CARDTYPE_TAOGOU =1;//0通话中静默，1通话中静默淘购

    //单聊扩展卡片类型
    public static final int EXTRA_TYPE_GOODS = 20000;//商品
    /**
     * The extension card type values sit in a 20000 range, apart from the small 1-based type codes
     * above.
     */
    public static final int EXTRA_TYPE_TAOGOU = 20001;//淘购

    //淘购动作类型
    public static final int TAOGOU_ACTION_CLICK = 1;
    /**
     * The action types are distinct 1-based values for click, item click and add click.
     */
    public static final int TAOGOU_ACTION_ITEMCLICK = 2;
    public static final int TAOGOU_ACTION_ADDCLICK = 3;
}
