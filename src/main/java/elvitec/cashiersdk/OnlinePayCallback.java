/*
 * Handles the response to the pay-items request for the cashier activity. A non-null result goes
 * to GCashierActivity.applyPayItemResponse, and a null one only raises a toast. A failed request
 * opens a two-button dialog. Both of its listeners keep this callback: one finishes the activity
 * and the other asks for the pay items again.
 */
package elvitec.cashiersdk;

import android.content.Context;
import android.text.TextUtils;

import com.brividex.gcoin.sdk.util.network2.callback.LoadingCallBack;
import com.brividex.gcoin.sdk.util.DialogHelper;
import com.brividex.gcoin.sdk.util.MethodUtils;
import com.elvitec.business.cashiersdk.activity.GCashierActivity;
import com.elvitec.business.cashiersdk.entity.OnlinePayItemResponse;

public class OnlinePayCallback extends LoadingCallBack<OnlinePayItemResponse> {

    public final GCashierActivity activity;

    public OnlinePayCallback(GCashierActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(String requestTag, OnlinePayItemResponse result) {
        if (result != null) {
            GCashierActivity.applyPayItemResponse(activity, result);
        } else {
            MethodUtils.myToast(activity.context, "失败");
        }
    }

    @Override
    public void onFailure(String requestTag, String errCode, String errMsg, Exception e) {
        // An empty message becomes 接口错误 followed by the request tag; for example, the tag items
        // gives 接口错误items.
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = "接口错误" + requestTag;
        }
        DialogHelper.showDoubleBtnDialog(activity.context, errMsg, "返回", "重试", false,
                new ExitDialogListener(this), new RetryDialogListener(this));
    }
}
