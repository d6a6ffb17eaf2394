package com.elmelia.activity.folderslist;

/**
 * Tab command relayed by TabEventRouter to the current tab only.
 */
interface OnTabCommand {
    void onCommand();
}
