/*
 * Holds the bt_commit view between bind and unbind so the listener set in the constructor can be
 * removed later. unbind leaves the binding unusable, and a second call throws.
 */
package com.galvedex.zqg.view.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvedex.zqg.R;

/**
 * Sends clicks on bt_commit to addBankCard. Construction throws if that id is missing from the
 * layout.
 */
public class BankCardListActivity_ViewBinding<T extends BankCardListActivity> implements Unbinder {
  protected T target;

  private View view2131230772;

  @UiThread
  public BankCardListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.bt_commit, "method 'addBankCard'");
    view2131230772 = view;
    // The debounced listener drops taps that come right after another one, so a double tap calls
    // addBankCard once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addBankCard();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131230772.setOnClickListener(null);
    view2131230772 = null;

    this.target = null;
  }
}
