/*
 * Hides the options panel and puts the clicked action into the slot whose options view is open.
 * Any other of the three slots that held the same action gets the replaced action instead.
 */
package com.elmelia.preferences;

import android.view.View;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.ActionType;
import com.elmelia.R;

class SwipeSlotAssignListener implements View.OnClickListener {
	final SwipeSettingsActivity activity;

	SwipeSlotAssignListener(SwipeSettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CollectionUtils.gone(this.activity.views.panel1);

		// The clicked option view is the key into viewActions, so each option view must be
		// registered there.
		ActionType action = this.activity.viewActions.get(v);

		// The slot index is read from the R.id.slot_index tag of the view that
		// SwipeSlotClickListener stored. A missing tag fails when unboxed.
		int slotIndex = (Integer) this.activity.optionsView.getTag(R.id.slot_index);

		ActionType oldAction = this.activity.slots.get(slotIndex);
		this.activity.slots.set(slotIndex, action);

		// remove duplicates in other slots
		if (action != ActionType.None) {
			// For example, with slots [A, B, C], assigning B to slot 0 gives [B, A, C]. Assigning
			// None skips this loop, so None may fill several slots.
			for (int i = 0; i < 3; i++) {
				if (i == slotIndex)
					continue;
				if (this.activity.slots.get(i) == action)
					this.activity.slots.set(i, oldAction);
			}
		}

		this.activity.getThemeId();
		this.activity.refreshSlotImages();
	}
}
