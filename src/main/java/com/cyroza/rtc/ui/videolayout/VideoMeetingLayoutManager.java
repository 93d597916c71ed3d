/*
 * Keeps one VideoMeetingLayout tile per user in a LinkedList of entries pairing userId with tile,
 * adds the tiles as children of this view, and positions them in makeGirdLayout from precomputed
 * LayoutParams lists. allocCloudVideoView adds a tile and posts a relayout; recyclerCloudViewView
 * removes one and posts the removal callback. State shared across calls includes mCount, which
 * follows the number of tiles, CardUrlHolder.maxUserId, which picks the large tile in float mode,
 * and placeMaps, which holds placeholder images used with three or four tiles. Each tile captures
 * mLayoutFullCallBack when it is created, so setCallBack has to be called before tiles are
 * allocated.
 */
package com.cyroza.rtc.ui.videolayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyroza.ecmall.cutout.utils.ScreenUtil;
import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.R;
import com.cyroza.rtc.ui.CardUrlHolder;
import com.cyroza.smart.utils.GMLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class VideoMeetingLayoutManager extends RelativeLayout {
	public enum LayoutMode {
		MODE_GRID, // 网格模式(默认使用网格模式)
		MODE_FULL // 浮层模式
	}
	
	private static final String TAG = "VideoMeetingLayoutManager";
	/**
	 * UP_HOLDER and DOWN_HOLDER are the keys in placeMaps for the upper and lower placeholder
	 * images.
	 */
	public static final int UP_HOLDER = 1;
	public static final int DOWN_HOLDER = 2;
	public static final int MAX_USER = 50; // 最大人数
	private LinkedList<TRTCLayoutEntity> mLayoutEntityList;
	private String mSelfUserId;
	/**
	 * The parameter lists are built once, on the first makeGirdLayout call, and are not rebuilt
	 * afterwards.
	 */
	private boolean mInitParam = false;
	/**
	 * Incremented in allocCloudVideoView and decremented on removal, so it is compared with
	 * MAX_USER instead of the list size.
	 */
	private int mCount = 0;
	private ArrayList<LayoutParams> mGrid2ParamList;
	private ArrayList<LayoutParams> mGrid3ParamList;
	private ArrayList<LayoutParams> mGrid4ParamList;
	private ArrayList<LayoutParams> mMidd2ParamList;
	private ArrayList<LayoutParams> mGrid9ParamList;
	private ArrayList<LayoutParams> mMiddParamList;
	private ArrayList<LayoutParams> mFloatParamList;
	private VideoMeetingLayout.LayoutFullCallBack mLayoutFullCallBack;
	private Context mContext;
	private LayoutMode layoutMode = LayoutMode.MODE_GRID;
	private String fullUserId = null;
	private Map<Integer, View> placeMaps = new HashMap<>();
	
	public VideoMeetingLayoutManager(Context context) {
		this(context, null);
	}
	
	public VideoMeetingLayoutManager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}
	
	/**
	 * Returns null for a null user, or once mCount reaches MAX_USER, so up to 50 tiles can be
	 * added. Duplicate user ids are not checked. Layout runs on a later frame, so the new tile
	 * first appears with default params.
	 */
	public VideoMeetingLayout allocCloudVideoView(final String userId, final boolean isMakeLayout) {
		GMLog.e("根据 userId 分配对应的 view,当前userId:" + userId);
		if (userId == null) {
			return null;
		}
		if (mCount >= MAX_USER) {
			return null;
		}
		TRTCLayoutEntity entity = new TRTCLayoutEntity();
		entity.userId = userId;
		// The tile takes the callback as it stands now; a later setCallBack does not reach tiles
		// that already exist.
		entity.layout = new VideoMeetingLayout(mContext, null, mLayoutFullCallBack, userId);
		entity.layout.setVisibility(View.VISIBLE);
		mLayoutEntityList.add(entity);
		addView(entity.layout);
		mCount++;
		// isMakeLayout becomes middMode in makeGirdLayout: true uses the midd lists, false uses
		// the float list with one large tile.
		this.post(() -> relayoutGrid(isMakeLayout));
		return entity.layout;
	}
	
	public VideoMeetingLayout findCloudViewView(String userId) {
		if (userId == null) {
			return null;
		}
		// Returns the first entry matching the userId in insertion order, or null when none
		// matches.
		for (TRTCLayoutEntity entity : mLayoutEntityList) {
			if (entity.userId.equals(userId)) {
				return entity.layout;
			}
		}
		return null;
	}
	
	public String getFrontNextUserId() {
		String userId = "";
		// With exactly two tiles it returns the one that is not the logged-in user; for example,
		// [self, A] gives A.
		if (mLayoutEntityList.size() == 2) {
			for (TRTCLayoutEntity entity : mLayoutEntityList) {
				if (!GMeetingManager.getInstance().getLoginUserInfo().getUserId().equals(entity.userId)) {
					userId = entity.userId;
					break;
				}
			}
		} else {
			// Otherwise it takes the first entry for which CardUrlHolder.isFrontUser returns true,
			// falls back to the first entry, and returns "" when the list is empty.
			for (TRTCLayoutEntity entity : mLayoutEntityList) {
				if (CardUrlHolder.isFrontUser(entity.userId)) {
					userId = entity.userId;
					break;
				}
			}
			if (TextUtils.isEmpty(userId)) {
				if (!mLayoutEntityList.isEmpty() && mLayoutEntityList.get(0) != null) {
					userId = mLayoutEntityList.get(0).userId;
				}
			}
		}
		return userId;
	}
	
	public String getFullUserId() {
		return fullUserId;
	}
	
	public void hideLayoutExceptCurrent(String fullUserId) {
		// The matching tile keeps whatever visibility it already has and every other tile is set
		// to GONE; the mode is then recorded as MODE_FULL for that user.
		for (TRTCLayoutEntity entity : mLayoutEntityList) {
			if (entity.userId.equals(fullUserId)) {
				
			} else {
				entity.layout.setVisibility(GONE);
			}
		}
		setMettingLayoutMode(LayoutMode.MODE_FULL, fullUserId);
	}
	
	public boolean isFullMode() {
		return layoutMode != LayoutMode.MODE_GRID;
	}
	
	/**
	 * 计算单个视频窗口的位置
	 */
	public void makeGirdLayout(boolean isCamera, boolean... b) {
		GMLog.e("==================================================================================");
		// The cells are sized from the screen rather than from this view: for a 1080x2340 screen,
		// vWidth2 = 540 and vHeight3 = 780.
		int vTotalParentViewWidth = Utils.getScreenWidth(getContext());
		int vWidth2 = vTotalParentViewWidth / 2;
		int vTotalParentViewHeight = Utils.getScreenHeight(getContext());
		int vHeight3 = vTotalParentViewHeight / 3;
		boolean middMode = true;
		
		boolean isSmall = false;
		// No varargs leaves middMode true; one value sets middMode; two or more force middMode
		// true and read isSmall from b[1].
		if (b != null) {
			if (b.length == 1) {
				middMode = b[0];
			} else if (b.length > 1) {
				middMode = true;
				isSmall = b[1];
			}
		}
		if (!mInitParam) {
			
			mMidd2ParamList = Utils.initMidd2ViewParam(getContext(), vWidth2, vHeight3);
			mMiddParamList = Utils.initMiddViewParam(getContext(), vWidth2, vHeight3, 1);
			
			// The float list is sized from this view's own width as measured at the first call,
			// but from the screen height.
			mFloatParamList =
					Utils.initFloatParamList(getContext(), getWidth(), Utils.getScreenHeight(getContext()));
			mInitParam = true;
		}
		// Without camera only the mode is reset to grid and the tiles keep their current params.
		if (!isCamera) {
			setMettingLayoutMode(LayoutMode.MODE_GRID, null);
			return;
		}
		
		ArrayList<LayoutParams> integers = null;
		if (middMode) {
			// Exactly two tiles use the dedicated two-tile list; any other count uses the general
			// midd list.
			if (mCount == 2) {
				integers = mMidd2ParamList;
			} else {
				integers = mMiddParamList;
			}
		} else {
			integers = mFloatParamList;
		}
		if (integers != null) {
			if (middMode) {
				boolean isContain = false;
				for (TRTCLayoutEntity entity1 : mLayoutEntityList) {
					if (CardUrlHolder.isFrontUser(entity1.userId)) {
						isContain = true;
						break;
					}
				}
				// 索引0留给置前的用户
				int layoutCount = isContain ? 1 : 0;
				boolean isBig = false;
				for (TRTCLayoutEntity entity : mLayoutEntityList) {
					entity.layout.setVisibility(View.VISIBLE);
					GMLog.e("======================entity.userId:" + entity.userId + " layoutIndex:" + layoutCount + "   isSmall:" + isSmall);
					// In small mode every tile gets the last entry of the list, so the tiles sit
					// on top of each other.
					if (isSmall) {
						entity.layout.setLayoutParams(integers.get(integers.size() - 1));
					} else {
						// Only the first front user takes index 0; any later front user takes the
						// next sequential index.
						if (!isBig && CardUrlHolder.isFrontUser(entity.userId)) {
							isBig = true;
							entity.layout.setLayoutParams(integers.get(0));
						} else {
							entity.layout.setLayoutParams(integers.get(layoutCount));
							layoutCount++;
						}
					}
				}
				// The placeholders fill quarter cells in the right half of the top third. For
				// 1080x2340 each is 270x390 at left 810, the upper one at top 0 and the lower one
				// at top 390.
				if (mLayoutEntityList.size() == 3) {
					if (!placeMaps.containsKey(UP_HOLDER)) {
						RelativeLayout.LayoutParams layoutParams1 = new LayoutParams(vWidth2 / 2, vHeight3 / 2);
						layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams1.topMargin = 0;
						layoutParams1.leftMargin = vWidth2 + vWidth2 / 2;
						ImageView imageView = new ImageView(getContext());
						imageView.setLayoutParams(new RelativeLayout.LayoutParams(vWidth2 / 2, vHeight3 / 2));
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView.setImageResource(R.drawable.w_placeholder);
						// Being clickable, the placeholders consume taps instead of letting them
						// reach views below; they are added after the tiles, so they draw above
						// them.
						imageView.setClickable(true);
						addView(imageView, layoutParams1);
						placeMaps.put(UP_HOLDER, imageView);
					}
					if (!placeMaps.containsKey(DOWN_HOLDER)) {
						RelativeLayout.LayoutParams layoutParams2 = new LayoutParams(vWidth2 / 2, vHeight3 / 2);
						layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams2.topMargin = vHeight3 / 2;
						layoutParams2.leftMargin = vWidth2 + vWidth2 / 2;
						ImageView imageView1 = new ImageView(getContext());
						imageView1.setLayoutParams(new RelativeLayout.LayoutParams(vWidth2 / 2, vHeight3 / 2));
						imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView1.setImageResource(R.drawable.w_placeholder);
						imageView1.setClickable(true);
						addView(imageView1, layoutParams2);
						placeMaps.put(DOWN_HOLDER, imageView1);
					}
				} else if (mLayoutEntityList.size() == 4) {
					// With four tiles the upper quarter is occupied, so only the lower placeholder
					// is kept.
					if (placeMaps.containsKey(UP_HOLDER)) {
						removeView(placeMaps.get(UP_HOLDER));
						placeMaps.remove(UP_HOLDER);
					}
					if (!placeMaps.containsKey(DOWN_HOLDER)) {
						RelativeLayout.LayoutParams layoutParams = new LayoutParams(vWidth2 / 2, vHeight3 / 2);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						layoutParams.topMargin = vHeight3 / 2;
						layoutParams.leftMargin = vWidth2 + vWidth2 / 2;
						ImageView imageView2 = new ImageView(getContext());
						imageView2.setLayoutParams(new RelativeLayout.LayoutParams(vWidth2 / 2, vHeight3 / 2));
						imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
						imageView2.setImageResource(R.drawable.w_placeholder);
						imageView2.setClickable(true);
						addView(imageView2, layoutParams);
						placeMaps.put(DOWN_HOLDER, imageView2);
					}
				} else if (mLayoutEntityList.size() <= 2 || mLayoutEntityList.size() >= 5) {
					// Any other count removes every placeholder, both from this view and from the
					// map.
					if (!placeMaps.isEmpty()) {
						Set<Map.Entry<Integer, View>> entries = placeMaps.entrySet();
						for (Map.Entry<Integer, View> entry : entries) {
							removeView(entry.getValue());
						}
						placeMaps.clear();
					}
				}
			} else {
				GMLog.e("当前为大图模式，一共有 【" + mLayoutEntityList.size() + "】路视频链路！！！");
				GMLog.e("当前最大化的人员为 【" + CardUrlHolder.maxUserId + "】！！！");
				// In float mode an empty maxUserId falls back to the logged-in user, so one tile
				// is always chosen as the large one.
				if (TextUtils.isEmpty(CardUrlHolder.maxUserId)) {
					CardUrlHolder.maxUserId = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
				}
				int count = 0;
				for (TRTCLayoutEntity entity : mLayoutEntityList) {
					GMLog.e(" 遍历到UserId: 【" + entity.userId + "】！！！");
					entity.layout.setVisibility(View.VISIBLE);
					entity.layout.setClickable(true);
					if (!entity.userId.equals(CardUrlHolder.maxUserId)) {
						// Small tiles are brought to the front so they draw over the large tile,
						// take list entries from index 0 in order, and get compact name styling.
						bringChildToFront(entity.layout);
						entity.layout.setLayoutParams(integers.get(count++));
						entity.layout.getUserNameTv().setTextSize(10);
						entity.layout.setUserLayoutMargin(0);
						entity.layout.setUserNameMargin(0, 0, 0, 0);
						entity.layout.getHeadImg().setScaleType(ImageView.ScaleType.CENTER_CROP);
						entity.layout.showHideHint(false, "");
					} else {
						entity.layout.getUserNameTv().setTextSize(12);
						// The large tile uses the last entry, and its name bar is pushed below the
						// status bar by 10dp plus the status bar height.
						entity.layout.setLayoutParams(integers.get(integers.size() - 1));
						entity.layout.setUserLayoutMargin(Utils.dip2px(getContext(), 10f) +
								ScreenUtil.getStatusBarHeight(getContext()));
						entity.layout.setUserNameMargin(0, 0, 0, Utils.dip2px(getContext(), 20f));
						entity.layout.getHeadImg().setScaleType(ImageView.ScaleType.CENTER_CROP);
					}
				}
				
			}
		}
		
		// Every path that reaches this line ends in grid mode with fullUserId cleared.
		setMettingLayoutMode(LayoutMode.MODE_GRID, null);
	}
	
	public void recyclerAllView() {
		Iterator<TRTCLayoutEntity> iterator = mLayoutEntityList.iterator();
		while (iterator.hasNext()) {
			TRTCLayoutEntity layout = iterator.next();
			if (layout != null && layout.layout != null) {
				// Stops the dot animation before each tile is detached from this view.
				layout.layout.removeDot();
				removeView(layout.layout);
				iterator.remove();
			}
			mCount--;
		}
		setMettingLayoutMode(LayoutMode.MODE_GRID, null);
	}
	
	/**
	 * Removes only the first tile whose userId matches. The callback is posted whether or not a
	 * tile was found.
	 */
	public synchronized void recyclerCloudViewView(final String userId) {
		if (userId == null) {
			return;
		}
		Iterator<TRTCLayoutEntity> iterator = mLayoutEntityList.iterator();
		while (iterator.hasNext()) {
			TRTCLayoutEntity next = iterator.next();
			if (next.userId.equals(userId)) {
				next.layout.removeDot();
				removeView(next.layout);
				iterator.remove();
				mCount--;
				break;
			}
		}
		this.post(new Runnable() {
			@Override
			public void run() {
				if (mLayoutFullCallBack != null) {
					// If the removed user was the large one, maxUserId is reset to the logged-in
					// user before the callback runs, so the callback already sees the new value.
					if (CardUrlHolder.maxUserId.equals(userId)) {
						CardUrlHolder.maxUserId = GMeetingManager.getInstance().getLoginUserInfo().getUserId();
					}
					mLayoutFullCallBack.callback(userId);
				}
			}
		});
	}
	
	public void setCallBack(VideoMeetingLayout.LayoutFullCallBack mLayoutFullCallBack) {
		this.mLayoutFullCallBack = mLayoutFullCallBack;
	}
	
	public void setMettingLayoutMode(LayoutMode mode, String fullUserId) {
		layoutMode = mode;
		this.fullUserId = fullUserId;
		// The cast needs this view to sit in a FrameLayout and to already have layout params; the
		// bottom margin is set to 0 in both modes.
		FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) getLayoutParams();
		if (mode == LayoutMode.MODE_GRID) {
			p.bottomMargin = 0;
		} else {
			p.bottomMargin = 0;
		}
	}
	
	public void setMySelfUserId(String selfUserId) {
		mSelfUserId = selfUserId;
	}
	
	/**
	 * Matches by reference, not by equals, so only the exact tile instance stored in the list is
	 * found.
	 */
	private TRTCLayoutEntity findEntity(VideoMeetingLayout layout) {
		for (TRTCLayoutEntity entity : mLayoutEntityList) {
			if (entity.layout == layout) {
				return entity;
			}
		}
		return null;
	}
	
	private TRTCLayoutEntity findEntity(String userId) {
		for (TRTCLayoutEntity entity : mLayoutEntityList) {
			if (entity.userId.equals(userId)) {
				return entity;
			}
		}
		return null;
	}
	
	private void initView(Context context) {
		Log.i(TAG, "initView: ");
		// The list has to exist before any alloc or find call, which is why the constructor
		// creates it.
		mLayoutEntityList = new LinkedList<>();
	}
	
	private void relayoutGrid(boolean make) {
		// The make flag is passed as the single varargs value, so it becomes middMode and isSmall
		// stays false.
		makeGirdLayout(true, make); // 分配布局大小
	}
	
	/**
	 * userId starts as "" but is always replaced by a non-null id in allocCloudVideoView.
	 */
	private static class TRTCLayoutEntity {
		public VideoMeetingLayout layout;
		public String userId = "";
	}
}
