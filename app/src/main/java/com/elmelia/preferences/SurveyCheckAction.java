/*
 * Click gate for an account setting. With navigation off and no passed survey it shows the
 * activity's result handler; otherwise it opens the account picker through refreshList.
 */
package com.elmelia.preferences;

class SurveyCheckAction implements ItemCallback {

    final AccountPreferenceItem item;
    SurveyCheckAction(AccountPreferenceItem item) {
        this.item = item;
    }
    @Override
    public void accept(PreferenceItem preference) {
        if (!this.item.activity.isNavigationEnabled() && !this.item.activity.prefs.isSurveyPassed) {
            this.item.activity.activityResultHandler.show(this.item.activity.self);
        } else {
            this.item.refreshList();
        }
    }
}
