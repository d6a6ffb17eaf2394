/*
 * Listener told the list index of a single row whose entry changed.
 */
package com.elmelia.attachments;

public interface RowListener {
    void onRowChanged(int rowIndex);
}
