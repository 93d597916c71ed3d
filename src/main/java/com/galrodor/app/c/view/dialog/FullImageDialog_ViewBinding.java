/*
 * ButterKnife binding for FullImageDialog. The constructor finds three required views in the
 * source view and assigns them to the dialog's fields, and unbind nulls those fields again.
 */
package com.galrodor.app.c.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrodor.app.c.R;
import com.galrodor.app.c.view.widgets.HackyViewPager;

public class FullImageDialog_ViewBinding implements Unbinder {
  private FullImageDialog target;

  public FullImageDialog_ViewBinding(FullImageDialog target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_image_pager, "field 'mViewPager'", HackyViewPager.class);
    target.mTvDrection = Utils.findRequiredViewAsType(source, R.id.tvDrection, "field 'mTvDrection'", TextView.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", TextView.class);
  }

  @Override
  public void unbind() {
    FullImageDialog target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTvDrection = null;
    target.indicator = null;
  }
}
