/*
 * Callback passed to ShareDialog.Builder, through which a ResultDataBean is handed back.
 */
package com.privonia.nativ.gmshare;

import com.privonia.nativ.gmshare.Bean.ResultDataBean;

public interface ShareUiCallBack {
    void resultData(ResultDataBean resultDataBean);
}
