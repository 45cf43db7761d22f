/*
 * Binds ReleaseClassActivity's view fields to the views in a layout and routes their clicks to its
 * onViewClicked, then undoes all of it in unbind. The constructor looks up each required id under
 * source, checks its type and assigns it to the target. Clickable views also get a
 * DebouncingOnClickListener and are kept in a private field. unbind nulls the target's fields,
 * detaches those listeners and clears target, so a binding can be cleared only once. The
 * constructor must run before the activity reads its view fields, and unbind must run after the
 * activity stops using them.
 */
package com.galvedex.zqg.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvedex.zqg.R;
import com.galvedex.zqg.view.widget.RoundImageView;

/**
 * The bound type parameter lets the same binding serve ReleaseClassActivity and its subclasses.
 */
public class ReleaseClassActivity_ViewBinding<T extends ReleaseClassActivity> implements Unbinder {
  /**
   * Held from construction until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  /**
   * Each of these private View fields keeps one clickable view, so unbind can remove its listener
   * after the target's own field has been nulled.
   */
  private View view2131231347;

  private View view2131230983;

  private View view2131231304;

  private View view2131231303;

  private View view2131231398;

  private View view2131231342;

  private View view2131231290;

  private View view2131231385;

  private View view2131231291;

  private View view2131231386;

  private View view2131231315;

  private View view2131231306;

  private View view2131231397;

  @UiThread
  public ReleaseClassActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused as a temporary for every clickable lookup, so each result is copied into its own
    // field before the next lookup overwrites it.
    View view;
    // findRequiredView throws IllegalStateException, quoting this description, if tv_model is
    // absent from source. castView then checks that the view really is a TextView.
    view = Utils.findRequiredView(source, R.id.tv_model, "field 'tvModel' and method 'onViewClicked'");
    target.tvModel = Utils.castView(view, R.id.tv_model, "field 'tvModel'", TextView.class);
    view2131231347 = view;
    // ButterKnife's debouncing listener ignores a click that arrives while an earlier one is still
    // waiting to be handled. All clickable views forward to the same onViewClicked, which has to
    // tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which finds and type-checks in one
    // call and keeps no extra reference.
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.et_title, "field 'etTitle'", EditText.class);
    target.etTitleAuxiliary = Utils.findRequiredViewAsType(source, R.id.et_title_auxiliary, "field 'etTitleAuxiliary'", EditText.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.et_content, "field 'etContent'", EditText.class);
    target.etContentImportant = Utils.findRequiredViewAsType(source, R.id.et_content_important, "field 'etContentImportant'", EditText.class);
    target.etClass = Utils.findRequiredViewAsType(source, R.id.et_class, "field 'etClass'", EditText.class);
    target.etWorkingHours = Utils.findRequiredViewAsType(source, R.id.et_working_hours, "field 'etWorkingHours'", EditText.class);
    // The type check requires the layout to use RoundImageView at iv_picture; a plain ImageView
    // there would fail at bind time.
    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", RoundImageView.class);
    // A LinearLayout can be a click target too; it is bound as a field and gets a listener like
    // the text views.
    view = Utils.findRequiredView(source, R.id.layout_picture, "field 'layoutPicture' and method 'onViewClicked'");
    target.layoutPicture = Utils.castView(view, R.id.layout_picture, "field 'layoutPicture'", LinearLayout.class);
    view2131230983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cosh_main, "field 'tvCoshMain' and method 'onViewClicked'");
    target.tvCoshMain = Utils.castView(view, R.id.tv_cosh_main, "field 'tvCoshMain'", TextView.class);
    view2131231304 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cosh_auxiliary, "field 'tvCoshAuxiliary' and method 'onViewClicked'");
    target.tvCoshAuxiliary = Utils.castView(view, R.id.tv_cosh_auxiliary, "field 'tvCoshAuxiliary'", TextView.class);
    view2131231303 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_types, "field 'tvTypes' and method 'onViewClicked'");
    target.tvTypes = Utils.castView(view, R.id.tv_types, "field 'tvTypes'", TextView.class);
    view2131231398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_level, "field 'tvLevel' and method 'onViewClicked'");
    target.tvLevel = Utils.castView(view, R.id.tv_level, "field 'tvLevel'", TextView.class);
    view2131231342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // layoutLevel is bound only as a field, so taps on it reach onViewClicked only through the
    // clickable views inside it, if any.
    target.layoutLevel = Utils.findRequiredViewAsType(source, R.id.layout_level, "field 'layoutLevel'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_category, "field 'tvCategory' and method 'onViewClicked'");
    target.tvCategory = Utils.castView(view, R.id.tv_category, "field 'tvCategory'", TextView.class);
    view2131231290 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stadiums, "field 'tvStadiums' and method 'onViewClicked'");
    target.tvStadiums = Utils.castView(view, R.id.tv_stadiums, "field 'tvStadiums'", TextView.class);
    view2131231385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rvVenue is typed as the support-library RecyclerView, so the layout must use that class.
    target.rvVenue = Utils.findRequiredViewAsType(source, R.id.rv_venue, "field 'rvVenue'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_changdi, "field 'tvChangdi' and method 'onViewClicked'");
    target.tvChangdi = Utils.castView(view, R.id.tv_changdi, "field 'tvChangdi'", TextView.class);
    view2131231291 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etProduct = Utils.findRequiredViewAsType(source, R.id.et_product, "field 'etProduct'", EditText.class);
    target.llChangdi = Utils.findRequiredViewAsType(source, R.id.ll_changdi, "field 'llChangdi'", LinearLayout.class);
    // The field name tvStarttime differs from the id tv_start_time; the description string carries
    // the field name so a lookup failure names the right field.
    view = Utils.findRequiredView(source, R.id.tv_start_time, "field 'tvStarttime' and method 'onViewClicked'");
    target.tvStarttime = Utils.castView(view, R.id.tv_start_time, "field 'tvStarttime'", TextView.class);
    view2131231386 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.starttime = Utils.findRequiredViewAsType(source, R.id.start_time, "field 'starttime'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_end_time, "field 'tvEndtime' and method 'onViewClicked'");
    target.tvEndtime = Utils.castView(view, R.id.tv_end_time, "field 'tvEndtime'", TextView.class);
    view2131231315 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These three TextViews are display-only here and get no listener.
    target.min_peo = Utils.findRequiredViewAsType(source, R.id.min_peo, "field 'min_peo'", TextView.class);
    target.max_peo = Utils.findRequiredViewAsType(source, R.id.max_peo, "field 'max_peo'", TextView.class);
    target.server = Utils.findRequiredViewAsType(source, R.id.server, "field 'server'", TextView.class);
    target.endtime = Utils.findRequiredViewAsType(source, R.id.end_time, "field 'endtime'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_create, "field 'tvCreate' and method 'onViewClicked'");
    target.tvCreate = Utils.castView(view, R.id.tv_create, "field 'tvCreate'", TextView.class);
    view2131231306 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_type and the earlier tv_types are separate ids bound to separate fields, so onViewClicked
    // must not treat them as one case.
    view = Utils.findRequiredView(source, R.id.tv_type, "field 'tvType' and method 'onViewClicked'");
    target.tvType = Utils.castView(view, R.id.tv_type, "field 'tvType'", TextView.class);
    view2131231397 = view;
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
    // target is nulled at the end of this method, so calling unbind a second time throws instead
    // of failing on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every bound field stops the activity from holding views it can no longer use after
    // unbind.
    target.tvModel = null;
    target.etTitle = null;
    target.etTitleAuxiliary = null;
    target.etContent = null;
    target.etContentImportant = null;
    target.etClass = null;
    target.etWorkingHours = null;
    target.ivPicture = null;
    target.layoutPicture = null;
    target.tvCoshMain = null;
    target.tvCoshAuxiliary = null;
    target.tvTypes = null;
    target.tvLevel = null;
    target.layoutLevel = null;
    target.tvCategory = null;
    target.tvStadiums = null;
    target.rvVenue = null;
    target.tvChangdi = null;
    target.etProduct = null;
    target.llChangdi = null;
    target.tvStarttime = null;
    target.starttime = null;
    target.tvEndtime = null;
    target.min_peo = null;
    target.max_peo = null;
    target.server = null;
    target.endtime = null;
    target.tvCreate = null;
    target.tvType = null;

    // Each listener closes over target, so it is detached before the reference is dropped;
    // otherwise the views would keep the activity reachable.
    view2131231347.setOnClickListener(null);
    view2131231347 = null;
    view2131230983.setOnClickListener(null);
    view2131230983 = null;
    view2131231304.setOnClickListener(null);
    view2131231304 = null;
    view2131231303.setOnClickListener(null);
    view2131231303 = null;
    view2131231398.setOnClickListener(null);
    view2131231398 = null;
    view2131231342.setOnClickListener(null);
    view2131231342 = null;
    view2131231290.setOnClickListener(null);
    view2131231290 = null;
    view2131231385.setOnClickListener(null);
    view2131231385 = null;
    view2131231291.setOnClickListener(null);
    view2131231291 = null;
    view2131231386.setOnClickListener(null);
    view2131231386 = null;
    view2131231315.setOnClickListener(null);
    view2131231315 = null;
    view2131231306.setOnClickListener(null);
    view2131231306 = null;
    view2131231397.setOnClickListener(null);
    view2131231397 = null;

    this.target = null;
  }
}
