/*
 * Holds everything MessageBuilder needs for one outgoing message, filled in by
 * MessageParamsBuilder; applyComposeState chooses the plain and HTML bodies from the compose
 * state, quoting the earlier text when allowed.
 */
package com.elmelia.checks;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.TextUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.elmelia.StringPair;
import com.elmelia.activity.messagecompose.ComposeMode;
import com.elmelia.activity.messagecompose.QuoteBuilder;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.models.Attachment2;
import com.elmelia.models.ComposeState;

import java.util.Date;
import java.util.List;

public class OutgoingParams {
	public String from;

	public String[] to;
	public String[] cc;
	public String[] bcc;
	public String[] replyTo;
	public String subject;

	public Date sentDate;

	public String inReplyTo;
	public String references;

	public List<Attachment2> attachments;
	/**
	 * first is the text and second holds the charset; a null first means that body is absent.
	 */
	public StringPair plainPart;
	public StringPair htmlPart;

	public String autoSubmitted;
	/**
	 * When set, a message with only regular attachments is built as a report multipart.
	 */
	public String replyToFolder;
	public int addressingMode;

	public List<CryptoIdentity> signingIdentities;
	public List<CryptoIdentity> encryptionIdentities;

	public CryptoMode cryptoMode;
	public String contentEncryption;
	/**
	 * Passed to MessageBuilder as the draft flag: when true, invalid addresses are dropped instead
	 * of failing.
	 */
	public boolean includeHeaders;

	private static final String charset = "utf-8";

	/**
	 * Without quoting, both bodies are replaced by fresh pairs in utf-8. With quoting, the
	 * existing pairs are filled only where source text exists, so a missing source leaves that
	 * body as it was.
	 */
	public void applyComposeState(ComposeState sourceComposeParameters) {
		boolean canCopyBody = sourceComposeParameters.isDraft;

		// quoting is used only when the body can be copied and the reply flag is not set
		boolean allowQuote = canCopyBody && !sourceComposeParameters.isReply;

		if (sourceComposeParameters.mode == ComposeMode.Compose || !allowQuote) {
			// plain text
			plainPart = new StringPair(sourceComposeParameters.displayName, charset);
			// html
			htmlPart = new StringPair(sourceComposeParameters.email, charset);
		} else {
			// plain text
			if (sourceComposeParameters.ccRecipients.first != null)
			{
				plainPart.first = QuoteBuilder.quotePlain(sourceComposeParameters, sourceComposeParameters.displayName, sourceComposeParameters.title,
						sourceComposeParameters.ccRecipients.first);
				plainPart.second = sourceComposeParameters.ccRecipients.second;
			}

			// html
			if (sourceComposeParameters.toRecipients.first != null)
			{
				String preamble = sourceComposeParameters.email;
				if (preamble == null) {
					preamble = TextUtils.toHtml(sourceComposeParameters.displayName);
				}

				String subject = TextUtils.toHtml(sourceComposeParameters.title);
				htmlPart.first = QuoteBuilder.quoteHtml(sourceComposeParameters, preamble, subject, sourceComposeParameters.toRecipients.first);
				htmlPart.second = sourceComposeParameters.toRecipients.second;
			}
		}

		// A plain-only message gets an HTML copy made from its text, so MessageBuilder later
		// builds both alternatives.
		if (plainPart.first != null && htmlPart.first == null) {
			htmlPart.first = TextUtils.toHtml(plainPart.first);
		}

		// remove html
		if (sourceComposeParameters.compactLevel == 1) {
			// compactLevel 1 drops the HTML after that conversion, so only plain text is sent.
			htmlPart.first = null;
		}
	}

	/**
	 * The attachment list and both bodies start non-null, so callers can set fields on them
	 * directly.
	 */
	public OutgoingParams() {
		attachments = CommonHelpers.newArrayList();
		plainPart = new StringPair();
		htmlPart = new StringPair();
	}

	public boolean hasAttachments() {
		return attachments != null && attachments.size() != 0;
	}
}
