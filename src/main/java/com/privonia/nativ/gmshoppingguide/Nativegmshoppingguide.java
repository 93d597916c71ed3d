/*
 * Plugs the shopping guide into the native module framework by forwarding calls to the
 * VideoShoppingGuideSdkManager singleton. Registration stores the context and then registers. The
 * delegate and user-info setters do nothing.
 */
package com.privonia.nativ.gmshoppingguide;

import android.content.Context;

import com.cyroza.rtc.model.GMVideoUserInfo;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.gmshoppingguide.guideinterface.VideoShoppingGuideNetDelegate;
import com.privonia.nativ.gmshoppingguide.manager.VideoShoppingGuideSdkManager;

import java.util.ArrayList;

public  class Nativegmshoppingguide extends NativeModule implements Igmshoppingguide {
    @Override
    public void setVideoShopiingGuideNetWorkDelegate(VideoShoppingGuideNetDelegate videoShoppingGuideNetDelegate) {

    }

    @Override
    public void registerShoppingGuide(boolean isDebug, Context context, GMVideoUserInfo user,String serverString,boolean isHideBeauAndInvite) {

        // init must run first, because registration ends in setSelfUserInfo, and unregister and
        // start both read the static context that is set here.
        VideoShoppingGuideSdkManager.getInstance().init(context);
        VideoShoppingGuideSdkManager.getInstance().registerVideoShoppingGuide(isDebug,user,serverString,isHideBeauAndInvite);

    }



    @Override
    public void unRegisterShoppingGuide() {
        VideoShoppingGuideSdkManager.getInstance().unRegisterVideoShoppingGuide();
    }

    @Override
    public void setCurrentUserInfo(String userInfo) {

    }

    @Override
    public void startShoppingGuide() {

        // Starts a group call with an empty target user list, an empty subject and an empty extra
        // string.
        VideoShoppingGuideSdkManager.getInstance().openVideoShoppingGuide(new ArrayList<>(),"","");

    }

    @Override
    public void afterAllNativeModuleInited() {
    }

    @Override
    public String moduleId() {
        // Module identifier; its segment reads native, unlike the nativ package name.
        return "com.privonia.native.gmshoppingguide";
    }
}
