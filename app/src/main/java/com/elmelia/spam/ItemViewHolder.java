/*
 * Plain bag of one row's views, filled by BlacklistAdapter.getView.
 */
package com.elmelia.spam;

import android.view.View;
import android.widget.TextView;

class ItemViewHolder {
    TextView title;
    TextView details;
    View editButton;
    View removeButton;
    View deleteConfirmation;
    View cancelDeleteButton;
    View confirmDeleteButton;
}
