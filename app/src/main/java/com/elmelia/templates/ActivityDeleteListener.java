/*
 * Turns a delete request that carries a list position into a deletion of the response at that
 * index of the activity's list.
 */
package com.elmelia.templates;

class ActivityDeleteListener implements DeleteRequestListener {

    final QuickResponseListActivity activity;

    ActivityDeleteListener(QuickResponseListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemDelete(int position) {
        QuickResponse response = activity.responses.get(position);
        activity.deleteResponse(response);
    }
}
