/*
 * Starts attachment loading by passing this class and a new AttachmentLoadTask to
 * TaskRunner.start. The task posts the result back to the callback through this loader's runOnUi,
 * so the context and activity given here must stay usable until then.
 */
package com.elmelia.attachments;

import android.content.Context;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.threading.TaskRunner;
import com.elmelia.models.Attachment2;

public class AttachmentLoader extends AttachmentBase {
    public AttachmentLoader(Context context, ActivityCallback activity) {
        this.context = context;
        this.activity = activity;
    }

    public void load(Attachment2 attachment, LoadCallback callback) {
        Class cls = getClass();
        TaskRunner.start(cls, new AttachmentLoadTask(this, attachment, callback));
    }
}
