/*
 * Process-wide registry mapping a URI to an attachment held only weakly, so an entry does not keep
 * the attachment in memory. get returns null for an unknown URI or one whose attachment has been
 * collected, and each add purges entries whose attachments are gone. get and add log to the
 * OpenAttachment channel.
 */
package com.elmelia;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.models.Attachment2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TempAttachmentRegistry {
	private static TempAttachmentRegistry instance;

	private HashMap<String, WeakReference<Attachment2>> entries = new HashMap<String, WeakReference<Attachment2>>();

	private TempAttachmentRegistry() {
		// empty
	}

	public synchronized static TempAttachmentRegistry getInstance() {
		if (instance == null) {
			instance = new TempAttachmentRegistry();
		}
		return instance;
	}

	private static void log(String format, Object... args) {
		Track.me("OpenAttachment", "[TemporalAttachmentsRegistry] " + format, args);
	}

	/**
	 * Runs only from the synchronized add, so it relies on that lock; keys are copied first so
	 * removal does not disturb the iteration.
	 */
	private void expunge() {
		log("expunge()");
		List<String> uris = new ArrayList<String>(entries.keySet());
		for (String uri : uris) {
			WeakReference<Attachment2> entry = entries.get(uri);
			if (entry.get() == null) {
				log("expunge() / remove(%s)", uri);
				entries.remove(uri);
			}
		}
	}

	public synchronized Attachment2 get(String uri) {
		WeakReference<Attachment2> r = entries.get(uri);
		Attachment2 attachment;
		if (r != null) {
			attachment = r.get();
		} else {
			attachment = null;
		}
		log("get(uri = %s) = %s", uri, Attachment2.describe(attachment));
		return attachment;
	}

	public synchronized void add(String uri, Attachment2 attachment) {
		log("add(uri = %s, %s)", uri, Attachment2.describe(attachment));
		WeakReference<Attachment2> r = new WeakReference<Attachment2>(attachment);
		entries.put(uri, r);
		expunge();
	}
}
