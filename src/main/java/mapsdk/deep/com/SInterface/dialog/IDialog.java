package mapsdk.deep.com.SInterface.dialog;

/**
 * The button actions of the sensor dialogs.
 */
public interface IDialog {

    /** The settings dialog: turn on bluetooth, GPS, or grant the location permission. */
    interface OnCommonDialogClick {
        void beaconOpen();

        void gpsOpen();

        void locationOpen();
    }

    /** The location permission dialog: go to the settings, or not. */
    interface OnConfirmDialogClick {
        void confirmClick();

        void refuseClick();
    }
}
