package com.elmelia.activity;

import android.content.Context;
import android.view.View;

import com.elmelia.animation.DynamicListView;
import com.elmelia.swipe.ListViewHelper;

import java.util.Map;

/**
 * Drag list for accounts that forwards swaps to the activity and records position moves.
 */
class ManageAccountsListView extends DynamicListView {
    final ManageAccountsActivity activity;
    private final Map positions;

    ManageAccountsListView(ManageAccountsActivity activity, Context context, Map positions) {
        super(context);
        this.activity = activity;
        this.positions = positions;
    }

    @Override
    protected void onPositionSwapped(int position1, int position2) {
        ManageAccountsActivity.swapAccounts(this.activity, position1, position2);
    }

    @Override
    protected void onPositionChanged(int oldPosition, int newPosition) {
        // The shared map records each move as old position to new position.
        this.positions.put(Integer.valueOf(oldPosition), Integer.valueOf(newPosition));

        View button = ListViewHelper.getViewAtPosition(this.activity.views.listView, oldPosition);
        // When no view is returned for the old position, only the map is updated.
        if (button != null) {
            this.activity.updatePositionView(button, newPosition);
        }
    }
}
