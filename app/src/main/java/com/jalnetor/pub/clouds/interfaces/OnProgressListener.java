package com.jalnetor.pub.clouds.interfaces;

import com.jalnetor.clouds.listeners.ProgressListener;

/**
 * The clouds' progress callback (the sender, bytes done, bytes in all) under the name the
 * transfer screens use.
 */
public interface OnProgressListener extends ProgressListener {
}
