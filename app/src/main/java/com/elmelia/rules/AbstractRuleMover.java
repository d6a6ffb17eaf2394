/*
 * Classifies a batch of messages of one type against rules and moves the matches, with the message
 * type bridged by an adapter each subclass supplies. organize only computes a MatchResult; moveAll
 * must then be called with it to hand each target-path group to the subclass's moveMessages. The
 * static notifyResults posts the notifications and the sound that the same result carries.
 */
package com.elmelia.rules;

import static com.jalnetor.commons.utils.CommonHelpers.isNotEmptyCollection;
import static com.jalnetor.commons.utils.CommonHelpers.isNotNullOrEmpty;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CalendarUtils;
import com.elmelia.newmail.NewMailNotifier;

import java.util.Calendar;
import java.util.List;

import javax.mail.MessagingException;

public abstract class AbstractRuleMover<T> {
	private RuleStore ruleCache;

	public AbstractRuleMover() {
		// The store is looked up once here, so it must be registered with ServiceLocator before
		// any subclass is constructed.
		ruleCache = ServiceLocator.get(RuleStore.class);
	}

	protected abstract void moveMessages(String email, List<T> messages2, String name) throws MessagingException;

	public MatchResult<T> organize(String account, String inboxPath, List<T> messages) throws MessagingException {
		log("[MoveRules] organize, email = %s", account);
		// Read once so every message in the batch is checked against rule schedules at the same
		// instant.
		Calendar now = CalendarUtils.now();
		RuleFieldProvider<T> adapter = getAdapter();

		// Filtering rules are fetched for this account only, while auto-response rules come
		// unscoped; the account check for those happens per rule inside classifyMessages.
		MatchResult<T> moveResult = RuleMatcher2.classifyMessages(account, inboxPath, messages, ruleCache.getRules(RuleGroup.MailFiltering, account), ruleCache.getRules(RuleGroup.AutoResponse), now,
				adapter);

		return moveResult;
	}

	public void moveAll(String account, MatchResult<T> moveResult2) throws MessagingException {
		for (PathMessages<T> group : moveResult2.pathGroups) {
			moveMessages(account, group.messages, group.path);
		}
	}

	public static <T> void notifyResults(String account, String inboxPath, String path, MatchResult<T> moveResult) throws MessagingException {
		if (moveResult == null) {
			return;
		}

		for (PendingNotification notification : moveResult.notifications) {
			NotificationChannels channels = notification.channels;
			NewMailNotifier.notifyPending(account, notification);
		}

		if (isNotEmptyCollection(moveResult.channelSettings)) {
			String soundUri = null;
			// The last entry in set order with sound on decides; if its soundUri is null or empty
			// nothing plays, even when an earlier entry had a URI.
			for (NotificationChannels channelSettings : moveResult.channelSettings) {
				if (channelSettings.sound) {
					soundUri = channelSettings.soundUri;
				}
			}
			if (isNotNullOrEmpty(soundUri)) {
				NewMailNotifier.playSound(account, soundUri);
			}
		}
	}

	private static void log(String format, Object... args) {
		Track.me("Rules", format, args);
	}

	protected abstract RuleFieldProvider<T> getAdapter();
}
