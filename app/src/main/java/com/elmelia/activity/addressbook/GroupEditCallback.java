/*
 * Single-method callback that receives a Group through onGroupEdit.
 */
package com.elmelia.activity.addressbook;

public interface GroupEditCallback {
    void onGroupEdit(Group group);
}
