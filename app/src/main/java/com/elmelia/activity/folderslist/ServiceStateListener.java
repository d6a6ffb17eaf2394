/*
 * Reloads the folder list on a change event, but only when the presenter has a listenerD
 * contributor.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.recentfolders.ChangeListener;

class ServiceStateListener implements ChangeListener {
	final FoldersListPresenter3 owner;

	ServiceStateListener(FoldersListPresenter3 owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		if (owner.listenerD != null) {
			owner.reload();
		}
	}
}
