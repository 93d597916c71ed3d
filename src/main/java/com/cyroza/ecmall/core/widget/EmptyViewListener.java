/*
 * Lets a page show its load-failed layout or hide all such placeholder layouts.
 */
package com.cyroza.ecmall.core.widget;

/**
 * 页面的加载失败/空布局
 */
public interface EmptyViewListener {

    void showLoadFailedLayout();

    void hideAll();
}
