/*
 * Butter Knife binding for TourFragment: the constructor looks up the tab layout, pager, category
 * text and chooser view by id and assigns them to the target's fields. It then routes clicks on
 * the chooser through a debouncing listener to target.onClick. unbind nulls those fields, removes
 * the click listener and clears the target, so any later unbind throws.
 */
package com.galvedex.zqg.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvedex.zqg.R;

public class TourFragment_ViewBinding<T extends TourFragment> implements Unbinder {
    protected T target;

    /**
     * Keeps the chooser view so unbind can remove the click listener set on it.
     */
    private View view2131231009;

    @UiThread
    public TourFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTabs = Utils.findRequiredViewAsType(source, R.id.ball_tabs, "field 'mTabs'", TabLayout.class);
        target.mPages = Utils.findRequiredViewAsType(source, R.id.ball_pages, "field 'mPages'", ViewPager.class);
        target.tv_category = Utils.findRequiredViewAsType(source, R.id.tv_category, "field 'tv_category'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_choose, "method 'onClick'");
        view2131231009 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override @CallSuper public void unbind() {
        T target = this.target;
        // A cleared target means unbind already ran once, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabs = null;
        target.mPages = null;
        target.tv_category = null;

        view2131231009.setOnClickListener(null);
        view2131231009 = null;

        this.target = null;
    }
}
