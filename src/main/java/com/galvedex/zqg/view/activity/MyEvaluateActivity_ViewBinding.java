/*
 * Connects a MyEvaluateActivity to its layout: it looks up each bound field's view in source,
 * assigns it to the activity, and routes clicks on the OK button and the title-bar right image to
 * onViewClicked. unbind undoes all of this. After unbind the object cannot be used again.
 */
package com.galvedex.zqg.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvedex.zqg.R;
import com.galvedex.zqg.view.widget.PLEditText;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.techery.properratingbar.ProperRatingBar;

public class MyEvaluateActivity_ViewBinding<T extends MyEvaluateActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View tvOkView;

  private View titlebarRightIconImgView;

  @UiThread
  public MyEvaluateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the id is absent from source or the view has the wrong type, so a layout mismatch
    // fails at bind time.
    target.tagFlowLayout = Utils.findRequiredViewAsType(source, R.id.tag_flow_layout, "field 'tagFlowLayout'", TagFlowLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", PLEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    tvOkView = view;
    // The debouncing listener drops a click that arrives in quick succession after another, so a
    // double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbStar = Utils.findRequiredViewAsType(source, R.id.rb_star, "field 'rbStar'", ProperRatingBar.class);
    target.rbStarTwo = Utils.findRequiredViewAsType(source, R.id.rb_star_two, "field 'rbStarTwo'", ProperRatingBar.class);
    target.rbStarThree = Utils.findRequiredViewAsType(source, R.id.rb_star_three, "field 'rbStarThree'", ProperRatingBar.class);
    target.rbStarFour = Utils.findRequiredViewAsType(source, R.id.rb_star_four, "field 'rbStarFour'", ProperRatingBar.class);
    // Bound for its click only; the activity has no field for this view.
    view = Utils.findRequiredView(source, R.id.titlebar_right_icon_img, "method 'onViewClicked'");
    titlebarRightIconImgView = view;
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
    // A second unbind throws, since target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.tagFlowLayout = null;
    target.etContent = null;
    target.tvOk = null;
    target.rbStar = null;
    target.rbStarTwo = null;
    target.rbStarThree = null;
    target.rbStarFour = null;

    tvOkView.setOnClickListener(null);
    tvOkView = null;
    titlebarRightIconImgView.setOnClickListener(null);
    titlebarRightIconImgView = null;

    this.target = null;
  }
}
