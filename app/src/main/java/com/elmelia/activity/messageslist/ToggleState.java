/*
 * Two independent booleans, primary and secondary, each false until set and read back exactly as
 * last written.
 */
package com.elmelia.activity.messageslist;

public class ToggleState {
    private boolean primary;
    private boolean secondary;

    public void setPrimary(boolean newState) {
        primary = newState;
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setSecondary(boolean newState) {
        secondary = newState;
    }

    public boolean isSecondary() {
        return secondary;
    }
}
