/*
 * Moves JavaMail messages out of the source folder by copying them to a folder of the same store
 * and then flagging the originals as deleted; expunging is not done here.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;

import java.util.Collection;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.FolderNotFoundException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class FolderRuleMover extends AbstractRuleMover<Message> {
	private Folder folder;

	public FolderRuleMover(Folder folder) {
		super();
		this.folder = folder;
	}

	@Override
	protected void moveMessages(String account, List<Message> messages2, String name) throws MessagingException {
		Track.me("Rules", "move, targetPath = %s, messages count = %s", name, messages2.size());
		Message[] messages = toArray(messages2);
		try {
			// The target is resolved by name on the source folder's store, so only folders of that
			// store can be reached.
			Folder to = folder.getStore().getFolder(name);
			folder.copyMessages(messages, to);

			// Flagging runs only after the copy returns, so a failed copy leaves the originals
			// unflagged.
			Flags flags = new Flags(Flags.Flag.DELETED);
			folder.setFlags(messages, flags, true);
		} catch (MessageRemovedException e) {
			// ignore
		} catch (FolderNotFoundException e) {
			Track.it(e);
		}
		Track.it("move, succeeded", "Rules");
	}

	@Override
	protected RuleFieldProvider<Message> getAdapter() {
		return MessageAdapters.javaMailMessages;
	}

	private static Message[] toArray(Collection<Message> messages2) {
		return CollectionUtils.toTypedArray(Message.class, messages2);
	}
}
