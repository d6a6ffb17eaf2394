/*
 * Supplies a javax.mail Message on demand; fetching may throw any exception.
 */
package com.elmelia.attachments;

import javax.mail.Message;

public interface MessageSource {
    Message fetchMessage() throws Exception;
}
