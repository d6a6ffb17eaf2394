/*
 * Published by the controller after a batch of rows is appended.
 */
package com.elmelia.attachments2;

public interface DataSetListener {
    void onDataSetChanged();
}
