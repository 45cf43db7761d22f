/*
 * Connects CityPickerActivity's view fields to the views found by id under a source view, and
 * sends clicks on the search clear icon to clearSearch. The constructor fills the fields in turn.
 * unbind sets them to null, detaches the click listener and clears the target, so a second unbind
 * throws IllegalStateException.
 */
package com.galvedex.zqg.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvedex.zqg.R;
import com.galvedex.zqg.view.widget.city.view.SideLetterBar;

public class CityPickerActivity_ViewBinding<T extends CityPickerActivity> implements Unbinder {
  protected T target;

  private View clearBtnView;

  @UiThread
  public CityPickerActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws if the id is absent or the view has another
    // type, and names the field in its message.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.listview_all_city, "field 'mListView'", ListView.class);
    target.mResultListView = Utils.findRequiredViewAsType(source, R.id.listview_search_result, "field 'mResultListView'", ListView.class);
    target.mLetterBar = Utils.findRequiredViewAsType(source, R.id.side_letter_bar, "field 'mLetterBar'", SideLetterBar.class);
    target.searchBox = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'searchBox'", EditText.class);
    View view;
    // The clear icon is also kept in clearBtnView, so unbind can remove its listener after the
    // target's field has been set to null.
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'clearBtn' and method 'clearSearch'");
    target.clearBtn = Utils.castView(view, R.id.iv_search_clear, "field 'clearBtn'", ImageView.class);
    clearBtnView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks while an earlier one is still being
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearSearch();
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", ViewGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mListView = null;
    target.mResultListView = null;
    target.mLetterBar = null;
    target.searchBox = null;
    target.clearBtn = null;
    target.emptyView = null;

    clearBtnView.setOnClickListener(null);
    clearBtnView = null;

    this.target = null;
  }
}
