/*
 * Click target for the "run now" link that ShowSearchErrorRunnable builds; a tap finishes the host
 * activity through the fragment.
 */
package com.elmelia.activity.messageactivity;

import android.view.View;

import com.jalnetor.commons.spans.ClickSpan;

class CleanupClickListener extends ClickSpan {
    final ShowSearchErrorRunnable owner;

    CleanupClickListener(ShowSearchErrorRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.finishActivity();
    }
}
