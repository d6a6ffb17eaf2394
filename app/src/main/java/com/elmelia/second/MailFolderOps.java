/*
 * Declares the operations a mail backend offers: connection lifecycle, folder listing and changes,
 * message lookup by index or ref, moves, deletes, flags and attachment saves. Apart from the three
 * void lifecycle methods, each one takes a DownloadJob as its last argument and returns a
 * DownloadJob carrying the result.
 */
package com.elmelia.second;

import com.elmelia.DownloadJob;
import com.elmelia.ItemRef;
import com.elmelia.SyncPolicy;
import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.Flags;
import javax.mail.MessagingException;

public interface MailFolderOps {
    void prepare() throws MessagingException;

    void connect() throws MessagingException;

    void disconnect() throws MessagingException;

    DownloadJob listFolders(String p1, DownloadJob p2) throws MessagingException;

    DownloadJob getFolderItemCount(DownloadJob p1) throws MessagingException;

    /**
     * These two lookups may also throw ObjectIsGoneException when no item is found.
     */
    DownloadJob getItemByIndex(String p1, int p2, DownloadJob p3) throws MessagingException, ObjectIsGoneException;

    DownloadJob getMessage(String p1, ItemRef p2, boolean p3, DownloadJob p4) throws MessagingException, ObjectIsGoneException;

    DownloadJob moveItems(String p1, String p2, String[] p3, DownloadJob p4) throws MessagingException;

    DownloadJob deleteItems(String p1, String[] p2, String p3, SyncPolicy p4, DownloadJob p5) throws MessagingException;

    DownloadJob deleteFolder(DownloadJob p1) throws MessagingException;

    DownloadJob saveAttachment(DownloadJob p1) throws MessagingException;

    DownloadJob createFolder(DownloadJob p1) throws MessagingException;

    DownloadJob renameFolder(DownloadJob p1) throws MessagingException;

    DownloadJob setFlags(String p1, String[] p2, Flags.Flag p3, boolean p4, DownloadJob p5) throws MessagingException;

    DownloadJob getFolderStatus(DownloadJob p1) throws MessagingException;
}
