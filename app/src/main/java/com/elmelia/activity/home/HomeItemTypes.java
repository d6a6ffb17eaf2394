/*
 * Integer codes for the kinds of rows a home list can show.
 */
package com.elmelia.activity.home;

public interface HomeItemTypes {
    int ITEM_BOOKMARK = 0;

    int ITEM_HEADER = 1;

    int ITEM_ALL_ACCOUNTS = 2;

    int ITEM_DUMMY = 3;

    int ITEM_REAUTHENTICATE = 4;
}
