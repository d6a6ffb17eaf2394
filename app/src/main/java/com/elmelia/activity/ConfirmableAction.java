/*
 * Runs doAction either at once or after a yes/no prompt, depending on the confirmSend preference
 * read on each confirmAndRun call. Confirming runs RunAction, which calls doAction. Declining runs
 * NoOpRunnable, which does nothing.
 */
package com.elmelia.activity;

import android.content.Context;

import com.jalnetor.commons.utils.AlertUtils;
import com.elmelia.Strings;
import com.elmelia.preferences.Preferences;

public abstract class ConfirmableAction {

	private Context context;

	public ConfirmableAction(Context context) {
		this.context = context;
	}

	public void confirmAndRun() {
		if (!isConfirmEnabled()) {
			doAction();
		} else {
			AlertUtils.showConfirm(context, Strings.sendConfirmationTitle(), Strings.sendConfirmationMessage(),
				new RunAction(this),
				new NoOpRunnable(this));
		}
	}

	private boolean isConfirmEnabled() {
		return Preferences.load().confirmSend;
	}

	protected abstract void doAction();

}
