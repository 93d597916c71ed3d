/*
 * Builds a search box for the title bar from an inflated layout that holds a background container,
 * an EditText and a delete icon. Construction stores the optional margins and calls initView,
 * which inflates the layout and attaches it with those margins. initView also wires a text watcher
 * that shows the delete icon only while there is text, and a click handler on the icon that clears
 * the text. setCanInput switches the box between typing and acting as one clickable button. When
 * typing is off, onInterceptTouchEvent takes every touch from the children, so this layout's own
 * click listener runs instead.
 */
package com.cyroza.mobile.widget.titlebar.template;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cyroza.mobile.widget.titlebar.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Template类中标题栏的EditText布局
 */
public class TitleBarTemplateSearch extends LinearLayout implements BaseTemplate {
	private Context mContext;

	private RelativeLayout mRlTitleBg;
	private EditText mEditText;
	private ImageView mIvDelete;
	/**
	 * When true, touches are intercepted before they reach the EditText; setCanInput sets it.
	 */
	private boolean mIsInterceptLinster = false;

	private int mLeftMargin;
	private int mRightMargin;

	public TitleBarTemplateSearch(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public TitleBarTemplateSearch(Context context, int leftMargin, int rightMargin) {
		super(context);
		mContext = context;
		mLeftMargin = leftMargin;
		mRightMargin = rightMargin;
		initView();
	}

	/**
	 * 不可输入时拦截触摸事件，点击交给listener处理
	 */
	public void setCanInput(boolean canInput, final View.OnClickListener listener) {
		mIsInterceptLinster = !canInput;
		getEditText().setEnabled(canInput);
		getEditText().setClickable(canInput);
		setFocusable(!canInput);
		setDescendantFocusability(canInput ? FOCUS_BEFORE_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
		setClickable(!canInput);
		// A null listener leaves any earlier click listener in place.
		if (!canInput && listener != null) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(v);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}
	}

	@Override
	public void initView() {
		View customerView = LayoutInflater.from(mContext).inflate(R.layout.title_bar_templatesearch, null);
		mRlTitleBg = customerView.findViewById(R.id.rl_titleBg);
		mEditText = customerView.findViewById(R.id.et_search);
		mIvDelete = customerView.findViewById(R.id.iv_delete);
		mRlTitleBg.setBackgroundResource(R.drawable.title_searchar_shape);
		LayoutParams layoutParams = getLayoutParams();
		// With the one-argument constructor both margins stay 0 and are still applied.
		if (mLeftMargin >= 0) {
			layoutParams.leftMargin = mLeftMargin;
		}
		if (mRightMargin >= 0) {
			layoutParams.rightMargin = mRightMargin;
		}
		setGravity(Gravity.CENTER_VERTICAL);
		addView(customerView, layoutParams);
		addTextContentLinster();
		addViewLinster();
	}

	/**
	 * Each call returns a new WRAP_CONTENT params object rather than the stored one; initView gets
	 * the params for the inflated child from here and then sets their margins.
	 */
	@Override
	public LayoutParams getLayoutParams() {
		return new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
	}

	public void setBackgroudRes(int res) {
		mRlTitleBg.setBackgroundResource(res);
	}


	private void addViewLinster() {
		mIvDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setText("");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void addTextContentLinster() {
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = mEditText.getText().toString();
				// INVISIBLE rather than GONE keeps the icon's space in the layout.
				if (TextUtils.isEmpty(text)) {
					mIvDelete.setVisibility(View.INVISIBLE);
				} else {
					mIvDelete.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public EditText getEditText() {
		return mEditText;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mIsInterceptLinster;
	}
}
