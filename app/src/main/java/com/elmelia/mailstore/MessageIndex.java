/*
 * Converts between message positions and the index form the mail service uses for one account. The
 * constructor asks the service for the folder's item count once and keeps it, so getCount and
 * every conversion use that snapshot for the life of the instance. Fetches by position convert to
 * an index first, and positionOf converts the result back.
 */
package com.elmelia.mailstore;

import com.jalnetor.commons.utils.IndexUtils;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.second.MailOperations;

import javax.mail.Message;
import javax.mail.MessagingException;

public class MessageIndex {
    private MailOperations service;
    private String account;
    private Task messageInfo;

    public MessageIndex(MailOperations service, String account) throws MessagingException {
        this.service = service;
        this.account = account;
        Task task = new Task();
        task.tag = account;
        // Taken once here, so messages that arrive later are not reflected in getCount or in the
        // conversions.
        this.messageInfo = this.service.getFolderItemCount(task);
    }

    public String getText(int index) throws MessagingException, ObjectIsGoneException {
        return IdHolder.getValue(service.getMessage(account, toIndex(index), null).callback);
    }

    public Message getMessage(int index) throws MessagingException, ObjectIsGoneException {
        return service.getMessage(account, toIndex(index), null).sourceMessage;
    }

    private int toIndex(int position) {
        return IndexUtils.difference(messageInfo.position, position);
    }

    private int toPosition(int index) {
        return IndexUtils.minus(messageInfo.position, index);
    }

    public int getCount() throws MessagingException {
        return messageInfo.position;
    }

    /**
     * returns -1 when the server does not have the message or the fetch reports an error;
     * ObjectIsGoneException is rethrown unchecked. The fetch peeks: a lookup is not a read
     */
    public int positionOf(String id) throws MessagingException {
        Task task = new Task();
        try {
            task = service.fetchMessage(account, IdHolder.of(id), true, task);
        } catch (ObjectIsGoneException e) {
            throw new RuntimeException(e);
        } catch (MessageNotFoundOnServerException e) {
            return -1;
        }

        if (task.error != null) {
            return -1;
        }

        // On success the service reports the found index in errorCode, which is turned back into a
        // position using the stored count.
        return toPosition(task.errorCode);
    }
}
