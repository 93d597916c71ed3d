/*
 * Builds one participant's tile by inflating a layout with a TRTC video view, avatar, name bar,
 * waiting panel with dot animation, voice icon and hint, which the owning code then toggles
 * through setters. The isCamera flag decides whether a tap is forwarded: when true, onClick hands
 * this tile's userId to LayoutFullCallBack.onItemClick. Only the four-argument constructor stores
 * a callback and userId; the other constructors leave both null, so their taps are tracked but
 * never forwarded. isFullShow and mMoveAble are plain flags for the owner, though isFullShow also
 * makes setVideoAvailable(false) fire a click.
 */
package com.cyroza.rtc.ui.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.R;
import com.cyroza.rtc.ui.CardUrlHolder;
import com.cyroza.rtc.ui.view.DotPollingView;
import com.cyroza.smart.utils.GMLog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoMeetingLayout extends RelativeLayout implements View.OnClickListener {
	private TXCloudVideoView mTCCloudViewTRTC;
	private TextView mTextUserName;
	private SquareImageView mImageHead;
	private LinearLayout mLlUser;
	private View mViewWatintPanel;
	private boolean isFullShow = false;
	private boolean mMoveAble;
	private boolean isCamera = false;
	private FrameLayout mFlMain;
	private DotPollingView dotPollingView;
	private ImageView iv_voice;
	private LayoutFullCallBack mLayoutFullCallBack;
	private String userId;
	private TextView tv_hint;
	
	/**
	 * attrs is ignored; this(context) inflates the views first, and only then are the callback and
	 * userId stored, so nothing in initView can rely on them.
	 */
	public VideoMeetingLayout(Context context, AttributeSet attrs, LayoutFullCallBack mLayoutFullCallBack,
							  String userId) {
		this(context);
		this.mLayoutFullCallBack = mLayoutFullCallBack;
		this.userId = userId;
	}
	
	public VideoMeetingLayout(Context context) {
		this(context, null);
	}
	
	public VideoMeetingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
		// The whole tile is made clickable so that a tap anywhere on it reaches onClick.
		setClickable(true);
		setOnClickListener(this);
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.meeting_calling_videocall_item_user_layout, this, true);
		mTCCloudViewTRTC = findViewById(R.id.trtc_tc_cloud_view);
		mImageHead = findViewById(R.id.iv_avatar);
		mTextUserName = findViewById(R.id.tv_user_name);
		mLlUser = findViewById(R.id.ll_user);
		mViewWatintPanel = findViewById(R.id.view_waiting_panel);
		mFlMain = findViewById(R.id.fl_main);
		dotPollingView = findViewById(R.id.waiting_loading);
		iv_voice = findViewById(R.id.iv_voice);
		tv_hint = findViewById(R.id.tv_hint);
		mImageHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A skin resource id of 0 counts as unset, so the name bar falls back to R.drawable.midd_s
		// when the skin config is null or its id is 0.
		mLlUser.setBackgroundResource(GMeetingManager.getInstance().getMeetingSkinConfig() != null
				&& GMeetingManager.getInstance().getMeetingSkinConfig().getRenderNameBgImage() != 0
				? GMeetingManager.getInstance().getMeetingSkinConfig().getRenderNameBgImage() : R.drawable.midd_s);
	}
	
	public SquareImageView getHeadImg() {
		return mImageHead;
	}
	
	public TextView getUserNameTv() {
		return mTextUserName;
	}
	
	public TXCloudVideoView getVideoView() {
		return mTCCloudViewTRTC;
	}
	
	public boolean isFullShow() {
		return isFullShow;
	}
	
	public boolean isMoveAble() {
		return mMoveAble;
	}
	
	/**
	 * Passing true hides the waiting panel and dots and turns click forwarding on; passing false
	 * shows them and turns forwarding off.
	 */
	public void loadingAndFinish(boolean noImageBg) {
		this.isCamera = noImageBg;
		mViewWatintPanel.setVisibility(noImageBg ? View.GONE : View.VISIBLE);
		dotPollingView.setVisibility(noImageBg ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onClick(View view) {
		// When Utils.isFastDoubleClick() returns true the tap is still reported to the analytics
		// helper but not forwarded, so each path reports exactly once.
		if (Utils.isFastDoubleClick()) {
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
			return;
		}
		GMLog.e("onclick:" + isCamera +"    userid:"+userId);
		if (isCamera) {
			if (mLayoutFullCallBack != null) {
				mLayoutFullCallBack.onItemClick(userId);
			}
		}
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	}
	
	/**
	 * The manager calls this before removing the tile from its parent.
	 */
	public void removeDot() {
		dotPollingView.stopPolling();
	}
	
	public void setBackGround(int resId) {
		mLlUser.setBackgroundResource(resId);
	}
	
	public void setFullShow(boolean fullShow) {
		isFullShow = fullShow;
	}
	
	public void setMoveAble(boolean moveAble) {
		mMoveAble = moveAble;
	}
	
	public void setOpenCarame(boolean openCarame) {
		this.isCamera = openCarame;
	}
	
	/**
	 * The cast needs ll_user's parent in the inflated layout to be a FrameLayout; the existing
	 * params object is edited in place rather than passed back through setLayoutParams.
	 */
	public void setUserLayoutMargin(int topMargin) {
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLlUser.getLayoutParams();
		layoutParams.topMargin = topMargin;
		// A positive margin gives the large-tile style (content width, 30dp tall); zero or
		// negative gives a full-width 21dp bar.
		if (topMargin > 0) {
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			layoutParams.height = Utils.dip2px(getContext(), 30f);
		} else {
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = Utils.dip2px(getContext(), 21f);
		}
	}
	
	/**
	 * The cast needs tv_user_name's parent in the inflated layout to be a LinearLayout.
	 */
	public void setUserNameMargin(int topMargin, int leftMargin, int bottomMargin, int rightMargin) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTextUserName.getLayoutParams();
		layoutParams.topMargin = topMargin;
		layoutParams.leftMargin = leftMargin;
		layoutParams.bottomMargin = bottomMargin;
		layoutParams.rightMargin = rightMargin;
	}
	
	/**
	 * Turning video off on the full-screen tile fires performClick while isCamera still holds the
	 * old state, so the click is sent as onItemClick and the layout leaves full screen.
	 */
	public void setVideoAvailable(boolean available) {
		if (available) {
			mTCCloudViewTRTC.setVisibility(View.VISIBLE);
		} else {
			mTCCloudViewTRTC.setVisibility(View.GONE);
			if (isFullShow) {
				performClick();
			}
		}
		// Forwarding of later taps follows video availability: available video enables
		// onItemClick, no video disables it.
		this.isCamera = available;
	}
	
	public void setVideoHide(boolean hide) {
		// Only hiding is handled; passing false never makes mFlMain visible again.
		if (hide) {
			mFlMain.setVisibility(View.GONE);
		}
	}
	
	public void setVoiceState(boolean voiceOpen) {
		iv_voice.setVisibility(voiceOpen ? View.VISIBLE : View.GONE);
	}
	
	public void showHideHint(boolean showing, String userId) {
		mViewWatintPanel.setVisibility(showing ? View.VISIBLE : View.GONE);
		// The hint depends on the userId argument, not this tile's own userId field, and shows
		// only when it equals CardUrlHolder.maxUserId.
		if (CardUrlHolder.maxUserId.equals(userId)) {
			tv_hint.setVisibility(View.VISIBLE);
		} else {
			tv_hint.setVisibility(View.GONE);
		}
	}
	
	/**
	 * callback is called by the manager after a tile is removed; onItemClick is called from a tap
	 * on a tile whose camera flag is set.
	 */
	public interface LayoutFullCallBack {
		public void callback(String uid);
		
		public void onItemClick(String uid);
	}
}
