package com.elmelia.activity.folderslist;

/**
 * Fired when the folders view detaches from its host.
 */
interface OnDetach {
    void onDetach();
}
