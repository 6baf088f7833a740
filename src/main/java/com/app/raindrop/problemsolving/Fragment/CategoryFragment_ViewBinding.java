/*
 * Wires CategoryFragment's view fields to widgets in an inflated layout and clears them again. The
 * constructor looks up the recycler, retry button and offline layout by id and assigns each one to
 * the fragment. It also routes retry clicks to the fragment's onViewClicked. unbind reverses this,
 * and it may run only once.
 */
package com.app.raindrop.problemsolving.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.raindrop.problemsolving.R;

public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  /**
   * Holds the retry button so that unbind can detach its click listener after it has nulled the
   * fragment's fields.
   */
  private View view7f090090;

  @UiThread
  public CategoryFragment_ViewBinding(final CategoryFragment target, View source) {
    this.target = target;

    View view;
    target.catrecyclerview = Utils.findRequiredViewAsType(source, R.id.catrecyclerview, "field 'catrecyclerview'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.failed_retry, "field 'failedRetry' and method 'onViewClicked'");
    target.failedRetry = Utils.castView(view, R.id.failed_retry, "field 'failedRetry'", Button.class);
    view7f090090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.offmess = Utils.findRequiredViewAsType(source, R.id.offmess, "field 'offmess'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryFragment target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.catrecyclerview = null;
    target.failedRetry = null;
    target.offmess = null;

    view7f090090.setOnClickListener(null);
    view7f090090 = null;
  }
}
