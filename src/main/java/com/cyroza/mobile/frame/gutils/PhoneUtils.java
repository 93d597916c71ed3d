package com.cyroza.mobile.frame.gutils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Phone calls.
 */
public class PhoneUtils {

    /** Opens the dialler with the number (the user places the call). */
    public static void callPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
