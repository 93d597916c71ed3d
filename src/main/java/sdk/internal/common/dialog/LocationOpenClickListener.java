package sdk.internal.common.dialog;

import android.view.View;

import mapsdk.deep.com.SInterface.dialog.IDialog;

/**
 * A tap on the settings dialog's location permission button: its action runs and the dialog stays open.
 */
public class LocationOpenClickListener implements View.OnClickListener {
    private final IDialog.OnCommonDialogClick click;

    public LocationOpenClickListener(SensorSettingsDialog dialog, IDialog.OnCommonDialogClick click) {
        this.click = click;
    }

    @Override
    public void onClick(View view) {
        click.locationOpen();
    }
}
