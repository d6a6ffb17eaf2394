package com.elmelia.activity.folderslist;

/**
 * Fired on the folders bus when the screen closes; listeners then ignore new requests and late results.
 */
interface StateListener {
    void onState();
}
