/*
 * Runnable that does nothing, passed where a callback is required.
 */
package com.jalnetor.commons.utils;

class NoOpRunnable implements Runnable {
    @Override
    public void run() {
    }
}
