/*
 * Connects CoshSelectActivity's four view fields to views found in the source layout and routes
 * taps on tv_create to onViewClicked through a debouncing listener. unbind reverses this by
 * nulling the fields, removing the click listener and dropping the target, so a second unbind
 * throws.
 */
package com.galvedex.zqg.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvedex.zqg.R;

public class CoshSelectActivity_ViewBinding<T extends CoshSelectActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the create view so that unbind can detach its listener.
   */
  private View view2131231306;

  @UiThread
  public CoshSelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the id is missing from the
    // layout.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.rvSelect = Utils.findRequiredViewAsType(source, R.id.rv_select, "field 'rvSelect'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
    target.tvCreate = Utils.castView(view, R.id.tv_create, "field 'tvCreate'", TextView.class);
    view2131231306 = view;
    // The debouncing listener filters rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewLine = null;
    target.rvSelect = null;
    target.tvCreate = null;
    target.layoutBottom = null;

    // Clearing the listener stops the view from keeping the activity reachable through the
    // anonymous listener.
    view2131231306.setOnClickListener(null);
    view2131231306 = null;

    this.target = null;
  }
}
