/*
 * Callback interface that receives a single Group through accept.
 */
package com.elmelia.activity.addressbook;

public interface GroupCallback {
   void accept(Group group);
}
