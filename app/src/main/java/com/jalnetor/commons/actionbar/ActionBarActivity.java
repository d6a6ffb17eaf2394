/*
 * Base activity that routes action bar work to an ActionBarDelegate created with the activity:
 * lifecycle callbacks, menu inflation, title changes and setContentView all pass through it. When
 * the delegate is a MenuActionBarDelegate, the hardware menu key is taken over to dispatch a
 * refresh to Refreshable through the bus. Subclasses override isBackHandled to intercept the back
 * key and the home button.
 */
package com.jalnetor.commons.actionbar;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.jalnetor.activity.MyActivity;
import com.elmelia.activity.messageslist.Refreshable;

public abstract class ActionBarActivity extends MyActivity {
	final ActionBarDelegate actionBarDelegate = ActionBarDelegate.create(this);

	public ActionBarDelegate getActionBarDelegate() {
		return actionBarDelegate;
	}

	@Override
	public MenuInflater getMenuInflater() {
		return actionBarDelegate.wrapMenuInflater(super.getMenuInflater());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBarDelegate.onCreate(savedInstanceState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		actionBarDelegate.onPostCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both calls always run because |= does not short-circuit; the result is true if either
		// returns true.
		boolean res = false;
		res |= actionBarDelegate.createOptionsMenu(menu);
		res |= super.onCreateOptionsMenu(menu);

		return res;
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		actionBarDelegate.onTitleChanged(title, color);
		super.onTitleChanged(title, color);
	}

	public void setActionBarView(MessageFieldAccessor view) {
		actionBarDelegate.setView(view);
	}

	public void refreshActionBar() {
		actionBarDelegate.refresh();
	}

	public void setHomeButtonEnabled(boolean enabled) {
		actionBarDelegate.setHomeEnabled(enabled);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Menu key down is consumed as well, so only key up triggers the refresh.
			if (actionBarDelegate instanceof MenuActionBarDelegate) {
				getBus().dispatch(Refreshable.class).refresh();
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isBackHandled()) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (actionBarDelegate instanceof MenuActionBarDelegate) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		if (item.getItemId() == android.R.id.home) {
			// Home finishes the activity unless the subclass handles it as back, and is reported
			// as handled either way.
			if (!isBackHandled()) {
				finish();
			}

			handled = true;
		}

		return handled || super.onOptionsItemSelected(item);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout goes through the delegate rather than super.setContentView.
		getActionBarDelegate().setContentView(layoutResID);
	}

	protected boolean isBackHandled() {
		return false;
	}
}
