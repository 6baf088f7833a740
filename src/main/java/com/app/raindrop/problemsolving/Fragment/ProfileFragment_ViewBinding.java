/*
 * Connects ProfileFragment's annotated fields and click handlers to its inflated layout. The
 * constructor looks up each required view, casts it into the target's field, and attaches
 * debounced listeners. Taps on the photo and its edit button call onViewClicked(View), and the
 * update button calls onViewClicked(). unbind nulls the target's fields, detaches the listeners
 * and drops its own references; a second call throws IllegalStateException.
 */
package com.app.raindrop.problemsolving.Fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.raindrop.problemsolving.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ProfileFragment target;

  /**
   * Clicked views are kept so unbind can remove their listeners.
   */
  private View view2131296661;
  private View view2131296662;
  private View view2131296316;

  @UiThread
  public ProfileFragment_ViewBinding(final ProfileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the string names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.user_photo, "field 'userPhoto' and method 'onViewClicked'");
    target.userPhoto = Utils.castView(view, R.id.user_photo, "field 'userPhoto'", CircleImageView.class);
    view2131296661 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_photo_edit_fab, "field 'userPhotoEditFab' and method 'onViewClicked'");
    target.userPhotoEditFab = Utils.castView(view, R.id.user_photo_edit_fab, "field 'userPhotoEditFab'", FloatingActionButton.class);
    view2131296662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The text fields are only looked up and cast; they get no listeners.
    target.userFirstname = Utils.findRequiredViewAsType(source, R.id.user_firstname, "field 'userFirstname'", EditText.class);
    target.userLastname = Utils.findRequiredViewAsType(source, R.id.user_lastname, "field 'userLastname'", EditText.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.user_email, "field 'userEmail'", EditText.class);
    target.userMobile = Utils.findRequiredViewAsType(source, R.id.user_mobile, "field 'userMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnupdateprof, "field 'btnupdateprof' and method 'onViewClicked'");
    target.btnupdateprof = Utils.castView(view, R.id.btnupdateprof, "field 'btnupdateprof'", Button.class);
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileFragment target = this.target;
    // Clearing target first marks the binding as used up before the fields are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPhoto = null;
    target.userPhotoEditFab = null;
    target.userFirstname = null;
    target.userLastname = null;
    target.userEmail = null;
    target.userMobile = null;
    target.btnupdateprof = null;

    // Detaching listeners stops late taps from calling into a fragment whose view is gone.
    view2131296661.setOnClickListener(null);
    view2131296661 = null;
    view2131296662.setOnClickListener(null);
    view2131296662 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;
  }
}
