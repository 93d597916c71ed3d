/*
 * Binds YYBProtocolDialog.Builder to its layout. The description view goes into mTvDesc, and the
 * close and agree views each get a debounced listener that forwards to Builder.onClick, which
 * tells them apart by view id. Both views are kept in fields so unbind can detach their listeners,
 * and unbind throws if called twice.
 */
package com.galrodor.app.c.view.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrodor.app.c.R;

public final class YYBProtocolDialog$Builder_ViewBinding implements Unbinder {
  private YYBProtocolDialog.Builder target;

  private View closeView;

  private View agreeView;

  public YYBProtocolDialog$Builder_ViewBinding(final YYBProtocolDialog.Builder target,
      View source) {
    this.target = target;

    View view;
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_yyb_desc, "field 'mTvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_yyb_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The local view variable is reused, and agreeView keeps its own reference for unbind.
    view = Utils.findRequiredView(source, R.id.tv_yyb_agree, "method 'onClick'");
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    YYBProtocolDialog.Builder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDesc = null;

    closeView.setOnClickListener(null);
    closeView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;
  }
}
