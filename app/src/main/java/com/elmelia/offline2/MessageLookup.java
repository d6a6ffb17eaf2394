/*
 * Looks up messages of one server folder by position through MailOperations. The constructor asks
 * the server once for the folder's item count and keeps the returned Task. Every index/uid
 * conversion, and getCount, uses that stored count, so changes on the server are not seen until a
 * new lookup is built.
 */
package com.elmelia.offline2;

import com.jalnetor.commons.utils.ArrayMaps;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.exceptions.MessageNotFoundOnServerException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.second.MailOperations;

import javax.mail.Message;
import javax.mail.MessagingException;

public class MessageLookup {

	private MailOperations server;
	private String folderId;
	private Task folder;

	public MessageLookup(MailOperations _server, String _folderId) throws MessagingException {
		server = _server;
		folderId = _folderId;
		Task task = new Task();
		task.tag = folderId;
		folder = server.getFolderItemCount(task);
	}

	private int indexToUid(int _index) {
		return ArrayMaps.subtract(folder.messageCount, _index);
	}

	private int uidToIndex(int _uid) {
		return ArrayMaps.difference(folder.messageCount, _uid);
	}

	public int getCount() throws MessagingException {
		return folder.messageCount;
	}

	/**
	 * Returns -1 when the server response carries an error or the message is not found, and
	 * rethrows ObjectIsGoneException unchecked. Otherwise the response's errorCode value is passed
	 * through uidToIndex and returned.
	 */
	public int findUid(String messageId) throws MessagingException {
		int uid = -1;
		Task i;
		try {
			i = server.getMessage(folderId, IdHolder.of(messageId), false, new Task());
			if(i.error != null) {
				return uid;
			}
		} catch (ObjectIsGoneException e) {
			throw new RuntimeException(e);
		} catch (MessageNotFoundOnServerException e) {
			return uid;
		}

		uid = uidToIndex(i.errorCode);

		return uid;
	}

	public String getHeaders(int _index) throws MessagingException, ObjectIsGoneException {
		return IdHolder.asString(server.getMessageByIndex(folderId, indexToUid(_index), null).folderInfo);
	}

	public Message getMessage(int _index) throws MessagingException, ObjectIsGoneException {
		return server.getMessageByIndex(folderId, indexToUid(_index), null).mailMessage;
	}

}
