/*
 * Callback receiving one boxed Integer, which may therefore be null.
 */
package com.elmelia.preferences;

public interface IntegerCallback {
    void accept(Integer value);
}
