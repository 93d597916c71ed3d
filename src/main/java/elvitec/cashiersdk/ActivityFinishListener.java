/*
 * Click listener that finishes the cashier activity it was built with, then hands the clicked view
 * to the analytics click tracker.
 */
package elvitec.cashiersdk;

import android.view.View;

import com.elvitec.business.cashiersdk.activity.GCashierActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ActivityFinishListener implements View.OnClickListener {

    public final GCashierActivity activity;

    public ActivityFinishListener(GCashierActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
