/*
 * Count, label and enabled flag; the private constructor bars outside creation.
 */
package com.elmelia.activity.messageslist;

class SortEntry {
    public int count;
    public String label;
    public boolean enabled;

    private SortEntry() {
    }
}
