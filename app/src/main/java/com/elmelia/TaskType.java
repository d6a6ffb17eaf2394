/*
 * Kinds of work a Task can carry; getPriority singles out Noop, SaveAttachment and Content and
 * ranks every other kind at 3.
 */
package com.elmelia;

public enum TaskType {
    Unknown, Headers, Content, Delete, Refresh, GetFolders, OpenFolder, Move, Noop, EnsureConnection, CloseConnection, MailUpload, CreateFolder, DeleteFolder, RenameFolder, LoadMore, GetUids, PlayCommands, UpdateFlag, SaveAttachment, Send, RefreshFolders, SaveAsEml, Recover, Empty, PreloadAttachments, UpdateSpamClassification, MoveInBackground, Runnable, GetIndexByUid, Snooze, XXX, Delete2, GetFoldersHierarchy, InvalidatePath, UpdateDisplay,
}
