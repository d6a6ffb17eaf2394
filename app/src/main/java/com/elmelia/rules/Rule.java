/*
 * A user-defined rule that says who and when it applies to (accounts, weekdays, time of day), what
 * it matches in a message (subject and sender wildcards), and what it yields (notification,
 * connection, move or schedule settings built from its fields). The matching methods compile the
 * wildcard lists into case-insensitive regexes on first use and cache them, and the setters drop
 * those caches. Persistence is delegated to RuleManager2, fetched through ServiceLocator.
 */
package com.elmelia.rules;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.support.WeekdayUtils;
import com.elmelia.annotations.Marker;
import com.elmelia.importexport.Exportable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class Rule implements Exportable, Cloneable {
	@Marker
	public int id = -1;
	public String email;
	public String name;
	public int priority = -1;
	public RuleGroup group = RuleGroup.Notification;
	public boolean isDefault = false;
	public boolean isDisabled;

	/**
	 * When true, accounts is ignored and every account matches.
	 */
	public boolean isAnyAccount = true;
	public java.util.HashSet<String> accounts = new java.util.HashSet<String>();

	/**
	 * Compared against Calendar.DAY_OF_WEEK values.
	 */
	public java.util.HashSet<Integer> days = new java.util.HashSet<Integer>();
	public boolean isAnyDate = true;
	public Date startDate = new Date();
	public Date endDate = new Date();

	/**
	 * Only the hour and minute of startTime and endTime are compared, and only when isAnyTime is
	 * false.
	 */
	public boolean isAnyTime = true;
	public Date startTime = new Date();
	public Date endTime = new Date();

	public boolean isSoundOn = true;
	public boolean isVibrationOn = true;
	public boolean isLightOn = true;
	public boolean isIconOn = true;
	public String soundUri = null;
	public Integer ledColor = null;

	public int notificationIcon = 0;

	public List<String> subject = new ArrayList<String>();
	@Marker
	private List<Pattern> subjectRegexPatterns;

	public List<String> senders = new ArrayList<String>();
	/**
	 * Derived from senders on first use; null means it must be rebuilt.
	 */
	@Marker
	public List<String> sendersPatterns;
	@Marker
	private List<Pattern> sendersRegexPatterns;

	public String moveTargetPath;
	public String moveTargetName;

	@Marker
	public RuleAction action;
	public String textHtml;

	public int checkMailInterval = 15;

	public int connectionModeOnWifi = 1;
	public int connectionMode = 1;
	public int sleepMode = 2;

	public Rule() {
		startTime.setHours(0);
		startTime.setMinutes(0);
		endTime.setHours(24);
		endTime.setMinutes(0);

		for (int day : WeekdayUtils.ALL_DAYS) {
			days.add(day);
		}
	}

	@Override
	public Object clone() {
		Rule rule;
		try {
			rule = (Rule) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}

		// super.clone is shallow, so these four collections are copied to keep edits on the clone
		// away from the original. The Date fields and cached pattern lists are still shared.
		rule.accounts = new HashSet<String>(accounts);
		rule.days = new HashSet<Integer>(days);

		rule.senders = new ArrayList<String>(senders);
		rule.subject = new ArrayList<String>(subject);

		return rule;
	}

	public boolean doesSatisfy(Calendar calendar, String account) {
		return doesSatisfyDateTime(calendar) && doesSatisfyAccount(account);
	}

	public boolean doesSatisfyDateTime(Calendar calendar) {
		return doesSatisfyDayOfWeek(calendar) && doesSatisfyTime(calendar);
	}

	public boolean doesSatisfyAccount(String ruleEmail) {
		if (isAnyAccount) {
			Track.it(" doesSatisfyAccount = true (any)", "Rules");
			return true;
		}

		boolean doesSatisfyAccount = accounts.contains(ruleEmail);
		log(" doesSatisfyAccount = %s", doesSatisfyAccount);
		return doesSatisfyAccount;
	}

	private boolean doesSatisfyTime(Calendar calendar) {
		if (isAnyTime) {
			log("doesSatisfyTime = true (any)");
			return true;
		}

		Date now = calendar.getTime();
		// Bounds are inclusive. When start is not before end the window wraps, and only the gap
		// between the two fails: with 22:00 to 06:00, 12:00 is rejected (before start and after
		// end) but 23:00 is accepted. Equal bounds accept every time.
		if (compareTimeOfDay(startTime, endTime) < 0) {
			if (compareTimeOfDay(now, startTime) < 0
					|| compareTimeOfDay(now, endTime) > 0) {
				Track.it("doesSatisfyTime = false", "Rules");
				return false;
			}
		} else if (compareTimeOfDay(now, startTime) < 0
				&& compareTimeOfDay(now, endTime) > 0) {
			// The range wraps past midnight.
			Track.it("doesSatisfyTime = false", "Rules");
			return false;
		}

		Track.it("doesSatisfyTime = true", "Rules");
		return true;
	}

	private boolean doesSatisfyDayOfWeek(Calendar calendar) {
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		boolean b = days.contains(dayOfWeek);
		Track.it("doesSatisfyDayOfWeek = " + b, "Rules");
		return b;
	}

	/**
	 * Seconds and dates are ignored; returns -1, 0 or 1.
	 */
	private int compareTimeOfDay(Date a, Date b) {
		if (a.getHours() != b.getHours())
			return a.getHours() > b.getHours() ? 1 : -1;
		if (a.getMinutes() != b.getMinutes())
			return a.getMinutes() > b.getMinutes() ? 1 : -1;
		return 0;
	}

	public int compareByPriority(Rule rule) {
		// Returns -1, 0 or 1 by comparing priority alone.
		return priority == rule.priority ? 0 : priority > rule.priority ? 1 : -1;
	}

	/**
	 * save and update both look up RuleManager2 on each call; save passes a one-element array and
	 * update passes the rule itself.
	 */
	public void save() {
		getRuleService().save(new Rule[] { this });
	}

	public void update() {
		getRuleService().save(this);
	}

	private RuleManager2 getRuleService() {
		return ServiceLocator.get(RuleManager2.class);
	}

	/**
	 * Assigning the public list fields directly skips this cache reset and leaves the old compiled
	 * patterns in use.
	 */
	public void setSubject(List<String> subject) {
		this.subject = subject;
		subjectRegexPatterns = null;
	}

	public void setSenders(List<String> senders) {
		this.senders = senders;
		sendersPatterns = null;
		sendersRegexPatterns = null;
	}

	/**
	 * Blank entries are dropped when compiling, so a rule with no non-blank subject never matches.
	 */
	public boolean doesSatisfySubject(String subject) {
		if (subjectRegexPatterns == null) {
			subjectRegexPatterns = compilePatterns(this.subject);
		}

		boolean b = matchesAny(subject, subjectRegexPatterns);
		Track.it("doesSatisfySubject = " + b, "Rules");
		return b;
	}

	/**
	 * Converts each entry without compiling it and keeps blank entries, unlike compilePatterns.
	 */
	public List<String> normalizeAll(List<String> subject) {
		List<String> result = new ArrayList<String>(subject.size());
		for (String x : subject) {
			x = RuleUtils2.wildcardToRegex(x);
			result.add(x);
		}
		return result;
	}

	private List<Pattern> compilePatterns(List<String> subject) {
		List<Pattern> result = new ArrayList<Pattern>(subject.size());
		for (String x : subject) {
			if (StringUtils.isNullOrEmpty(x)) {
				continue;
			}
			String pattern = RuleUtils2.wildcardToRegex(x);
			// Matching uses matches(), so a pattern must cover the whole lowercased header.
			Pattern pattern2 = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
			result.add(pattern2);
		}
		return result;
	}

	public boolean doesSatisfySender(String sender) {
		if (sendersPatterns == null) {
			// Two caches: addresses are expanded first, then the expanded strings are compiled;
			// setSenders clears both.
			sendersPatterns = expandAddresses(senders);
		}
		if (sendersRegexPatterns == null) {
			sendersRegexPatterns = compilePatterns(sendersPatterns);
		}

		boolean b = matchesAny(sender, sendersRegexPatterns);
		Track.it("doesSatisfySender = " + b, "Rules");
		return b;
	}

	private boolean matchesAny(String sender, List<Pattern> sendersPatterns) {
		// A null header never matches.
		if (sender == null) return false;
		sender = sender.toLowerCase();
		for (Pattern pattern : sendersPatterns) {
			Matcher matcher = pattern.matcher(sender);
			if (matcher.matches()) {
				return true;
			}
		}

		log("doesSatisfyHeader = false, header = %s", sender);
		return false;
	}

	/**
	 * Dispatches on the requested class. Any other class throws RuntimeException, and the cast is
	 * unchecked.
	 */
	public <T> T getSettings(Class<T> type) {
		if (type == NotificationSettings.class) {
			return (T) getNotificationSettings();
		}

		if (type == RuleKey.class) {
			return (T) getConnectionSettings();
		}

		if (type == MoveSettings.class) {
			return (T) getMoveSettings();
		}

		throw new RuntimeException();
	}

	public MoveSettings getMoveSettings() {
		MoveSettings n = new MoveSettings();
		n.targetPath = moveTargetPath;
		return n;
	}

	public NotificationSettings getNotificationSettings() {
		NotificationSettings n = new NotificationSettings();
		n.sound = isSoundOn;
		n.vibration = isVibrationOn;
		n.light = isLightOn;
		n.icon = isIconOn;
		n.soundUri = soundUri;
		n.ledColor = ledColor;
		n.notificationIcon = notificationIcon;
		return n;
	}

	/**
	 * The connection settings as ConnectionManager reads them: mode is the Wi-Fi mode, interval
	 * the mobile mode, timeoutSeconds the check interval in minutes and retries the sleep mode.
	 */
	public Policy getPolicy() {
		Policy p = new Policy();
		p.mode = connectionModeOnWifi;
		p.interval = connectionMode;
		p.retries = sleepMode;
		p.timeoutSeconds = checkMailInterval;
		return p;
	}

	public RuleKey getConnectionSettings() {
		RuleKey n = new RuleKey();
		n.wifiMode = connectionModeOnWifi;
		n.mobileMode = connectionMode;
		n.sleepMode = sleepMode;
		n.checkMailInterval = checkMailInterval;
		return n;
	}

	public ScheduleSettings getScheduleSettings() {
		ScheduleSettings n = new ScheduleSettings();
		// The set and Date objects are shared with the rule, not copied.
		n.days = days;
		n.isAnyTime = isAnyTime;
		n.startTime = startTime;
		n.endTime = endTime;
		return n;
	}

	private List<String> expandAddresses(List<String> patterns) {
		ArrayList<String> result = new ArrayList<String>();
		for (String s : patterns) {
			if (StringUtils.contains(s, "@")) {
				try {
					String s2 = String.format("*%s*", new InternetAddress(s).getAddress());
					result.add(s2);
				} catch (AddressException e) {
					result.add(s);
				}
			} else {
				result.add(s);
			}
		}
		return result;
	}

	private void log(String format, Object... args) {
		Track.me("Rules", format, args);
	}

	public boolean isEnabled() {
		return !isDisabled;
	}
}
