/*
 * Binds the toolbar, send button and message field of a SendMessageActivity and sends button
 * clicks to its no-argument onViewClicked. unbind clears those three fields and detaches the
 * listener, and it throws if called a second time.
 */
package com.app.raindrop.problemsolving.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.app.raindrop.problemsolving.R;

public class SendMessageActivity_ViewBinding implements Unbinder {
    private SendMessageActivity target;

    private View view7f090049;

    @UiThread
    public SendMessageActivity_ViewBinding(SendMessageActivity target) {
        // Views are looked up under the window's decor view, so the content view must be set
        // first.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendMessageActivity_ViewBinding(final SendMessageActivity target, View source) {
        this.target = target;

        View view;
        target.sendmessagetoolbar = Utils.findRequiredViewAsType(source, R.id.sendmessagetoolbar, "field 'sendmessagetoolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.buttonsendmessage, "field 'buttonsendmessage' and method 'onViewClicked'");
        target.buttonsendmessage = Utils.castView(view, R.id.buttonsendmessage, "field 'buttonsendmessage'", Button.class);
        // Kept only so unbind can remove the listener from this button.
        view7f090049 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        // Throws if the id is absent or the view is not an EditText.
        target.edttypemessage = Utils.findRequiredViewAsType(source, R.id.edttypemessage, "field 'edttypemessage'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SendMessageActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sendmessagetoolbar = null;
        target.buttonsendmessage = null;
        target.edttypemessage = null;

        // Detaching the listener drops its reference to the activity.
        view7f090049.setOnClickListener(null);
        view7f090049 = null;
    }
}
