package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.collections.ListMultiMap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.mail.EnvelopeLoadException;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class RuleUtils2 {

	/**
	 * Returns the messages found in no group. The HashSet loses input order and merges duplicates,
	 * relying on T's equals and hashCode.
	 */
	public static <T> List<T> excludeGrouped(List<T> messages, HashMap<String, List<T>> groupedMessages) {
		Set<T> remaining = new HashSet<T>(messages);

		for (String key : groupedMessages.keySet()) {
			List<T> list = groupedMessages.get(key);
			for (T m : list) {
				remaining.remove(m);
			}
		}

		return new ArrayList<T>(remaining);
	}

	/**
	 * One KeyedGroup per path, in the order keys() returns them.
	 */
	public static <T> List<KeyedGroup<T>> groupByKey(ListMultiMap<String, T> keyedByPath) {
		List<KeyedGroup<T>> r = new ArrayList<KeyedGroup<T>>();

		for (String path : keyedByPath.keys()) {
			List<T> messages = keyedByPath.get(path);
			KeyedGroup<T> moveTask = createGroup(messages, path);
			r.add(moveTask);
		}
		return r;
	}

	private static <T> KeyedGroup<T> createGroup(List<T> messages, String path) {
		KeyedGroup<T> r = new KeyedGroup<T>();
		r.items = messages;
		r.key = path;
		return r;
	}

	/*
	 * Picks the first matching rule for each message.
	 * Messages whose rule has a target path are grouped by that path to be moved;
	 * all other messages are kept in the remaining list.
	 * Unseen messages that are not moved add a notification entry (null when no rule matched).
	 * Messages that were removed or whose envelope could not be loaded are skipped.
	 */
	public static <T> RuleResult<T> applyRules(List<T> messages, List<Rule> applicable, Calendar when, MailAccessor<T> accessor)
			throws MessagingException {
		RuleResult<T> r = new RuleResult<T>();

		ListMultiMap<String, T> keyedByPath = new ListMultiMap<String, T>();

		for (T message : messages) {
			
			// MessageRemovedException and EnvelopeLoadException skip only that message; any other
			// MessagingException ends the whole call.
			try {
				String subject = accessor.getSubject(message);
				String sender = accessor.getSender(message);
				boolean isSeen = accessor.isSeen(message);
				log("sender = %s, subject = %s, seen = %s", sender, subject, isSeen);

				// The first matching rule wins, so the order of applicable sets priority.
				Rule rule = findMatchingRule(applicable, sender, subject, when);

				if ( rule != null ) {

					RuleTarget target = rule.getTarget();
					AccountRules preferences = rule.getAccountRules();

					log("Matched rule: target path = %s, sound = %s, icon = %s", target.path, preferences.playSound, preferences.showIcon);
					
					// The message is moved to the target path.
					if ( target.path != null){
						keyedByPath.put(target.path, message);
						
						// Unseen moved messages are notified only when the rule has a sound.
						if (!isSeen && preferences.soundUri != null) {
							MoveTask moveTask = new MoveTask();
							moveTask.targetPath = target.path;
							moveTask.targetName = rule.moveTargetName;
							moveTask.sender = sender;
							moveTask.subject = subject;
							moveTask.sound = preferences;
							r.moves.add(moveTask);
						}
					} else {
						// The message stays where it is and is notified with the rule's settings.
						if (!isSeen) {
							// notifications is a set, so equal AccountRules entries give one
							// notification however many messages matched.
							r.notifications.add(preferences);
						}
						r.remaining.add(message);
					}					
				} else {
					// No rule matched: default notification.
					if (!isSeen) {
						// null stands for the default notification; the set holds at most one, so
						// all unmatched unseen messages share it.
						r.notifications.add(null);
					}
					r.remaining.add(message);
				}
			} catch (MessageRemovedException ex) {
				// Do nothing.
			} catch (EnvelopeLoadException ex) {
				// Do nothing.
			}
		}

		// Groups are built after the loop so each path gets one group holding all its messages.
		r.groups = groupByKey(keyedByPath);
		
		return r;
	}

	/**
	 * Skips rules inactive at when; a subject match or a sender match is enough. Returns null if
	 * no rule matches.
	 */
	private static Rule findMatchingRule(List<Rule> rules, String sender, String subject, Calendar when) {
		
		for (Rule rule : rules) {
			log("Rule '%s', %s", rule.name, rule.group);
			
			if (false == rule.isActiveAt(when))
				continue;
			if (rule.matchesSubject(subject) || rule.matchesSender(sender))
				return rule;
			else
				continue;
		}
		
		return null;
	}

	private static void log(String message, Object ... args) {
		Track.me("Rules", message, args);
	}

	/**
	 * Turns a * wildcard into a regex: literal runs are quoted and each * becomes .*, with no
	 * anchors added. Example: "a*b.c" gives "\Qa\E.*\Qb.c\E". Null or empty gives null.
	 */
	public static String wildcardToRegex(String wildcardText) {
		if (StringUtils.isNullOrEmpty(wildcardText)) {
			return null;
		}
		
		StringBuilder regex = new StringBuilder();
		int s = 0;

		for (int i = 0; i < wildcardText.length(); i++) {
			char c = wildcardText.charAt(i);

			// Empty runs are skipped but every star adds .*, so "**" gives ".*.*".
			if (c == '*') {
				String current = wildcardText.substring(s, i);
				if (current.length() != 0) {
					current = Pattern.quote(current);
					regex.append(current);
				}

				regex.append(".*");

				s = i + 1;
			}
		}

		// Quotes the text after the last star; input ending in * adds nothing here.
		if (s < wildcardText.length()) {
			String current = wildcardText.substring(s);
			String quotedCurrent = Pattern.quote(current);
			regex.append(quotedCurrent);
		}

		String r = regex.toString();
		return r;
	}

	/**
	 * Wraps text in stars for a contains match, writing each literal * as %*. Example: "a*b" gives
	 * "*a%*b*". Null or empty gives null.
	 */
	public static String toContainsPattern(String text) {
		if (StringUtils.isNullOrEmpty(text)) {
			return null;
		}
		
		String escapedAsterisks = text.replaceAll(Pattern.quote("*"), "%*");
		String wildcard = String.format("*%s*", escapedAsterisks);
		return wildcard;
	}

	/**
	 * Null or empty texts give null entries, so the output keeps one entry per input.
	 */
	public static List<String> toContainsPatterns(List<String> texts) {
		List<String> wildcards = new ArrayList<String>();
		for (String text : texts.toArray(new String[] {})) {
			wildcards.add(RuleUtils2.toContainsPattern(text));
		}
		return wildcards;
	}
	
}
