/*
 * Binding for OpenScreenAdActivity: it finds the ad image and the countdown label in the decor
 * view or a given root, casts them into the activity's fields and attaches debouncing click
 * listeners that call onStartClick and onClick. It keeps both views so unbind can detach the
 * listeners and drop the references.
 */
package com.galrodor.app.c.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrodor.app.c.R;

public class OpenScreenAdActivity_ViewBinding implements Unbinder {
  private OpenScreenAdActivity target;

  private View activityOpenadImgAdView;

  private View activityOpenadTimesView;

  public OpenScreenAdActivity_ViewBinding(OpenScreenAdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OpenScreenAdActivity_ViewBinding(final OpenScreenAdActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description string names the field and the
    // method in that error.
    view = Utils.findRequiredView(source, R.id.activity_openad_img_ad, "field 'activityOpenadImgAd' and method 'onStartClick'");
    target.activityOpenadImgAd = Utils.castView(view, R.id.activity_openad_img_ad, "field 'activityOpenadImgAd'", ImageView.class);
    activityOpenadImgAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_openad_times, "field 'activityOpenadTimes' and method 'onClick'");
    target.activityOpenadTimes = Utils.castView(view, R.id.activity_openad_times, "field 'activityOpenadTimes'", TextView.class);
    activityOpenadTimesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    OpenScreenAdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.activityOpenadImgAd = null;
    target.activityOpenadTimes = null;

    // Listeners are removed before the view fields are cleared, since these fields are the only
    // handle this binding has on those views.
    activityOpenadImgAdView.setOnClickListener(null);
    activityOpenadImgAdView = null;
    activityOpenadTimesView.setOnClickListener(null);
    activityOpenadTimesView = null;
  }
}
