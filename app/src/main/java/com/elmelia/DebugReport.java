/*
 * Builds a plain-text diagnostic report of device data, global and per-account preferences, and
 * the notification, connection and mail-filtering rules. generateReport resets the buffer and
 * calls the section methods in a fixed order, and each section writes its lines through
 * writeFormatted. Lines share two pieces of instance state: the report buffer and an indent stack
 * whose joined entries form the prefix placed before every line. Sections push an indent before
 * nested content and pop it in a finally block, so the prefix returns to its earlier width when a
 * section ends.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.errors.BugReport;
import com.jalnetor.errors.BugReportCollector;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.ColorNames;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleFilters;
import com.elmelia.rules.RuleFormatter;
import com.elmelia.rules.RuleGroup;
import com.elmelia.rules.RuleManager2;
import com.elmelia.rules.RuleUtils;

import java.util.List;

public class DebugReport {
	private static final String INDENT = "  ";
	/**
	 * Always the concatenation of every entry in indentStack, kept in step by pushIndent and
	 * popIndent, and empty when the stack is empty.
	 */
	private String indentPrefix = "";
	/**
	 * Replaced with a fresh builder at the start of each generateReport call, so a reused instance
	 * does not carry text over from an earlier report.
	 */
	private StringBuilder report;
	/**
	 * Records each pushed indent so popIndent can trim exactly that many characters from the
	 * prefix, whatever width was pushed.
	 */
	private List<String> indentStack = CollectionUtils.newArrayList();

	/**
	 * Rules and account addresses are fetched once here and handed to the rule sections, which
	 * filter them by group and address. The indent prefix is not reset, so balanced push and pop
	 * pairs in every section are what keep a second call on the same instance from starting
	 * indented.
	 */
	public String generateReport() {
		report = new StringBuilder();

		RuleManager2 ruleManager = ServiceLocator.get(RuleManager2.class);
		List<Rule> rules = ruleManager.getAll();
		List<String> emails = AccountAddresses.getAccountAddresses();

		reportDeviceInfo();
		reportGlobalPreferences(Preferences.getShared());
		writeHeader("Account preferences");

		{
			writeBlankLine();
			// Account blocks sit one level under their header, and the finally pops that level
			// even if loading an account's preferences throws.
			indentOneLevel();
			try {
				for (String email : emails) {
					AccountPreferences accountPreferences = AccountPreferences
							.load(email);
					reportAccount(accountPreferences);
				}
			} finally {
				popIndent();
			}
		}

		reportNotificationRules(rules);
		reportConnections(emails, rules);
		reportMailRules(emails, rules);

		return report.toString();
	}

	private void reportDeviceInfo() {
		// Device and package details are taken from a filled bug-report object instead of being
		// queried one by one here.
		BugReport data = new BugReport();
		BugReportCollector.fill(data, false);

		writeHeader("About device");

		writeBlankLine();
		indentOneLevel();
		try {

			writeHeader("Package");
			writeFolderLine("version", data.package_version);
			writeFolderLine("name", data.package_name);

			writeBlankLine();
			writeHeader("OS");
			writeFolderLine("release", data.version_release);
			writeFolderLine("sdk", data.version_sdk);
			writeFolderLine("incremental", data.version_incremental);

			writeBlankLine();
			writeHeader("Device");
			writeFolderLine("board", data.board);
			writeFolderLine("brand", data.brand);
			writeFolderLine("model", data.model);

			// Behaves like writeBlankLine, since an empty format emits just the indent prefix and
			// a newline.
			writeFormatted("");
			writeHeader("User");
			writeFolderLine("locale", data.locale);

			writeFormatted("");

		} finally {
			popIndent();
		}
	}

	/**
	 * For each account address, writes its connection-management rules, ordered by
	 * RuleUtils.sortByPriority and numbered, with rule details three indent levels deep. An
	 * address with no such rules still gets its Email line and a blank line.
	 */
	public void reportConnections(List<String> emails, List<Rule> rules) {
		writeHeader("Connection management:");
		{
			writeBlankLine();
			indentOneLevel();
			try {
				for (String email : emails) {
					writeFormatted("Email: %s", email);
					{
						writeBlankLine();
						indentOneLevel();
						try {
							List<Rule> emailRules = RuleFilters
									.filterByGroupAndEmail(
											rules,
											RuleGroup.ConnectionManagement,
											email);
							RuleUtils.sortByPriority(emailRules);
							// Numbering restarts at 1 for each address.
							int nn = 1;
							for (Rule rule : emailRules) {
								writeFormatted("%s. %s", nn++, rule.name);
								{
									writeBlankLine();
									indentOneLevel();
									try {
										writeFormatted("Rule name");
										writeFormatted("  %s", rule.name);

										writeBlankLine();
										writeFormatted("Days");
										writeFormatted("  %s",
												RuleFormatter.formatDays(rule));

										writeBlankLine();
										writeFormatted("Time");
										writeFormatted("  %s", RuleFormatter
												.formatTimeRange(rule));

										writeBlankLine();
										writeFormatted("Connection management: ");
										writeFormatted("  Wi-Fi");
										// Radio marks show which mode value is set: 1 marks the
										// first option, 2 the second, and any other value leaves
										// both blank.
										writeFormatted(
												"    (%s) Stay connected",
												radioMark(rule.connectionModeOnWifi == 1));
										writeFormatted(
												"    (%s) Close connection when I exit mailbox",
												radioMark(rule.connectionModeOnWifi == 2));

										writeBlankLine();
										writeFormatted("  GPRS, 3G, etc");
										writeFormatted(
												"    (%s) Stay connected",
												radioMark(rule.connectionMode == 1));
										writeFormatted(
												"    (%s) Close connection when I exit mailbox",
												radioMark(rule.connectionMode == 2));

										writeBlankLine();
										writeFormatted("  Interval to check mail");
										writeFormatted("    %s mins",
												rule.checkMailInterval);
										// The interval is printed as it is, so -1 shows as "-1
										// mins" followed by a ticked Never check mail line.
										writeFormatted(
												"    [%s] Never check mail",
												checkMark(rule.checkMailInterval == -1));

										writeBlankLine();
										// sleepMode values 1, 2 and 3 each mark one of the three
										// options, and any other value marks none.
										writeFormatted(
												"    (%s) Let device sleep",
												radioMark(rule.sleepMode == 1));
										writeFormatted(
												"    (%s) Check mail periodically while sleep",
												radioMark(rule.sleepMode == 2));
										writeFormatted(
												"    (%s) Prevent sleep mode",
												radioMark(rule.sleepMode == 3));

										writeBlankLine();
									} finally {
										popIndent();
									}
								}
							}
						} finally {
							popIndent();
						}
					}
				}
			} finally {
				popIndent();
			}
		}
	}

	/**
	 * Uses the same layout as reportConnections, but for mail-filtering rules, listing the match
	 * subjects and senders and then the actions. An empty subjects or senders list prints only its
	 * heading.
	 */
	public void reportMailRules(List<String> emails, List<Rule> rules) {
		writeHeader("Mail rules:");
		{
			writeBlankLine();
			indentOneLevel();
			try {
				for (String email : emails) {
					writeFormatted("Email: %s", email);
					{
						writeBlankLine();
						indentOneLevel();
						try {
							List<Rule> emailRules = RuleFilters
									.filterByGroupAndEmail(rules,
											RuleGroup.MailFiltering, email);
							RuleUtils.sortByPriority(emailRules);
							int nn = 1;
							for (Rule rule : emailRules) {
								writeFormatted("%s. %s", nn++, rule.name);
								{
									writeBlankLine();
									indentOneLevel();
									try {
										writeFormatted("Rule name");
										writeFormatted("  %s", rule.name);

										writeBlankLine();
										writeFormatted("Days");
										writeFormatted("  %s",
												RuleFormatter.formatDays(rule));

										writeBlankLine();
										writeFormatted("Time");
										writeFormatted("  %s", RuleFormatter
												.formatTimeRange(rule));

										writeBlankLine();
										writeFormatted("Match by: ");
										writeBlankLine();
										writeFormatted("  Subjects:");
										for (String subject : rule.subject) {
											writeFormatted("    %s", subject);
										}

										writeBlankLine();
										writeFormatted("  Senders:");
										for (String sender : rule.senders) {
											writeFormatted("    %s", sender);
										}

										writeBlankLine();
										writeFormatted("  Actions:");
										writeBlankLine();
										writeFormatted("    Move");
										// formatFolder joins the target name and path, or gives
										// n/a when both are null.
										writeFormatted(
												"      %s",
												formatFolder(
														rule.moveTargetName,
														rule.moveTargetPath));
										writeBlankLine();
										writeFormatted("    Notification sound");
										writeFormatted("      %s",
												rule.soundUri);
										writeBlankLine();
										writeFormatted("    Notification icon");
										writeFormatted(
												"      %s",
												RuleFormatter
														.formatIconName(rule.notificationIcon));
										writeBlankLine();
									} finally {
										popIndent();
									}
								}
							}
						} finally {
							popIndent();
						}
					}
				}
			} finally {
				popIndent();
			}
		}
	}

	/**
	 * Unlike the other rule sections, this one pushes no indent and writes its nesting as literal
	 * leading spaces. It numbers the notification rules once across all accounts rather than per
	 * address.
	 */
	public void reportNotificationRules(List<Rule> rules) {
		writeHeader("Notification rules:");
		{
			List<Rule> notificationRules = RuleFilters.filterByGroup(rules,
					RuleGroup.Notification);
			RuleUtils.sortByPriority(notificationRules);
			int nn = 1;
			for (Rule rule : notificationRules) {
				writeFormatted("%s. %s", nn++, rule.name);
				{
					writeBlankLine();

					writeFormatted("  Rule name");
					writeFormatted("    %s", rule.name);

					writeBlankLine();
					writeFormatted("  Days");
					writeFormatted("    %s", RuleFormatter.formatDays(rule));

					writeBlankLine();
					writeFormatted("  Time");
					writeFormatted("    %s", RuleFormatter.formatTimeRange(rule));

					writeBlankLine();
					writeFormatted("  Accounts");
					writeFormatted("    [%s] All accounts",
							checkMark(rule.isAnyAccount));

					writeBlankLine();
					// The per-account list appears only when the rule is not for all accounts, and
					// each current address is ticked if the rule's account list contains it.
					// Addresses are fetched again here rather than passed in from generateReport.
					if (!rule.isAnyAccount) {
						for (String email : AccountAddresses
								.getAccountAddresses()) {
							writeFormatted("    [%s] %s",
									checkMark(rule.accounts.contains(email)),
									email);
						}
						writeBlankLine();
					}

					writeFormatted("  Notifications");
					writeFormatted("    %s",
							RuleFormatter.formatNotifications(rule));

					writeBlankLine();
					writeFormatted("  Notification sound");
					writeFormatted("    %s", rule.soundUri);

					writeBlankLine();
					writeFormatted("  LED color");
					writeFormatted("    %s", ColorNames.getColorName(rule.ledColor));

					writeBlankLine();
					writeFormatted("  Notification icon");
					writeFormatted("    %s",
							RuleFormatter.formatNotificationIcon(rule));

					writeBlankLine();
				}
			}
		}
	}

	/**
	 * Writes one account's preferences. Only the delete-sync pair is indented through the stack,
	 * while the other lines get their indent as literal spaces from the write helpers.
	 */
	private void reportAccount(AccountPreferences accountPreferences) {
		writeHeader(String.format("Account: %s", accountPreferences.email));

		writeBlankLine();
		writeHeader("Pre-load and index");
		{
			// indexingMode values 1, 2 and 3 each select one radio line, and any other value
			// leaves all three unmarked.
			writeFormatted("  (%s) Don't save mail text", radioMark(accountPreferences.indexingMode == 1));
			writeFormatted("  (%s) Save and index opened mail text", radioMark(accountPreferences.indexingMode == 2));
			writeFormatted("  (%s) Pre-load and index all new messages", radioMark(accountPreferences.indexingMode == 3));

			writeFormatted("");
			writeFormatted("  [%s] Do not pre-load messages older than", checkMark(accountPreferences.limitDaysToPreload));
			writeFormatted("    %s days", accountPreferences.daysToPreload);
			writeFormatted("");
		}

		writeHeader("Basic settings");
		{
			writeIndented("Delete sync options");
			{
				indentLevels(2);
				try {
					// The first box is the inverse of deleteOnPhoneOnly: it is ticked when
					// deletions are not limited to the device.
					writeFormatted("[%s] When removed on Device delete on Server", checkMark(!accountPreferences.deleteOnPhoneOnly));
					writeFormatted("[%s] When removed on Server delete on Device", checkMark(accountPreferences.deleteOnPhoneWhenRemovedOnServer));
				} finally {
					popIndent();
				}
			}

			writeBlankLine();
			writeFolderLine("Trash folder", formatFolder(accountPreferences.trashName, accountPreferences.trashFolder));
			writeFolderLine("Spam folder", formatFolder(accountPreferences.spamName, accountPreferences.spamFolder));
			writeFolderLine("Drafts folder", formatFolder(accountPreferences.draftsName, accountPreferences.draftsFolder));
			writeFolderLine("Archive folder", formatFolder(accountPreferences.archiveName, accountPreferences.archiveFolder));
			writeFolderLine("Sent folder", formatFolder(accountPreferences.sentName, accountPreferences.sentFolder));
			writeCheckbox("Save sent mail on device", accountPreferences.saveSentOnPhone);
			// Signature and the address fields go through formatEmptiness, so the report shows
			// only whether they are set and never their contents.
			writeFolderLine("Signature", formatEmptiness(accountPreferences.signature));
			writeFolderLine("Auto Cc", formatEmptiness(accountPreferences.autoCc));
			writeFolderLine("Auto Bcc", formatEmptiness(accountPreferences.autoBcc));
			writeFolderLine("Reply-To", formatEmptiness(accountPreferences.replyTo));
			writeCheckbox("Request delivery report", accountPreferences.requestDeliveryReport);

		}
	}

	/**
	 * Reports only whether CollectionUtils.isNullOrEmpty holds for the value: "<empty>" if it
	 * does, otherwise "<specified>".
	 */
	private String formatEmptiness(final String value) {
		return CollectionUtils.isNullOrEmpty(value) ? "<empty>" : "<specified>";
	}

	/**
	 * Gives "n/a" only when both parts are null. If just one is null, String.format prints it as
	 * "null"; for example, name "Trash" with a null path gives "Trash (null)".
	 */
	private String formatFolder(final String name, final String path) {
		return name == null && path == null ? "n/a" : String.format(
				"%s (%s)", name, path);
	}

	/**
	 * Writes the global switches under sub-headers, one level indented, with each switch as a
	 * checkbox line followed by a blank line.
	 */
	private void reportGlobalPreferences(Preferences preferences) {
		writeHeader("Global preferences");
		{
			writeBlankLine();
			indentOneLevel();
			try {
				writeHeader("Accounts screen");
				writeCheckbox("Show combined inbox", preferences.showCombinedInbox);

				writeFormatted("");
				writeHeader("Messages list");
				writeCheckbox("Conversation mode", preferences.isConversationMode);
				writeCheckbox("Show sent in conversation", preferences.showSentInConversations);
				writeCheckbox("Split screen in landscape mode", preferences.splitInLandscape);
				writeCheckbox("Split screen in portrait mode", preferences.splitInPortrait);
				writeCheckbox("Show grouping by date", preferences.showGroupingByDate);
				writeCheckbox("Confirm delete", preferences.confirmDelete);
				writeCheckbox("Prompt for delete options", preferences.promptForDeleteOptions);
				writeCheckbox("Show sent items having delivery reports in the inbox", preferences.showSentHavingReports);

				writeFormatted("");
				writeHeader("Message screen");
				writeCheckbox("Show web images", preferences.autoShowWebImages);
				writeCheckbox("Mobile view", preferences.isMobileView);
				writeCheckbox("Auto expand receivers list", preferences.autoExpandReceiversInView);

				writeHeader("Compose");
				writeCheckbox("Auto-save drafts", preferences.autoSaveDrafts);
				writeCheckbox("Confirm send", preferences.confirmSend);
				writeCheckbox("Show dividers", preferences.composeShowDividers);

				writeHeader("Notification settings");
				writeFolderLine("Notification icon", RuleFormatter.formatIconName(preferences.notificationIcon));
				writeCheckbox("Show separate notifications for each account", preferences.separateNotifications);
				writeCheckbox("Notify once", preferences.notifyOnce);
				writeCheckbox("Show subject in notification", preferences.showTextInNotification);

				writeHeader("Advanced");
				writeCheckbox("Disable SSL certificates check", preferences.disableCertsCheck);
				writeCheckbox("S-Pen device", preferences.isSPenDevice);
				writeFormatted("Notification channels:");
				writeFormatted("  [%s] Sound", checkMark(preferences.sound));
				writeFormatted("  [%s] Vibration", checkMark(preferences.vibration));
				writeFormatted("  [%s] LED", checkMark(preferences.led));
				writeFormatted("  [%s] Icon", checkMark(preferences.icon));
				writeBlankLine();
			} finally {
				popIndent();
			}
		}
	}

	/**
	 * Wraps the caption between two dashed lines, all at the current indent.
	 */
	private void writeHeader(final String caption) {
		writeFormatted("-------------------");
		writeFormatted("%s", caption);
		writeFormatted("-------------------");
	}

	private void writeIndented(final String text) {
		writeFormatted("  %s", text);
		writeFormatted("");
	}

	/**
	 * The line reads "  [x] text" when enabled and "  [ ] text" otherwise, and is followed by a
	 * blank line.
	 */
	private void writeCheckbox(final String text, final boolean enabled) {
		writeFormatted("  [%s] %s", checkMark(enabled), text);
		writeFormatted("");
	}

	/**
	 * Writes the label, then the value two spaces deeper, then a blank line. It is used for any
	 * label and value pair, such as device fields and folder settings.
	 */
	private void writeFolderLine(String name, String value) {
		writeFormatted("  %s", name);
		writeFormatted("    %s", value);
		writeFormatted("");
	}

	/**
	 * A single space for false keeps the brackets the same width as when ticked.
	 */
	private static String checkMark(final boolean value) {
		return value ? "x" : " ";
	}

	/**
	 * Radio options use "o" where checkboxes use "x", with a space when unset.
	 */
	private static String radioMark(final boolean value) {
		return value ? "o" : " ";
	}

	/**
	 * Pushes t copies of INDENT as one stack entry, so a single popIndent removes them all; t = 2
	 * pushes four spaces, and t of zero or less pushes an empty entry.
	 */
	private void indentLevels(int t) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < t; ++i) {
			sb.append(INDENT);
		}
		pushIndent(sb.toString());
	}

	private void pushIndent(String indent) {
		indentStack.add(indent);
		indentPrefix += indent;
	}

	/**
	 * Each call must match an earlier push, because the removed entry's length is cut from the end
	 * of the prefix. For example, a six-space prefix becomes two spaces after popping a four-space
	 * entry.
	 */
	private void popIndent() {
		String indent = CollectionUtils.removeLast(indentStack);
		indentPrefix = indentPrefix.substring(0,
				indentPrefix.length() - indent.length());
	}

	private void writeBlankLine() {
		writeFormatted("");
	}

	/**
	 * Each line is built from three appends to the report: the current indent prefix, the format
	 * applied to args, and a newline.
	 */
	private void writeFormatted(String format, Object... args) {
		MailUtils.appendFormat(report, indentPrefix);
		MailUtils.appendFormat(report, format, args);
		MailUtils.appendFormat(report, "\n");
	}

	private void indentOneLevel() {
		pushIndent(INDENT);
	}
}
