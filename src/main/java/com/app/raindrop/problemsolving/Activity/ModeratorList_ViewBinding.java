/*
 * Binds ModeratorList's views by id from a source view and connects the retry button to
 * onViewClicked through a debouncing click listener. The one-argument constructor uses the
 * activity's decor view as the source. unbind nulls every bound field and removes the click
 * listener. Because target is cleared on the first call, a second unbind throws
 * IllegalStateException.
 */
package com.app.raindrop.problemsolving.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.raindrop.problemsolving.R;

public class ModeratorList_ViewBinding implements Unbinder {
  private ModeratorList target;

  /**
   * Keeps the retry button so unbind can remove its click listener after the fields are cleared.
   */
  private View view7f090090;

  @UiThread
  public ModeratorList_ViewBinding(ModeratorList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModeratorList_ViewBinding(final ModeratorList target, View source) {
    this.target = target;

    View view;
    target.moderatorlisttool = Utils.findRequiredViewAsType(source, R.id.moderatorlisttool, "field 'moderatorlisttool'", Toolbar.class);
    target.moderatorlistrecycler = Utils.findRequiredViewAsType(source, R.id.moderatorlistrecycler, "field 'moderatorlistrecycler'", RecyclerView.class);
    target.emptyview = Utils.findRequiredViewAsType(source, R.id.emptyview, "field 'emptyview'", TextView.class);
    // Found as a plain view first so the same instance is both cast into failedRetry and given the
    // click listener.
    view = Utils.findRequiredView(source, R.id.failed_retry, "field 'failedRetry' and method 'onViewClicked'");
    target.failedRetry = Utils.castView(view, R.id.failed_retry, "field 'failedRetry'", Button.class);
    view7f090090 = view;
    // DebouncingOnClickListener filters repeated rapid taps, so a burst of clicks does not start
    // several loads at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.offmess = Utils.findRequiredViewAsType(source, R.id.offmess, "field 'offmess'", RelativeLayout.class);
    target.moderatorlisttooltext = Utils.findRequiredViewAsType(source, R.id.moderatorlisttooltext, "field 'moderatorlisttooltext'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModeratorList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moderatorlisttool = null;
    target.moderatorlistrecycler = null;
    target.emptyview = null;
    target.failedRetry = null;
    target.offmess = null;
    target.moderatorlisttooltext = null;

    view7f090090.setOnClickListener(null);
    view7f090090 = null;
  }
}
