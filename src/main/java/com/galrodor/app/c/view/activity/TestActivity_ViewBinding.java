/*
 * Binds TestActivity's fields and its click handler to the views in its layout. The constructor
 * finds each view by id, sets the typed fields and adds a DebouncingOnClickListener that forwards
 * to target.onClick. The shop-server and system-message buttons get listeners but no fields. The
 * six listener views are kept here so that unbind can detach them, and unbind also nulls the
 * target's fields.
 */
package com.galrodor.app.c.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galrodor.app.c.R;
import com.privonia.nativ.jsi.view.XEngineNavBar;

public class TestActivity_ViewBinding implements Unbinder {
  private TestActivity target;

  private View createGroupView;
  private View sendGroupView;
  private View sendCView;
  private View sendMView;
  private View sendShopServerView;
  private View systemMsgView;

  public TestActivity_ViewBinding(TestActivity target) {
    // The activity's window decor view is searched, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  public TestActivity_ViewBinding(final TestActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has the wrong type, and the quoted
    // text names the field in that error.
    target.etGroupId = Utils.findRequiredViewAsType(source, R.id.etGroupId, "field 'etGroupId'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnCreateGroup, "field 'btnCreateGroup' and method 'onClick'");
    target.btnCreateGroup = Utils.castView(view, R.id.btnCreateGroup, "field 'btnCreateGroup'", Button.class);
    createGroupView = view;
    // The debouncing listener ignores rapid repeat clicks before calling onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendGroup, "field 'btnSendGroup' and method 'onClick'");
    target.btnSendGroup = Utils.castView(view, R.id.btnSendGroup, "field 'btnSendGroup'", Button.class);
    sendGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSendC, "field 'btnSendC' and method 'onClick'");
    target.btnSendC = Utils.castView(view, R.id.btnSendC, "field 'btnSendC'", Button.class);
    sendCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnsendM, "field 'btnsendM' and method 'onClick'");
    target.btnsendM = Utils.castView(view, R.id.btnsendM, "field 'btnsendM'", Button.class);
    sendMView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mNavBar = Utils.findRequiredViewAsType(source, R.id.bar_system_msg, "field 'mNavBar'", XEngineNavBar.class);
    // This button has no field in TestActivity, so only its view is kept, for unbinding.
    view = Utils.findRequiredView(source, R.id.btnSendShopServer, "method 'onClick'");
    sendShopServerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSystemMsg, "method 'onClick'");
    systemMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TestActivity target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etGroupId = null;
    target.btnCreateGroup = null;
    target.btnSendGroup = null;
    target.btnSendC = null;
    target.btnsendM = null;
    target.mNavBar = null;

    // Removing the listeners stops these views from holding on to the activity after unbinding.
    createGroupView.setOnClickListener(null);
    createGroupView = null;
    sendGroupView.setOnClickListener(null);
    sendGroupView = null;
    sendCView.setOnClickListener(null);
    sendCView = null;
    sendMView.setOnClickListener(null);
    sendMView = null;
    sendShopServerView.setOnClickListener(null);
    sendShopServerView = null;
    systemMsgView.setOnClickListener(null);
    systemMsgView = null;
  }
}
