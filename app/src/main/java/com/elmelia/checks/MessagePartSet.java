/*
 * Collects what a message walk delivers through MessageSink: a primary and a secondary text part,
 * a list of attachments, and up to two handler objects sorted by runtime type. The getters read
 * these back and treat a part that was never set as empty.
 */
package com.elmelia.checks;

import java.io.IOException;
import java.util.ArrayList;

import javax.mail.MessagingException;
import javax.mail.internet.ParseException;

import com.elmelia.files2.FilePair;
import com.elmelia.files2.NamedFile;
import com.elmelia.models.Attachment2;

public class MessagePartSet implements MessageSink {

	private MessageText primaryPart;
	private MessageText secondaryPart;
	private NamedFile storeCallback;
	private FilePair folderCallback;

	/**
	 * A missing part counts as size 0, and the content and content-type helpers below return null
	 * for it, so callers can query before either part is set.
	 */
	private int partCount(MessageText part) throws MessagingException {
		return part == null ? 0 : part.getSize();
	}

	private String partContent(MessageText p) throws IOException, MessagingException {
		return p == null ? null : p.getText();
	}

	private String partContentType(MessageText p) throws ParseException, MessagingException {
		return p == null ? null : p.getContentType();
	}

	/**
	 * addEntry and appendEntry both append here in call order. getEntries hands out this same
	 * list, so changes made through it show up here.
	 */
	private ArrayList<Attachment2> entries = new ArrayList<Attachment2>();

	public ArrayList<Attachment2> getEntries() {
		return entries;
	}

	@Override
	public void setPrimaryPart(MessageText primaryPart) {
		this.primaryPart = primaryPart;
	}

	@Override
	public void addEntry(Attachment2 entry) {
		entries.add(entry);
	}

	/**
	 * A NamedFile goes to storeCallback and a FilePair goes to folderCallback, each replacing any
	 * earlier one of its kind. Any other object, including null, is ignored.
	 */
	@Override
	public void setHandler(Object handler) {
		if (handler instanceof NamedFile) {
			storeCallback = (NamedFile) handler;
		} else if (handler instanceof FilePair) {
			folderCallback = (FilePair) handler;
		}
	}

	/**
	 * Sum of the two parts' getSize values, each 0 when unset; for example, sizes 120 and unset
	 * give 120.
	 */
	public int getCount() throws MessagingException {
		int count = 0;
		count += getSecondaryCount();
		count += getPrimaryCount();
		return count;
	}

	@Override
	public void setSecondaryPart(MessageText secondaryPart) {
		this.secondaryPart = secondaryPart;
	}

	@Override
	public void appendEntry(Attachment2 entry) {
		entries.add(entry);
	}

	public int getSecondaryCount() throws MessagingException {
		return partCount(secondaryPart);
	}

	public int getPrimaryCount() throws MessagingException {
		return partCount(primaryPart);
	}

	public String getSecondaryContent() throws IOException, MessagingException {
		return partContent(secondaryPart);
	}

	public String getPrimaryContent() throws IOException, MessagingException {
		return partContent(primaryPart);
	}

	public String getSecondaryContentType() throws ParseException, MessagingException {
		return partContentType(secondaryPart);
	}

	public String getPrimaryContentType() throws ParseException, MessagingException {
		return partContentType(primaryPart);
	}

	public NamedFile getStoreCallback() {
		return storeCallback;
	}

	public FilePair getFolderCallback() {
		return folderCallback;
	}

}
