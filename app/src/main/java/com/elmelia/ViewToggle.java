/*
 * Wires three views to one shared click listener that shows or hides switchedView or runs an
 * action, and starts with switchedView hidden and toggle1 shown.
 */
package com.elmelia;

import android.view.View;

public class ViewToggle {
	public static void setupToggle(
			final View toggle1, final View toggleAll, final View toggle2,
			final View switchedView, final Runnable action) {
		View.OnClickListener toggleListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Views are matched by identity: toggle1 shows switchedView and hides itself,
				// toggle2 hides switchedView and shows toggle1 again, and toggleAll runs the
				// action. toggle2's own visibility is never changed here.
				if (v == toggle1) {
					setVisibleView(true, switchedView, toggle1);
				} else if (v == toggle2) {
					setVisibleView(false, switchedView, toggle1);
				} else if (v == toggleAll){
					action.run();
				}
			}
		};

		// Replaces any click listener these views already had.
		toggle1.setOnClickListener(toggleListener);
		toggleAll.setOnClickListener(toggleListener);
		toggle2.setOnClickListener(toggleListener);

		setVisibleView(false, switchedView, toggle1);
	}

	private static void setVisibleView(boolean visible, View view, View toggle) {
		if (visible) {
			view.setVisibility(View.VISIBLE);
			toggle.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.GONE);
			toggle.setVisibility(View.VISIBLE);
		}
	}
}
