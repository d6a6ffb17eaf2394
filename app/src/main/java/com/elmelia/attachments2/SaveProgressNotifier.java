/*
 * UI-thread task that replays one save-progress event into the controller.
 */
package com.elmelia.attachments2;

class SaveProgressNotifier implements Runnable {

    final SaveProgressForwarder owner;
    private final AttachmentItem item;
    private final long saved;
    private final long total;

    SaveProgressNotifier(SaveProgressForwarder forwarder, AttachmentItem e, long saved, long total) {
        owner = forwarder;
        this.item = e;
        this.saved = saved;
        this.total = total;
    }

    @Override
    public void run() {
        // Passes the row's stored instance, so the controller's identity-based row lookup in
        // notifyItemChanged finds it.
        owner.owner.onSaveProgress(item.item, saved, total);
    }
}
