/*
 * Builds and shows a single loading dialog on the main thread. Every show and hide is posted to
 * one main-looper handler, so they run in the order they were called, whatever thread calls them.
 * The static field holds the dialog on screen, and each new show first dismisses it.
 */
package com.privonia.nativ.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privonia.nativ.core.utils.DensityUtils;

/**
 * The loading dialog: one at a time, shown and hidden from any thread.
 */
public class DialogHelper {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Dialog loading;

    /** @param millis hides the dialog after this long; 0 keeps it until {@link #hideDialog()} */
    public static void showLoadingDialog(Context context, String message, long millis) {
        MAIN.post(() -> {
            // Replaces any dialog still shown, so at most one is up.
            dismiss();
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER);
            int padding = DensityUtils.dipToPixels(context, 16);
            content.setPadding(padding, padding, padding, padding);
            content.setBackgroundColor(Color.parseColor("#CC000000"));
            content.addView(new ProgressBar(context));
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            content.addView(text);
            Dialog dialog = new Dialog(context);
            dialog.setContentView(content);
            // The back key cannot close it; only hideDialog, the timer or the next show can.
            dialog.setCancelable(false);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();
            loading = dialog;
            if (millis > 0) {
                MAIN.postDelayed(() -> {
                    // Only the dialog this timer was set for is dismissed: if A is shown with 3000
                    // ms and B replaces it after 1000 ms, A's timer finds B in the field and
                    // leaves it.
                    if (loading == dialog) {
                        dismiss();
                    }
                }, millis);
            }
        });
    }

    public static void hideDialog() {
        MAIN.post(DialogHelper::dismiss);
    }

    private static void dismiss() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (RuntimeException ignored) {
                // its window went with its activity
            }
            // The field is cleared even when dismiss threw, so the next show starts from an empty
            // field.
            loading = null;
        }
    }
}
