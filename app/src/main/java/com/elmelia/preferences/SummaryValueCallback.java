package com.elmelia.preferences;

import com.elmelia.EmailAddressListener;

/**
 * Passes the address picked in the choice dialog to SummaryPreferenceBase.onValueSelected, which
 * stores it, saves and refreshes the summaries.
 */
class SummaryValueCallback implements EmailAddressListener {
    final SummaryPreferenceBase parent;

    SummaryValueCallback(SummaryPreferenceBase a) {
        this.parent = a;
    }

    @Override
    public void onAddressSelected(String s) {
        parent.onValueSelected(s);
    }
}
