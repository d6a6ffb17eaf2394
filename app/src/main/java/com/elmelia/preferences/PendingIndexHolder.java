/*
 * Mutable holder for an int index that starts at -1.
 */
package com.elmelia.preferences;

class PendingIndexHolder {
    public int index = -1;
}
