/*
 * Binds the four view fields of a ReserveFragment to views found by id in source, and clears them
 * again in unbind. Each lookup is required, so a layout lacking one of these ids fails while the
 * binding is constructed. The three typed lookups also check the view's class.
 */
package com.galvedex.zqg.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvedex.zqg.R;
import com.galvedex.zqg.view.widget.ScrollablePanel.ScrollablePanel;

public class ReserveFragment_ViewBinding<T extends ReserveFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ReserveFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.scrollablePanel = Utils.findRequiredViewAsType(source, R.id.scrollable_panel, "field 'scrollablePanel'", ScrollablePanel.class);
    target.ll_changdi = Utils.findRequiredView(source, R.id.ll_changdi, "field 'll_changdi'");
    target.bt_commit = Utils.findRequiredViewAsType(source, R.id.bt_commit, "field 'bt_commit'", Button.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // unbind works only once. A second call throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.scrollablePanel = null;
    target.ll_changdi = null;
    target.bt_commit = null;
    target.recyclerview = null;

    this.target = null;
  }
}
