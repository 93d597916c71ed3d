/*
 * Native module that implements Igmshare by driving ShareDialog on the current activity's UI
 * thread. openShareUi builds and shows a dialog from an OpenShareUiBean and keeps the builder.
 * createPoster later passes poster data to that stored builder. The order of calls matters: a
 * createPoster that runs before any openShareUi has stored a builder does nothing.
 */
package com.privonia.nativ.gmshare;

import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.core.XEngineApplication;
import com.privonia.nativ.gmshare.Bean.OpenShareUiBean;
import com.privonia.nativ.gmshare.Bean.PosterInfoBean;
import com.privonia.nativ.gmshare.dialog.ShareDialog;

public class Nativegmshare extends NativeModule implements Igmshare {

    /**
     * Written only inside the UI-thread runnable; each openShareUi replaces it, so createPoster
     * always targets the latest dialog.
     */
    private ShareDialog.Builder builder = null;

    @Override
    public void openShareUi(OpenShareUiBean openShareUiBean, ShareUiCallBack shareUiCallBack) {
        // Dialog views must be built on the UI thread, so the work is sent there;
        // getCurrentActivity is read again inside, at the time the runnable runs.
        XEngineApplication.getCurrentActivity().runOnUiThread( () -> {
            builder = new ShareDialog.Builder(XEngineApplication.getCurrentActivity(), shareUiCallBack)
                    .setOpenShareUiBean(openShareUiBean)
                    .setImageUrl(openShareUiBean.getShopWechatGroupImgUrl())
                    .setPosterImageUrl(openShareUiBean.getPosterImgUrl())
                    .setCopyLink(openShareUiBean.getLinkToCopy())
                    .show();
        });
    }

    @Override
    public void createPoster(PosterInfoBean posterInfoBean) {
        // Also runs on the UI thread, so builder is read on the same thread that writes it.
        XEngineApplication.getCurrentActivity().runOnUiThread( () -> {
            // Without a dialog built by openShareUi, the poster data is dropped.
            if(builder!=null){
                builder.setPosterInfo(posterInfoBean);
            }
        });
    }

    @Override
    public void afterAllNativeModuleInited() {

    }

    @Override
    public String moduleId() {
        return "com.privonia.native.gmshare";
    }


    /**
     * Channel names as string constants.
     */
    public interface CHANNEL {
        // 保存海报
        String SAVE_IMG = "save_img";
        // 生成海报
        String CREATE_POSTER = "create_poster";
        String GOME = "gome";

        // 微信小程序
        String WX_MINIPROGRAM = "wx_miniProgram";
        // 微信好友
        String WX_FRIEND = "wx_friend";
        // 微信朋友圈
        String WX_ZONE = "wx_zone";

        // 复制链接
        String COPY_LINK = "copy_link";
    }

}
