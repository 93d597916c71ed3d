/*
 * A modal spinner that is not cancelable, so back cannot close it and only code can dismiss it.
 */
package com.brividex.gcoin.sdk.view.dailog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/** Shown while a gateway request runs. */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
