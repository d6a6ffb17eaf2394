/*
 * Callback receiving a single attachment; CompleteForwarder implements it to mark that
 * attachment's row complete.
 */
package com.elmelia.attachments2;

import com.elmelia.models.Attachment2;

public interface CompleteListener {
    void onComplete(Attachment2 attachment);
}
