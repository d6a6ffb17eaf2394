/*
 * Single-method callback through which a changed Group is reported to the implementer.
 */
package com.elmelia.activity.addressbook;

public interface GroupChangeCallback {
    void onGroupChange(Group group);
}
