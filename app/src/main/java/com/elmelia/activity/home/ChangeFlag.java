/*
 * Mutable boolean holder; changed starts false until a caller sets it.
 */
package com.elmelia.activity.home;

class ChangeFlag {
    public boolean changed = false;
}
