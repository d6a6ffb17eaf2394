/*
 * Bridges activity-start requests to the folders list screen: each requested class is started from
 * the held FoldersListActivity through ActivityHelper.
 */
package com.elmelia.activity.folderslist;

import com.elmelia.ActivityRequestListener;
import com.elmelia.app.ActivityHelper;

class ActivityStartListener implements ActivityRequestListener{

	final FoldersListActivity activity;
	ActivityStartListener(FoldersListActivity activity) {
		this.activity=activity;
	}
	@Override
	public void onActivityRequested(Class<?> cls) {
		ActivityHelper.startActivity(activity, cls);
	}

}
