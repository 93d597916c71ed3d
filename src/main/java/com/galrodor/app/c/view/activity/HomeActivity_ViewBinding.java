/*
 * Binding for HomeActivity that looks up the tab widget in the activity's decor view, or in a
 * given root view, assigns it to mTabWidget and clears it again on unbind.
 */
package com.galrodor.app.c.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrodor.app.c.R;
import com.galrodor.app.c.view.widgets.MyTabView;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  public HomeActivity_ViewBinding(HomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.mTabWidget = Utils.findRequiredViewAsType(source, R.id.tab_widget, "field 'mTabWidget'", MyTabView.class);
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabWidget = null;
  }
}
