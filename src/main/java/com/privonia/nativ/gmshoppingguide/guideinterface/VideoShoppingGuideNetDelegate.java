/*
 * Delegate with a single method that receives a VideoShoppingGuideInfoBean through
 * startVideoShoppingGuide.
 */
package com.privonia.nativ.gmshoppingguide.guideinterface;

import com.privonia.nativ.gmshoppingguide.bean.VideoShoppingGuideInfoBean;

/**
 * 视频导购 网络请求代理
 */

public interface VideoShoppingGuideNetDelegate {
    void startVideoShoppingGuide(VideoShoppingGuideInfoBean bean);

}
