/*
 * Callback with no arguments, called through onDismiss on dismissal.
 */
package com.elmelia;

public interface DismissCallback {
    void onDismiss();
}
