/*
 * Connects NotificationFragment's four view fields to widgets found by id in the inflated layout.
 * A retry-button click goes to the fragment's onViewClicked, which requests the message list
 * again. unbind nulls the fields, detaches that click listener and refuses a second call.
 */
package com.app.raindrop.problemsolving.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.raindrop.problemsolving.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  private NotificationFragment target;

  private View view7f090090;

  /**
   * Each lookup needs its id in the given root view, so a layout missing any of them fails here
   * instead of later in the fragment.
   */
  @UiThread
  public NotificationFragment_ViewBinding(final NotificationFragment target, View source) {
    this.target = target;

    View view;
    target.notificationrecycler = Utils.findRequiredViewAsType(source, R.id.notificationrecycler, "field 'notificationrecycler'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.failed_retry, "field 'failedRetry' and method 'onViewClicked'");
    target.failedRetry = Utils.castView(view, R.id.failed_retry, "field 'failedRetry'", Button.class);
    view7f090090 = view;
    // The debouncing listener drops a click that arrives too soon after the previous one, so a
    // burst of taps on retry starts one fetch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.offmess = Utils.findRequiredViewAsType(source, R.id.offmess, "field 'offmess'", RelativeLayout.class);
    target.notificationsmessage = Utils.findRequiredViewAsType(source, R.id.notificationsmessage, "field 'notificationsmessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notificationrecycler = null;
    target.failedRetry = null;
    target.offmess = null;
    target.notificationsmessage = null;

    view7f090090.setOnClickListener(null);
    view7f090090 = null;
  }
}
