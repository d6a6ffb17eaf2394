/*
 * Shared Next action for setup screens. createMenu inflates the menu, styles the Next item's text
 * view and routes its clicks to the subclass's onNextClicked. setNextEnabled stores the wanted
 * state and applies it whenever the button exists.
 */
package com.elmelia.activity.account;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.views.ViewBuilder;
import com.elmelia.R;

public abstract class NextButtonMenu {

	private TextView nextButton;
	private boolean nextEnabled;

	public boolean createMenu(Activity activity, Menu menu) {
		MenuInflater inflater = activity.getMenuInflater();
		inflater.inflate(R.menu.account_manual_setup, menu);

		MenuItem nextItem = menu.findItem(R.id.next);
		View v = MenuItemCompat.getActionView(nextItem);
		nextButton = (TextView) CollectionUtils.findView(v, R.id.next);
		
		ViewBuilder.of(nextButton).textStyle(1);
		nextButton.setOnClickListener(new NextClickListener(this));

		// ColorStateList uses the first row that matches. The empty row matches every state, so
		// the enabled row must come first.
		int[][] states = new int[][] {
		    new int[] { android.R.attr.state_enabled}, // enabled
		    new int[] {}, // disabled
		};

		// Opaque white when enabled. Otherwise the same white with alpha 0x80, which is about half
		// opacity.
		int[] colors = new int[] {
		    0xFFFFFFFF,
		    0x80FFFFFF
		};
		
		ColorStateList list = new ColorStateList(states, colors);
		nextButton.setTextColor(list);

		refreshNextButton();
		return true;
	}

	protected abstract void onNextClicked();

	protected void refreshNextButton() {
		// Before createMenu runs there is no button. The stored flag is applied by the refresh at
		// the end of createMenu.
		if (nextButton == null) {
			return;
		}
		nextButton.setEnabled(nextEnabled);
	}

	public void setNextEnabled(boolean enable) {
		nextEnabled = enable;
		refreshNextButton();
	}
}
