package com.cyroza.mcp.wap.base;

import org.apache.cordova.CordovaPlugin;

/**
 * Changes the default title bar for the page: from the view plugin (title, colours, right menus,
 * show/hide) and from the web view (page title, close button). The String results are "Y" when
 * done and "N" when not.
 */
public abstract class GWapTitleController {

    public abstract void onDestroy();

    /**
     * @param titleInfoJson the page's TitleInfo as JSON
     */
    public abstract String initTitleBarForPlugin(CordovaPlugin plugin, String titleInfoJson);

    public abstract void setTitleFromWebViewTitle(String title, String url);

    public abstract void setCloseMenuVisibility(int visibility);

    /**
     * @param time animation time in ms
     */
    public abstract String showTitleBar(int time);

    public abstract String hideTitleBar(int time);
}
