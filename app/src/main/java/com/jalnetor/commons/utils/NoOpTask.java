/*
 * Runnable whose run does nothing, used as an empty dialog callback.
 */
package com.jalnetor.commons.utils;

class NoOpTask implements Runnable {
    @Override
    public void run() {
    }
}
