/*
 * Receives the text the user entered, read from the name dialog on OK.
 */
package com.elmelia.activity.folderslist;

public interface NameEnteredCallback {
    void onNameEntered(String name);
}
