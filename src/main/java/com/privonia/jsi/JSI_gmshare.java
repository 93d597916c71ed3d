/*
 * Passes the page's share requests to the native share module, which is found after all JSI
 * modules are set up. Page parameters are copied into the native beans through a JSON round trip.
 * When the module was not found, both calls return without doing anything, and openShareUi then
 * never completes its handler.
 */
package com.privonia.jsi;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.gmshare.Bean.OpenShareUiBean;
import com.privonia.nativ.gmshare.Bean.PosterInfoBean;
import com.privonia.nativ.gmshare.Igmshare;
import com.privonia.nativ.gmshare.Nativegmshare;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 * The page's share sheet (gmshare.openShareUi) and posters (gmshare.createPoster), done by the
 * native module Nativegmshare.
 */
public class JSI_gmshare extends xengine_jsi_gmshare {
    Nativegmshare igmshare;

    @Override
    protected void afterAllJSIModuleInited() {
        // Looked up in afterAllJSIModuleInited; until this runs, igmshare stays null and both
        // calls are ignored.
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(Igmshare.class);
        if (module instanceof Nativegmshare) {
            igmshare = (Nativegmshare) module;
        }
    }

    @Override
    public void _openShareUi(ShareUiDTO params, CompletionHandler<ChannelStatusDTO> handler) {
        if (igmshare == null) {
            return;
        }
        // Serializing the page DTO with fastjson and parsing it back copies the fields into the
        // native bean by name.
        OpenShareUiBean bean = JSON.parseObject(JSON.toJSONString(params), OpenShareUiBean.class);
        igmshare.openShareUi(bean, resultDataBean -> {
            ChannelStatusDTO status = new ChannelStatusDTO();
            status.channel = resultDataBean.getChannel();
            status.shareType = resultDataBean.getShareType();
            status.shareImgData = resultDataBean.getShareImgData();
            handler.complete(status);
        });
    }

    @Override
    public void _createPoster(PosterDTO params) {
        if (igmshare == null) {
            return;
        }
        // The poster goes out through fastjson and back in through Gson, so its field names must
        // match under both libraries.
        igmshare.createPoster(new Gson().fromJson(JSON.toJSONString(params), PosterInfoBean.class));
    }
}
