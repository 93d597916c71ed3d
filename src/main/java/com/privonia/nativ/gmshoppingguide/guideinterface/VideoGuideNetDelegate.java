package com.privonia.nativ.gmshoppingguide.guideinterface;

/***
 * 视频导购业务回调接口
 */
public interface VideoGuideNetDelegate {

}
