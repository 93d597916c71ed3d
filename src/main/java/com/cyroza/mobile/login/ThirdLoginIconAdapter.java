package com.cyroza.mobile.login;

import android.content.Context;
import android.view.View;

/**
 * Builds the icon view of a third-party login entry with the app's image loader.
 */
public interface ThirdLoginIconAdapter {
    View buildImageView(Context context, String url, int placeholderRes);
}
