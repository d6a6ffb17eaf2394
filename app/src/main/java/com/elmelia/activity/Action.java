/*
 * A single operation with no arguments, run by calling perform.
 */
package com.elmelia.activity;

public interface Action {
    void perform();
}
