/*
 * Routes payment calls from script to the native payment module and converts its results into the
 * bridge's own PayStatusDTO. The module is looked up after all bridge modules initialise. Each
 * public method repeats the lookup while the field is still null, so a module that was not found
 * at init can still be picked up on first use. _pay sends the whole DTO as JSON, while _userPay
 * passes four DTO fields as separate arguments.
 */
package com.privonia.jsi;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.gmpay.CallBack;
import com.privonia.nativ.gmpay.IGMPay;
import com.privonia.nativ.gmpay.NativeGMPay;
import com.privonia.nativ.jsi.bridge.CompletionHandler;

public class JSI_gmpay extends xengine_jsi_gmpay {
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
        // Retrying the registry lookup here means a miss at init time is not final; once found,
        // the field is reused by every later call.
        if (iGmpay == null) {
            NativeModule moduleByProtocol = NativeContext.sharedInstance().getModuleByProtocol(IGMPay.class);
            if (moduleByProtocol instanceof NativeGMPay) {
                iGmpay = (NativeGMPay) moduleByProtocol;
            }
        }
        iGmpay.gmPay(JSON.toJSONString(dto), new CallBack() {
            @Override
            public void success(com.privonia.nativ.gmpay.PayStatusDTO payStatusDTO) {
                // The native PayStatusDTO is a separate class in the gmpay package, so resultCode
                // and resultMessage are copied field by field into the bridge type.
                PayStatusDTO statusDTO = new PayStatusDTO();
                statusDTO.resultCode = payStatusDTO.resultCode;
                statusDTO.resultMessage = payStatusDTO.resultMessage;
                completionHandler.complete(statusDTO);
            }
        });
    }

    @Override
    public String _getVersion() {
        // The same lazy lookup is used here, because this method also reads iGmpay directly.
        if (iGmpay == null) {
            NativeModule moduleByProtocol = NativeContext.sharedInstance().getModuleByProtocol(IGMPay.class);
            if (moduleByProtocol instanceof NativeGMPay) {
                iGmpay = (NativeGMPay) moduleByProtocol;
            }
        }
        // The version is returned synchronously, unlike the payment methods, which answer through
        // the completion handler.
        return iGmpay.getVersion();
    }

    @Override
    public void _userPay(GmPayDTO dto, CompletionHandler<PayStatusDTO> completionHandler) {
        // Same lazy lookup as _pay; throws if iGmpay is still null.
        if (iGmpay == null) {
            NativeModule moduleByProtocol = NativeContext.sharedInstance().getModuleByProtocol(IGMPay.class);
            if (moduleByProtocol instanceof NativeGMPay) {
                iGmpay = (NativeGMPay) moduleByProtocol;
            }
        }
        // orderNo, orderType, payMode and payModeSub are passed positionally, so their order must
        // match the native userPay parameters.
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
}
