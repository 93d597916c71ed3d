/*
 * Click listener that calls GCashierActivity.submitPayment for its activity, then reports the
 * clicked view to the analytics tracker.
 */
package elvitec.cashiersdk;

import android.view.View;

import com.elvitec.business.cashiersdk.activity.GCashierActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class SubmitClickListener implements View.OnClickListener {

    public final GCashierActivity activity;

    public SubmitClickListener(GCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        GCashierActivity.submitPayment(activity);

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
