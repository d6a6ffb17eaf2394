package com.elmelia.activity.folderslist;

/**
 * Published by the folders menu's refresh item.
 */
interface OnRefresh {
    void onRefresh();
}
