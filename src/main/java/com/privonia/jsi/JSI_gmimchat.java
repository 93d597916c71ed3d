/*
 * Bridges five chat-opening requests from script to the native chat module. Each request DTO is
 * serialised to JSON with fastjson and handed to the matching Nativegmimchat method along with an
 * OpenChatCallback. When the native side reports back, its result string and integer code are
 * copied into a new IMStatusDTO and passed to the completion handler. The native module is
 * resolved only once, after all bridge modules initialise, so every request depends on that lookup
 * having found it.
 */
package com.privonia.jsi;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.gmimchat.Igmimchat;
import com.privonia.nativ.gmimchat.Nativegmimchat;
import com.privonia.nativ.gmimchat.iminterface.OpenChatCallback;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

public class JSI_gmimchat extends xengine_jsi_gmimchat {

    private Nativegmimchat iGmImchat;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule moduleByProtocol = NativeContext.sharedInstance().getModuleByProtocol(Igmimchat.class);
        // Only a Nativegmimchat instance is cached; any other implementation registered for
        // Igmimchat leaves the field null.
        if (moduleByProtocol instanceof Nativegmimchat) {
            iGmImchat = (Nativegmimchat) moduleByProtocol;
        }
    }

    @Override
    public void _openShop(OpenShopDTO dto, CompletionHandler<IMStatusDTO> completionHandler) {
        // The native side receives the DTO as a JSON string rather than as the object, so
        // OpenShopDTO's field names become the keys it reads.
        iGmImchat.openShop(JSON.toJSONString(dto), new OpenChatCallback() {
            @Override
            public void onResult(String result, int code) {
                IMStatusDTO statusDTO = new IMStatusDTO();
                statusDTO.result = result;
                // The code is forwarded untouched, so its meaning is set by the native chat
                // module, not here.
                statusDTO.code = code;
                completionHandler.complete(statusDTO);
            }
        });
    }

    @Override
    public void _openProduct(OpenProductDTO dto, CompletionHandler<IMStatusDTO> completionHandler) {
        // This follows the same serialise-and-wrap pattern as _openShop; only the DTO type and the
        // native entry point differ.
        iGmImchat.openProduct(JSON.toJSONString(dto), new OpenChatCallback() {
            @Override
            public void onResult(String result, int code) {
                IMStatusDTO statusDTO = new IMStatusDTO();
                statusDTO.result = result;
                statusDTO.code = code;
                completionHandler.complete(statusDTO);
            }
        });
    }

    @Override
    public void _openOrderShopService(OpenOrderShopServeDTO dto, CompletionHandler<IMStatusDTO> completionHandler) {
        // The same pattern applies here, with OpenOrderShopServeDTO sent to openOrderShopService.
        iGmImchat.openOrderShopService(JSON.toJSONString(dto), new OpenChatCallback() {
            @Override
            public void onResult(String result, int code) {
                IMStatusDTO statusDTO = new IMStatusDTO();
                statusDTO.result = result;
                statusDTO.code = code;
                completionHandler.complete(statusDTO);
            }
        });
    }

    @Override
    public void _openOrderServicePerson(OpenOrderServicePersonDTO dto, CompletionHandler<IMStatusDTO> completionHandler) {
        // The same pattern applies here, with OpenOrderServicePersonDTO sent to
        // openOrderServicePerson.
        iGmImchat.openOrderServicePerson(JSON.toJSONString(dto), new OpenChatCallback() {
            @Override
            public void onResult(String result, int code) {
                IMStatusDTO statusDTO = new IMStatusDTO();
                statusDTO.result = result;
                statusDTO.code = code;
                completionHandler.complete(statusDTO);
            }
        });
    }

    @Override
    public void _openGroupChat(OpenGroupDTO dto, CompletionHandler<IMStatusDTO> completionHandler) {
        // The same pattern applies here, with OpenGroupDTO sent to openGroupChat and the result
        // and code relayed in an IMStatusDTO.
        iGmImchat.openGroupChat(JSON.toJSONString(dto), new OpenChatCallback() {
            @Override
            public void onResult(String result, int code) {
                IMStatusDTO statusDTO = new IMStatusDTO();
                statusDTO.result = result;
                statusDTO.code = code;
                completionHandler.complete(statusDTO);
            }
        });
    }
}
