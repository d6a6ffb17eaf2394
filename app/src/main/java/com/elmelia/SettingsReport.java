/*
 * Builds a plain-text report of device details, global and per-account preferences, and the
 * notification, connection and mail rules, all written into one StringBuilder. Every line goes
 * through writeLine, which prepends the current indentation prefix. That prefix is kept in step
 * with a stack of indent strings, and each push is paired with a pop in a finally block, so
 * nesting unwinds even when a section throws. The section writers share the buffer and prefix
 * fields, so buildReport must run first to create the buffer.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.errors.BugReport;
import com.jalnetor.errors.BugReportCollector;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.ColorNames;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleFilter;
import com.elmelia.rules.RuleFormatter;
import com.elmelia.rules.RuleHelper;
import com.elmelia.rules.RuleStore;
import com.elmelia.rules.RuleGroup;

import java.util.List;

public class SettingsReport {
	/**
	 * Created fresh by each buildReport call; the public write methods append to it, so they need
	 * buildReport to have set it first.
	 */
	private StringBuilder buffer;
	/**
	 * Concatenation of every entry in indentStack, in order; writeLine emits it before each line.
	 */
	private String prefix = "";
	/**
	 * Remembers each pushed indent string so popIndent knows how many characters to trim,
	 * including multi-unit pushes from writeIndent.
	 */
	private List<String> indentStack = CommonHelpers.newArrayList();

	private static final String INDENT = "  ";

	/**
	 * Rebuilds the report from scratch on each call. Sections appear in this order: device, global
	 * preferences, accounts, then notification, connection and mail rules.
	 */
	public String buildReport() {
		buffer = new StringBuilder();

		// Rules are loaded once for all three rule sections, and this email list drives the
		// account, connection and mail sections.
		List<Rule> rules = ServiceLocator.get(RuleStore.class).getAll();
		List<String> emails = AccountUtils.getAccountEmails();

		writeDeviceInfo();
		writeGlobalPreferences(Preferences.get());
		writeHeader("Account preferences");
		writeBlankLine();
		// Account blocks sit one level deeper; the finally restores the prefix before the rule
		// sections, even if loading an account fails.
		indentOneLevel();
		try {
			for (String email : emails) {
				AccountPreferences preferences = AccountPreferences.load(email);
				writeAccount(preferences);
			}
		} finally {
			popIndent();
		}
		writeNotificationRules(rules);
		writeConnectionRules(emails, rules);
		writeMailRules(emails, rules);

		return buffer.toString();
	}

	/**
	 * Lists Notification-group rules in RuleHelper.sortRules order, numbered from 1. Unlike the
	 * other sections, it pushes no indent; its nesting comes from the literal spaces in each
	 * format string.
	 */
	public void writeNotificationRules(List<Rule> rules) {
		writeHeader("Notification rules:");
		List<Rule> notificationRules = RuleFilter.filterByGroup(rules, RuleGroup.Notification);
		RuleHelper.sortRules(notificationRules);
		int index = 1;
		for (Rule rule : notificationRules) {
			writeLine("%s. %s", index++, rule.name);
			writeBlankLine();

			writeLine("  Rule name");
			writeLine("    %s", rule.name);
			writeBlankLine();

			writeLine("  Days");
			writeLine("    %s", RuleFormatter.getDaysText(rule));
			writeBlankLine();

			writeLine("  Time");
			writeLine("    %s", RuleFormatter.getTimeText(rule));
			writeBlankLine();

			writeLine("  Accounts");
			writeLine("    [%s] All accounts", checkMark(rule.isAnyAccount));
			writeBlankLine();

			// Per-account checkboxes appear only for rules not covering all accounts, checked
			// against a fresh AccountUtils.getAccountEmails call.
			if (!rule.isAnyAccount) {
				for (String email : AccountUtils.getAccountEmails()) {
					writeLine("    [%s] %s", checkMark(rule.accounts.contains(email)), email);
				}
				writeBlankLine();
			}

			writeLine("  Notifications");
			writeLine("    %s", RuleFormatter.getSummaryText(rule));
			writeBlankLine();

			writeLine("  Notification sound");
			writeLine("    %s", rule.soundUri);
			writeBlankLine();

			writeLine("  LED color");
			writeLine("    %s", ColorNames.getColorName(rule.ledColor));
			writeBlankLine();

			writeLine("  Notification icon");
			writeLine("    %s", RuleFormatter.getIconText(rule));
			writeBlankLine();
		}
	}

	/**
	 * Nests three indent levels: one for the section, one per email and one per rule. Example: a
	 * rule's "  Wi-Fi" line gets a six-space prefix, so its text starts at column 9.
	 */
	public void writeConnectionRules(List<String> emails, List<Rule> rules) {
		writeHeader("Connection management:");
		writeBlankLine();
		indentOneLevel();
		try {
			for (String email : emails) {
				writeLine("Email: %s", email);
				writeBlankLine();
				indentOneLevel();
				try {
					// Keeps only this email's ConnectionManagement rules and sorts them before
					// numbering.
					List<Rule> connectionRules = RuleFilter.filterByGroupAndEmail(rules, RuleGroup.ConnectionManagement, email);
					RuleHelper.sortRules(connectionRules);
					int index = 1;
					for (Rule rule : connectionRules) {
						writeLine("%s. %s", index++, rule.name);
						writeBlankLine();
						indentOneLevel();
						try {
							writeLine("Rule name");
							writeLine("  %s", rule.name);
							writeBlankLine();

							writeLine("Days");
							writeLine("  %s", RuleFormatter.getDaysText(rule));
							writeBlankLine();

							writeLine("Time");
							writeLine("  %s", RuleFormatter.getTimeText(rule));
							writeBlankLine();

							writeLine("Connection management: ");
							writeLine("  Wi-Fi");
							// A row is marked when the stored mode equals its number: 1 is stay
							// connected, 4 is periodic and 3 is only on request. Any other value
							// leaves all three rows blank.
							writeLine("    (%s) Stay connected for instant synchronization", bullet(rule.connectionModeOnWifi == 1));
							writeLine("    (%s) Synchronize periodically", bullet(rule.connectionModeOnWifi == 4));
							writeLine("    (%s) Synchronize only when I ask", bullet(rule.connectionModeOnWifi == 3));
							writeBlankLine();
							writeLine("  GPRS, 3G, etc");
							writeLine("    (%s) Stay connected for instant synchronization", bullet(rule.connectionModeOn3G == 1));
							writeLine("    (%s) Synchronize periodically", bullet(rule.connectionModeOn3G == 4));
							writeLine("    (%s) Synchronize only when I ask", bullet(rule.connectionModeOn3G == 3));
							writeBlankLine();
							writeLine("  Sleep mode settings");
							// Sleep mode maps 1, 2 and 3 to these three rows in order.
							writeLine("    (%s) Let device sleep", bullet(rule.sleepMode == 1));
							writeLine("    (%s) Check mail periodically while sleep", bullet(rule.sleepMode == 2));
							writeLine("    (%s) Prevent sleep mode", bullet(rule.sleepMode == 3));
							writeBlankLine();
							writeLine("  Interval (minutes)");
							writeLine("    %s", rule.checkMailInterval);
							writeBlankLine();

							// Together with the previous line, this leaves two blank lines between
							// rules.
							writeBlankLine();
						} finally {
							popIndent();
						}
					}
				} finally {
					popIndent();
				}
			}
		} finally {
			popIndent();
		}
	}

	/**
	 * Uses the same nesting as writeConnectionRules, but lists MailFiltering rules with their
	 * subject and sender match lists and their actions.
	 */
	public void writeMailRules(List<String> emails, List<Rule> rules) {
		writeHeader("Mail rules:");
		writeBlankLine();
		indentOneLevel();
		try {
			for (String email : emails) {
				writeLine("Email: %s", email);
				writeBlankLine();
				indentOneLevel();
				try {
					List<Rule> mailRules = RuleFilter.filterByGroupAndEmail(rules, RuleGroup.MailFiltering, email);
					RuleHelper.sortRules(mailRules);
					int index = 1;
					for (Rule rule : mailRules) {
						writeLine("%s. %s", index++, rule.name);
						writeBlankLine();
						indentOneLevel();
						try {
							writeLine("Rule name");
							writeLine("  %s", rule.name);
							writeBlankLine();

							writeLine("Days");
							writeLine("  %s", RuleFormatter.getDaysText(rule));
							writeBlankLine();

							writeLine("Time");
							writeLine("  %s", RuleFormatter.getTimeText(rule));
							writeBlankLine();

							writeLine("Match by: ");
							writeBlankLine();

							writeLine("  Subjects:");
							// Each subject and sender gets its own line; an empty list leaves only
							// the heading before the blank line.
							for (String subject : rule.subject) {
								writeLine("    %s", subject);
							}
							writeBlankLine();

							writeLine("  Senders:");
							for (String sender : rule.senders) {
								writeLine("    %s", sender);
							}
							writeBlankLine();

							writeLine("  Actions:");
							writeBlankLine();

							writeLine("    Move");
							// Prints "n/a" when the rule has neither a move target name nor a
							// path.
							writeLine("      %s", formatPair(rule.moveTargetName, rule.moveTargetPath));
							writeBlankLine();

							writeLine("    Notification sound");
							writeLine("      %s", rule.soundUri);
							writeBlankLine();

							writeLine("    Notification icon");
							writeLine("      %s", RuleFormatter.getIconName(rule.notificationIcon));
							writeBlankLine();
						} finally {
							popIndent();
						}
					}
				} finally {
					popIndent();
				}
			}
		} finally {
			popIndent();
		}
	}

	/**
	 * Renders a checkbox mark: "x" when set and a space otherwise, e.g. "[x] Notify once".
	 */
	private static String checkMark(boolean value) {
		return value ? "x" : " ";
	}

	/**
	 * Radio-button counterpart of checkMark: "o" for the chosen option and a space otherwise.
	 */
	private static String bullet(boolean v) {
		return v ? "o" : " ";
	}

	/**
	 * Writes one account's block at the indent set by buildReport; headers and fields add their
	 * own leading spaces.
	 */
	private void writeAccount(AccountPreferences p) {
		writeHeader(String.format("Account: %s", p.email));
		writeBlankLine();
		writeHeader("Pre-load and index");
		int indexingMode = p.indexingMode;
		// indexingMode 1 to 3 selects one of the three rows; any other value marks none.
		writeLine("  (%s) Don't save mail text", bullet(indexingMode == 1));
		writeLine("  (%s) Save and index opened mail text", bullet(indexingMode == 2));
		writeLine("  (%s) Pre-load and index all new messages", bullet(indexingMode == 3));
		writeLine("");
		writeLine("  [%s] Do not pre-load messages older than", checkMark(p.limitDaysToPreload));
		writeLine("    %s days", p.daysToPreload);
		writeLine("");
		writeHeader("Basic settings");
		writeSubheader("Delete sync options");
		// Pushes four spaces as a single stack entry, so the one popIndent below removes both
		// units.
		writeIndent(2);
		try {
			// The mark is the negation of deleteOnPhoneOnly.
			writeLine("[%s] When removed on Device delete on Server", checkMark(!p.deleteOnPhoneOnly));
			writeLine("[%s] When removed on Server delete on Device", checkMark(p.deleteOnPhoneWhenRemovedOnServer));
		} finally {
			popIndent();
		}
		writeBlankLine();
		writeField("Trash folder", formatPair(p.trashName, p.trashFolder));
		writeField("Spam folder", formatPair(p.spamName, p.spamFolder));
		writeField("Drafts folder", formatPair(p.draftsName, p.draftsFolder));
		writeField("Archive folder", formatPair(p.archiveName, p.archiveFolder));
		writeField("Sent folder", formatPair(p.sentName, p.sentFolder));
		writeOption("Save sent mail on device", p.saveSentOnPhone);
		// Reports only whether a value is present, never the text itself; null and empty both show
		// "<empty>".
		writeField("Signature", describeState(p.signature));
		writeField("Auto Cc", describeState(p.autoCc));
		writeField("Auto Bcc", describeState(p.autoBcc));
		writeField("Reply-To", describeState(p.replyTo));
		writeOption("Request delivery report", p.requestDeliveryReport);
		writeOption("Request read receipt", p.requestReadReceipt);
	}

	/**
	 * Writes the app-wide settings one level deep; the finally pops that level even if reading a
	 * field fails.
	 */
	private void writeGlobalPreferences(Preferences p) {
		writeHeader("Global preferences");
		writeBlankLine();
		indentOneLevel();
		try {
			writeHeader("General Settings");
			writeOption("New nav mode", p.isNewNavigationMode);
			writeField("Color theme > theme", themeName(p.theme));
			writeField("Color theme > accent", AppHelper.getColorName(p.accent));
			writeOption("Show combined inbox", p.showCombinedInbox);
			writeField("Default account to open", p.defaultAccountToOpen);
			writeOption("Always show checkboxes", p.oldCheckboxes);
			writeOption("Show navigation drawer on open from icon", p.showNavigationDrawerOnOpen);
			writeOption("Back twice to exit", p.backTwiceToExit);

			writeLine("");
			writeHeader("Encryption Plugin");
			writeOption("show_cryptography_bar_on_compose_screen", p.showCryptoBarOnComposeScreen);
			writeOption("Ignore encryption if one of recipients has no key", p.ignoreEncryptionIfCanNotEncrypt);

			writeLine("");
			writeHeader("Messages list");
			writeOption("Conversation mode", p.isConversationMode);
			writeOption("Show sent in conversation", p.showSentInConversations);
			writeOption("Split screen in landscape mode", p.splitInLandscape);
			writeOption("Split screen in portrait mode", p.splitInPortrait);
			writeOption("Show grouping by date", p.showGroupingByDate);
			writeOption("Confirm delete", p.confirmDelete);
			writeOption("Prompt for delete options", p.promptForDeleteOptions);
			writeOption("Show sent items having delivery reports in the inbox", p.showSentHavingReports);
			writeOption("Highlight selected", p.highlightSelected);

			writeLine("");
			writeHeader("Message screen");
			writeOption("Show web images", p.autoShowWebImages);
			writeOption("Mobile view", p.isMobileView);
			writeOption("Auto expand receivers list", p.autoExpandReceiversInView);

			writeHeader("Compose");
			writeOption("Auto-save drafts", p.autoSaveDrafts);
			writeOption("Confirm send", p.confirmSend);
			writeOption("Show dividers", p.composeShowDividers);

			writeHeader("Notification settings");
			writeField("Notification icon", RuleFormatter.getIconName(p.notificationIcon));
			writeOption("Show separate notifications for each account", p.separateNotifications);
			writeOption("Notify once", p.notifyOnce);
			writeOption("Show subject in notification", p.showSubjectInNotification);
			writeOption("Show body in notification", p.showBodyInNotification);
			writeLine("Notification channels:");
			writeLine("  [%s] Sound", checkMark(p.sound));
			writeLine("  [%s] Vibration", checkMark(p.vibration));
			writeLine("  [%s] LED", checkMark(p.led));
			writeLine("  [%s] Icon", checkMark(p.icon));
			writeBlankLine();
			writeLine("Notification actions:");
			// Joins the actions on one line, separated by a comma and a space.
			writeLine("  %s", joinList(p.notificationActions));
			writeBlankLine();

			writeHeader("Advanced");
			writeOption("Disable SSL certificates check", p.disableCertsCheck);
			writeOption("S-Pen device", p.isSPenDevice);
			writeOption("RulesLogging", p.rulesLogging);
		} finally {
			popIndent();
		}
	}

	/**
	 * Passes a new BugReport to BugReportCollector.collect, then prints its package, OS, device
	 * and locale fields.
	 */
	private void writeDeviceInfo() {
		BugReport report = new BugReport();
		BugReportCollector.collect(report, false);
		writeHeader("About device");
		writeBlankLine();
		indentOneLevel();
		try {
			writeHeader("Package");
			writeField("version", report.package_version);
			writeField("name", report.package_name);
			writeBlankLine();

			writeHeader("OS");
			writeField("release", report.version_release);
			writeField("sdk", report.version_sdk);
			writeField("incremental", report.version_incremental);
			writeBlankLine();

			writeHeader("Device");
			writeField("board", report.board);
			writeField("brand", report.brand);
			writeField("model", report.model);
			writeLine("");
			writeHeader("User");
			writeField("locale", report.locale);
			writeLine("");
		} finally {
			popIndent();
		}
	}

	private static <T> String joinList(List<T> values) {
		return StringUtils.join(values, ", ");
	}

	/**
	 * Maps 1 to Light and 2 to Dark; any other value yields an empty string.
	 */
	private String themeName(int theme) {
		if (theme == 1) {
			return "Light";
		} else if (theme == 2) {
			return "Dark";
		}
		return "";
	}

	private String describeState(String value) {
		return CommonHelpers.isNullOrEmptyString(value) ? "<empty>" : "<specified>";
	}

	/**
	 * Returns "n/a" only when both parts are null. Otherwise String.format prints a null part as
	 * "null", e.g. name Trash with a null path gives "Trash (null)".
	 */
	private String formatPair(String name, String value) {
		if (name == null && value == null) {
			return "n/a";
		}
		return String.format("%s (%s)", name, value);
	}

	/**
	 * Builds the given number of INDENT copies and pushes them as one entry; e.g. 2 gives four
	 * spaces.
	 */
	private void writeIndent(int units) {
		StringBuilder indent = new StringBuilder();
		for (int i = 0; i < units; i++) {
			indent.append(INDENT);
		}
		pushIndent(indent.toString());
	}

	private void writeBlankLine() {
		writeLine("");
	}

	/**
	 * Frames the caption between two dashed lines, each written at the current prefix.
	 */
	private void writeHeader(String caption) {
		writeLine("-------------------");
		writeLine("%s", caption);
		writeLine("-------------------");
	}

	/**
	 * Indents the title two spaces past the prefix and the value four, then adds a blank line.
	 */
	private void writeField(String title, String value) {
		writeLine("  %s", title);
		writeLine("    %s", value);
		writeLine("");
	}

	private void writeSubheader(String caption) {
		writeLine("  %s", caption);
		writeLine("");
	}

	/**
	 * Writes a checkbox line followed by a blank line.
	 */
	private void writeOption(String label, boolean value) {
		writeLine("  [%s] %s", checkMark(value), label);
		writeLine("");
	}

	// Writes the current indentation prefix, then the formatted message and a line break.
	private void writeLine(String message, Object... values) {
		// The prefix is written even for empty messages, so blank lines carry the current
		// indentation as trailing spaces.
		AppHelper.appendFormatted(buffer, prefix);
		AppHelper.appendFormatted(buffer, message, values);
		AppHelper.appendFormatted(buffer, "\n");
	}

	private void indentOneLevel() {
		pushIndent(INDENT);
	}

	/**
	 * Appends to both the stack and the prefix so the two stay in step.
	 */
	private void pushIndent(String indent) {
		indentStack.add(indent);
		prefix = prefix + indent;
	}

	/**
	 * Must follow a matching push, because it trims exactly the length of the last pushed entry
	 * off the end of the prefix.
	 */
	private void popIndent() {
		String indent = CommonHelpers.removeLast(indentStack);
		prefix = prefix.substring(0, prefix.length() - indent.length());
	}
}
