package com.cyroza.mcp.wap.plugin.bean.title;

import com.google.gson.JsonElement;

/**
 * One right menu of the title bar (Gson). type "scheme" opens action; type "callback" sends data
 * back to the page as the JavaScript event "callback". icon is a URL; "file://name" names a bundled
 * icon (e.g. "file://more").
 */
public class RightMenu {
    public String type;
    public String icon;
    public String title;
    public String action;
    public JsonElement data;

    public RightMenu(String type, String icon) {
        this.type = type;
        this.icon = icon;
    }
}
