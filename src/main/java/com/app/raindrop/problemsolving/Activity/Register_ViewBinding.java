/*
 * Binds the eight views of a Register screen to its fields and sends clicks on both buttons to the
 * same onViewClicked(View), which tells them apart by the clicked view's id. Each button's view is
 * also kept in its own field so unbind can detach its listener. unbind clears all bound fields and
 * may run only once.
 */
package com.app.raindrop.problemsolving.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.raindrop.problemsolving.R;

public class Register_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null here makes a second unbind throw.
     */
    private Register target;

    private View view7f09003e;
    private View view7f090039;

    @UiThread
    public Register_ViewBinding(Register target) {
        // Searches the window's decor view, so the layout must already be set on the activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public Register_ViewBinding(final Register target, View source) {
        this.target = target;

        View view;
        // A missing id or a view of another type throws here, with the field named in the message.
        target.txtuaccountinfo = Utils.findRequiredViewAsType(source, R.id.txtuaccountinfo, "field 'txtuaccountinfo'", TextView.class);
        target.edtuemail = Utils.findRequiredViewAsType(source, R.id.edtuemail, "field 'edtuemail'", EditText.class);
        target.edtumobilenumber = Utils.findRequiredViewAsType(source, R.id.edtumobilenumber, "field 'edtumobilenumber'", EditText.class);
        target.edtupassword = Utils.findRequiredViewAsType(source, R.id.edtupassword, "field 'edtupassword'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btnusignup, "field 'btnusignup' and method 'onViewClicked'");
        target.btnusignup = Utils.castView(view, R.id.btnusignup, "field 'btnusignup'", Button.class);
        view7f09003e = view;
        // The debouncing listener drops repeat clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed on so the activity's switch can match its id.
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnsigninsam, "field 'btnsigninsam' and method 'onViewClicked'");
        target.btnsigninsam = Utils.castView(view, R.id.btnsigninsam, "field 'btnsigninsam'", Button.class);
        view7f090039 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.txtuterms = Utils.findRequiredViewAsType(source, R.id.txtuterms, "field 'txtuterms'", TextView.class);
        target.edtconfirmpassword = Utils.findRequiredViewAsType(source, R.id.edtconfirmpassword, "field 'edtconfirmpassword'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        Register target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtuaccountinfo = null;
        target.edtuemail = null;
        target.edtumobilenumber = null;
        target.edtupassword = null;
        target.btnusignup = null;
        target.btnsigninsam = null;
        target.txtuterms = null;
        target.edtconfirmpassword = null;

        // Removing the listeners drops their reference to the activity, which they reach through
        // the final target.
        view7f09003e.setOnClickListener(null);
        view7f09003e = null;
        view7f090039.setOnClickListener(null);
        view7f090039 = null;
    }
}
