/*
 * Callback that receives the position of a selected entry.
 */
package com.elmelia.attachments;

public interface SelectionListener {
    void onSelected(int position);
}
