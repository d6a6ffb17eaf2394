/*
 * Declares a single dismiss callback taking no arguments and returning nothing.
 */
package com.elmelia.newmail;

public interface Dismissable {
    void dismiss();
}
