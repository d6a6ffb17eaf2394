/*
 * Adapts a Runnable into a click listener, running the held action on every click, on the thread
 * that delivers the click.
 */
package com.elmelia.parsing;

import android.view.View;

import com.jalnetor.commons.views.OnClickAdapter;

class RunOnClickListener extends OnClickAdapter {
    private final Runnable action;

    RunOnClickListener(Runnable action) {
        this.action = action;
    }

    @Override // com.jalnetor.commons.views.OnClickAdapter
    public void onClick(View v) {
        this.action.run();
    }
}
