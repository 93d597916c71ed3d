/*
 * Builds a white, padded dialog in code: a message above a row of two buttons, refuse on the left
 * and confirm on the right. The buttons are public fields and get no listeners here. Callers
 * attach them, for example LocationDialogConfirmListener and LocationDialogRefuseListener, which
 * dismiss the dialog before running their action.
 */
package sdk.internal.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown when the location permission was refused: go to the app's settings page, or not.
 */
public class LocationDialog extends Dialog {
    public final TextView confirmButton;
    public final TextView refuseButton;

    public LocationDialog(Context context) {
        super(context);
        // 16 dp turned into pixels by the screen density, so 32 px at density 2.0; the cast
        // truncates any fraction.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);
        TextView message = new TextView(context);
        message.setText("需要打开位置权限才可以搜索到蓝牙设备，是否前往设置页面开启？");
        message.setTextColor(Color.BLACK);
        content.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(0, padding, 0, 0);
        content.addView(buttons);
        // Refuse is added first, so it sits on the left of the row.
        refuseButton = addButton(buttons, "取消", Color.DKGRAY);
        confirmButton = addButton(buttons, "去设置", Color.rgb(0x15, 0x65, 0xC0));
        setContentView(content);
    }

    private TextView addButton(LinearLayout buttons, String text, int color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        button.setGravity(Gravity.CENTER);
        button.setPadding(0, 24, 0, 24);
        // Width 0 with weight 1 gives each button an equal share of the row's width.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
