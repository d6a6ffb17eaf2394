/*
 * Persists the app's preferences as a single row of a "preferences" table and rebuilds a
 * Preferences object from that row. getPreferences selects from the table and passes the first row
 * to readPreferences, or returns a freshly constructed Preferences when the table is empty.
 * savePreferences deletes every row and then inserts one row built by toDbValues, both inside one
 * transaction. The static table's column list, the array from toDbValues and the sequence of read
 * calls in readPreferences are matched only by position, so all three must list the same
 * preferences in the same order. Enum, list, date and notification-action fields become strings on
 * the way in, and paired helpers convert them back on the way out.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.SqlSettings;
import com.google.inject.Inject;
import com.elmelia.activity.folderslist.TabType;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.DatabaseTable;
import com.elmelia.ActionType;
import com.elmelia.MessageAction2;
import com.elmelia.PrintMode;

import java.util.List;

public class PreferencesDao {

	/**
	 * Set by one of the two constructors and then used by both getPreferences and savePreferences;
	 * no method in this class reassigns it.
	 */
	private Database database;

	/**
	 * Constructor for dependency injection: it looks up DatabaseAccess through ServiceLocator
	 * once, at construction time, and keeps its main database for every later query and save.
	 */
	@Inject
	public PreferencesDao() {
		database = ServiceLocator.getService(DatabaseAccess.class).getMainDatabase();
	}

	/**
	 * Uses the supplied database directly and skips the ServiceLocator lookup.
	 */
	public PreferencesDao(Database database) {
		this.database = database;
	}

	/**
	 * Builds a Preferences from the row the cursor currently points at. No read call is given a
	 * column name or index, so the order of the calls below alone decides which column feeds which
	 * field. The reads start with an id value and then follow the table's column list from theme
	 * onward. Each ...Or call receives the field's value from the freshly created Preferences as
	 * its second argument, so that initial value is its default. Plain readInt, readString,
	 * readDate and readNullableInt calls receive no such default.
	 */
	private Preferences readPreferences(Cursor cursor) {
		// The reader wraps a cursor that getPreferences has already moved onto its first row with
		// moveToNext.
		CursorReader reader = new CursorReader(cursor);

		// Created before any read so that its initial field values can be passed to the ...Or
		// calls as defaults.
		Preferences preferences = new Preferences();

		// The id value is read before theme but has no counterpart in the column list or in
		// toDbValues, so it is loaded here and never written back.
		preferences.id = reader.readInt();
		preferences.theme = reader.readIntOr(preferences.theme);
		preferences.fontSize = reader.readIntOr(preferences.fontSize);
		preferences.messageTextSize = reader.readIntOr(preferences.messageTextSize);
		preferences.enableZebraPattern = reader.readBooleanOr(preferences.enableZebraPattern);
		preferences.defaultSignature = reader.readString();
		preferences.sound = reader.readBooleanOr(preferences.sound);
		// This value and the next are stored under the columns vibrateOnNewMail and light; the
		// names differ from the fields, and only position links them.
		preferences.vibration = reader.readBooleanOr(preferences.vibration);
		preferences.led = reader.readBooleanOr(preferences.led);
		preferences.icon = reader.readBooleanOr(preferences.icon);
		preferences.confirmDelete = reader.readBooleanOr(preferences.confirmDelete);
		preferences.confirmSend = reader.readBooleanOr(preferences.confirmSend);
		preferences.soundUri = reader.readString();
		preferences.ledColor = reader.readIntOr(preferences.ledColor);
		// The field is named obsolete_defaultAccount but is still read and written at this
		// position, under the column defaultAccount.
		preferences.obsolete_defaultAccount = reader.readString();
		preferences.autoSaveDrafts = reader.readBooleanOr(preferences.autoSaveDrafts);
		preferences.autoShowCcBcc = reader.readBooleanOr(preferences.autoShowCcBcc);
		preferences.autoShowWebImages = reader.readBooleanOr(preferences.autoShowWebImages);
		preferences.sleepMode = reader.readIntOr(preferences.sleepMode);
		preferences.loadMoreCount = reader.readIntOr(preferences.loadMoreCount);
		preferences.showCombinedInbox = reader.readBooleanOr(preferences.showCombinedInbox);
		// Dates are read with readDate and written with SqlSettings.formatDate, so those two must
		// agree on the stored form; the same pairing holds for every date field below.
		preferences.surveyOfferDate = reader.readDate();
		preferences.isSurveyWasOffered = reader.readBooleanOr(preferences.isSurveyWasOffered);
		preferences.isSurveyPassed = reader.readBooleanOr(preferences.isSurveyPassed);
		preferences.defaultAccountToOpen = reader.readString();
		preferences.kilobytePreviewPOP3 = reader.readIntOr(preferences.kilobytePreviewPOP3);
		preferences.afterDeleteGoto = reader.readString();
		preferences.saveToUri = reader.readString();
		preferences.spellLanguage = reader.readString();
		preferences.autoLock = reader.readBooleanOr(preferences.autoLock);
		preferences.lockPassword = reader.readString();
		preferences.lockingEnabled = reader.readBooleanOr(preferences.lockingEnabled);
		preferences.expandHeaders = reader.readBooleanOr(preferences.expandHeaders);
		// acceptedEulaVersion uses readInt with no default, as do daysToKeepContent and
		// daysToKeepSentMail below, while most int fields use readIntOr.
		preferences.acceptedEulaVersion = reader.readInt();
		preferences.accountsExpanded = reader.readBooleanOr(preferences.accountsExpanded);
		preferences.bookmarksExpanded = reader.readBooleanOr(preferences.bookmarksExpanded);
		preferences.defaultComposeAccount = reader.readString();
		preferences.deleteContent = reader.readBooleanOr(preferences.deleteContent);
		preferences.deleteSentMail = reader.readBooleanOr(preferences.deleteSentMail);
		preferences.daysToKeepContent = reader.readInt();
		preferences.daysToKeepSentMail = reader.readInt();
		preferences.checkDate = reader.readDate();
		// Stored under the column named h.
		preferences.hacked = reader.readBooleanOr(preferences.hacked);
		preferences.separateNotifications = reader.readBooleanOr(preferences.separateNotifications);
		preferences.notifyOnce = reader.readBooleanOr(preferences.notifyOnce);
		preferences.showTextInNotification = reader.readBooleanOr(preferences.showTextInNotification);
		preferences.isConversationMode = reader.readBooleanOr(preferences.isConversationMode);
		preferences.showEditorToolbar = reader.readBooleanOr(preferences.showEditorToolbar);
		preferences.splitInLandscape = reader.readBooleanOr(preferences.splitInLandscape);
		preferences.splitInPortrait = reader.readBooleanOr(preferences.splitInPortrait);
		preferences.splitIsInitialized = reader.readBooleanOr(preferences.splitIsInitialized);
		preferences.attachmentsKeepOnSdcard = reader.readBooleanOr(preferences.attachmentsKeepOnSdcard);
		preferences.attachmentsDaysToKeep = reader.readIntOr(preferences.attachmentsDaysToKeep);
		preferences.attachmentsPreloadOnWifi = reader.readBooleanOr(preferences.attachmentsPreloadOnWifi);
		preferences.attachmentsMaxSizeToPreloadMB = reader.readIntOr(preferences.attachmentsMaxSizeToPreloadMB);
		preferences.textMode = reader.readIntOr(preferences.textMode);
		preferences.notificationIcon = reader.readIntOr(preferences.notificationIcon);
		preferences.disableCertsCheck = reader.readBooleanOr(preferences.disableCertsCheck);
		preferences.language = reader.readString();
		preferences.promptForDeleteOptions = reader.readBooleanOr(preferences.promptForDeleteOptions);
		preferences.syncDraftsOnWifi = reader.readBooleanOr(preferences.syncDraftsOnWifi);
		preferences.syncDraftsOn3G = reader.readBooleanOr(preferences.syncDraftsOn3G);
		preferences.showGroupingByDate = reader.readBooleanOr(preferences.showGroupingByDate);
		preferences.isSpamPluginAdvertised = reader.readBooleanOr(preferences.isSpamPluginAdvertised);
		preferences.isSpamPluginEnabled = reader.readBooleanOr(preferences.isSpamPluginEnabled);
		preferences.isMobileView = reader.readBooleanOr(preferences.isMobileView);
		preferences.isColorBlindMode = reader.readBooleanOr(preferences.isColorBlindMode);
		preferences.subjectColor = reader.readIntOr(preferences.subjectColor);
		preferences.dividers = reader.readBooleanOr(preferences.dividers);
		preferences.bold = reader.readBooleanOr(preferences.bold);
		preferences.oldCheckboxes = reader.readBooleanOr(preferences.oldCheckboxes);
		preferences.sizeMode = reader.readIntOr(preferences.sizeMode);
		preferences.highlightUnread = reader.readBooleanOr(preferences.highlightUnread);
		preferences.bits = reader.readIntOr(preferences.bits);
		preferences.boldMode = reader.readIntOr(preferences.boldMode);
		preferences.dividersMode = reader.readIntOr(preferences.dividersMode);
		preferences.checkBoxesOnLeftSide = reader.readBooleanOr(preferences.checkBoxesOnLeftSide);
		preferences.autoExpandReceiversInView = reader.readBooleanOr(preferences.autoExpandReceiversInView);
		preferences.composeShowDividers = reader.readBooleanOr(preferences.composeShowDividers);
		preferences.alwayShowTime = reader.readBooleanOr(preferences.alwayShowTime);
		preferences.composeDefaultColor = reader.readIntOr(preferences.composeDefaultColor);
		preferences.localhost = reader.readString();
		preferences.showSentHavingReports = reader.readBooleanOr(preferences.showSentHavingReports);
		preferences.showSentInConversations = reader.readBooleanOr(preferences.showSentInConversations);
		preferences.isSPenDevice = reader.readBooleanOr(preferences.isSPenDevice);
		preferences.hideZoomButtons = reader.readBooleanOr(preferences.hideZoomButtons);
		preferences.navigateUsingVolume = reader.readBooleanOr(preferences.navigateUsingVolume);
		preferences.showCryptoBarOnComposeScreen = reader.readBooleanOr(preferences.showCryptoBarOnComposeScreen);
		preferences.accent = reader.readIntOr(preferences.accent);
		// The four slots are stored as integer codes. ActionType.fromCode here and
		// ActionType.toInteger in toDbValues must stay inverse, or a saved action comes back as a
		// different one.
		preferences.slot0 = ActionType.fromCode(reader.readInt());
		preferences.slot1 = ActionType.fromCode(reader.readInt());
		preferences.slot2 = ActionType.fromCode(reader.readInt());
		preferences.slot3 = ActionType.fromCode(reader.readInt());
		preferences.showFlagsColumn = reader.readBooleanOr(preferences.showFlagsColumn);
		preferences.showSeenColumn = reader.readBooleanOr(preferences.showSeenColumn);
		preferences.showNavigationDrawerOnOpen = reader.readBooleanOr(preferences.showNavigationDrawerOnOpen);
		preferences.backTwiceToExit = reader.readBooleanOr(preferences.backTwiceToExit);
		preferences.nativeAdRow = reader.readIntOr(preferences.nativeAdRow);
		// Rebuilt with CryptoMode.fromIndex from the number that cryptoMode.getValue wrote, so
		// that index numbering and getValue must match.
		preferences.cryptoMode = CryptoMode.fromIndex(reader.readInt());
		// Both string lists are stored as one column each, joined with SqlSettings.joinList and
		// split back with splitList.
		preferences.itemClassesToHide = SqlSettings.splitList(reader.readString());
		preferences.itemClassesToShow = SqlSettings.splitList(reader.readString());
		// TabType.fromIndex reads back the number that TabType.toCode wrote in toDbValues.
		preferences.defaultFoldersTab = TabType.fromIndex(reader.readInt());
		preferences.rulesLogging = reader.readBooleanOr(preferences.rulesLogging);
		preferences.highlightSelected = reader.readBooleanOr(preferences.highlightSelected);
		preferences.statistic = reader.readString();
		preferences.statisticSubmitDate = reader.readDate();
		preferences.statisticSubmitInterval = reader.readIntOr(preferences.statisticSubmitInterval);
		preferences.isNewNavigationMode = reader.readBooleanOr(preferences.isNewNavigationMode);
		preferences.suggestedNavDrawer = reader.readDate();
		preferences.lastSelectedAccount = reader.readString();
		preferences.lastOpenEmail = reader.readString();
		preferences.lastOpenPath = reader.readString();
		preferences.lastOpenName = reader.readString();
		preferences.nativeAdRow2 = reader.readIntOr(preferences.nativeAdRow2);
		preferences.betweenAds = reader.readIntOr(preferences.betweenAds);
		preferences.maxAdsCount = reader.readIntOr(preferences.maxAdsCount);
		preferences.expandAccountsSection = reader.readBooleanOr(preferences.expandAccountsSection);
		preferences.isAccountsExpanded = reader.readBooleanOr(preferences.isAccountsExpanded);
		preferences.fab = reader.readBooleanOr(preferences.fab);
		preferences.integrateWithApexLauncher = reader.readBooleanOr(preferences.integrateWithApexLauncher);
		preferences.integrateWithTeslaUnread = reader.readBooleanOr(preferences.integrateWithTeslaUnread);
		preferences.integrateWithLightFlow = reader.readBooleanOr(preferences.integrateWithLightFlow);
		preferences.ignoreEncryptionIfCanNotEncrypt = reader.readBooleanOr(preferences.ignoreEncryptionIfCanNotEncrypt);
		preferences.showSubjectInNotification = reader.readBooleanOr(preferences.showSubjectInNotification);
		preferences.showBodyInNotification = reader.readBooleanOr(preferences.showBodyInNotification);
		preferences.linkify = reader.readBooleanOr(preferences.linkify);
		// PrintMode.fromValue is the inverse of the printUsing.getValue call in toDbValues.
		preferences.printUsing = PrintMode.fromValue(reader.readInt());
		preferences.fastscroll = reader.readBooleanOr(preferences.fastscroll);
		preferences.isAvatarMode = reader.readBooleanOr(preferences.isAvatarMode);
		// The actions arrive as one string of joined integer codes and are turned back into a list
		// of MessageAction2 values.
		preferences.notificationActions = decodeNotificationActions(reader.readString());
		preferences.showAutoResponseModeBar = reader.readBooleanOr(preferences.showAutoResponseModeBar);
		// askedIfUserWantsSpamPluginForFree is the only field read as a long, with readLongOr; it
		// is written back by plain string concatenation.
		preferences.askedIfUserWantsSpamPluginForFree = reader.readLongOr(preferences.askedIfUserWantsSpamPluginForFree);
		preferences.spamPluginIsFreeStartDate = reader.readDate();
		preferences.spamPluginIsFreeEndDate = reader.readDate();
		preferences.installDate = reader.readDate();
		preferences.invertMailColors = reader.readBooleanOr(preferences.invertMailColors);
		preferences.integrateWithShortcutBadger = reader.readBooleanOr(preferences.integrateWithShortcutBadger);
		preferences.cancelSentMailInterval = reader.readIntOr(preferences.cancelSentMailInterval);
        preferences.protectedByPassword = reader.readBooleanOr(preferences.protectedByPassword);
        preferences.protectedByFingerprint = reader.readBooleanOr(preferences.protectedByFingerprint);
        preferences.showMailingListBar = reader.readBooleanOr(preferences.showMailingListBar);
        preferences.showSnippets = reader.readBooleanOr(preferences.showSnippets);
        // The two primary colours may be absent. They are read with readNullableInt and saved with
        // CommonHelpers.stringOf instead of the "" + value form used for the other numbers.
        preferences.colorPrimary = reader.readNullableInt();
        preferences.colorPrimaryDark = reader.readNullableInt();

		return preferences;
	}

	/**
	 * Converts each action to its integer code with MessageAction2.toCode, keeping list order,
	 * then joins the codes with SqlSettings.joinIntegers. For example, actions whose codes are 3
	 * and 5 yield joinIntegers of [3, 5]. The for-each loop requires a non-null list. Because the
	 * method is public and static, code outside this class can produce the same stored form.
	 */
	public static String encodeNotificationActions(List<MessageAction2> actions) {
		List<Integer> codes = CommonHelpers.newArrayList();
		for (MessageAction2 x: actions) {
			Integer code = MessageAction2.toCode(x);
			codes.add(code);
		}
		return SqlSettings.joinIntegers(codes);
	}

	/**
	 * Inverse of encodeNotificationActions: splits the stored string with
	 * SqlSettings.splitIntegers and maps each code back with MessageAction2.fromCode in the same
	 * order. For example, a string holding the codes 3 and 5 returns those two actions in that
	 * order.
	 */
	private static List<MessageAction2> decodeNotificationActions(String s) {
		List<MessageAction2> actions = CommonHelpers.newArrayList();
		List<Integer> codes = SqlSettings.splitIntegers(s);
		for (Integer code: codes) {
			MessageAction2 x = MessageAction2.fromCode(code);
			actions.add(x);
		}
		return actions;
	}

    /**
     * Column names of the preferences table, in the order that toDbValues fills them and
     * readPreferences reads them. A new preference must be added at the same position in all three
     * places; a column added only here shifts the meaning of every later value.
     */
    private static final DatabaseTable table = new DatabaseTable(
            "preferences",
            "theme, fontSize, messageTextSize, enableZebraPattern, defaultSignature, sound, vibrateOnNewMail, light, icon, confirmDelete, confirmSend, soundUri, ledColor, defaultAccount, autoSaveDrafts, autoShowCcBcc, autoShowWebImages, sleepMode, loadMoreCount, showCombinedInbox, surveyOfferDate, isSurveyWasOffered, isSurveyPassed, defaultAccountToOpen, kilobytePreviewPOP3, afterDeleteGoto, saveToUri, spellLanguage, autoLock, lockPassword, lockingEnabled, expandHeaders, acceptedEulaVersion, accountsExpanded, bookmarksExpanded, defaultComposeAccount, deleteContent, deleteSentMail, daysToKeepContent, daysToKeepSentMail, checkDate, h, separateNotifications, notifyOnce, showTextInNotification, isConversationMode, showEditorToolbar, splitInLandscape, splitInPortrait, splitIsInitialized, attachmentsKeepOnSdcard, attachmentsDaysToKeep, attachmentsPreloadOnWifi, attachmentsMaxSizeToPreloadMB, textMode, notificationIcon, disableCertsCheck, language, promptForDeleteOptions, syncDraftsOnWifi, syncDraftsOn3G, showGroupingByDate, isSpamPluginAdvertised, isSpamPluginEnabled, isMobileView, isColorBlindMode, subjectColor, dividers, bold, oldCheckboxes, sizeMode, highlightUnread, bits, boldMode, dividersMode, checkBoxesOnLeftSide, autoExpandReceiversInView, composeShowDividers, alwayShowTime, composeDefaultColor, localhost, showSentHavingReports, showSentInConversations, isSPenDevice, hideZoomButtons, navigateUsingVolume, showCryptoBarOnComposeScreen, accent, slot0, slot1, slot2, slot3, showFlagsColumn, showSeenColumn, showNavigationDrawerOnOpen, backTwiceToExit, nativeAdRow, cryptoMode, itemClassesToHide, itemClassesToShow, defaultFoldersTab, rulesLogging, highlightSelected, statistic, statisticSubmitDate, statisticSubmitInterval, isNewNavigationMode, suggestedNavDrawer, lastSelectedAccount, lastOpenEmail, lastOpenPath, lastOpenName, nativeAdRow2, betweenAds, maxAdsCount, expandAccountsSection, isAccountsExpanded, fab, integrateWithApexLauncher, integrateWithTeslaUnread, integrateWithLightFlow, ignoreEncryptionIfCanNotEncrypt, showSubjectInNotification, showBodyInNotification, linkify, printUsing, fastscroll, isAvatarMode, notificationActions, showAutoResponseModeBar, askedIfUserWantsSpamPluginForFree, spamPluginIsFreeStartDate, spamPluginIsFreeEndDate, installDate, invertMailColors, integrateWithShortcutBadger, cancelSentMailInterval, protectedByPassword, protectedByFingerprint, showMailingListBar, showSnippets, colorPrimary, colorPrimaryDark"
    );

    /**
     * Turns the preferences into one string per column, in column-list order, for the insert.
     * Primitive fields are turned into text by concatenation with an empty string, so a boolean
     * becomes "true" or "false" and an int its decimal digits. String fields go in unchanged and
     * may be null. Dates, lists, enums and notification actions go through the helpers whose
     * inverses readPreferences uses. cryptoMode and printUsing are dereferenced here, so they must
     * not be null when saving.
     */
    private String[] toDbValues(Preferences preferences) {
		// The array carries no column names, so its length and order must match the column list
		// exactly.
		return new String[]{
				"" + preferences.theme, // 0
				"" + preferences.fontSize,
				"" + preferences.messageTextSize,
				"" + preferences.enableZebraPattern,
				preferences.defaultSignature,
				"" + preferences.sound,
				"" + preferences.vibration,
				"" + preferences.led,
				"" + preferences.icon,
				"" + preferences.confirmDelete, // 9
				"" + preferences.confirmSend,
				preferences.soundUri,
				"" + preferences.ledColor,
				preferences.obsolete_defaultAccount,
				"" + preferences.autoSaveDrafts,
				"" + preferences.autoShowCcBcc, // 15
				"" + preferences.autoShowWebImages,
				"" + preferences.sleepMode,
				"" + preferences.loadMoreCount,
				"" + preferences.showCombinedInbox,
				SqlSettings.formatDate(preferences.surveyOfferDate),
				"" + preferences.isSurveyWasOffered,
				"" + preferences.isSurveyPassed,
				preferences.defaultAccountToOpen,
				"" + preferences.kilobytePreviewPOP3,
				preferences.afterDeleteGoto,
				preferences.saveToUri,
				preferences.spellLanguage,
				"" + preferences.autoLock,
				preferences.lockPassword,
				"" + preferences.lockingEnabled,
				"" + preferences.expandHeaders,
				"" + preferences.acceptedEulaVersion,
				"" + preferences.accountsExpanded,
				"" + preferences.bookmarksExpanded,
				preferences.defaultComposeAccount,
				"" + preferences.deleteContent,
				"" + preferences.deleteSentMail,
				"" + preferences.daysToKeepContent,
				"" + preferences.daysToKeepSentMail,
				SqlSettings.formatDate(preferences.checkDate),
				"" + preferences.hacked,
				"" + preferences.separateNotifications,
				"" + preferences.notifyOnce,
				"" + preferences.showTextInNotification,
				"" + preferences.isConversationMode,
				"" + preferences.showEditorToolbar,
				"" + preferences.splitInLandscape,
				"" + preferences.splitInPortrait,
				"" + preferences.splitIsInitialized,
				"" + preferences.attachmentsKeepOnSdcard,
				"" + preferences.attachmentsDaysToKeep,
				"" + preferences.attachmentsPreloadOnWifi,
				"" + preferences.attachmentsMaxSizeToPreloadMB,
				"" + preferences.textMode,
				"" + preferences.notificationIcon,
				"" + preferences.disableCertsCheck,
				preferences.language,
				"" + preferences.promptForDeleteOptions,
				"" + preferences.syncDraftsOnWifi,
				"" + preferences.syncDraftsOn3G,
				"" + preferences.showGroupingByDate,
				"" + preferences.isSpamPluginAdvertised,
				"" + preferences.isSpamPluginEnabled,
				"" + preferences.isMobileView,
				"" + preferences.isColorBlindMode,
				"" + preferences.subjectColor,
				"" + preferences.dividers,
				"" + preferences.bold,
				"" + preferences.oldCheckboxes,
				"" + preferences.sizeMode,
				"" + preferences.highlightUnread,
				"" + preferences.bits,
				"" + preferences.boldMode,
				"" + preferences.dividersMode,
				"" + preferences.checkBoxesOnLeftSide,
				"" + preferences.autoExpandReceiversInView,
				"" + preferences.composeShowDividers,
				"" + preferences.alwayShowTime,
				"" + preferences.composeDefaultColor,
				preferences.localhost,
				"" + preferences.showSentHavingReports,
				"" + preferences.showSentInConversations,
				"" + preferences.isSPenDevice,
				"" + preferences.hideZoomButtons,
				"" + preferences.navigateUsingVolume,
				"" + preferences.showCryptoBarOnComposeScreen,
				"" + preferences.accent,
				"" + ActionType.toInteger(preferences.slot0),
				"" + ActionType.toInteger(preferences.slot1),
				"" + ActionType.toInteger(preferences.slot2),
				"" + ActionType.toInteger(preferences.slot3),
				"" + preferences.showFlagsColumn,
				"" + preferences.showSeenColumn,
				"" + preferences.showNavigationDrawerOnOpen,
				"" + preferences.backTwiceToExit,
				"" + preferences.nativeAdRow,
				"" + preferences.cryptoMode.getValue(),
				SqlSettings.joinList(preferences.itemClassesToHide),
				SqlSettings.joinList(preferences.itemClassesToShow),
				"" + TabType.toCode(preferences.defaultFoldersTab),
				"" + preferences.rulesLogging,
				"" + preferences.highlightSelected,
				preferences.statistic,
				SqlSettings.formatDate(preferences.statisticSubmitDate),
				"" + preferences.statisticSubmitInterval,
				"" + preferences.isNewNavigationMode,
				SqlSettings.formatDate(preferences.suggestedNavDrawer),
				preferences.lastSelectedAccount,
				preferences.lastOpenEmail,
				preferences.lastOpenPath,
				preferences.lastOpenName,
				"" + preferences.nativeAdRow2,
				"" + preferences.betweenAds,
				"" + preferences.maxAdsCount,
				"" + preferences.expandAccountsSection,
				"" + preferences.isAccountsExpanded,
				"" + preferences.fab,
				"" + preferences.integrateWithApexLauncher,
				"" + preferences.integrateWithTeslaUnread,
				"" + preferences.integrateWithLightFlow,
                "" + preferences.ignoreEncryptionIfCanNotEncrypt,
                "" + preferences.showSubjectInNotification,
                "" + preferences.showBodyInNotification,
                "" + preferences.linkify,
                "" + preferences.printUsing.getValue(),
                "" + preferences.fastscroll,
                "" + preferences.isAvatarMode,
                encodeNotificationActions(preferences.notificationActions),
                "" + preferences.showAutoResponseModeBar,
                "" + preferences.askedIfUserWantsSpamPluginForFree,
                SqlSettings.formatDate(preferences.spamPluginIsFreeStartDate),
                SqlSettings.formatDate(preferences.spamPluginIsFreeEndDate),
                SqlSettings.formatDate(preferences.installDate),
                "" + preferences.invertMailColors,
                "" + preferences.integrateWithShortcutBadger,
                "" + preferences.cancelSentMailInterval,
                "" + preferences.protectedByPassword,
                "" + preferences.protectedByFingerprint,
                "" + preferences.showMailingListBar,
                "" + preferences.showSnippets,
                CommonHelpers.stringOf(preferences.colorPrimary),
                CommonHelpers.stringOf(preferences.colorPrimaryDark)};
	}

	/**
	 * Returns the stored preferences, or a new Preferences with its default values when the table
	 * has no row. Only the first row of the result is read; a successful savePreferences leaves
	 * exactly one row.
	 */
	public Preferences getPreferences() {
		String sql = table.selectSql();
		Cursor cursor = database.rawQuery(sql, new String[0]);
		// The finally block closes the cursor on the empty-table return, on the normal return and
		// on any exception thrown by readPreferences.
		try {
			if (!cursor.moveToNext()) {
				return new Preferences();
			}

			return readPreferences(cursor);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Replaces the stored row: every existing row is deleted and one new row built by toDbValues
	 * is inserted, both within a single transaction.
	 */
	public void savePreferences(Preferences preferences) {
		database.beginTransaction();
		try {
			// The delete runs first so that the insert below leaves a single row, the one
			// getPreferences reads.
			database.execute("DELETE FROM preferences", new String[0]);
			database.execute(table.insertSql(), toDbValues(preferences));
			// Reached only when both statements complete. If either throws, this call is skipped,
			// and endTransaction then runs without the success mark having been set.
			database.setTransactionSuccessful();
		} finally {
			// Runs in finally, so the transaction is ended whether the statements succeeded or
			// threw.
			database.endTransaction();
		}
	}
}
