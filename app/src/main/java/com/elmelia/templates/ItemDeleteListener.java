/*
 * Resolves a delete request's position to the activity's item and passes it to deleteResponse,
 * removing it from storage and list.
 */
package com.elmelia.templates;

class ItemDeleteListener implements DeleteRequestListener {
	final QuickResponseListActivity activity;

	ItemDeleteListener(QuickResponseListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemDelete(int position) {
		QuickResponse response = activity.responses.get(position);
		activity.deleteResponse(response);
	}
}
