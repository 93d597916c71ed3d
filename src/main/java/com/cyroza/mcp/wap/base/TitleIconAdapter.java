package com.cyroza.mcp.wap.base;

import android.content.Context;
import android.view.View;

/**
 * Gives the view that shows a title bar menu icon named by its URL.
 */
public interface TitleIconAdapter {
    View getCustomImageView(Context context, String url);
}
