/*
 * Static helpers that run a folder search and serve its hits as Task requests. searchFolder
 * queries the index, attaches flag and date details from stored rows, sorts the hits and stores
 * them as the request's mailbox entries. Later calls read that same entries list to list uids,
 * find a hit's position or load one hit as a MimeMessage through a window-loaded row cache.
 * Preview text is cut to an excerpt by the injected Highlighter, then the terms are bolded as
 * HTML.
 */
package com.elmelia.search;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AddressUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MailRequests;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Extractors;
import com.elmelia.IdHolder;
import com.elmelia.IndexUtils;
import com.elmelia.MailboxState;
import com.elmelia.PrefixedUid;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.checks.FolderNames;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.filter.SortModeComparators;
import com.elmelia.filter.SortOptions;
import com.elmelia.helpers.AppHelper;
import com.elmelia.helpers.MessagePreviewText;
import com.elmelia.FieldAccessors;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.offline2.OfflineMimeMessage;
import com.elmelia.second.ChannelUtils;
import com.elmelia.second.MailOperations;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class SearchHelper {
	/**
	 * Resolved when the class loads; getHighlighter asks the ServiceLocator again while it is
	 * still null.
	 */
	private static Highlighter highlighter = ServiceLocator.getService(Highlighter.class);

	/**
	 * The preview is cut to an excerpt first, so bold tags are added only inside the returned
	 * window. r.text stays null when no preview text was found.
	 */
	public static HighlightedText buildPreview(SearchHit hit, String[] terms) throws IOException {
		Highlighter highlighter = getHighlighter();
		String text = getMessageKey(hit);

		HighlightedText r = new HighlightedText();
		if (text != null) {
			String excerpt = highlighter.highlight(text, terms);
			r.text = highlight(excerpt, terms);
		}
		return r;
	}

	private static Highlighter getHighlighter() {
		if (highlighter == null) {
			highlighter = ServiceLocator.getService(Highlighter.class);		
		}
		return highlighter;
	}

	/**
	 * Only valid on a request built by searchFolder, whose mailbox entries hold the hits.
	 */
	public static Task getUids(Task args) {
		if (args.mailbox.entries == null)
			throw new RuntimeException("Unexpected search args.");

		return buildGetUidsRequest(args);
	}

	/**
	 * A mailbox with settings goes to the folder's own message lookup. Otherwise the hit list must
	 * exist, and the message comes from loadMessage.
	 */
	public static Task executeSearch(Task args, MailOperations operations) throws MessagingException {
		if (args.mailbox.settings != null) {
			return executeSearchChecked(args, operations);
		}
		if (args.mailbox.entries == null)
			throw new RuntimeException("Unexpected search args.");

		return loadMessage(args);
	}

	/**
	 * The request's mailbox keeps this same hits list object, so getUids, findPosition and
	 * loadMessage all read it.
	 */
	public static Task searchFolder(String folder, String query) {
	    List<SearchHit> hits = fetchHits(folder, query);
	    
        Task request = MailRequests.openFolderRequest(hits.size());
        request.mailbox = new MailboxState();
        request.mailbox.entries = hits;

        // One batch read fetches the stored rows for the hits, mapped by key so each hit's uid can
        // look up its row.
        List<OfflineMailboxMessage> rows = AppHelper.getRemoteService().readByUids(CommonHelpers.mapToList(hits, Extractors.filterCode));
        Map<String, OfflineMailboxMessage> map = com.elmelia.parsing.MailUtils.mapByKey(rows, FieldAccessors.RecordIdStringConverter);
        for (SearchHit hit : hits) {
            hit.details = new HitDetails();
            OfflineMailboxMessage info = map.get(hit.uid);
            if (info != null) {
                hit.details.starred = info.flagged2;
                hit.details. unread = info.seen;
                hit.details. answered = info.hasAttachments;
                hit.details. date = info.dateCreated;
            } else {
                // A hit with no stored row still gets a non-null date, AppHelper.MIN_DATE.
                hit.details. date = AppHelper.MIN_DATE;
            }
        }

        // Sort options come from AppHelper for this folder and order the hits before the request
        // is returned.
        SortOptions adUnit = AppHelper.getAdUnit(folder, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", true);
        SortModeComparators.sort(adUnit, hits);

        return request;
    }

	private static CharSequence fromHtml(String html) {
		return html == null ? null : Html.fromHtml(html);
	}

	// Wraps the search terms in bold tags and parses the result as HTML
	private static CharSequence highlight(String text, String[] terms) {
		// Html.fromHtml turns each <b> pair into a StyleSpan, which applyHighlightSpans later
		// looks for.
		return text == null ? null : fromHtml(new MarkupWrapper("<b>", "</b>").wrap(text, terms));
	}

	public static MimeMessage toMimeMessage(SearchHit hit) throws MessagingException {
		OfflineMimeMessage message = new OfflineMimeMessage();
		message.setSubject(hit.subject);
		AddressUtils.setFrom(message, CommonHelpers.identity(hit.from));
		AddressUtils.setRecipients(message, Message.RecipientType.TO, hit.to);
		AddressUtils.setRecipients(message, Message.RecipientType.CC, hit.cc);
		return message;
	}

	/**
	 * The text must be Spannable, as Html.fromHtml output is, because it is cast to Spanned here
	 * and to Spannable in resolve. Each StyleSpan found gets a background color span over the same
	 * range.
	 */
	public static void applyHighlightSpans(CharSequence text) {
		if (text == null)
			return;
		
		Spanned spanText = (Spanned) (text);
		Object[] spans = spanText.getSpans(0, text.length() - 1, StyleSpan.class);
		
		for (Object o : spans) {
			int spanStart = spanText.getSpanStart(o);
			int spanEnd = spanText.getSpanEnd(o);

			resolve(spanText, spanStart, spanEnd);
		}
	}

	private static void resolve(Spanned spanText, int spanStart, int spanEnd) {
		BackgroundColorSpan backgroundSpan = new BackgroundColorSpan(0xFFFFFF96);
		SpanUtils.setSpan((Spannable) spanText, backgroundSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	/**
	 * Builds the message request for the hit at the position IndexUtils derives from errorCode,
	 * loading stored rows in a window around that hit when the cache misses.
	 */
	private static Task loadMessage(Task args) throws MessagingException {
		List<SearchHit> hits = args.mailbox.entries;
		int index = IndexUtils.stepBack(args.errorCode, hits.size());
		SearchHit currentSearchHit = hits.get(index);

		Map<String, OfflineMailboxMessage> cache = args.mailbox.byKey;
		OfflineMailboxMessage loadedRow = cache.get(currentSearchHit.uid);

		if (loadedRow == null) {
			// Load the rows around the current hit in one batch
			int start = Math.max(index - 100, 0);
			// End is exclusive, so index 30 of 400 hits loads rows 0 to 129, at most 200 rows per
			// miss.
			int end = Math.min(index + 100, hits.size());

			// Clearing before the load keeps the cache near 500 entries plus one batch and never
			// drops the rows about to be added.
			if (cache.size() > 500)
				cache.clear();

			List<String> rowsToLoad = CommonHelpers.newList();
			for (int i = start; i < end; i++) {
				rowsToLoad.add(hits.get(i).uid);
			}

			OfflineMessageStore repository = AppHelper.getRemoteService();

			List<OfflineMailboxMessage> rows;
			synchronized (FolderCounter.LOCK) {
				rows = repository.readByUids(rowsToLoad);
				for (OfflineMailboxMessage row : rows) {
					CachedMessage e = new CachedMessage(row);
					TrackingOperations.setTracking(row, e);
				}
			}
			for (OfflineMailboxMessage row : rows) {
				// Keys are the row id as a string, which must equal the hit uid for the lookup
				// below to find the row.
				cache.put(row.id + "", row);
			}
		}

		loadedRow = cache.get(currentSearchHit.uid);
		// A hit whose row is still missing gets a message built from its own subject and
		// addresses.
		MimeMessage message = loadedRow != null ? loadedRow.toMimeMessage() : toMimeMessage(currentSearchHit);
		// The "1"-prefixed uid is the same form buildGetUidsRequest emits and findHitIndex parses
		// back.
		String pseudoFolder = PrefixedUid.join("1", currentSearchHit.uid);
		if (loadedRow != null) {
			TrackingOperations.copyTracking(pseudoFolder, loadedRow);
		}
		Task request = ChannelUtils.buildRequest(message, args.errorCode, IdHolder.of(pseudoFolder));
		request.targetFolder = currentSearchHit.sender;
		request.sessionInfo = currentSearchHit;

		return request;
	}

	/**
	 * Maps the root folder id, or INBOX in any case, to "INBOX" before opening the folder.
	 */
	public static Task searchInbox(Task args, MailOperations operations) throws MessagingException {
		String folder = args.tag;

		if (StringUtils.equalsIgnoreCase(folder, "INBOX") || FolderNames.isRootFolderId(folder)) {
			args.tag = "INBOX";
		}

		return operations.openFolder(args);
	}

	/**
	 * Fills a StoredMessage from the hit's account and match fields, loads it and returns its
	 * preview text.
	 */
	private static String getMessageKey(SearchHit hit) throws IOException {
		StoredMessage message = new StoredMessage();
		message.account = hit.sender;
		message.htmlBody.key = hit.fromMatches;
		message.htmlBody.encoding = hit.toMatches;
		message.textBody.key = hit.subjectMatches;
		message.textBody.encoding = hit.bodyMatches;
		message.ensureLoaded();
		return MessagePreviewText.previewOf(message);
	}

	/**
	 * Any search failure is logged through Track and swallowed. The session then returns its hits
	 * as they stood, which is an empty list if no run succeeded.
	 */
	private static List<SearchHit> fetchHits(String folder, String query) {
		SearchSession session = new SearchSession(folder, query);
		try {
			session.runSearch();
		} catch (Exception e) {
			Track.it(e);
		}
		return session.getHits();
	}

	/**
	 * Same split as executeSearch: a mailbox with settings goes to findPositionInFolder, and
	 * otherwise the hit list must exist.
	 */
	public static int findPosition(Task args, MailOperations operations) {
		if (args.mailbox.settings != null) {
			return findPositionInFolder(args, operations);
		}
		if (args.mailbox.entries == null)
			throw new RuntimeException("Unexpected search args.");

		return findHitIndex(args);
	}

	private static Task buildGetUidsRequest(Task args) {
		List<String> uids = CommonHelpers.newList();
		for (SearchHit hit : args.mailbox.entries) {
			uids.add(PrefixedUid.join("1", hit.uid));
		}
		Task request = new Task(TaskType.GetUids);
		request.uids = uids;
		return request;
	}

	/**
	 * Compares each hit uid with the uid parsed from contentId and returns the first matching
	 * index, or -1 when none matches.
	 */
	private static int findHitIndex(Task args) {
		List<SearchHit> hits = args.mailbox.entries;
		String uid = PrefixedUid.parse(args.contentId).uid;
		int count = CommonHelpers.sizeOf(hits);
		for (int i = 0; i < count; i++) {
			if (CommonHelpers.areEqual((Object) hits.get(i).uid, (Object) uid)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Normalizes INBOX like searchInbox. A MessagingException is rethrown unchanged and any other
	 * exception is wrapped in one, so callers see a single checked type.
	 */
	private static Task executeSearchChecked(Task args, MailOperations operations) throws MessagingException {
		try {
			if (StringUtils.equalsIgnoreCase(args.tag, "INBOX") || FolderNames.isRootFolderId(args.tag)) {
				args.tag = "INBOX";
			}
			return operations.getMessage(args.tag, args.errorCode, args);
		} catch (MessagingException e) {
			throw e;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}
	}

	private static int findPositionInFolder(Task args, MailOperations operations) {
		return -1;
	}

}
