/*
 * Turns a MessageRowSource into the display values of one list row. fromData copies flags and
 * references across and derives text: date and time labels in one of two styles depending on date
 * grouping, a sender line, a preview, and an int from the size text via ColorAllocator.
 * getCountText formats the count only when it is first asked for.
 */
package com.elmelia.activity.messageslist;

import android.text.format.DateUtils;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.DateUtils2;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.ColorAllocator;
import com.elmelia.Strings;
import com.elmelia.errors.ErrorInfo;
import com.elmelia.mailparse.MailUtils;
import com.elmelia.preferences.Preferences;
import com.elmelia.search2.HighlightedText;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.helpers.AppHelper;

import java.util.Calendar;
import java.util.Date;

public class MessageRowModel {
    /**
     * Used when there is no preview or date, so the text fields get a one-character value instead
     * of nothing.
     */
    private static final String SPACE = " ";

    public boolean loaded;
    public String dateLabel;
    public String timeText;
    public String timeLabel;
    public String senderLine;
    public SpamVerdict spamInfo;
    public boolean unread;
    public boolean deleted;
    public boolean flagged;
    public boolean answered;
    public int priority;
    public CharSequence previewText;
    public boolean hasAttachments;
    public Exception error;
    public String subject;
    public boolean important;
    public ErrorInfo colorInfo;
    public boolean selected;
    public HighlightedText tagInfo;
    public CharSequence previewChars;
    public int sizeWidth;

    public int count;
    /**
     * Cache for getCountText, filled on the first call.
     */
    private String countText;

    public static MessageRowModel fromData(MessageRowSource source) {
        MessageRowModel m = new MessageRowModel();
        m.loaded = source.loaded;
        // With date grouping, dateLabel, timeText and timeLabel are all set; without it only
        // timeLabel is, and the other two stay null.
        if (AppHelper.isGroupingByDate()) {
            m.dateLabel = formatDate(source.dateReceived);
            m.timeText = formatFullDate(source);
            m.timeLabel = formatTime(source);
        } else {
            m.timeLabel = formatRelativeTime(source);
        }
        m.senderLine = buildSender(source);
        m.priority = source.priority;
        m.spamInfo = source.spamInfo;
        m.unread = source.unread;
        m.deleted = source.deleted;
        m.flagged = source.flagged;
        m.answered = source.answered;
        m.previewText = buildPreview(source);
        m.count = source.count;
        m.sizeWidth = widthOf(source.sizeText);
        m.hasAttachments = source.hasAttachments;
        m.error = source.error;
        m.subject = source.subject;
        m.important = source.important;
        m.colorInfo = source.colorInfo;
        m.selected = source.selectedFlag;
        m.tagInfo = source.tagInfo;
        return m;
    }


    private static String buildSender(MessageRowSource source) {
        String senderLine;
        // Example: fromName Ann gives the from label, a colon, a space and Ann; a null fromName
        // uses fallbackSender as it is, even if that is null too.
        if (source.fromName != null) {
            senderLine = String.format("%s: %s", Strings.fromLabel(), source.fromName);
        } else {
            senderLine = source.fallbackSender;
        }
        return senderLine;
    }

    private static CharSequence buildPreview(MessageRowSource source) {
        CharSequence previewText;
        // A null or empty preview becomes a single space; anything else passes through truncate.
        if (StringUtils.isNullOrEmpty(source.previewText)) {
            previewText = SPACE;
        } else {
            previewText = com.elmelia.checks.MailUtils.truncate(source.previewText);
        }
        return previewText;
    }

    /**
     * Returns the color that ColorAllocator gives for this text; fromData stores it as sizeWidth.
     */
    private static int widthOf(String sizeText2) {
        return ServiceLocator.get(ColorAllocator.class).getColor(sizeText2);
    }


    private static String formatDate(Date dateReceived) {
        // Yesterday is found by moving the same Calendar back one day, so a message received at
        // 23:50 the day before is labelled yesterday, and one from two days back gets a plain date
        // string.
        Calendar c = Calendar.getInstance();
        Date today = c.getTime();
        c.add(Calendar.DATE, -1);
        Date yesterday = c.getTime();
        if (DateUtils2.isSameDay(today, dateReceived)) {
            return Strings.today();
        } else if (DateUtils2.isSameDay(yesterday, dateReceived)) {
            return Strings.yesterday();
        } else {
            return DateUtils2.toDateString(dateReceived);
        }
    }

    private static String formatFullDate(MessageRowSource source) {
        return DateUtils2.toFullDateString(source.dateReceived);
    }

    private static String formatTime(MessageRowSource source) {
        String timeText;
        if (source.dateReceived == null) {
            timeText = SPACE;
        } else {
            timeText = DateUtils2.toTimeString(source.dateReceived);
        }
        return timeText;
    }

    private static String formatRelativeTime(MessageRowSource source) {
        String timeLabel;
        if (source.dateReceived == null) {
            timeLabel = SPACE;
        } else if (Preferences.getShared().alwayShowTime) {
            timeLabel = DateUtils2.format(source.dateReceived, DateUtils2.getTimeFormat());

        } else {
            timeLabel = DateUtils.getRelativeTimeSpanString(AppHelper.getAppContext(), source.dateReceived.getTime()).toString();
        }
        return timeLabel;
    }


    /**
     * Formatted once and cached, so a count of 3 gives (3), and changing count later does not
     * change the cached text.
     */
    public String getCountText() {
        if (countText == null) {
            countText = String.format("(%s)", count);
        }
        return countText;
    }

}
