/*
 * Sources a status can come from; StatusStore keeps at most one entry per channel.
 */
package com.elmelia.activity.messageslist;

public enum StatusChannel {
    Unknown,
    Sync,
    ListLoading,
    Preload,
    AttachmentsPreload,
    Errors,
}
