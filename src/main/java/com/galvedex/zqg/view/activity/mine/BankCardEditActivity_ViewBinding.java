/*
 * Wires BankCardEditActivity to its layout. The constructor looks up four fields by id, typed to
 * their widget classes, and attaches debounced click listeners that call bankList for ll_bank and
 * commit for bt_commit. The two clicked views are kept in fields so that unbind can detach their
 * listeners. unbind clears the target's fields, the listeners and the target itself; it can run
 * only once, because a second call finds target null and throws.
 */
package com.galvedex.zqg.view.activity.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.ielse.view.SwitchView;

import com.galvedex.zqg.R;

public class BankCardEditActivity_ViewBinding<T extends BankCardEditActivity> implements Unbinder {
  protected T target;

  private View view2131231003;

  private View view2131230772;

  @UiThread
  public BankCardEditActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the source view or the view has another type,
    // so a layout change shows up at bind time.
    target.etCardholder = Utils.findRequiredViewAsType(source, R.id.et_cardholder, "field 'etCardholder'", EditText.class);
    target.etCardnumber = Utils.findRequiredViewAsType(source, R.id.et_cardnumber, "field 'etCardnumber'", EditText.class);
    target.tv_bank = Utils.findRequiredViewAsType(source, R.id.tv_bank, "field 'tv_bank'", TextView.class);
    target.svIsDefault = Utils.findRequiredViewAsType(source, R.id.sv_is_default, "field 'svIsDefault'", SwitchView.class);
    view = Utils.findRequiredView(source, R.id.ll_bank, "method 'bankList'");
    view2131231003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bankList();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_commit, "method 'commit'");
    view2131230772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etCardholder = null;
    target.etCardnumber = null;
    target.tv_bank = null;
    target.svIsDefault = null;

    view2131231003.setOnClickListener(null);
    view2131231003 = null;
    view2131230772.setOnClickListener(null);
    view2131230772 = null;

    this.target = null;
  }
}
