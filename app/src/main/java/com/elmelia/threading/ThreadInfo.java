/*
 * Holds the threading headers of one message (Message-ID, In-Reply-To, References) plus its
 * assigned thread id. It converts to and from Intent extras, and merges the headers into one
 * ordered, duplicate-free id list used for thread lookup.
 */
package com.elmelia.threading;

import android.content.Intent;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.helpers.AppHelper;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class ThreadInfo {
	public int threadCount;
	/**
	 * -1 means no thread has been assigned yet.
	 */
	public int threadId = -1;
	public boolean threadProcessed;
	public String messageId;
	public String inReplyTo;
	public String references;

	private List<String> referenceIds() {
		return references == null ? Collections.<String>emptyList() : splitIds(references);
	}

	private void addUnique(List<String> list, Set<String> uniques, String id) {
		// Also drops the empty string that `split` yields when a header starts with whitespace.
		if (CommonHelpers.isNullOrEmptyString(id)) {
			return;
		}

		if (uniques.contains(id)) {
			return;
		}

		list.add(id);
		uniques.add(id);
	}

	private void addAllUnique(List<String> list, Set<String> uniques, List<String> ids) {
		for (String id : ids) {
			addUnique(list, uniques, id);
		}
	}

	private List<String> inReplyToIds() {
		return inReplyTo == null ? Collections.<String>emptyList() : splitIds(inReplyTo);
	}

	private List<String> splitIds(String ids) {
		return AppHelper.asList(ids.split("\\s+"));
	}

	/**
	 * Order is In-Reply-To ids, then the extra id, then `messageId`, then References ids, keeping
	 * each first occurrence. For example, `inReplyTo` "<a> <b>", `body` null, `messageId` "<c>"
	 * and `references` "<a> <d>" give [<a>, <b>, <c>, <d>].
	 */
	public List<String> collectIds(String body) {
		List<String> list = CommonHelpers.newArrayList();
		Set<String> uniques = CommonHelpers.newHashSet();

		List<String> referenceIds = referenceIds();

		addAllUnique(list, uniques, inReplyToIds());
		addUnique(list, uniques, body);
		addUnique(list, uniques, messageId);
		addAllUnique(list, uniques, referenceIds);

		return list;
	}

	public void readFrom(Intent intent) {
		// Only `threadId` and the three headers travel through the intent; `threadCount` and
		// `threadProcessed` do not. A missing ThreadId extra reads back as -1.
		threadId = intent.getIntExtra("ThreadId", -1);
		messageId = intent.getStringExtra("MessageId");
		inReplyTo = intent.getStringExtra("InReplyTo");
		references = intent.getStringExtra("References");
	}

	public void writeTo(Intent intent) {
		intent.putExtra("ThreadId", threadId);
		intent.putExtra("MessageId", messageId);
		intent.putExtra("InReplyTo", inReplyTo);
		intent.putExtra("References", references);
	}
}
