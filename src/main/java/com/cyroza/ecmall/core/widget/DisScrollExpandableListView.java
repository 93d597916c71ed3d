/*
 * An ExpandableListView that measures itself at the full height of its content instead of a
 * bounded height.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 不支持滚动的ExpandableListView
 */
public class DisScrollExpandableListView extends ExpandableListView {

	public DisScrollExpandableListView(Context context) {
		super(context);

	}

	public DisScrollExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public DisScrollExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Set a big size in order to measure the real size.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 fits in the 30 size bits of a MeasureSpec, and AT_MOST lets the
		// list report the height of all its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
