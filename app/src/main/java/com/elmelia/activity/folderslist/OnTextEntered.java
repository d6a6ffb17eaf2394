package com.elmelia.activity.folderslist;

/**
 * Receives the text of a prompt when its positive button is pressed.
 */
interface OnTextEntered {
    void onText(String text);
}
