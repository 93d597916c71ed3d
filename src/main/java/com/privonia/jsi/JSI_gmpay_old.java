/*
 * Offers the same three payment operations as the lazily resolving payment bridge. The native
 * module is captured once after bridge initialisation. _pay serialises the DTO to JSON, while
 * _userPay forwards four fields separately. Both copy the native result code and message into a
 * bridge PayStatusDTO for the completion handler.
 */
package com.privonia.jsi;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.gmpay.CallBack;
import com.privonia.nativ.gmpay.IGMPay;
import com.privonia.nativ.gmpay.NativeGMPay;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

/**
 * Payment bridge under the fixed id "com.privonia.module.gmpay". It has no lazy lookup, so every call
 * throws if NativeGMPay was not registered at init.
 */
public class JSI_gmpay_old extends xengine_jsi_gmpay {
    private NativeGMPay iGmpay;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule moduleByProtocol = NativeContext.sharedInstance().getModuleByProtocol(IGMPay.class);
        if (moduleByProtocol instanceof NativeGMPay) {
            iGmpay = (NativeGMPay) moduleByProtocol;
        }
    }

    @Override
    public void _pay(PayDTO dto, CompletionHandler<PayStatusDTO> completionHandler) {
        // The whole DTO goes to the native side as a single JSON string.
        iGmpay.gmPay(JSON.toJSONString(dto), new CallBack() {
            @Override
            public void success(com.privonia.nativ.gmpay.PayStatusDTO payStatusDTO) {
                PayStatusDTO statusDTO = new PayStatusDTO();
                // The code and message are copied from the native result type into the bridge's
                // own PayStatusDTO.
                statusDTO.resultCode = payStatusDTO.resultCode;
                statusDTO.resultMessage = payStatusDTO.resultMessage;
                completionHandler.complete(statusDTO);
            }
        });
    }

    @Override
    public String _getVersion() {
        // The version is answered synchronously, straight from the cached module.
        return iGmpay.getVersion();
    }

    @Override
    public void _userPay(GmPayDTO dto, CompletionHandler<PayStatusDTO> completionHandler) {
        // The four order fields are passed positionally, so their order must match the native
        // userPay parameters.
        iGmpay.userPay(dto.orderNo, dto.orderType, dto.payMode, dto.payModeSub, new CallBack() {
            @Override
            public void success(com.privonia.nativ.gmpay.PayStatusDTO payStatusDTO) {
                PayStatusDTO statusDTO = new PayStatusDTO();
                statusDTO.resultCode = payStatusDTO.resultCode;
                statusDTO.resultMessage = payStatusDTO.resultMessage;
                completionHandler.complete(statusDTO);
            }
        });
    }

    @Override
    public String moduleId() {
        return "com.privonia.module.gmpay";
    }
}
