/*
 * Called once loading finishes; MarkLoadedCallback uses it to set a ready flag.
 */
package com.elmelia.activity.folderslist;

public interface LoadedCallback {
    void onLoaded();
}
