package com.elvitec.business.cashiersdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elvitec.business.cashiersdk.R;

/**
 * Title row of the cashier: the wallet SDK's title row (back icon, title) under the cashier's names.
 */
public class TitleBar extends com.brividex.gcoin.sdk.view.TitleBar {

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLeftIcon(R.mipmap.gpay_gcoin_b_sdk_icon_title_left);
    }

    public void setLeftLayoutClickListener(View.OnClickListener listener) {
        setLeftClickListener(listener);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }
}
