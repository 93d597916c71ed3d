/*
 * Implements _startPage by serializing the arguments to JSON and passing them to the native wallet
 * module found under the Iwallet protocol. The native ResultDTO is converted into this package's
 * string-only ResultDto for the completion handler. The module reference is cached after all JSI
 * modules are initialized.
 */
package com.privonia.jsi;

import com.alibaba.fastjson.JSON;
import com.privonia.nativ.core.NativeContext;
import com.privonia.nativ.core.NativeModule;
import com.privonia.nativ.jsi.bridge.CompletionHandler;
import com.privonia.nativ.wallet.Iwallet;
import com.privonia.nativ.wallet.Nativewallet;
import com.privonia.nativ.wallet.ResultDTO;

public class JSI_wallet extends xengine_jsi_wallet {
    Nativewallet iwallet;

    @Override
    protected void afterAllJSIModuleInited() {
        NativeModule module = NativeContext.sharedInstance().getModuleByProtocol(Iwallet.class);
        if (module instanceof Nativewallet) {
            iwallet = (Nativewallet) module;
        }
    }

    @Override
    public void _startPage(StartPageDTO args, CompletionHandler<ResultDto> completion) {
        // Repeats the lookup here when the init hook left the field null, for example because the
        // module it found was not a Nativewallet.
        if (iwallet == null) {
            Object module = NativeContext.sharedInstance().getModuleByProtocol(Iwallet.class);
            if (module instanceof Nativewallet) {
                iwallet = (Nativewallet) module;
            }
        }
        iwallet.startPage(JSON.toJSONString(args), (ResultDTO result) -> {
            ResultDto dto = new ResultDto();
            // String.valueOf turns the native result code into the string resCode whatever its
            // type, so a code of 0 becomes "0".
            dto.resCode = String.valueOf(result.resultCode);
            dto.resDesc = result.resultMessage;
            completion.complete(dto);
        });
    }
}
