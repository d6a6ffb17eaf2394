/*
 * Single operation with no arguments and no result, run through perform.
 */
package com.elmelia;

public interface Action {
    void perform();
}
