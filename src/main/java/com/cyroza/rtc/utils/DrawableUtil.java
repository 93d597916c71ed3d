package com.cyroza.rtc.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.MeetingSkinConfig;
import com.cyroza.smart.base.SystemFramework;

/**
 * Drawables and colours of the call screens, with the host's MeetingSkinConfig over the defaults.
 */
public class DrawableUtil {

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(SystemFramework.getInstance().getApplicationContext(), resId);
    }

    /** The skin's avatar placeholder when it sets one, else the given drawable. */
    public static int resolveDrawableId(int resId) {
        MeetingSkinConfig skin = GMeetingManager.getInstance().getMeetingSkinConfig();
        return skin != null && skin.getHolderImage() != 0 ? skin.getHolderImage() : resId;
    }

    /** The skin's cart button gradient; null keeps the layout's background. */
    public static Drawable getButtonBackground(Context context) {
        MeetingSkinConfig skin = GMeetingManager.getInstance().getMeetingSkinConfig();
        if (skin == null || (skin.getShopCartLayerStartColor() == 0 && skin.getShopCartLayerEndColor() == 0)) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{skin.getShopCartLayerStartColor(), skin.getShopCartLayerEndColor()});
        drawable.setCornerRadius(context.getResources().getDisplayMetrics().density * 16);
        return drawable;
    }

    /** Colours the text with the skin's theme colour ("#RRGGBB"). */
    public static void applyThemeColor(TextView textView) {
        MeetingSkinConfig skin = GMeetingManager.getInstance().getMeetingSkinConfig();
        if (skin != null && !TextUtils.isEmpty(skin.getThemeColor())) {
            textView.setTextColor(Color.parseColor(skin.getThemeColor()));
        }
    }
}
