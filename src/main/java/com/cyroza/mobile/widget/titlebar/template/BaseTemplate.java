/*
 * Title-bar template that creates its own views in initView.
 */
package com.cyroza.mobile.widget.titlebar.template;

/**
 * 标题栏模板：构造时创建自己的视图
 */
public interface BaseTemplate {

    void initView();
}
