/*
 * Dialog button listener that finishes the activity reached through its OnlinePayCallback, then
 * passes the dialog and the button index to the analytics tracker.
 */
package elvitec.cashiersdk;

import android.content.DialogInterface;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 确定关闭
 */
public class ExitDialogListener implements DialogInterface.OnClickListener {

    public final OnlinePayCallback owner;

    public ExitDialogListener(OnlinePayCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.finish();

        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
    }
}
