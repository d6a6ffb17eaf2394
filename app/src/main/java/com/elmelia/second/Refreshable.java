/*
 * Contract for objects that can be asked to refresh, with no arguments or result.
 */
package com.elmelia.second;

public interface Refreshable {

    void refresh();
}
