/*
 * Wraps one mutable int in an object that can be passed around and updated by reference.
 */
package com.elmelia.rules.view;

class IntHolder {
    public int value;
}
