/*
 * Calls the callback on the count-th run; each run decrements remaining, so a count of 0 goes
 * straight to -1 on the first run.
 */
package com.elmelia.counter;

public class CountdownRunnable implements Runnable {

    private Runnable callback;
    private int remaining;

    public CountdownRunnable(int count, Runnable callback) {
        this.remaining = count;
        this.callback = callback;
    }

    @Override
    public void run() {
        remaining--;
        if (remaining == 0)
            callback.run();
    }

}
