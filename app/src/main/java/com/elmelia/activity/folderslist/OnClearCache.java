package com.elmelia.activity.folderslist;

/**
 * Published by the folders menu's clear-cache item.
 */
interface OnClearCache {
    void onClearCache();
}
