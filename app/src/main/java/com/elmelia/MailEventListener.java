/*
 * Declares no members beyond BaseListener, which gives mail events a listener type of their own.
 */
package com.elmelia;

import com.elmelia.dispatch.BaseListener;

public interface MailEventListener extends BaseListener {
}
