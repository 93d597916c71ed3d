/*
 * Connects share and poster requests from web pages to a subclass. openShareUi converts params
 * with the inherited convert into ShareUiDTO, calls _openShareUi, and relays ChannelStatusDTO
 * results and progress through a pass-through adapter. createPoster converts params to PosterDTO
 * and calls _createPoster without a handler.
 */
package com.privonia.jsi;

import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONObject;
import com.privonia.nativ.jsi.JSIModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.gmshare
* 功能 : 分享
*/
public abstract class xengine_jsi_gmshare extends JSIModule implements xengine_jsi_gmshare_protocol{
    @Override
    public String moduleId() {
        return "com.privonia.jsi.gmshare";
    }

    /**
    * 功能 : 分享
    * @param params {
    *                  title:String:分享链接时需要的标题
    *                  desc:String:分享链接时需要的描述
    *                  channels:String:渠道信息 json数组 例如：[wechat,wechat_moments,qq,qq_zone,sina,sms]
    *                  type:String:[link:图文分享 | image:图片分享]
    *                  path:String:file:// | http: | base64[用于type为分享为图片时有效]
    *                  thumbPath:String:用于图文分享时的缩略图
    *                  url:String:跳转链接[用于type为分享为图文时有效]
    *              }
    */ 
    @JavascriptInterface
    public final void openShareUi(JSONObject params, final CompletionHandler<Object> handler) {
        // Results reach the page only if the implementation of _openShareUi calls this adapter.
        _openShareUi(convert(params,ShareUiDTO.class),new CompletionHandler<ChannelStatusDTO>() {
            @Override
            public void complete(ChannelStatusDTO retValue) {
                handler.complete(retValue);
            }

            @Override
            public void complete() {
                handler.complete();
            }

            @Override
            public void setProgressData(ChannelStatusDTO value) {
                handler.setProgressData(value);
            }
        });
    }

    /**
    * 功能 : H5页面生成
    * @param params {data:{},posterConfig:{}}
    */ 
    @JavascriptInterface
    public Object createPoster(JSONObject params) {
        // _createPoster returns nothing, and the page always receives null here, so it cannot
        // learn from this call whether a poster was produced.
        _createPoster(convert(params,PosterDTO.class));
        return null;
    }

}
