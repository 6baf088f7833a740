/*
 * Binder handing back a service held only weakly; getService returns null once that instance is
 * garbage collected.
 */
package com.app.raindrop.problemsolving.Xmpp;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class LocalBinder<S> extends Binder
{
    private final WeakReference<S> mService;

    public LocalBinder( S service )
    {
        mService = new WeakReference<S>( service );
    }

    public S getService()
    {
        return mService.get();
    }
}
