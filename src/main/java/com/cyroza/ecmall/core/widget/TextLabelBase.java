package com.cyroza.ecmall.core.widget;

import com.cyroza.mobile.widget.textview.TextLabelBean;

/**
 * 文字前的标签（字段同TextLabelBean：文字、文字颜色、背景色或背景资源）
 */
public class TextLabelBase extends TextLabelBean {
}
