/*
 * Matches incoming messages against rules and sorts them for the caller. classifyMessages reads
 * each message through an adapter, takes the first matching move rule and the first matching
 * auto-response rule, and places the message in a move group, an auto-response entry or the kept
 * list, collecting notification data on the way. Because the first match wins, rule order in the
 * lists decides the outcome. The remaining helpers turn '*' wildcard text into case-insensitive
 * patterns and regroup or filter results.
 */
package com.elmelia.rules;

import static com.jalnetor.commons.utils.CommonHelpers.copyToList;
import static com.jalnetor.commons.utils.CommonHelpers.isNotNullOrEmpty;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.newHashSet;
import static com.jalnetor.commons.utils.CommonHelpers.notEquals;
import static com.jalnetor.commons.utils.CommonHelpers.sizeOf;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.collections.MultiMap;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.MessageInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.mail.EnvelopeLoadException;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class RuleMatcher2 {
	/**
	 * Checks run schedule, active state, account, then fields; the first rule passing all four is
	 * returned.
	 */
	private static Rule findAutoResponseRuleForMessage(List<Rule> rules, String account, String sender, String subject, Calendar now, List<String> recipients) {
		log("getMatchingAutoResponseRule (rules = %s, email = %s, sender = %s, subject = %s, now = %s, recipients = ...)", sizeOf(rules), account, sender, subject, AppHelper.calendarToString(now));
		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);
			if (!rule.isWithinSchedule(now)) {
				continue;
			}
			if (!rule.isActive(now)) {
				continue;
			}
			if (!rule.matchesEmail(account)) {
				continue;
			}
			if (matchesRule(sender, subject, recipients, rule)) {
				log("    '-> Matching rule: %s", rule.name);
				return rule;
			}
		}
		log("    '-> No matching rule.");
		return null;
	}

	/**
	 * Only the active state and fields are checked; any account scoping comes from the list the
	 * caller passes.
	 */
	private static Rule findMoveRule(List<Rule> rules, String sender, String subject, Calendar now, List<String> recipients) {
		log("getMatchingMoveRule (rules = %s, sender = %s, subject = %s, now = %s, recipients = ...)", sizeOf(rules), sender, subject, AppHelper.calendarToString(now));
		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);
			if (!rule.isActive(now)) {
				continue;
			}
			if (matchesRule(sender, subject, recipients, rule)) {
				log("    '-> Matching rule: %s", rule.name);
				return rule;
			}
		}
		log("    '-> No matching rule.");
		return null;
	}

	public static Rule findAutoResponseRuleForEmail(List<Rule> rules, String account, Calendar now) {
		log("getMatchingAutoResponseRule (rules = %s, email = %s, now = %s, recipients = ...)", sizeOf(rules), account, AppHelper.calendarToString(now));
		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);
			// With a combined inbox the account check is skipped, so the first scheduled, active
			// rule of any account wins; message fields are never compared.
			if (!AppHelper.isCombinedInbox(account) && !rule.matchesEmail(account)) {
				continue;
			}
			if (!rule.isWithinSchedule(now)) {
				continue;
			}
			if (rule.isActive(now)) {
				log("    '-> Matching rule: %s", rule.name);
				return rule;
			}
		}
		log("    '-> No matching rule.");
		return null;
	}

	private static <T> PathMessages<T> newPathMessages(List<T> messages, String targetFolderPath) {
		PathMessages<T> group = new PathMessages<T>();
		group.messages = messages;
		group.path = targetFolderPath;
		return group;
	}

	public static <T> MatchResult<T> classifyMessages(String account, String inboxPath, List<T> messages, List<Rule> moveRules, List<Rule> autoResponseRules, Calendar now, RuleFieldProvider<T> adapter) throws MessagingException {
		MatchResult<T> r = new MatchResult<T>();

		MultiMap<String, T> pathGroups = new MultiMap<String, T>();

		for (T message : messages) {
			// Only these two exceptions skip a message, leaving it out of every result list; any
			// other MessagingException aborts the whole batch.
			try { // Ignore concurrently deleted messages.
				String subject = adapter.getSubject(message);
				String sender = adapter.getFrom(message);
				List<String> recipients = adapter.getRecipients(message);
				String autoSubmittedHeader = adapter.getBody(message);
				// All fields are read before matching, so an adapter whose isMatch throws cannot
				// be used here.
				boolean seen = adapter.isMatch(message);

				log("[message] sender = %s, subject = %s, seen = %s", sender, subject, seen);

				Rule moveRule = findMoveRule(moveRules, sender, subject, now, recipients);
				Rule autoResponseRule = findAutoResponseRuleForMessage(autoResponseRules, account, sender, subject, now, recipients);

				if (moveRule == null && autoResponseRule == null) {
					r.messages.add(message);
					continue;
				}

				MoveTarget target = null;
				NotificationChannels channels = null;
				AutoResponse autoResponse = null;

				if (moveRule != null) {
					target = moveRule.getTarget();
					channels = moveRule.getChannels();
					log("Matched rule: name = %s, target path = %s, soundUri = %s, notificationIcon = %s", moveRule.name, target.path, channels.soundUri, channels.notificationIcon);
				}
				if (autoResponseRule != null) {
					autoResponse = autoResponseRule.getAutoResponse();
				}

				boolean moveMessage = false;
				boolean autoRespond = false;

				// A rule whose target is the inbox itself does not move the message.
				if (target != null && target.path != null) {
					if (notEquals(target.path, inboxPath)) {
						moveMessage = true;
					}
				}
				if (autoResponse != null) {
					// Needs a non-empty template and an empty body slot, which the JavaMail
					// adapter fills from the Auto-Submitted header.
					if (isNotNullOrEmpty(autoResponse.template) && isNullOrEmptyString(autoSubmittedHeader)) {
						autoRespond = true;
					}
				}

				// A move takes precedence: a moved message gets no auto-response even if an
				// auto-response rule matched. For a move rule to "Archive" with inbox "INBOX", an
				// unseen message and a soundUri set, the message joins the Archive group, one
				// notification is queued, and it is not in r.messages.
				if (moveMessage) {
					pathGroups.put(target.path, message);
					if (!seen && channels != null) {
						if (channels.soundUri != null || channels.notificationIcon != 0) {
							PendingNotification notification = new PendingNotification();
							notification.folderPath = target.path;
							notification.folderName = target.name;
							notification.sender = sender;
							notification.subject = subject;
							notification.soundUri = null;
							notification.channels = channels;
							r.notifications.add(notification);
						}
					}
					continue;
				}

				if (autoRespond) {
					FilterRow move = new FilterRow();
					move.autoResponse = autoResponse;
					move.summary = adapter.getSummary(message);

					r.moves.add(move);
					// Auto-responded messages also stay in the kept list.
					r.messages.add(message);
					continue;
				}

				// Reached when a rule matched but neither moves nor responds, such as a move rule
				// targeting the inbox; unseen messages add its channels to the set notifyResults
				// uses to choose a sound.
				if (!seen && channels != null) {
					r.channelSettings.add(channels);
				}

				r.messages.add(message);

			} catch (MessageRemovedException e) {
				// ignore
			} catch (EnvelopeLoadException e) {
				// ignore
			}
		}

		r.pathGroups = groupByPath(pathGroups);

		return r;
	}

	public static <T> List<PathMessages<T>> groupByPath(MultiMap<String, T> pathGroups) {
		List<PathMessages<T>> messages = newArrayList();
		for (String path : pathGroups.keySet()) {
			List<T> list2 = pathGroups.get(path);
			PathMessages<T> group = newPathMessages(list2, path);
			messages.add(group);
		}
		return messages;
	}

	public static List<Pattern> compileWildcards(List<String> contains) {
		List<Pattern> patterns = newArrayList();
		for (String s : contains) {
			// A null or empty entry gives a null pattern in the list.
			patterns.add(compileWildcard(s));
		}
		return patterns;
	}

	public static <T> List<T> removeMapped(List<T> messages, HashMap<String, List<T>> walk) {
		// Removal goes through a HashSet, so duplicates collapse, the input order is not kept, and
		// matching relies on T's equals and hashCode.
		Set<T> messages2 = new HashSet<T>(messages);
		for (String path : walk.keySet()) {
			List<T> list = walk.get(path);
			for (T message : list) {
				messages2.remove(message);
			}
		}
		return copyToList(messages2);
	}

	public static Set<String> collectTargetPaths(MatchResult<MessageInfo> moveResult) {
		Set<String> set = newHashSet();
		for (PathMessages<MessageInfo> m : moveResult.pathGroups) {
			set.add(m.path);
		}
		return set;
	}

	private static boolean matchesRule(String sender, String subject, List<String> recipients, Rule rule) {
		// && binds tighter than ||: a rule with no subject, senders or recipients matches every
		// message; otherwise one matching field among the three is enough.
		return !isNotNullOrEmpty(rule.subject) && !isNotNullOrEmpty(rule.senders) && !isNotNullOrEmpty(rule.recipients) || rule.matchesSubject(subject) || rule.matchesSender(sender) || rule.matchesRecipients(recipients);
	}

	public static Pattern compileWildcard(String message) {
		if (isNullOrEmptyString(message)) {
			return null;
		}

		// Text between stars is quoted literally and each star becomes .*, so "foo*bar" gives
		// \Qfoo\E.*\Qbar\E and "*" alone gives .*.
		StringBuilder out = new StringBuilder();
		int pos = 0;
		for (int i = 0; i < message.length(); i++) {
			char c = message.charAt(i);

			if (c == '*') {
				String direct = message.substring(pos, i);
				if (direct.length() != 0) {
					out.append(Pattern.quote(direct));
				}
				out.append(".*");
				pos = i + 1;
			}
		}
		if (pos < message.length()) {
			String direct = message.substring(pos);
			out.append(Pattern.quote(direct));
		}

		return Pattern.compile(out.toString(), Pattern.CASE_INSENSITIVE);
	}

	public static String toContainsWildcard(String name) {
		// Wraps the name in stars after turning each literal star into "%*", so "a*b" becomes
		// "*a%*b*"; null or empty gives null.
		return StringUtils.isNullOrEmpty(name) ? null : String.format("*%s*", name.replaceAll(Pattern.quote("*"), "%*"));
	}

	public static List<String> toContainsWildcards(List<String> pathNames) {
		List<String> out = newArrayList();
		for (String s : pathNames) {
			out.add(toContainsWildcard(s));
		}
		return out;
	}

	private static void log(String format, Object... args) {
		Track.me("Rules", format, args);
	}
}
