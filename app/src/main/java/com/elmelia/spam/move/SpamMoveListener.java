/*
 * Callback fired when an account's spam auto-move pass ends, whether it succeeded or not.
 */
package com.elmelia.spam.move;

public interface SpamMoveListener {
    void onAccountDone(String accountName);
}
