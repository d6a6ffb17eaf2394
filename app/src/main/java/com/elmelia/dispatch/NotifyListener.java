/*
 * Declares nothing of its own; it only extends BaseListener.
 */
package com.elmelia.dispatch;

public interface NotifyListener extends BaseListener {
}
