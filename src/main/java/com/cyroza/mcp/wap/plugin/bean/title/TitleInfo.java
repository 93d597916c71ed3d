package com.cyroza.mcp.wap.plugin.bean.title;

import java.util.List;

/**
 * The title bar a page asks for (ViewPlugin initTitleBar, Gson). Colours are hex without '#';
 * isDarkMode "N" gives the light title; isShowUnderline "Y" shows the underline.
 */
public class TitleInfo {
    public String title;
    public String titleColor;
    public String bgColor;
    public String bgImageURL;
    public String isDarkMode;
    public String underlineColor;
    private String isShowUnderline;
    public Menus menus;

    public boolean isShowUnderline() {
        return "Y".equalsIgnoreCase(isShowUnderline);
    }

    public static class Menus {
        public List<RightMenu> rightMenus;
    }
}
