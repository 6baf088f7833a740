/*
 * Binds the views of a ModeratorSignup screen to its fields and routes sign-up button clicks to
 * its no-argument onViewClicked. The constructor fills every field from views found under a root
 * view. unbind later clears the same fields and detaches the listener, and it may run only once.
 */
package com.app.raindrop.problemsolving.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.raindrop.problemsolving.R;

public class ModeratorSignup_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which treats a null here as bindings already cleared and throws.
     */
    private ModeratorSignup target;

    /**
     * Kept only so unbind can remove the listener set on the sign-up button.
     */
    private View view7f0900dc;

    @UiThread
    public ModeratorSignup_ViewBinding(ModeratorSignup target) {
        // With no root given, views are searched under the window's decor view, so the content
        // view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ModeratorSignup_ViewBinding(final ModeratorSignup target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is absent under the root or the view has another
        // type. A layout mismatch therefore fails at bind time instead of leaving a null field.
        target.spinnerCat = Utils.findRequiredViewAsType(source, R.id.spinner_cat, "field 'spinnerCat'", Spinner.class);
        target.modedtuemail = Utils.findRequiredViewAsType(source, R.id.modedtuemail, "field 'modedtuemail'", EditText.class);
        target.modedtumobilenumber = Utils.findRequiredViewAsType(source, R.id.modedtumobilenumber, "field 'modedtumobilenumber'", EditText.class);
        target.modedtupassword = Utils.findRequiredViewAsType(source, R.id.modedtupassword, "field 'modedtupassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.modbtnusignup, "field 'modbtnusignup' and method 'onViewClicked'");
        target.modbtnusignup = Utils.castView(view, R.id.modbtnusignup, "field 'modbtnusignup'", Button.class);
        view7f0900dc = view;
        // The debouncing listener drops repeat clicks that come in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.modedtufirstname = Utils.findRequiredViewAsType(source, R.id.modedtufirstname, "field 'modedtufirstname'", EditText.class);
        target.modedtulastname = Utils.findRequiredViewAsType(source, R.id.modedtulastname, "field 'modedtulastname'", EditText.class);
        target.modedtuqualification = Utils.findRequiredViewAsType(source, R.id.modedtuqualification, "field 'modedtuqualification'", EditText.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ModeratorSignup target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spinnerCat = null;
        target.modedtuemail = null;
        target.modedtumobilenumber = null;
        target.modedtupassword = null;
        target.modbtnusignup = null;
        target.modedtufirstname = null;
        target.modedtulastname = null;
        target.modedtuqualification = null;
        target.scrollView = null;

        // Detaching the listener removes its reference to the activity, which it reaches through
        // the final target.
        view7f0900dc.setOnClickListener(null);
        view7f0900dc = null;
    }
}
