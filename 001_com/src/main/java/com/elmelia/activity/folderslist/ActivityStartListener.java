package com.elmelia.activity.folderslist;

import com.elmelia.ActivityOpener;
import com.elmelia.OpenActivityListener;

/**
 * Opens the activity class requested by an event on the bus.
 */
class ActivityStartListener implements OpenActivityListener{

	final FoldersListActivity activity;
	ActivityStartListener(FoldersListActivity activity) {
		this.activity=activity;
	}
	@Override
	public void open(Class<?> cls) {
		ActivityOpener.open(this, cls);
	}

}
