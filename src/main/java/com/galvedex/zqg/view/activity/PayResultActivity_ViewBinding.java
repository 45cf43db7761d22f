/*
 * Binds PayResultActivity's result image and text from a root view and clears them again on
 * unbind. The constructor looks up each id and fails if a view is missing or has the wrong type.
 */
package com.galvedex.zqg.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvedex.zqg.R;

public class PayResultActivity_ViewBinding<T extends PayResultActivity> implements Unbinder {
  protected T target;

  @UiThread
  public PayResultActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pay_result_image = Utils.findRequiredViewAsType(source, R.id.pay_result_image, "field 'pay_result_image'", ImageView.class);
    target.pay_result_text = Utils.findRequiredViewAsType(source, R.id.pay_result_text, "field 'pay_result_text'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pay_result_image = null;
    target.pay_result_text = null;

    this.target = null;
  }
}
