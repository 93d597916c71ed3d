/*
 * Binding for ProtocolActivity that fills mWebView and mNavBar from the decor view or a given
 * root, finding each by id and checking it against its expected type, and nulls both again on
 * unbind.
 */
package com.galrodor.app.c.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galrodor.app.c.R;
import com.privonia.nativ.jsi.view.XEngineNavBar;
import com.privonia.nativ.jsi.webview.XEngineWebView;

public class ProtocolActivity_ViewBinding implements Unbinder {
  private ProtocolActivity target;

  public ProtocolActivity_ViewBinding(ProtocolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProtocolActivity_ViewBinding(ProtocolActivity target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wv_protocol, "field 'mWebView'", XEngineWebView.class);
    target.mNavBar = Utils.findRequiredViewAsType(source, R.id.nav_bar, "field 'mNavBar'", XEngineNavBar.class);
  }

  @Override
  public void unbind() {
    ProtocolActivity target = this.target;
    // A second unbind call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mNavBar = null;
  }
}
