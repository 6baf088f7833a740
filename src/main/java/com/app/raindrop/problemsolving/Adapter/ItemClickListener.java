/*
 * Callback that row holders use to report a tapped view and its position.
 */
package com.app.raindrop.problemsolving.Adapter;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View v,int pos);
}
