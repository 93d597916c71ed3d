package com.elvitec.business.cashiersdk.util;

import android.content.Intent;

/** Gets Alipay's outcome as an activity result code and data. */
public interface IAlipayListener {
    void onAlipayResult(Intent data, int reqCode);
}
