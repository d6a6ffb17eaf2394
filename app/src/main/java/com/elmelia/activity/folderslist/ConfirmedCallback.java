/*
 * Run with no arguments once the user confirms a dialog step.
 */
package com.elmelia.activity.folderslist;

public interface ConfirmedCallback {
    void onConfirmed();
}
