package com.elmelia.activity.folderslist;

/**
 * Tab signal relayed by TabEventRouter to the current tab only.
 */
interface OnTabSignal {
    void onSignal();
}
