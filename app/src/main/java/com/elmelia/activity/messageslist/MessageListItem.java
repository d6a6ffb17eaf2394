/*
 * Turns a MessageItemModel into display-ready row fields. create copies flags, counts and texts,
 * and formats dates one of two ways depending on whether the list groups by date. It builds a
 * subtitle and a trimmed preview, and picks a color index for the sender's email through
 * ColorAllocator. The day labels are computed against the clock at creation time, so an item kept
 * across midnight keeps its old label.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CoreUtils;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ColorAllocator;
import com.elmelia.Strings;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.checks.MailUtils;
import com.elmelia.errors.ErrorContext;
import com.elmelia.helpers.AppHelper;
import com.elmelia.search.HighlightedText;
import com.elmelia.spam.SpamVerdict;

import java.util.Calendar;
import java.util.Date;

/**
 * View-model for one row of the message list. It is built once from a MessageItemModel by create,
 * and some fields are later refreshed in place by the adapter.
 */
public class MessageListItem {
	public MessageItemModel data;
	public boolean checked;
	public String time;
	public String relativeDay;
	public String dateOnly;
	public String timeOnly;
	public HighlightedText thread;
	public Date receivedDate;
	public Date sentDate;
	public boolean flagged;
	public boolean replied;
	public boolean hasAttachment;
	public boolean signed;
	public CharSequence preview;
	public boolean snippetMode;
	public String snippet;
	public int count;
	public boolean unread;
	public Exception error;
	public String subject;
	public boolean starred;
	public ErrorContext errorContext;
	public String sender;
	public boolean deleted;
	public SpamVerdict spamInfo;
	public boolean expanded;
	public int indent;
	public int colorIndex;
	public int priority;
	public Date scheduled;
	public Date snoozed;

	/**
	 * This delegates to the ColorAllocator from ServiceLocator, using the given string as the key.
	 */
	private static int lookupId(String colorHashKey) {
		return ServiceLocator.get(ColorAllocator.class).getColor(colorHashKey);
	}

	public static MessageListItem create(MessageItemModel model) {
		// A null model fails at once with UnexpectedException instead of producing an empty row.
		if (model == null) {
			throw new UnexpectedException();
		}

		MessageListItem result = new MessageListItem();
		result.data = model;
		result.checked = model.checked;

		// When grouping by date, the row gets a relative day label, a date and a time-only string.
		// Otherwise it gets a single string from AppHelper.formatDate, and relativeDay and
		// dateOnly are still null on the next lines.
		if (AppHelper.isGroupingByDate()) {
			result.relativeDay = dayLabel(model.date);
			result.dateOnly = formatDate(model);
			result.time = formatTime(model);
		} else {
			result.time = formatTimeAlt(model);
		}

		result.relativeDay = CoreUtils.toUpperCase(result.relativeDay);
		result.dateOnly = CoreUtils.toUpperCase(result.dateOnly);

		// The subtitle is stored in timeOnly.
		result.timeOnly = buildSubtitle(model);
		result.indent = model.indent;
		result.spamInfo = model.spamVerdict;
		result.receivedDate = model.receivedDate;
		result.sentDate = model.sentDate;
		result.flagged = model.flagged;
		result.replied = model.replied;
		result.hasAttachment = model.hasAttachment;
		result.signed = model.signed;
		result.preview = buildPreview(model);
		result.snippet = model.snippet;
		result.snippetMode = model.snippetMode;

		Track.me("Snippet", "create() / snippet = '%s' / snippetMode = %s", model.snippet, model.snippetMode);
		result.count = model.count;
		// The color is keyed by the sender's email, not the display name copied into sender below.
		result.colorIndex = lookupId(model.email);
		result.unread = model.unread;
		result.error = model.exception;
		result.subject = model.subject;
		result.starred = model.starred;
		result.errorContext = model.errorContext;
		result.sender = model.name;
		result.deleted = model.deleted;
		result.thread = model.highlight;

		return result;
	}

	/**
	 * The date is compared with today and with yesterday, ignoring the time of day. Example: a
	 * message from yesterday at 23:50 gets Strings.yesterday(), while one from three days ago, or
	 * from any earlier date, gets its weekday name.
	 */
	private static String dayLabel(Date date) {
		Date today = null;
		Date yesterday = null;
		{
			Calendar calendar = Calendar.getInstance();
			today = calendar.getTime();
			// Calendar.getTime returns a new Date, so moving the calendar back a day does not
			// change the value already taken for today.
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			yesterday = calendar.getTime();
		}

		String result = null;
		if (DateUtils.equalWithoutTime(today, date)) {
			result = Strings.today();
		} else if (DateUtils.equalWithoutTime(yesterday, date)) {
			result = Strings.yesterday();
		} else {
			result = DateUtils.toDayOfTheWeek(date);
		}

		return result;
	}

	private static String buildSubtitle(MessageItemModel model) {
		// With a subtitleValue of "5", the result is Strings.subtitlePrefix() followed by ": 5".
		// Without one, the plain subtitle is returned, which may be null.
		if (model.subtitleValue != null) {
			return String.format("%s: %s", Strings.subtitlePrefix(), model.subtitleValue);
		}
		return model.subtitle;
	}

	private static CharSequence buildPreview(MessageItemModel model) {
		String trimmed = StringUtils.trim(model.text);
		// Text that is empty after trimming gets the no-preview placeholder; anything else is
		// shortened by MailUtils.truncate.
		return CoreUtils.isNullOrEmptyString(trimmed) ? Strings.noPreview() : MailUtils.truncate(trimmed);
	}

	private static String formatDate(MessageItemModel model) {
		return DateUtils.toDateOnlyString(model.date);
	}

	private static String formatTime(MessageItemModel model) {
		// A null date yields a single space rather than null or an empty string.
		return model.date != null ? DateUtils.toTimeOnlyString(model.date) : " ";
	}

	private static String formatTimeAlt(MessageItemModel model) {
		return model.date != null ? AppHelper.formatDate(model.date) : " ";
	}

	public MessageListItem() {
	}

	private String countLabel;

	/**
	 * The label is built on the first call and kept, so later changes to count are not reflected.
	 * For example, a count of 12 gives "(12)".
	 */
	public String getCountLabel() {
		if (countLabel == null) {
			countLabel = String.format("(%s)", count);
		}
		return countLabel;
	}

}
