package com.privonia.nativ.gmshoppingguide.guideinterface;

/**
 * 视频导购 网络请求代理
 */

public interface VideoShoppingGuideNetDelegate {

}
