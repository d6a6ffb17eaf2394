/*
 * Click handler bound to one list row. It captures the row's position when it is created and asks
 * the adapter to move that rule down one place.
 */
package com.elmelia.rules.view;

import android.view.View;

class MoveDownListener implements View.OnClickListener {
    final RulesAdapter adapter;
    private final int position;

    MoveDownListener(RulesAdapter _adapter, int position) {
        this.adapter = _adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.moveDown(position);
    }
}
