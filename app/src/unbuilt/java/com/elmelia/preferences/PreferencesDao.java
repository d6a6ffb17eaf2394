/*
 * Persists a Preferences object as one row of the preferences table. load reads the first row, if
 * any, into a Preferences object and falls back to a fresh object when the table is empty. save
 * replaces whatever rows exist with one new row inside a transaction. readPreferences and toValues
 * do the field mapping, both following the column order given to the shared TableDefinition, whose
 * selectSql and insertSql supply the statements. The Database comes from the constructor, either
 * passed in or fetched through ServiceLocator.
 */
package com.elmelia.preferences;

import android.database.Cursor;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.DbUtils;
import com.google.inject.Inject;
import com.elmelia.database.CursorReader;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.TableDefinition;

public class PreferencesDao {

	/**
	 * Built once when the class loads and shared by every instance. The column string is one
	 * comma-separated list whose order matches, setting by setting, the order of toValues and of
	 * readPreferences after its id read. A new setting therefore has to go at the same position in
	 * all three places, or each following value lands in the wrong column.
	 */
	private static final TableDefinition table;
	static {
		table = new TableDefinition("preferences", "" +
				"theme, fontSize, messageTextSize, enableZebraPattern, defaultSignature, " +
				"sound, vibrateOnNewMail, light, icon, confirmDelete, confirmSend, soundUri, ledColor, " +
				"defaultAccount, autoSaveDrafts, autoShowCcBcc, autoShowWebImages, sleepMode, loadMoreCount, " +
				"showCombinedInbox, surveyOfferDate, isSurveyWasOffered, isSurveyPassed, defaultAccountToOpen, " +
				"kilobytePreviewPOP3, afterDeleteGoto, saveToUri, spellLanguage, lockingEnabled, autoLock, " +
				"lockPassword, expandHeaders, acceptedEulaVersion, accountsExpanded, bookmarksExpanded, " +
				"defaultComposeAccount, deleteContent, deleteSentMail, daysToKeepContent, daysToKeepSentMail, " +
				"checkDate, h, separateNotifications, notifyOnce, showTextInNotification, isConversationMode, " +
				"showEditorToolbar, splitInLandscape, splitInPortrait, splitIsInitialized, attachmentsKeepOnSdcard, " +
				"attachmentsDaysToKeep, attachmentsPreloadOnWifi, attachmentsMaxSizeToPreloadMB, textMode, notificationIcon, " +
				"disableCertsCheck, language, promptForDeleteOptions, syncDraftsOnWifi, syncDraftsOn3G, " +
				"showGroupingByDate, isSpamPluginAdvertised, isSpamPluginEnabled, isMobileView, isColorBlindMode, " +
				"subjectColor, dividers, bold, oldCheckboxes, sizeMode, " +
				"highlightUnread, bits, boldMode, dividersMode, checkBoxesOnLeftSide, " +
				"autoExpandReceiversInView, composeShowDividers, alwayShowTime, composeDefaultColor, localhost, " +
				"showSentHavingReports, showSentInConversations, isSPenDevice, hideZoomButtons, navigateUsingVolume, " +
				"showCryptoBarOnComposeScreen");
	}

	/**
	 * Set only by the constructors and used for every query and transaction.
	 */
	private Database database;

	/**
	 * Default constructor used for injection: it takes the Database from the DatabaseProvider
	 * registered with ServiceLocator and delegates to the other constructor.
	 */
	@Inject
	public PreferencesDao() {
		this(ServiceLocator.getInstance(DatabaseProvider.class).getDatabase());
	}

	/**
	 * Lets a caller supply the Database directly, bypassing ServiceLocator.
	 */
	public PreferencesDao(Database database) {
		this.database = database;
	}

	/**
	 * Returns the stored preferences, or a new default Preferences when the table has no row. Only
	 * the first row is read; a successful save leaves exactly one row behind.
	 */
	public Preferences load() {
		String sql = table.selectSql();

		// The select takes no bind arguments, hence the empty array.
		Cursor cursor = database.query(sql, new String[0]);
		try {
			// An empty table is not an error: moveToNext returns false and the defaults object is
			// returned.
			if (!cursor.moveToNext()) {
				return new Preferences();
			}

			Preferences preferences = readPreferences(cursor);
			return preferences;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Replaces all stored preferences with the values of the given object. The delete and the
	 * insert run in one transaction. A failure in either statement leaves setTransactionSuccessful
	 * uncalled, while endTransaction still runs from the finally.
	 */
	public void save(Preferences preferences) {
		database.beginTransaction();
		try {
			// Clears every existing row first, so the insert below leaves the table with a single
			// row for load to read.
			String sql = "DELETE FROM preferences";
			database.execSQL(sql, (Object[]) new String[0]);

			// toValues supplies one value per column, in the column order of table.
			database.execSQL(table.insertSql(), (Object[]) toValues(preferences));

			// Reached only after both statements succeed.
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Builds a Preferences from the current cursor row. CursorReader is never given a column name
	 * or index, so the order of these reads, not any name, is what pairs a field with its column.
	 * Column and field names differ in places: vibrateOnNewMail goes to vibration, defaultAccount
	 * to obsolete_defaultAccount and h to hacked.
	 */
	private Preferences readPreferences(Cursor cursor) {
		CursorReader cr = new CursorReader(cursor);
		// Starting from a fresh object means each readOrDefault call receives, as its argument,
		// the value a new Preferences holds for that field; readString, readInt and readDate get
		// no such argument.
		Preferences s = new Preferences();

		// The id is read before the first listed column, theme.
		s.id = cr.readInt();
		s.theme = cr.readOrDefault(s.theme);
		s.fontSize = cr.readOrDefault(s.fontSize);
		s.messageTextSize = cr.readOrDefault(s.messageTextSize);
		s.enableZebraPattern = cr.readOrDefault(s.enableZebraPattern);
		s.defaultSignature = cr.readString();
		s.sound = cr.readOrDefault(s.sound);
		s.vibration = cr.readOrDefault(s.vibration);
		s.light = cr.readOrDefault(s.light);
		s.icon = cr.readOrDefault(s.icon);
		s.confirmDelete = cr.readOrDefault(s.confirmDelete);
		s.confirmSend = cr.readOrDefault(s.confirmSend);
		s.soundUri = cr.readString();
		// ledColor is passed as an int through intValue(), so the argument here is the numeric
		// value of the object a new Preferences holds.
		s.ledColor = cr.readOrDefault(s.ledColor.intValue());
		s.obsolete_defaultAccount = cr.readString();
		s.autoSaveDrafts = cr.readOrDefault(s.autoSaveDrafts);
		s.autoShowCcBcc = cr.readOrDefault(s.autoShowCcBcc);
		s.autoShowWebImages = cr.readOrDefault(s.autoShowWebImages);
		s.sleepMode = cr.readOrDefault(s.sleepMode);
		s.loadMoreCount = cr.readOrDefault(s.loadMoreCount);
		s.showCombinedInbox = cr.readOrDefault(s.showCombinedInbox);
		s.surveyOfferDate = cr.readDate();
		s.isSurveyWasOffered = cr.readOrDefault(s.isSurveyWasOffered);
		s.isSurveyPassed = cr.readOrDefault(s.isSurveyPassed);
		s.defaultAccountToOpen = cr.readString();
		s.kilobytePreviewPOP3 = cr.readOrDefault(s.kilobytePreviewPOP3);
		s.afterDeleteGoto = cr.readString();
		s.saveToUri = cr.readString();
		s.spellLanguage = cr.readString();
		s.lockingEnabled = cr.readOrDefault(s.lockingEnabled);
		s.autoLock = cr.readOrDefault(s.autoLock);
		s.lockPassword = cr.readString();
		s.expandHeaders = cr.readOrDefault(s.expandHeaders);
		s.acceptedEulaVersion = cr.readInt();
		s.accountsExpanded = cr.readOrDefault(s.accountsExpanded);
		s.bookmarksExpanded = cr.readOrDefault(s.bookmarksExpanded);
		s.defaultComposeAccount = cr.readString();
		s.deleteContent = cr.readOrDefault(s.deleteContent);
		s.deleteSentMail = cr.readOrDefault(s.deleteSentMail);
		s.daysToKeepContent = cr.readInt();
		s.daysToKeepSentMail = cr.readInt();
		s.checkDate = cr.readDate();
		s.hacked = cr.readOrDefault(s.hacked);
		s.separateNotifications = cr.readOrDefault(s.separateNotifications);
		s.notifyOnce = cr.readOrDefault(s.notifyOnce);
		s.showTextInNotification = cr.readOrDefault(s.showTextInNotification);
		s.isConversationMode = cr.readOrDefault(s.isConversationMode);
		s.showEditorToolbar = cr.readOrDefault(s.showEditorToolbar);
		s.splitInLandscape = cr.readOrDefault(s.splitInLandscape);
		s.splitInPortrait = cr.readOrDefault(s.splitInPortrait);
		s.splitIsInitialized = cr.readOrDefault(s.splitIsInitialized);
		s.attachmentsKeepOnSdcard = cr.readOrDefault(s.attachmentsKeepOnSdcard);
		s.attachmentsDaysToKeep = cr.readOrDefault(s.attachmentsDaysToKeep);
		s.attachmentsPreloadOnWifi = cr.readOrDefault(s.attachmentsPreloadOnWifi);
		s.attachmentsMaxSizeToPreloadMB = cr.readOrDefault(s.attachmentsMaxSizeToPreloadMB);
		s.textMode = cr.readOrDefault(s.textMode);
		s.notificationIcon = cr.readOrDefault(s.notificationIcon);
		s.disableCertsCheck = cr.readOrDefault(s.disableCertsCheck);
		s.language = cr.readString();
		s.promptForDeleteOptions = cr.readOrDefault(s.promptForDeleteOptions);
		s.syncDraftsOnWifi = cr.readOrDefault(s.syncDraftsOnWifi);
		s.syncDraftsOn3G = cr.readOrDefault(s.syncDraftsOn3G);
		s.showGroupingByDate = cr.readOrDefault(s.showGroupingByDate);
		s.isSpamPluginAdvertised = cr.readOrDefault(s.isSpamPluginAdvertised);
		s.isSpamPluginEnabled = cr.readOrDefault(s.isSpamPluginEnabled);
		s.isMobileView = cr.readOrDefault(s.isMobileView);
		s.isColorBlindMode = cr.readOrDefault(s.isColorBlindMode);
		s.subjectColor = cr.readOrDefault(s.subjectColor);
		s.dividers = cr.readOrDefault(s.dividers);
		s.bold = cr.readOrDefault(s.bold);
		s.oldCheckboxes = cr.readOrDefault(s.oldCheckboxes);
		s.sizeMode = cr.readOrDefault(s.sizeMode);
		s.highlightUnread = cr.readOrDefault(s.highlightUnread);
		s.bits = cr.readOrDefault(s.bits);
		s.boldMode = cr.readOrDefault(s.boldMode);
		s.dividersMode = cr.readOrDefault(s.dividersMode);
		s.checkBoxesOnLeftSide = cr.readOrDefault(s.checkBoxesOnLeftSide);
		s.autoExpandReceiversInView = cr.readOrDefault(s.autoExpandReceiversInView);
		s.composeShowDividers = cr.readOrDefault(s.composeShowDividers);
		s.alwayShowTime = cr.readOrDefault(s.alwayShowTime);
		s.composeDefaultColor = cr.readOrDefault(s.composeDefaultColor);
		s.localhost = cr.readString();
		s.showSentHavingReports = cr.readOrDefault(s.showSentHavingReports);
		s.showSentInConversations = cr.readOrDefault(s.showSentInConversations);
		s.isSPenDevice = cr.readOrDefault(s.isSPenDevice);
		s.hideZoomButtons = cr.readOrDefault(s.hideZoomButtons);
		s.navigateUsingVolume = cr.readOrDefault(s.navigateUsingVolume);
		s.showCryptoBarOnComposeScreen = cr.readOrDefault(s.showCryptoBarOnComposeScreen);

		return s;
	}

	/**
	 * Turns the preferences into the insert's argument array, in the same column order.
	 * Concatenating with an empty string gives the text form of each non-String field: an int
	 * field holding 14 becomes "14" and a boolean true becomes "true". String fields are passed as
	 * they are, so a null one stays null, and surveyOfferDate goes through DbUtils.dateToString.
	 */
	private String[] toValues(Preferences pi) {
		return new String[] {
				pi.theme + "",
				pi.fontSize + "",
				pi.messageTextSize + "",
				pi.enableZebraPattern + "",
				pi.defaultSignature,
				pi.sound + "",
				pi.vibration + "",
				pi.light + "",
				pi.icon + "",
				pi.confirmDelete + "",
				pi.confirmSend + "",
				pi.soundUri,
				pi.ledColor + "",
				pi.obsolete_defaultAccount,
				pi.autoSaveDrafts + "",
				pi.autoShowCcBcc + "",
				pi.autoShowWebImages + "",
				pi.sleepMode + "",
				pi.loadMoreCount + "",
				pi.showCombinedInbox + "",
				DbUtils.dateToString(pi.surveyOfferDate),
				pi.isSurveyWasOffered + "",
				pi.isSurveyPassed + "",
				pi.defaultAccountToOpen,
				pi.kilobytePreviewPOP3 + "",
				pi.afterDeleteGoto,
				pi.saveToUri,
				pi.spellLanguage,
				pi.lockingEnabled + "",
				pi.autoLock + "",
				pi.lockPassword,
				pi.expandHeaders + "",
				pi.acceptedEulaVersion + "",
				pi.accountsExpanded + "",
				pi.bookmarksExpanded + "",
				pi.defaultComposeAccount,
				pi.deleteContent + "",
				pi.deleteSentMail + "",
				pi.daysToKeepContent + "",
				pi.daysToKeepSentMail + "",
				pi.checkDate + "",
				pi.hacked + "",
				pi.separateNotifications + "",
				pi.notifyOnce + "",
				pi.showTextInNotification + "",
				pi.isConversationMode + "",
				pi.showEditorToolbar + "",
				pi.splitInLandscape + "",
				pi.splitInPortrait + "",
				pi.splitIsInitialized + "",
				pi.attachmentsKeepOnSdcard + "",
				pi.attachmentsDaysToKeep + "",
				pi.attachmentsPreloadOnWifi + "",
				pi.attachmentsMaxSizeToPreloadMB + "",
				pi.textMode + "",
				pi.notificationIcon + "",
				pi.disableCertsCheck + "",
				pi.language,
				pi.promptForDeleteOptions + "",
				pi.syncDraftsOnWifi + "",
				pi.syncDraftsOn3G + "",
				pi.showGroupingByDate + "",
				pi.isSpamPluginAdvertised + "",
				pi.isSpamPluginEnabled + "",
				pi.isMobileView + "",
				pi.isColorBlindMode + "",
				pi.subjectColor + "",
				pi.dividers + "",
				pi.bold + "",
				pi.oldCheckboxes + "",
				pi.sizeMode + "",
				pi.highlightUnread + "",
				pi.bits + "",
				pi.boldMode + "",
				pi.dividersMode + "",
				pi.checkBoxesOnLeftSide + "",
				pi.autoExpandReceiversInView + "",
				pi.composeShowDividers + "",
				pi.alwayShowTime + "",
				pi.composeDefaultColor + "",
				pi.localhost,
				pi.showSentHavingReports + "",
				pi.showSentInConversations + "",
				pi.isSPenDevice + "",
				pi.hideZoomButtons + "",
				pi.navigateUsingVolume + "",
				pi.showCryptoBarOnComposeScreen + "",
		};
	}

}
