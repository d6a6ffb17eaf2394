package com.jalnetor.navdrawer;

/**
 * The navigation drawer of the new navigation mode, as the message list state holds it.
 */
public class NavDrawer {
}
