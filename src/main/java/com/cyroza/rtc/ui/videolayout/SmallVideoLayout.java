/*
 * Builds one small participant tile for a video meeting: a video render surface, an avatar, a name
 * label with a skinnable background, and a waiting panel with a dot animation and a hint. initView
 * inflates the layout and caches each child once. Callers then fill the avatar, name and video
 * view through the getters. They drive what is visible with loadingAndFinish, setVideoAvailable
 * and showHideHint, and each of these touches its own set of children.
 */
package com.cyroza.rtc.ui.videolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.rtc.GMeetingManager;
import com.cyroza.rtc.R;
import com.cyroza.rtc.ui.CardUrlHolder;
import com.cyroza.rtc.ui.view.DotPollingView;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class SmallVideoLayout extends RelativeLayout {
    /**
     * TRTC SDK 视频渲染View
     */
    private TXCloudVideoView mTCCloudViewTRTC;

    private SquareImageView mImageHead;

    private TextView mTextUserName;
    private LinearLayout mLlUser;

    private View mViewWatintPanel;
    private DotPollingView dotPollingView;
    private TextView tv_hint;
    private FrameLayout mFlMain;

    private String userId;

    /**
     * Written by both loadingAndFinish and setVideoAvailable, so only the latest call's value is
     * kept.
     */
    private boolean isCamera= false;

    public SmallVideoLayout(Context context) {
        // Delegates with null attributes so both constructors go through initView.
        this(context, null);
    }

    public SmallVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * 初始化控件视图
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.meeting_calling_videocall_item_samll, this, true);
        mTCCloudViewTRTC = findViewById(R.id.trtc_tc_cloud_view);
        mImageHead = findViewById(R.id.iv_avatar);
        mTextUserName = findViewById(R.id.tv_user_name);
        mLlUser = findViewById(R.id.ll_user);
        mViewWatintPanel = findViewById(R.id.view_waiting_panel);
        mFlMain = findViewById(R.id.fl_main);
        dotPollingView = findViewById(R.id.waiting_loading);
        tv_hint = findViewById(R.id.tv_hint);
        // 皮肤配置未设置名字背景时使用默认背景
        int nameBgRes = R.drawable.midd_s;
        // A null config or a render-name image id of 0 keeps midd_s; any other id replaces it.
        if (GMeetingManager.getInstance().getMeetingSkinConfig() != null
                && GMeetingManager.getInstance().getMeetingSkinConfig().getRenderNameBgImage() != 0) {
            nameBgRes = GMeetingManager.getInstance().getMeetingSkinConfig().getRenderNameBgImage();
        }
        mLlUser.setBackgroundResource(nameBgRes);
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

    /**
     * true hides both the waiting panel and the dot animation; false shows both.
     */
    public void loadingAndFinish(boolean isCamera) {
        this.isCamera=isCamera;
        mViewWatintPanel.setVisibility(isCamera ? View.GONE : View.VISIBLE);
        dotPollingView.setVisibility(isCamera ? View.GONE : View.VISIBLE);

    }

    /**
     * Replaces the name background chosen in initView, including any skin image.
     */
    public void setBackGround(int resId) {
        mLlUser.setBackgroundResource(resId);
    }

    /**
     * Only toggles the render view; the avatar and waiting panel stay as they were.
     */
    public void setVideoAvailable(boolean isCamera) {
        this.isCamera=isCamera;
        if (isCamera) {
            mTCCloudViewTRTC.setVisibility(VISIBLE);
        } else {
            mTCCloudViewTRTC.setVisibility(GONE);
        }
    }

    /**
     * isHide true makes the waiting panel visible, and false hides it. The hint shows only for the
     * user equal to CardUrlHolder.maxUserId. maxUserId must not be null, but userId may be.
     */
    public void showHideHint(boolean isHide,String userId) {
        mViewWatintPanel.setVisibility(isHide ? View.VISIBLE : View.GONE);
        // equals is called on maxUserId, so a null userId compares false and leaves the hint
        // hidden.
        if(CardUrlHolder.maxUserId.equals(userId)){
            tv_hint.setVisibility(View.VISIBLE);
        }else {
            tv_hint.setVisibility(View.GONE);
        }

    }
}
