/*
 * Callback delivering a list of email strings for one account.
 */
package com.elmelia.second;

import java.util.List;

public interface ListListener {
    void onList(String accountId, List<String> emails);
}
