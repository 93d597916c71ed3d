package com.galrodor.app.c.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrodor.app.c.R;
import com.galrodor.app.c.view.widgets.DragLayout;
import com.galrodor.app.c.view.widgets.MyTabView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Binds HomeActivity's view fields from one root view; unbind() clears them so the activity's
 * views can be released, and may be called only once.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // With no root given, lookups start at the window's decor view, so the content view must
    // already be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type; the quoted field name
    // goes into that error message.
    target.mTabWidget = Utils.findRequiredViewAsType(source, R.id.tab_widget, "field 'mTabWidget'", MyTabView.class);
    target.mDragLayout = Utils.findRequiredViewAsType(source, R.id.dragLayout, "field 'mDragLayout'", DragLayout.class);
    target.mIvHandle = Utils.findRequiredViewAsType(source, R.id.handle, "field 'mIvHandle'", ImageView.class);
    target.mRlBg = Utils.findRequiredViewAsType(source, R.id.view_bg, "field 'mRlBg'", RelativeLayout.class);
    target.mRvDrag = Utils.findRequiredViewAsType(source, R.id.rv_schedlue_content, "field 'mRvDrag'", RecyclerView.class);
    target.mMore = Utils.findRequiredViewAsType(source, R.id.layout_home_schedule_tv_more, "field 'mMore'", TextView.class);
    target.mSeatore = Utils.findRequiredViewAsType(source, R.id.layout_home_schedule_seat_tv_more, "field 'mSeatore'", TextView.class);
    target.mTimeOutSun = Utils.findRequiredViewAsType(source, R.id.layout_schedlue_view_tv_timedoutsun, "field 'mTimeOutSun'", TextView.class);
    target.mDoingSun = Utils.findRequiredViewAsType(source, R.id.layout_schedlue_view_tv_doingsun, "field 'mDoingSun'", TextView.class);
    target.mTips = Utils.findRequiredViewAsType(source, R.id.seat, "field 'mTips'", LinearLayout.class);
    target.mHead = Utils.findRequiredViewAsType(source, R.id.layout_schedlue_header, "field 'mHead'", RelativeLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_home, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mTvNotice = Utils.findRequiredViewAsType(source, R.id.tv_seat_notice, "field 'mTvNotice'", TextView.class);
    target.mTvSeat = Utils.findRequiredViewAsType(source, R.id.tv_seat_btn, "field 'mTvSeat'", TextView.class);
    target.mIvSeatSdimg = Utils.findRequiredViewAsType(source, R.id.iv_seat_adimg, "field 'mIvSeatSdimg'", ImageView.class);
    target.mLlSeatAd = Utils.findRequiredViewAsType(source, R.id.ll_seat_ad, "field 'mLlSeatAd'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind() throws instead of silently doing nothing, which exposes a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means any later call hits the check above, even while the fields
    // are being nulled.
    this.target = null;

    target.mTabWidget = null;
    target.mDragLayout = null;
    target.mIvHandle = null;
    target.mRlBg = null;
    target.mRvDrag = null;
    target.mMore = null;
    target.mSeatore = null;
    target.mTimeOutSun = null;
    target.mDoingSun = null;
    target.mTips = null;
    target.mHead = null;
    target.mRefreshLayout = null;
    target.mTvNotice = null;
    target.mTvSeat = null;
    target.mIvSeatSdimg = null;
    target.mLlSeatAd = null;
  }
}
