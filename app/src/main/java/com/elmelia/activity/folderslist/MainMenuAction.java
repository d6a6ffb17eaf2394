package com.elmelia.activity.folderslist;

/**
 * Published by the main menu item and relayed only to the current tab.
 */
interface MainMenuAction {
    void onMainMenuAction();
}
