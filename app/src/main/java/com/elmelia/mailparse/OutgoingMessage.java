/*
 * Holds everything needed to build one outgoing mail: addresses, threading headers, attachments,
 * signing and encryption identities with their mode, and plain and HTML bodies. copyFrom fills the
 * two bodies from a MessageDetails. It either builds them through MessageTextBuilder or copies the
 * raw text with a utf-8 charset, and it derives HTML from the text when only text exists.
 */
package com.elmelia.mailparse;

import com.jalnetor.commons.utils.TextUtils;
import com.jalnetor.pgp.entities.PgpIdentity;
import com.elmelia.activity.messagecompose.MessageTextBuilder;
import com.elmelia.StringPair;
import com.elmelia.crypto.PgpMode;
import com.elmelia.models.Attachment2;
import com.elmelia.models.MessageDetails;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OutgoingMessage {
	private static final String CHARSET_UTF8 = "utf-8";

	public String[] bcc;

	public String[] cc;

	public String[] to;

	public Date sentDate;

	public String references;
	
    public String inReplyTo;

	public String[] replyTo;

    public ArrayList<Attachment2> attachments = new ArrayList<Attachment2>();
    /**
     * When true, header building drops invalid addresses with a warning instead of throwing
     * AddressException.
     */
    public boolean ignoreInvalidAddresses;
    public int flags;
    public List<PgpIdentity> signIdentities;
    public List<PgpIdentity> encryptIdentities;
    public PgpMode securityMode;

    /**
     * Sender address.
     */
	public String from;

	/**
	 * Subject text.
	 */
	public String subject;

	/**
	 * first holds the body content and second the charset in the raw-copy branch; copyFrom may
	 * replace the whole object.
	 */
	public StringPair textBody = new StringPair();

    public StringPair htmlBody = new StringPair();

    public boolean hasAttachments() {
		// A null list and an empty list both count as having no attachments.
		return attachments != null && attachments.size() != 0;
	}

	public void copyFrom(MessageDetails old) {
		boolean viewMode = old.isSelected;
		if (viewMode && old.isExpanded) {
			viewMode = false;
		}

		boolean viewModeHtml = viewMode;
		// viewModeHtml ends true only when isSelected is set, isExpanded is not, and count is not
		// 5.
		if (old.count == 5) {
			viewModeHtml = false;
		}

		// Each body is rebuilt only when its header pair's first is non-null; otherwise it keeps
		// its previous value.
		if (viewModeHtml) {
			if (old.extraHeaders.first != null) {
				textBody.first = MessageTextBuilder.buildPlainText(old, old.body, old.folder, old.extraHeaders.first);
				textBody.second = old.extraHeaders.second;
			}

			if (old.headers.first != null) {
				String body = old.contentType;
				// With no contentType, the HTML is made by converting the plain body.
				if (body == null) {
					body = TextUtils.toHtml(old.body);
				}
				htmlBody.first = MessageTextBuilder.buildHtmlText(old, body, TextUtils.toHtml(old.folder),
						old.headers.first);
				htmlBody.second = old.headers.second;
			}
		} else {
			// Replaces both pair objects rather than editing them, so the charset is always utf-8
			// on this path.
			textBody = new StringPair(old.body, CHARSET_UTF8);
			htmlBody = new StringPair(old.contentType, CHARSET_UTF8);
		}

		// When only text exists, HTML is generated from it, so the builder later emits both
		// alternatives.
		if (textBody.first != null) {
			if (htmlBody.first == null) {
				htmlBody.first = TextUtils.toHtml(textBody.first);
			}
		}

		// Runs last, so viewMode 1 always ends with no HTML body, even one derived just above.
		if (old.viewMode == 1) {
			htmlBody.first = null;
		}
	}

}
