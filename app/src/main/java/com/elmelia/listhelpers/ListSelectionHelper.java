package com.elmelia.listhelpers;

/**
 * The message list's selection helper, as the list state holds it.
 */
public class ListSelectionHelper {
}
