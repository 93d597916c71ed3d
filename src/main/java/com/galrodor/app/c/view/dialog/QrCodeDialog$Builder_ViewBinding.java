/*
 * Binds QrCodeDialog.Builder to its inflated layout. Three views go into the builder's fields, and
 * the close view gets a debounced listener that forwards to Builder.onClick. unbind clears the
 * fields and detaches that listener, and it throws if called twice.
 */
package com.galrodor.app.c.view.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrodor.app.c.R;

public final class QrCodeDialog$Builder_ViewBinding implements Unbinder {
  private QrCodeDialog.Builder target;

  /**
   * Kept only so that unbind can remove the listener set in the constructor.
   */
  private View closeView;

  public QrCodeDialog$Builder_ViewBinding(final QrCodeDialog.Builder target, View source) {
    this.target = target;

    View view;
    target.mIvCode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'mIvCode'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_qr_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_qr_desc, "field 'mTvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_qr_close, "method 'onClick'");
    closeView = view;
    // DebouncingOnClickListener filters rapid repeated taps before doClick hands the view to the
    // builder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    QrCodeDialog.Builder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvCode = null;
    target.mTvTitle = null;
    target.mTvDesc = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
