/*
 * Receives a string response for the cashier activity. A non-null string is passed to
 * GCashierActivity.startPayWithJson, and a failure shows its message as a toast.
 */
package elvitec.cashiersdk;

import android.content.Context;
import android.text.TextUtils;

import com.brividex.gcoin.sdk.util.network2.callback.LoadingCallBack;
import com.brividex.gcoin.sdk.util.MethodUtils;
import com.elvitec.business.cashiersdk.activity.GCashierActivity;

public class PayUrlCallback extends LoadingCallBack<String> {

    public final GCashierActivity activity;

    public PayUrlCallback(GCashierActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String requestTag, String result) {
        // A null result is dropped without any message to the user.
        if (result != null) {
            GCashierActivity.startPayWithJson(activity, result);
        }
    }

    @Override
    public void onFailure(String requestTag, String errCode, String errMsg, Exception e) {
        // A failure with an empty message shows nothing.
        if (! TextUtils.isEmpty(errMsg)) {
            MethodUtils.myToast(activity.context, errMsg);
        }
    }
}
