/*
 * Single-method contract for objects whose contents can be cleared on request.
 */
package com.elmelia.newmail;

public interface Clearable {
    void clear();
}
