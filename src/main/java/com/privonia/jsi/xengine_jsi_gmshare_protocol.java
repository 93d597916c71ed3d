package com.privonia.jsi;

import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
* jsi : com.privonia.jsi.gmshare
* 功能 : 分享
*/
interface xengine_jsi_gmshare_protocol {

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
    * @param handler handler
    */ 
    void _openShareUi(ShareUiDTO params, CompletionHandler<ChannelStatusDTO> handler);

    /**
    * 功能 : H5页面生成
    * @param params {data:{},posterConfig:{}}
    */ 
    void _createPoster(PosterDTO params);

}
