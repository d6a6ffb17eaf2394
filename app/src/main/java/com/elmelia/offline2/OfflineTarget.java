/*
 * A destination that stores MessageInfo records and decides which uids it allows.
 */
package com.elmelia.offline2;

public interface OfflineTarget {
    String getAccount();

    void apply(MessageInfo _info);

    boolean isAllowed(String uid);
}
