/*
 * Wraps one mutable boolean that starts false; setFlag writes it and getFlag reads it.
 */
package com.elmelia.a;

public class FlagHolder {
    private boolean flag;

    public void setFlag(boolean value) {
        this.flag = value;
    }

    public boolean getFlag() {
        return this.flag;
    }
}
