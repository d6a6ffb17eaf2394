package com.elmelia.activity.folderslist;

/**
 * Published by the folders menu's compose item.
 */
interface OnCompose {
    void onCompose();
}
