/*
 * Connects LaunchBallFlockActivity to its layout. The constructor looks up eight views by id and
 * assigns them to the activity's fields, then puts click listeners on four views that call 列出场馆,
 * 选择球类, add and commit. The four clicked views are kept in fields so that unbind can detach their
 * listeners. unbind clears every field the constructor set, and the target as well, so a second
 * call throws IllegalStateException.
 */
package com.galvedex.zqg.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvedex.zqg.R;

public class LaunchBallFlockActivity_ViewBinding<T extends LaunchBallFlockActivity> implements Unbinder {
  protected T target;

  private View view2131231007;

  private View view2131231004;

  private View view2131230749;

  private View view2131230772;

  @UiThread
  public LaunchBallFlockActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error.
    target.tv_changguan = Utils.findRequiredViewAsType(source, R.id.tv_changguan, "field 'tv_changguan'", TextView.class);
    target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
    target.et_introduction = Utils.findRequiredViewAsType(source, R.id.et_introduction, "field 'et_introduction'", EditText.class);
    target.et_requirement = Utils.findRequiredViewAsType(source, R.id.et_requirement, "field 'et_requirement'", EditText.class);
    target.et_price = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'et_price'", EditText.class);
    target.et_contact_info = Utils.findRequiredViewAsType(source, R.id.et_contact_info, "field 'et_contact_info'", EditText.class);
    target.et_limit_number = Utils.findRequiredViewAsType(source, R.id.et_limit_number, "field 'et_limit_number'", EditText.class);
    target.cd_recyclerview = Utils.findRequiredViewAsType(source, R.id.cd_recyclerview, "field 'cd_recyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ll_changguan, "method '列出场馆'");
    view2131231007 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.列出场馆();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_category, "method '选择球类'");
    view2131231004 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.选择球类();
      }
    });
    view = Utils.findRequiredView(source, R.id.add, "method 'add'");
    view2131230749 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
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
    // target also serves as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_changguan = null;
    target.tv_category = null;
    target.et_introduction = null;
    target.et_requirement = null;
    target.et_price = null;
    target.et_contact_info = null;
    target.et_limit_number = null;
    target.cd_recyclerview = null;

    // Listeners are removed before the references are dropped, so the views no longer point back
    // to the activity.
    view2131231007.setOnClickListener(null);
    view2131231007 = null;
    view2131231004.setOnClickListener(null);
    view2131231004 = null;
    view2131230749.setOnClickListener(null);
    view2131230749 = null;
    view2131230772.setOnClickListener(null);
    view2131230772 = null;

    this.target = null;
  }
}
