/*
 * Applies move rules to JavaMail messages inside one folder. Each group is copied to a folder
 * looked up by path on the same store, then flagged DELETED in the source, which marks those
 * messages for removal at the next expunge.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils2;

import java.util.Collection;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderNotFoundException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class MailMoveAction extends RuleApplier<Message> {

	private javax.mail.Folder folder;

	public MailMoveAction(Folder folder) {
		this.folder = folder;
	}

	@Override
	protected void moveGroup(String uid, List<Message> messages, String targetFolderPath) throws MessagingException {
		Track.me("Rules", "move, targetPath = %s, messages count = %s",
				targetFolderPath, messages.size());
		Message[] messageArray = toArray(messages);
		try {
			Folder targetFolder = folder.getStore().getFolder(targetFolderPath);
			// Copying comes before flagging, so a failed copy throws before any source message is
			// marked deleted.
			folder.copyMessages(messageArray, targetFolder);
			folder.setFlags(messageArray, new Flags(Flags.Flag.DELETED), true);
		} catch (MessageRemovedException ex) {
			Track.it(ex);
			throw ex;
		} catch (FolderNotFoundException ex) {
			Track.it(ex);
			throw ex;
		}

		Track.it("move, succeeded", "Rules");
	}

	@Override
	protected RuleFieldAccessor<Message> getAccessor() {
		return RuleFieldAccessors.messageAccessor;
	}

	private static Message[] toArray(Collection<Message> values) {
		return CollectionUtils2.toTypedArray(Message.class, values);
	}

}
