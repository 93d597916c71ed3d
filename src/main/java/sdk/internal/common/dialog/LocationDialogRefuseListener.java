/*
 * On click, dismisses the LocationDialog and then calls refuseClick, so whatever the callback
 * shows next appears with this dialog already closing.
 */
package sdk.internal.common.dialog;

import android.view.View;

import mapsdk.deep.com.SInterface.dialog.IDialog;

/**
 * Closes the location dialog, then runs its refuseClick action.
 */
public class LocationDialogRefuseListener implements View.OnClickListener {
    private final LocationDialog dialog;
    private final IDialog.OnConfirmDialogClick click;

    public LocationDialogRefuseListener(LocationDialog dialog, IDialog.OnConfirmDialogClick click) {
        this.dialog = dialog;
        this.click = click;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        click.refuseClick();
    }
}
