/*
 * A self-building vertical placeholder that shows one of three mutually exclusive states: a custom
 * image with a title and optional retry button, a fixed network-unavailable hint with a refresh
 * button, or an inflated loading layout. Construction reads styled attributes into fields, creates
 * all three child groups once, then calls setMode to hide every group but the chosen one. Later
 * mode changes only toggle visibility and refresh the custom group's content from the stored
 * fields. Button clicks go to the one OnRetryListener, if one is set, and are then passed to the
 * analytics click tracker.
 */
package com.mx.zalrefen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyroza.mobile.frame.gutils.ScreenUtils;
import com.cyroza.ecmall.widget.R;
import com.mx.zalrefen.GCommonDefaultViewProxy.Mode;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Only the two constructors that take an AttributeSet exist, so the view is built from XML or with
 * an explicit attribute set, never from a Context alone.
 */
public class GCommonDefaultView extends LinearLayout {
	private final String TAG = getClass().getName();

	private int topImageResource;
	private String centerTitleText;
	private boolean showRetryButton;
	private String retryButtonText;

	private ImageView ivTopLogo;
	private TextView tvCenterTitle;
	private Button btnBottomRetry;
	private ImageView ivNetworkLogo;
	private TextView tvNetworkHint;
	private Button btnNetworkRefresh;
	private View ivLoading;
	/**
	 * The current state; the custom-content setters below compare against it and do nothing unless
	 * it is CUSTOM.
	 */
	private Plusmode mode;

	public GCommonDefaultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public GCommonDefaultView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context, attrs);
	}

	private int backgroundColor;

	/**
	 * Every field used by buildView must be set before it runs, because buildView copies their
	 * values into the child views; the attributes are read first for that reason.
	 */
	private void initView(Context context, AttributeSet attrs) {

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GCommonDefaultView);

		// If no attribute is given, the image falls back to the default empty-view drawable, and
		// the background falls back to a light grey.
		this.topImageResource = a.getResourceId(
				R.styleable.GCommonDefaultView_topImageResource,
				R.drawable.gt_emptyview_default);
		this.centerTitleText = a
				.getString(R.styleable.GCommonDefaultView_centerTitleText);
		this.retryButtonText = a
				.getString(R.styleable.GCommonDefaultView_retryButtonText);
		this.showRetryButton = a.getBoolean(
				R.styleable.GCommonDefaultView_showRetryButton, true);
		this.backgroundColor = a.getColor(
				R.styleable.GCommonDefaultView_defaultBgColor,
				Color.parseColor("#f6f6f6"));
		// 1 = custom, 2 = loading, anything else = network
		int plusmode = a.getInt(R.styleable.GCommonDefaultView_plusmode, 0);
		// Maps the integer attribute to the enum. For example, 2 gives LOADING, while the default
		// 0 or an unexpected 3 both give NETWORK.
		if (plusmode == 1) {
			this.mode = Plusmode.CUSTOM;
		} else if (plusmode == 2) {
			this.mode = Plusmode.LOADING;
		} else {
			this.mode = Plusmode.NETWORK;
		}

		// The TypedArray is released once its values are copied into fields, since nothing after
		// this reads it.
		a.recycle();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(backgroundColor);
		buildView(context);
		// Must follow buildView, because setMode changes the visibility of children that buildView
		// creates; before that they are null.
		setMode();
	}

	/**
	 * Adds seven children in a fixed order: custom image, custom title, retry button, network
	 * image, network hint, refresh button, loading view. All of them stay attached, and setMode
	 * only decides which group is visible.
	 */
	private void buildView(final Context context) {
		// --------------------------------------------------------------
		// Plusmode.CUSTOM
		ivTopLogo = new ImageView(context);
		ivTopLogo.setId(R.id.default_custom_image);
		// The image is fixed at 175×150 dp, converted to pixels so it keeps the same physical size
		// across screen densities.
		LayoutParams layoutParams = new LayoutParams(ScreenUtils.dip2px(
				context, 175f), ScreenUtils.dip2px(context, 150f));
		layoutParams.topMargin = ScreenUtils.dip2px(context, 8F);
		ivTopLogo.setLayoutParams(layoutParams);
		ivTopLogo.setImageResource(topImageResource);

		addView(ivTopLogo);

		tvCenterTitle = new TextView(context);
		tvCenterTitle.setId(R.id.default_custom_text);
		tvCenterTitle.setMaxWidth(ScreenUtils.dip2px(context, 250F));
		tvCenterTitle.setGravity(Gravity.CENTER_HORIZONTAL);
		tvCenterTitle.setMaxLines(2);
		tvCenterTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		tvCenterTitle.setTextColor(Color.parseColor("#999999"));
		tvCenterTitle.setText(centerTitleText);

		LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleParams.topMargin = ScreenUtils.dip2px(context, 12.5F);
		tvCenterTitle.setLayoutParams(titleParams);

		addView(tvCenterTitle);

		// button
		btnBottomRetry = new Button(context, null,
				android.R.attr.borderlessButtonStyle);
		btnBottomRetry.setId(R.id.default_custom_button);
		btnBottomRetry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		btnBottomRetry.setTextColor(getResources().getColor(
				R.color.comm_white_selector));
		btnBottomRetry.setText(retryButtonText);
		btnBottomRetry.setMinWidth(ScreenUtils.dip2px(context, 90F));
		btnBottomRetry
				.setBackgroundResource(R.drawable.shopping_btn_corner_red_selector);
		// The button is shown only when it is enabled and has text. For example, showRetryButton
		// true with a null retryButtonText gives GONE.
		btnBottomRetry.setVisibility(showRetryButton
				&& !TextUtils.isEmpty(retryButtonText) ? View.VISIBLE
				: View.GONE);

		LayoutParams retryParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				ScreenUtils.dip2px(context, 40F));
		retryParams.topMargin = ScreenUtils.dip2px(context, 20F);
		btnBottomRetry.setLayoutParams(retryParams);

		// The listener field is read at click time, not at creation, so a listener set later
		// through setRetryListener is still called; clicks made before then are only tracked.
		btnBottomRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRetry(v.getId());
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		addView(btnBottomRetry);
		// --------------------------------------------------------------
		// Plusmode.NETWORK
		ivNetworkLogo = new ImageView(context);
		ivNetworkLogo.setId(R.id.default_network_image);
		LayoutParams networkLogoParams = new LayoutParams(ScreenUtils.dip2px(
				context, 175F), ScreenUtils.dip2px(context, 150F));
		ivNetworkLogo.setLayoutParams(networkLogoParams);
		ivNetworkLogo.setImageResource(R.drawable.gt_emptyview_default);

		addView(ivNetworkLogo);

		tvNetworkHint = new TextView(context);
		tvNetworkHint.setId(R.id.default_network_text);
		tvNetworkHint.setMaxWidth(ScreenUtils.dip2px(context, 250F));
		tvNetworkHint.setGravity(Gravity.CENTER_HORIZONTAL);
		tvNetworkHint.setMaxLines(2);
		tvNetworkHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		tvNetworkHint.setTextColor(Color.parseColor("#999999"));
		tvNetworkHint.setText(R.string.widget_ccomm_network_unavaliable_hint);

		LayoutParams networkHintParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		networkHintParams.topMargin = ScreenUtils.dip2px(context, 12.5F);
		tvNetworkHint.setLayoutParams(networkHintParams);

		addView(tvNetworkHint);

		// button
		btnNetworkRefresh = new Button(context, null,
				android.R.attr.borderlessButtonStyle);
		btnNetworkRefresh.setId(R.id.default_network_button);
		btnNetworkRefresh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		btnNetworkRefresh.setTextColor(getResources().getColor(
				R.color.comm_white_selector));
		btnNetworkRefresh
				.setText(R.string.widget_ccomm_network_unavaliable_refresh);
		btnNetworkRefresh.setMinWidth(ScreenUtils.dip2px(context, 90F));
		btnNetworkRefresh
				.setBackgroundResource(R.drawable.shopping_btn_corner_red_selector);

		// This initial state is overwritten by setMode, whose NETWORK branch makes the refresh
		// button visible whatever the retry settings are.
		btnNetworkRefresh.setVisibility(showRetryButton
				&& !TextUtils.isEmpty(retryButtonText) ? View.VISIBLE
				: View.GONE);

		LayoutParams refreshParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				ScreenUtils.dip2px(context, 40F));
		refreshParams.topMargin = ScreenUtils.dip2px(context, 20F);
		btnNetworkRefresh.setLayoutParams(refreshParams);

		btnNetworkRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onRefresh(v.getId());

				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});

		addView(btnNetworkRefresh);

		// --------------------------------------------------------------
		// Plusmode.LOADING

		ivLoading = View.inflate(context, R.layout.gw_defaultview_loading, null);
		// The loading view is inflated without a parent, so it is given LinearLayout params here
		// before it is added.
		LayoutParams loadingParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ivLoading.setLayoutParams(loadingParams);

		addView(ivLoading);
	}

	/**
	 * The width is always the full screen width, whatever the parent allows. The height is the raw
	 * size carried by the height spec, regardless of the spec's mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = ScreenUtils.getScreenWidth(getContext());
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private void setMode() {
		setMode(mode);
	}

	/**
	 * Public entry for switching states. Exactly one child group is left visible, and CUSTOM also
	 * re-applies the stored image, title, text and retry visibility, so values set earlier through
	 * setCenterTitleText or setShowRetryButton take effect here.
	 */
	public void setMode(final Plusmode mode) {
		this.mode = mode;
		if (mode == Plusmode.CUSTOM) {
			ivTopLogo.setVisibility(View.VISIBLE);
			ivTopLogo.setImageResource(topImageResource);
			tvCenterTitle.setVisibility(View.VISIBLE);
			tvCenterTitle.setText(centerTitleText);

			btnBottomRetry
					.setVisibility(showRetryButton
							&& !TextUtils.isEmpty(retryButtonText) ? View.VISIBLE
							: View.GONE);
			btnBottomRetry.setText(retryButtonText);
			// The click listener is registered again on each switch to CUSTOM and replaces the one
			// from buildView; it behaves the same way.
			btnBottomRetry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onRetry(v.getId());
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});

			ivNetworkLogo.setVisibility(View.GONE);
			tvNetworkHint.setVisibility(View.GONE);
			btnNetworkRefresh.setVisibility(View.GONE);

			ivLoading.setVisibility(View.GONE);
		} else if (mode == Plusmode.LOADING) {
			ivTopLogo.setVisibility(View.GONE);
			tvCenterTitle.setVisibility(View.GONE);
			btnBottomRetry.setVisibility(View.GONE);

			ivNetworkLogo.setVisibility(View.GONE);
			tvNetworkHint.setVisibility(View.GONE);
			btnNetworkRefresh.setVisibility(View.GONE);

			ivLoading.setVisibility(View.VISIBLE);
		} else {
			ivTopLogo.setVisibility(View.GONE);
			tvCenterTitle.setVisibility(View.GONE);
			btnBottomRetry.setVisibility(View.GONE);

			ivNetworkLogo.setVisibility(View.VISIBLE);
			tvNetworkHint.setVisibility(View.VISIBLE);
			btnNetworkRefresh.setVisibility(View.VISIBLE);
			// As with the retry button, this replaces the refresh listener from buildView with an
			// equivalent one.
			btnNetworkRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onRefresh(v.getId());
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);

				}
			});

			ivLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * Converts the proxy's Mode into the matching Plusmode and applies it; any proxy mode that is
	 * not CUSTOM or LOADING falls back to NETWORK.
	 */
	public void setDefaultViewProxy(GCommonDefaultViewProxy proxy) {
		Mode mode = proxy.getMode();
		if (mode == Mode.CUSTOM) {
			this.mode = Plusmode.CUSTOM;

		} else if (mode == Mode.LOADING) {
			this.mode = Plusmode.LOADING;
		} else {
			this.mode = Plusmode.NETWORK;
		}
		setMode(this.mode);
	}

	private OnRetryListener listener;

	/**
	 * A single listener receives both callbacks; setting a new one replaces the old one, and
	 * passing null stops callbacks while click tracking continues.
	 */
	public void setRetryListener(OnRetryListener listener) {
		this.listener = listener;
	}

	public enum Plusmode {
		/** ネットワーク */
		NETWORK,
		/** カスタマイズ図 */
		CUSTOM,
		/** 読み込み中 */
		LOADING
	}

	/**
	 * Outside CUSTOM the call is dropped entirely, and the value is not stored, so a later switch
	 * to CUSTOM still shows the previous image.
	 */
	public void setCustomImageResource(int topImageResource) {
		if (this.mode == Plusmode.CUSTOM) {
			this.topImageResource = topImageResource;
			ivTopLogo.setImageResource(topImageResource);
		}
	}

	public void setCustomCenterTitle(String centerTitle) {
		if (this.mode == Plusmode.CUSTOM) {
			this.centerTitleText = centerTitle;
			tvCenterTitle.setText(centerTitle);
		}

	}

	/**
	 * Only the button's visibility changes, not showRetryButton, so the next setMode(CUSTOM)
	 * recomputes visibility from the field and the text.
	 */
	public void setRetryButtonVisiable(boolean visiable) {
		if (this.mode == Plusmode.CUSTOM) {
			btnBottomRetry.setVisibility(visiable ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * This updates the label but not the visibility. If the text was empty when the mode was
	 * applied, the button stays GONE until this method or setMode runs again.
	 */
	public void setRetryButtonText(String text) {
		if (this.mode == Plusmode.CUSTOM) {
			this.retryButtonText = text;
			btnBottomRetry.setText(retryButtonText);
		}
	}

	/**
	 * onRefresh comes from the network group's button and onRetry from the custom group's button;
	 * each receives the clicked view's resource id.
	 */
	public interface OnRetryListener {
		void onRefresh(int id);

		void onRetry(int id);
	}

	/**
	 * This only stores the flag, with no immediate visual change; it is applied on the next
	 * setMode(CUSTOM).
	 */
	public void setShowRetryButton(boolean showRetryButton) {
		this.showRetryButton = showRetryButton;
	}

	/**
	 * Unlike setCustomCenterTitle, this stores the title in every mode but does not update the
	 * TextView until setMode(CUSTOM) runs.
	 */
	public void setCenterTitleText(String centerTitleText) {
		this.centerTitleText = centerTitleText;
	}

	/**
	 * Behaves the same as setCustomImageResource: outside CUSTOM it neither stores nor shows the
	 * image.
	 */
	public void setTopImageResource(int topImageResource) {
		if (this.mode == Plusmode.CUSTOM) {
			this.topImageResource = topImageResource;
			ivTopLogo.setImageResource(topImageResource);
		}

	}

}
