/*
 * Connects StudentActivity's bound fields and its tv_data click handler to views in the inflated
 * layout, and undoes that on unbind. The constructor looks up rv_student and tv_data, failing if
 * either is absent, and sends tv_data clicks through a DebouncingOnClickListener to onViewClicked.
 * unbind clears the fields and the listener; a second call throws IllegalStateException.
 */
package com.galvedex.zqg.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvedex.zqg.R;

public class StudentActivity_ViewBinding<T extends StudentActivity> implements Unbinder {
  protected T target;

  /**
   * Holds the tv_data view so unbind can detach its click listener after the field is cleared.
   */
  private View view2131231308;

  @UiThread
  public StudentActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.rvStudent = Utils.findRequiredViewAsType(source, R.id.rv_student, "field 'rvStudent'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.tv_data, "field 'tvData' and method 'onViewClicked'");
    target.tvData = Utils.castView(view, R.id.tv_data, "field 'tvData'", TextView.class);
    view2131231308 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rvStudent = null;
    target.tvData = null;

    view2131231308.setOnClickListener(null);
    view2131231308 = null;

    this.target = null;
  }
}
