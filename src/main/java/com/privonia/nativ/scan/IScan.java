package com.privonia.nativ.scan;

/**
 * Scans a QR or bar code.
 */
public interface IScan {

    void openScanView(CallBack callBack);
}
