/*
 * One menu entry: its title and the icon resource shown beside it.
 */
package com.cyroza.mobile.widget.popupmenu;

/**
 * 弹出菜单的一项：文字与图标（drawableId为0时无图标）
 */
public class PopupModel {
    public String title;
    public int drawableId;
}
