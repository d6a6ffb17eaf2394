package com.elmelia.service;

import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageHelper;

/**
 * Turns a request into the call on the controller's mail session that its type names. The folder
 * travels in tag (as MailTasks builds the requests); types without a call of their own go to
 * saveAttachment, the sessions' dispatcher for the other task types.
 */
public class MailRequestRouter {
	private final ServiceOperation controller;

	public MailRequestRouter(ServiceOperation controller) {
		this.controller = controller;
	}

	public Task handle(Task request) throws Exception {
		MailOperations session = controller.getTarget();
		switch (request.type) {
		case OpenFolder:
			return session.getFolderItemCount(request);
		case MailUpload:
			return session.openFolder(request);
		case GetFolders:
			return session.listFolders(request.tag, request);
		case Headers:
			// One row of a list: the message at the position the list asks for (in errorCode), with
			// the header fields the list shows taken from it.
			Task row = session.getMessage(request.tag, request.errorCode, request);
			// The device's rows carry their message in message, a server's (read in a folder that
			// is not kept on the device) in sourceMessage, where the sessions put what they read.
			if (row.message == null) {
				row.message = row.sourceMessage;
			}
			MessageHelper.fillTaskFields(row);
			return row;
		case Content:
			if (request.callback == null) {
				return session.getMessage(request.tag, request.errorCode, request);
			}
			// the peek flag (the content preloader's and attachment savers' loads) leaves it unseen
			return session.fetchMessage(request.tag, request.callback, request.isCanceledFlag, request);
		case UpdateFlag:
			return session.setFlags(request.tag, request.labels, request.flag, request.flagValue, request);
		case Delete:
			String[] uids = request.labels != null ? request.labels : request.uids.toArray(new String[0]);
			return session.deleteMessages(request.tag, uids, request.targetFolder, request.state, request);
		case Move:
			return session.moveMessages(request.tag, request.destination, request.labels, request);
		case CreateFolder:
			return session.createFolder(request);
		case DeleteFolder:
			return session.deleteFolder(request);
		case RenameFolder:
			return session.updateFolder(request);
		case Noop:
			// The connection check: the sessions' stop keeps their connection in use (ImapSession
			// reopens the inbox); one that fails is reconnected by the caller.
			session.stop();
			return request;
		default:
			return session.saveAttachment(request);
		}
	}
}
