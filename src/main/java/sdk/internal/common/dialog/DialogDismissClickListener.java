/*
 * Dismisses the SensorSettingsDialog passed to its constructor on every click, and calls no action
 * interface.
 */
package sdk.internal.common.dialog;

import android.view.View;

/**
 * Closes the settings dialog.
 */
public class DialogDismissClickListener implements View.OnClickListener {
    private final SensorSettingsDialog dialog;

    public DialogDismissClickListener(SensorSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
