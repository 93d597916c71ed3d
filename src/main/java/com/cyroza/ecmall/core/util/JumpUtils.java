package com.cyroza.ecmall.core.util;

import android.content.Context;
import android.content.Intent;

/**
 * Jumps to an activity whose class name is held in a string resource (a screen of another module).
 */
public class JumpUtils {

    public static Intent jumpIntent(Context context, int classNameRes) {
        Intent intent = new Intent();
        intent.setClassName(context, context.getString(classNameRes));
        return intent;
    }
}
