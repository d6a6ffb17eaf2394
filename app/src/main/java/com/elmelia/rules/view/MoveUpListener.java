/*
 * Click handler bound to one list row. It captures the row's position when it is created and asks
 * the adapter to move that rule up one place.
 */
package com.elmelia.rules.view;

import android.view.View;

class MoveUpListener implements View.OnClickListener {
    final RulesAdapter adapter;
    private final int position;

    MoveUpListener(RulesAdapter _adapter, int position) {
        this.adapter = _adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.moveUp(position);
    }
}
