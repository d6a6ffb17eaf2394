/*
 * Keeps two optional CounterSource slots, a list of Attachment2 objects and two stores, and
 * answers count, text and address queries by delegating to whichever source is set. The setters
 * and assignStore can be called in any order. Every query works before its source is set,
 * returning 0 or null instead of failing.
 */
package com.elmelia.mailparse;

import com.elmelia.files.FileRecord;
import com.elmelia.files.FilePair;
import com.elmelia.models.Attachment2;

import java.io.IOException;
import java.util.ArrayList;

import javax.mail.MessagingException;
import javax.mail.internet.ParseException;

public class FolderMessageCounter implements MessageListener {
	private CounterSource firstCounter;
	private CounterSource secondCounter;
	private FileRecord firstStore;
	private FilePair secondStore;
	/**
	 * Both addListener and addListenerAlt append here in call order and keep duplicates;
	 * getListeners returns this same list, so changes a caller makes to it are seen here.
	 */
	private ArrayList<Attachment2> listeners = new ArrayList<Attachment2>();

	@Override
	public void setSecondCounter(CounterSource counterSource) {
		this.secondCounter = counterSource;
	}

	@Override
	public void setFirstCounter(CounterSource counterSource) {
		this.firstCounter = counterSource;
	}

	@Override
	public void addListener(Attachment2 attachment) {
		listeners.add(attachment);
	}

	@Override
	public void addListenerAlt(Attachment2 attachment) {
		listeners.add(attachment);
	}

	public ArrayList<Attachment2> getListeners() {
		return listeners;
	}

	public int countTotal() throws MessagingException {
		// An unset source counts as 0, so with only the first source set and counting 3 the total
		// is 3.
		return countSecond() + countFirst();
	}

	public int countSecond() throws MessagingException {
		return countOf(secondCounter);
	}

	public int countFirst() throws MessagingException {
		return countOf(firstCounter);
	}

	public String getSecondText() throws IOException, MessagingException {
		return textOf(secondCounter);
	}

	public String getFirstText() throws IOException, MessagingException {
		return textOf(firstCounter);
	}

	public String getSecondAddress() throws ParseException, MessagingException {
		return addressOf(secondCounter);
	}

	public String getFirstAddress() throws ParseException, MessagingException {
		return addressOf(firstCounter);
	}

	/**
	 * A null source yields 0 here and null in textOf and addressOf, which is why the public
	 * getters never need their own null checks.
	 */
	private int countOf(CounterSource counterSource) throws MessagingException {
		return counterSource == null ? 0 : counterSource.count();
	}

	private String textOf(CounterSource counterSource) throws IOException, MessagingException {
		return counterSource == null ? null : counterSource.getText();
	}

	private String addressOf(CounterSource counterSource) throws ParseException, MessagingException {
		return counterSource == null ? null : counterSource.getAddress();
	}

	@Override
	public void assignStore(Object store) {
		// FileRecord is tested first, so an object of both types lands in firstStore; null or any
		// other type leaves both stores unchanged.
		if (store instanceof FileRecord) {
			firstStore = (FileRecord) store;
		} else if (store instanceof FilePair) {
			secondStore = (FilePair) store;
		}
	}

	public FileRecord getFirstStore() {
		return firstStore;
	}

	public FilePair getSecondStore() {
		return secondStore;
	}
}
