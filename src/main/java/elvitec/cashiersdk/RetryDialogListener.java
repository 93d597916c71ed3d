/*
 * Dialog button listener that sends the pay-items request again for the activity held by its
 * OnlinePayCallback, then reports the click to the analytics tracker.
 */
package elvitec.cashiersdk;

import android.content.DialogInterface;

import com.elvitec.business.cashiersdk.activity.GCashierActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 重试逻辑
 */
public class RetryDialogListener implements DialogInterface.OnClickListener {

    public final OnlinePayCallback owner;

    public RetryDialogListener(OnlinePayCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GCashierActivity.requestPayItems(owner.activity);
        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
