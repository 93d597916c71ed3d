/*
 * Fills four view fields of the activity from its layout when constructed, and sets them back to
 * null on unbind. Each lookup throws if the id is absent or the view is not of the requested
 * class, so a layout change can fail here before any field is used.
 */
package com.galrodor.app.c.view.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrodor.app.c.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.privonia.nativ.jsi.view.XEngineNavBar;

public class SchedlueMoreActivity_ViewBinding implements Unbinder {
  private SchedlueMoreActivity target;

  public SchedlueMoreActivity_ViewBinding(SchedlueMoreActivity target) {
    // With no view given, the whole window decor view is searched, so ids anywhere in the
    // activity's window resolve.
    this(target, target.getWindow().getDecorView());
  }

  public SchedlueMoreActivity_ViewBinding(SchedlueMoreActivity target, View source) {
    this.target = target;

    target.narBar = Utils.findRequiredViewAsType(source, R.id.nav_schedlue, "field 'narBar'", XEngineNavBar.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_home, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.layout_schedule_accomplished_rv, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvSeatNotice = Utils.findRequiredViewAsType(source, R.id.tv_seat_notice, "field 'mTvSeatNotice'", TextView.class);
  }

  @Override
  public void unbind() {
    SchedlueMoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind call hit the check above and throw, so
    // bindings are cleared exactly once.
    this.target = null;

    target.narBar = null;
    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mTvSeatNotice = null;
  }
}
