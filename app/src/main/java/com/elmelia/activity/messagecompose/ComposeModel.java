/*
 * Plain data model for a message being composed: text pieces such as signature, quote, preamble
 * and subject, plus nested header and content groups. The nested groups are created with the
 * model, so callers can fill their fields without null checks on the groups themselves.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.models.Attachment2;
import com.elmelia.threading.ThreadInfo;

import java.util.List;

public class ComposeModel {
	public String signature;
	public ComposeHeaders headers = new ComposeHeaders();
	public ComposeContent content = new ComposeContent();
	public String quote;
	public int type;
	public String preamble;
	public String subject;
	public boolean quoteIsHtml;

	public static class ComposeHeaders {
		public String account;
		public String from;
		public String replyTo;
		public String subjectLine;
		public String dateText;
		public String[] toAddresses;
		public String[] ccAddresses;
		public String[] bccAddresses;
		public String[] attachmentNames;
		public List<Attachment2> recipients;
		public String bodyText;
		/**
		 * Created eagerly so header settings are never null for a new model.
		 */
		public ThreadInfo settings = new ThreadInfo();
	}

	public static class ComposeContent {
		public String[] toAddresses;
		public String[] ccAddresses;
		public String[] bccAddresses;
		public String text;
		public CharSequence formattedText;
		/**
		 * Starts as an empty list, so attachments can be added straight away.
		 */
		public List<Attachment2> attachments = CommonHelpers.newArrayList();
	}
}
