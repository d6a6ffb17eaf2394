/*
 * Matches messages against rules and splits them into moved groups and messages left in place, and
 * it also turns wildcard and "contains" filters into regular expressions. Field values come
 * through a RuleFieldAccessor, so the same matching runs over any message type.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.collections.MultiMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import javax.mail.EnvelopeLoadException;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class RuleUtils2 {

	/**
	 * Returns the messages that appear in none of the moved lists. Going through a HashSet drops
	 * duplicates and does not keep the input order.
	 */
	public static <T> List<T> excludeMapped(List<T> messages, HashMap<String, List<T>> moveMap) {
		HashSet<T> set = new HashSet<T>(messages);
		for (String folderDisplayName : moveMap.keySet()) {
			List<T> moved = moveMap.get(folderDisplayName);
			for (T message : moved) {
				set.remove(message);
			}
		}
		return new ArrayList<T>(set);
	}

	public static <T> List<PathMessages<T>> groupByPath(MultiMap<String, T> moveMap) {
		List<PathMessages<T>> r = new ArrayList<PathMessages<T>>();
		// Builds one group per target path. Each group holds all messages added under that key.
		for (String targetPath : moveMap.keys()) {
			r.add(createGroup(moveMap.get(targetPath), targetPath));
		}
		return r;
	}

	private static <T> PathMessages<T> createGroup(List<T> messages, String targetPath) {
		PathMessages<T> group = new PathMessages<T>();
		group.messages = messages;
		group.path = targetPath;
		return group;
	}

	/**
	 * Each message is matched to the first fitting rule. If that rule has a target path, the
	 * message is queued for the move. Otherwise it stays in place, and its settings, or null when
	 * no rule matched, are recorded for unseen messages.
	 */
	public static <T> RuleFilterResult<T> applyRules(List<T> messages, List<Rule> rules, //
			Calendar now, RuleFieldAccessor<T> fieldAccessor) throws MessagingException {
		RuleFilterResult<T> r = new RuleFilterResult<T>();
		MultiMap<String, T> moveMap = new MultiMap<String, T>();

		for (T message : messages) {
			// A message that throws MessageRemovedException or EnvelopeLoadException while its
			// fields are read or matched is skipped entirely. It lands in no output list.
			try {
				String subject = fieldAccessor.getSubject(message);
				String sender = fieldAccessor.getFrom(message);
				boolean seen = fieldAccessor.isSeen(message);
				log("sender = %s, subject = %s, seen = %s", sender, subject, seen);

				Rule rule = findMatchingRule(rules, sender, subject, now);

				if (rule != null) {
					MoveSettings moveSettings = rule.getMoveSettings();
					NotificationSettings settings = rule.getNotificationSettings();
					log("Matched rule: target path = %s, sound = %s, icon = %s", moveSettings.targetPath, settings.sound, settings.icon);

					if (moveSettings.targetPath != null) {
						moveMap.add(moveSettings.targetPath, message);

						// new message with a sound => remember it for notifications
						if (!seen) {
							// A pending move notification is recorded only for unseen messages
							// whose rule has a sound URI.
							if (settings.soundUri != null) {
								PendingMove move = new PendingMove();
								move.targetPath = moveSettings.targetPath;
								move.targetName = rule.moveTargetName;
								move.sender = sender;
								move.subject = subject;
								move.settings = settings;
								r.moves.add(move);
							}
						}
					} else {
						// update notifications
						if (!seen) {
							r.actions.add(settings);
						}
						// add to the remaining list
						r.remaining.add(message);
					}
				} else {
					// update notifications with default settings
					if (!seen) {
						// null stands for default notification settings. The set holds it at most
						// once however many unmatched messages there are.
						r.actions.add(null);
					}
					// add to the remaining list
					r.remaining.add(message);
				}
			} catch (MessageRemovedException e) {
			} catch (EnvelopeLoadException e) {
			}
		}

		r.moveGroups = groupByPath(moveMap);
		return r;
	}

	/**
	 * Rules are tried in list order and the first one that fits wins. A rule fits when its date
	 * and time condition holds and then either its subject or its sender condition holds.
	 */
	private static Rule findMatchingRule(List<Rule> rules, String sender, String subject, Calendar now) {
		for (Rule rule : rules) {

			log("Rule '%s', %s", rule.name, rule.group);

			// date & time are checked before subject and sender.
			if (!rule.doesSatisfyDateTime(now)) {
				continue;
			}

			if (!rule.doesSatisfySubject(subject) && !rule.doesSatisfySender(sender)) {
				continue;
			}

			return rule;
		}

		return null;
	}

	private static void log(String text, Object... args) {
		Track.me("Rules", text, args);
	}

	/**
	 * The pattern character '*' is interpreted as
	 * "any number of characters"; everything else is matched literally.
	 */
	public static String wildcardToRegex(String pattern) {
		// A null or empty pattern gives null, not a regex.
		if (StringUtils.isEmpty(pattern)) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		int start = 0;
		// Literal runs are quoted and each '*' becomes ".*". For example, "a*b" yields
		// "\Qa\E.*\Qb\E" and "**" yields ".*.*".
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			if (c == '*') {
				String s = pattern.substring(start, i);
				if (s.length() != 0)
					sb.append(Pattern.quote(s));
				sb.append(".*");
				start = i + 1;
			}
		}
		// Appends the literal text after the last '*'. If the pattern ends with '*', nothing is
		// appended.
		if (start < pattern.length()) {
			sb.append(Pattern.quote(pattern.substring(start)));
		}
		return sb.toString();
	}

	public static String toContainsPattern(String value) {
		// For example, "foo" becomes "*foo*", and "a*b" becomes "*a%*b*" because each '*' in the
		// value is replaced by "%*". A null or empty value gives null.
		return StringUtils.isEmpty(value) ? null : String.format("*%s*", value.replaceAll(Pattern.quote("*"), "%*"));
	}

	public static List<String> toContainsPatterns(List<String> subjectFilters) {
		List<String> r = new ArrayList<String>();
		// Null or empty filters yield null entries, so the output keeps the input's length and
		// order.
		for (String x : subjectFilters) {
			r.add(RuleUtils2.toContainsPattern(x));
		}
		return r;
	}

}
