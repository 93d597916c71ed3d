/*
 * Builds a white, vertically stacked dialog in code: a title, three item buttons and a close
 * button, each full width with a 10 dp gap above it. All three item setters go through setState,
 * which rewrites a button's label, color and enabled flag together, so an item's look and whether
 * it takes taps always agree. The constructor starts every item as off. Callers then report each
 * item's state through the setters and attach listeners to the public button fields.
 */
package sdk.internal.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Guides the user to turn on bluetooth and location and to grant the location permission: one
 * button per item, which shows whether it is on and is tappable only while it is off.
 */
public class SensorSettingsDialog extends Dialog {
    /**
     * Background color for an item that is on; COLOR_OFF marks an item that is still off.
     */
    private static final int COLOR_ON = Color.rgb(0x2E, 0x7D, 0x32);
    private static final int COLOR_OFF = Color.rgb(0xEF, 0x6C, 0x00);

    public final TextView beaconButton;
    public final TextView gpsButton;
    public final TextView locationButton;
    public final TextView dismissButton;

    public SensorSettingsDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText("室内定位需要以下功能");
        title.setTextColor(Color.BLACK);
        title.setTextSize(16);
        content.addView(title);
        beaconButton = addButton(content);
        gpsButton = addButton(content);
        locationButton = addButton(content);
        dismissButton = addButton(content);
        // The close button reuses addButton's layout but gets its own text and color here;
        // setState is only ever applied to the three item buttons.
        dismissButton.setText("关闭");
        dismissButton.setBackgroundColor(Color.DKGRAY);
        // All three items start as off, so each button is enabled until a caller reports its item
        // as on.
        setBeaconState(false);
        setGpsState(false);
        setPermissionState(false);
        setContentView(content);
    }

    public void setBeaconState(boolean open) {
        setState(beaconButton, "蓝牙", open);
    }

    public void setGpsState(boolean open) {
        setState(gpsButton, "GPS(位置)", open);
    }

    public void setPermissionState(boolean open) {
        setState(locationButton, "位置权限", open);
    }

    private void setState(TextView button, String name, boolean open) {
        // The label is the item name followed by an on suffix, or by an off suffix that also
        // invites a tap.
        button.setText(name + (open ? "：已开启" : "：未开启，点击开启"));
        button.setBackgroundColor(open ? COLOR_ON : COLOR_OFF);
        // An item that is on disables its button, so its click listener stops firing; calling the
        // setter again with false re-enables it.
        button.setEnabled(!open);
    }

    private TextView addButton(LinearLayout content) {
        TextView button = new TextView(getContext());
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(8), dp(10), dp(8), dp(10));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(10);
        content.addView(button, params);
        return button;
    }

    private int dp(int value) {
        // Converts dp to pixels and truncates: dp(10) at density 1.5 gives 15, and dp(16) at
        // density 2.75 gives 44.
        return (int) (value * getContext().getResources().getDisplayMetrics().density);
    }
}
