/*
 * Links the search index to the mail task layer. search reloads a hit's body, cuts a snippet with
 * the located Highlighter and wraps matched words in bold tags; highlightSpans adds background
 * colour over StyleSpans. createListResult runs an index query and stores the hits in a
 * folder-open task. runSearch then either forwards to the server through MailOperations or, for
 * local hits, loads the requested message from the offline store through a bounded id cache.
 * fetchUids and searchFolder build the related UID and item-count requests.
 */
package com.elmelia.search2;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.HtmlConverter;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.MessageAddresses;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.AccountDescriptor;
import com.elmelia.IdHolder;
import com.elmelia.IndexMath;
import com.elmelia.ItemKey;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.LocalMimeMessage;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.parsing.MailUtils;
import com.elmelia.partial.MessageData;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageHelper;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

/**
 * Common search utils.
 */
public class MailSearch {

	/**
	 * Both services are resolved when the class loads. The getters below repeat the lookup if it
	 * returned null at that time.
	 */
	private static HtmlConverter spanHelper = ServiceLocator.get(HtmlConverter.class);
	private static Highlighter highlighter = ServiceLocator.get(Highlighter.class);

	public static HighlightedText search(SearchHit hit, String[] words) throws IOException {
		Highlighter textHighlighter = getHighlighter();
		String text = buildSearchKey(hit);
		HighlightedText result = new HighlightedText();
		if (text == null)
			return result;

		// The snippet is cut first and the bold tags are added after, so only words inside the
		// window are wrapped. The tagged string is then turned into a CharSequence by the
		// HtmlConverter.
		result.text = highlight(textHighlighter.highlight(text, words), words);

		return result;
	}

	private static String buildSearchKey(SearchHit hit) throws IOException {
		MessageData messageData = new MessageData();
		// Hit fields are copied into MessageData slots by position before loadBodies runs. The uid
		// goes to accountId. Sender name and address fill the text part's contentId and charset.
		// Recipient name and address fill the html part's.
		messageData.accountId = hit.uid;

		messageData.text.contentId = hit.senderName;
		messageData.text.charset = hit.senderAddress;

		messageData.html.contentId = hit.recipientName;
		messageData.html.charset = hit.recipientAddress;

		messageData.loadBodies();

		// The HTML body is preferred; the plain text is used only when there is no HTML.
		String text = messageData.getHtml();
		if (text == null)
			text = messageData.getText();

		return text;
	}

	private static CharSequence highlight(String text, String[] words) {
		if (text == null)
			return null;

		TagWrapper tagWrapper = new TagWrapper("<b>", "</b>");
		String result = tagWrapper.wrapMatches(text, words);

		return getSpanHelper().toCharSequence(result);
	}

	private static Highlighter getHighlighter() {
		if (highlighter == null) {
			highlighter = ServiceLocator.get(Highlighter.class);
		}
		return highlighter;
	}

	private static HtmlConverter getSpanHelper() {
		if (spanHelper == null) {
			spanHelper = ServiceLocator.get(HtmlConverter.class);
		}
		return spanHelper;
	}

	public static void highlightSpans(CharSequence text) {
		if (text == null)
			return;

		// text must be a Spanned that is also Spannable, or the casts throw. Each StyleSpan found
		// gets a BackgroundColorSpan over the same range.
		Spanned s = (Spanned) text;
		StyleSpan[] styleSpans = s.getSpans(0, s.length() - 1, StyleSpan.class);
		for (StyleSpan span : styleSpans) {
			int start = s.getSpanStart(span);
			int end = s.getSpanEnd(span);
			BackgroundColorSpan colorSpan = new BackgroundColorSpan(-106);
			((Spannable) s).setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	public static MimeMessage toMimeMessage(SearchHit hit) throws MessagingException {
		String subject = hit.subject;
		String[] from = hit.from;
		String[] to = hit.to;
		String[] cc = hit.cc;

		LocalMimeMessage m = new LocalMimeMessage();
		m.setSubject(subject);

		MessageAddresses.setFromHeaders(m, from);
		MessageAddresses.setRecipientHeaders(m, Message.RecipientType.TO, to);
		MessageAddresses.setRecipientHeaders(m, Message.RecipientType.CC, cc);

		return m;
	}

	public static Task createListResult(String accountId, String query) {
		// If the query throws, querySearch logs the error and returns an empty list, so the task
		// is opened at 0. The hits are kept in folderCache.entries, which runSearch and fetchUids
		// read later.
		List<SearchHit> entries = querySearch(accountId, query);
		Task getRange = MailTaskFactory.openFolderAt(entries.size());
		getRange.folderCache = new AccountDescriptor();
		getRange.folderCache.entries = entries;

		return getRange;
	}

	public static Task runSearch(Task request, MailOperations fetcher) throws MessagingException {
		Task result;
		// A provider in the folder cache selects the server path. Otherwise local entries must be
		// present, and a cache with neither throws.
		if (request.folderCache.provider != null) {
			result = searchOnServer(request, fetcher);
		} else if (request.folderCache.entries != null) {
			result = loadMessages(request);
		} else {
			throw new RuntimeException("Unexpected search args.");
		}
		return result;
	}

	private static Task loadMessages(Task request) throws MessagingException {
		List<SearchHit> searchResults = request.folderCache.entries;
		// request.errorCode is used as the requested position, and IndexMath.previousIndex turns
		// it into an index into the hit list.
		int position = IndexMath.previousIndex(request.errorCode, searchResults.size());
		SearchHit entry = searchResults.get(position);

		Map<String, OfflineMailboxMessage> cache = request.folderCache.handlers;

		// On a cache miss, the messages from 100 before to 99 after the position are fetched in
		// one store call. For example, position 150 in 180 hits loads indexes 50 through 179. The
		// cache is emptied only once it holds more than 500 entries, so one batch can take it to
		// at most 700.
		if (cache.get(entry.messageId) == null) {
			// load a window of messages around the requested position
			int topIndex = Math.max(position - 100, 0);
			int bottomIndex = Math.min(position + 100, searchResults.size());

			if (cache.size() > 500) {
				cache.clear();
			}

			List<String> ids = CollectionUtils.newList();
			for (int i = topIndex; i < bottomIndex; i++) {
				SearchHit e = searchResults.get(i);
				ids.add(e.messageId);
			}

			OfflineMessageStore store = MailUtils.getFolderIndex();
			List<OfflineMailboxMessage> ms;

			// The store lookup and the tracking of each message run together under
			// FolderCounters.lock.
			synchronized (FolderCounters.lock) {
				ms = store.findByIds(ids);
				for (OfflineMailboxMessage m : ms) {
					CachedMessage m2 = new CachedMessage(m);
					TrackingOperations.track(m, m2);
				}
			}

			for (OfflineMailboxMessage m : ms) {
				// Keys are m.id as a string so they can equal entry.messageId. A hit whose message
				// the store did not return stays absent and takes the fallback below.
				cache.put(m.id + "", m);
			}
		}

		OfflineMailboxMessage result = cache.get(entry.messageId);

		MimeMessage m;
		if (result != null) {
			m = result.toMimeMessage();
		} else {
			// When the store has no such message, a header-only MimeMessage is built from the
			// hit's subject and addresses.
			m = MailSearch.toMimeMessage(entry);
		}

		// The "1" prefix matches the keys buildUidRequest produces, so UIDs from fetchUids refer
		// to the same items.
		String itemKey = ItemKey.join("1", entry.messageId);
		if (result != null) {
			TrackingOperations.track(itemKey, result);
		}

		Task task = MessageHelper.taskFromMessage(m, request.errorCode, IdHolder.of(itemKey));
		task.targetFolder = entry.uid;
		task.searchHit = entry;

		return task;
	}

	private static Task searchOnServer(Task request, MailOperations fetcher) throws MessagingException {
		try {
			String folderId = request.tag;
			// "INBOX", or any id FolderNames recognises as the inbox, is rewritten to the literal
			// "INBOX" on the request itself before the server call.
			if (StringUtils.isEqual(folderId, "INBOX") || FolderNames.isInboxId(folderId)) {
				request.tag = "INBOX";
			}
			return fetcher.getMessage(request.tag, request.errorCode, request);
		} catch (MessagingException e) {
			// A MessagingException is rethrown unchanged; any other exception is wrapped, keeping
			// the method's declared throws.
			throw e;
		} catch (Exception e) {
			throw new MessagingException(null, e);
		}

	}

	public static Task searchFolder(Task request, MailOperations fetcher) throws MessagingException {
		String folderId = request.tag;
		if (StringUtils.isEqual(folderId, "INBOX") || FolderNames.isInboxId(folderId)) {
			request.tag = "INBOX";
		}
		return fetcher.getFolderItemCount(request);
	}

	public static Task fetchUids(Task request) {
		// Without local entries there is nothing to list, so it throws.
		if (request.folderCache.entries == null) {
			throw new RuntimeException("Unexpected search args.");
		}
		return buildUidRequest(request);
	}

	private static Task buildUidRequest(Task request) {
		// One key per hit, in hit order, each joined with the same "1" prefix that loadMessages
		// uses.
		List<String> ids = CollectionUtils.newList();
		for (SearchHit se : request.folderCache.entries) {
			ids.add(ItemKey.join("1", se.messageId));
		}
		Task task = new Task(TaskType.GetUids);
		task.uids = ids;
		return task;
	}

	private static List<SearchHit> querySearch(String accountId, String query) {
		// The accountId is passed as SearchQuery's folder argument.
		SearchQuery q = new SearchQuery(accountId, query);
		try {
			q.execute();
		} catch (Exception e) {
			Track.it(e);
		}
		return q.getResults();
	}

}
