/*
 * Names the integers one to three as interface constants.
 */
package com.elmelia;

public interface IntConstants {
    final int ONE = 1;
    final int TWO = 2;
    final int THREE = 3;
}
