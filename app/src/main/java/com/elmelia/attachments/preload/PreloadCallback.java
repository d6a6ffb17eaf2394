/*
 * Single notification that a requested preload round, or its rejection, has finished.
 */
package com.elmelia.attachments.preload;

public interface PreloadCallback {

    void onDone();

}
