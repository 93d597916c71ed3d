/*
 * A ListView that measures itself at the height of all its rows instead of a bounded height.
 */
package com.cyroza.ecmall.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不支持滚动的ListView
 */
public class DisScrollListView extends ListView {
	private boolean isLazy=true;

	public DisScrollListView(Context context) {
		super(context);
	}

	public DisScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set a big size in order to measure the real size.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// The shifted maximum fits in a MeasureSpec's size bits, and the AT_MOST mode lets
		// ListView size itself to the measured rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public void setIsLazy(boolean isLazy) {
		this.isLazy = isLazy;
	}
	
}
