package com.privonia.nativ.gmshoppingguide.bean;

/**
 * Skd 相关数据信息
 */
public class VideoShoppingGuideExtraBean {

}
