/*
 * Holds every app-wide setting as a public field with its default, and reaches a shared store
 * found through ServiceLocator. load and its many aliases go through getStore().getPreferences,
 * peek and its aliases through peekPreferences, and save hands this instance back with
 * setPreferences. A caller changes fields on the object it got, then calls save. Static helpers
 * read single settings through peek, and the class can also be cloned and compared field by field.
 */
package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.init.ObjectInitializer;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.ActionType;
import com.elmelia.Strings;
import com.elmelia.MessageAction2;
import com.elmelia.PrintMode;
import com.elmelia.activity.folderslist.TabType;
import com.elmelia.annotations.RuntimeMarker;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.importexport.ExportItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Preferences implements ExportItem, Cloneable {

	@RuntimeMarker
	public static final int VERSION = 1;

	@RuntimeMarker
	public int id = -1;

	@RuntimeMarker
	public Date checkDate;

	@RuntimeMarker
	public boolean hacked;

	@RuntimeMarker
	public boolean disableCertsCheck;

	@RuntimeMarker
	public boolean isSurveyPassed;
	@RuntimeMarker
	public boolean isSurveyWasOffered;
	@RuntimeMarker
	public Date surveyOfferDate;
	@RuntimeMarker
	public boolean autoLock;
	@RuntimeMarker
	public boolean lockingEnabled;
	@RuntimeMarker
	public String lockPassword;
	@RuntimeMarker
	public boolean protectedByPassword;
	@RuntimeMarker
	public boolean protectedByFingerprint;

	public int fontSize = 16;
	public int messageTextSize = 100;
	public boolean enableZebraPattern = false;
	/**
	 * Built for each new instance, wrapping the localized default signature text in an HTML font
	 * tag with a fixed color.
	 */
	public String defaultSignature = String.format("<font color='#888888'>%s</font>", Strings.defaultSignatureText());
	public boolean confirmDelete = false;
	public String soundUri = null;
	public Integer ledColor = 0xFF0000FF;
	public String defaultComposeAccount;

	@RuntimeMarker
	public String obsolete_defaultAccount;

	public String defaultAccountToOpen;

	public boolean sound = true;
	public boolean vibration = true;
	public boolean led = true;

	public boolean icon = true;
	public int notificationIcon = 1;
	public boolean autoSaveDrafts = true;
	public boolean autoShowCcBcc = false;
	public boolean autoShowWebImages = false;

	public boolean promptForDeleteOptions = true;

	public boolean syncDraftsOnWifi = true;
	public boolean syncDraftsOn3G = false;

	@Deprecated
	public int sleepMode = 2;

	public int theme = 1;
	public int accent = 1;

	public int loadMoreCount = -1;

	public boolean showCombinedInbox = true;

	public int kilobytePreviewPOP3 = 50;

	public String language;

	public boolean highlightUnread;
	public boolean autoExpandReceiversInView;
	public boolean confirmSend = false;

	@Deprecated
	public boolean expandHeaders;

	@Deprecated
	public boolean accountsExpanded = true;
	@Deprecated
	public boolean bookmarksExpanded = true;

	public String afterDeleteGoto = "list";

	public boolean deleteContent = false;
	public boolean deleteSentMail = false;
	public int daysToKeepContent = 30;
	public int daysToKeepSentMail = 30;
	public boolean separateNotifications = true;
	public boolean notifyOnce = false;
	public boolean showTextInNotification = true;

	@RuntimeMarker
	public int acceptedEulaVersion;

	public boolean isConversationMode = false;

	public boolean showEditorToolbar = true;

	public boolean splitInLandscape = false;

	public boolean splitInPortrait = false;

	public boolean splitIsInitialized = false;

	public boolean attachmentsKeepOnSdcard = true;
	public boolean alwayShowTime;

	public String saveToUri;

	public int attachmentsDaysToKeep = 3;

	public boolean attachmentsPreloadOnWifi = true;
	public int attachmentsMaxSizeToPreloadMB = 10;

	public int textMode = 2;

	public String spellLanguage;

	public boolean showGroupingByDate = true;

	public boolean isSpamPluginAdvertised = false;
	public boolean isSpamPluginEnabled = true;

	public boolean showSentInConversations = true;

	public boolean showSentHavingReports = true;

	/**
	 * Evaluated once for each new instance from the device check, not on every read.
	 */
	public boolean isSPenDevice = CommonHelper.isSamsungLegacyDevice();

	public boolean hideZoomButtons = true;

	public boolean navigateUsingVolume = true;

	public boolean showCryptoBarOnComposeScreen = true;

	/**
	 * Default actions for the four slots 0 to 3; slot3 starts empty as ActionType.None.
	 */
	public ActionType slot0 = ActionType.Archive;
	public ActionType slot1 = ActionType.Move;
	public ActionType slot2 = ActionType.Delete;
	public ActionType slot3 = ActionType.None;

	public boolean showFlagsColumn = true;
	public boolean showSeenColumn = true;

	public boolean showNavigationDrawerOnOpen = true;
	public boolean backTwiceToExit = false;

	public int nativeAdRow = 2;

	public CryptoMode cryptoMode = CryptoMode.SMIME;

	public boolean isMobileView = false;

	public boolean isColorBlindMode = false;
	public int subjectColor = 0xFF0099CC;

	public int bits;

	@Deprecated
	public boolean dividers = false;
	@Deprecated
	public boolean bold = false;

	public int sizeMode = 2;

	public int boldMode = 0;

	public int dividersMode = 0;

	public boolean oldCheckboxes = false;

	public boolean checkBoxesOnLeftSide = true;

	public boolean composeShowDividers = false;

	public int composeDefaultColor = 0xFFFFFFFF;

	public String localhost = null;

	public TabType defaultFoldersTab = TabType.Folders;
	public PrintMode printUsing = PrintMode.Ask;
	/**
	 * These lists start empty, not null, so callers can add to them without checking first.
	 */
	public List<String> itemClassesToHide = new ArrayList<String>();
	public List<String> itemClassesToShow = new ArrayList<String>();
	public List<MessageAction2> notificationActions = new ArrayList<MessageAction2>();
	public Integer colorPrimary;
	public Integer colorPrimaryDark;
	public boolean fab;
	public boolean fastscroll;
	public boolean linkify;
	public boolean invertMailColors;
	public boolean highlightSelected;
	public boolean isAvatarMode;
	public boolean isNewNavigationMode;
	public boolean isAccountsExpanded;
	public boolean expandAccountsSection;
	public boolean showSnippets;
	public boolean showMailingListBar;
	public boolean showAutoResponseModeBar;
	public boolean showBodyInNotification;
	public boolean showSubjectInNotification;
	public boolean rulesLogging;
	public boolean ignoreEncryptionIfCanNotEncrypt;
	public boolean integrateWithApexLauncher;
	public boolean integrateWithTeslaUnread;
	public boolean integrateWithLightFlow;
	public boolean integrateWithShortcutBadger;
	public int nativeAdRow2;
	public int betweenAds;
	public int maxAdsCount;
	public int cancelSentMailInterval;
	public int statisticSubmitInterval;
	public long askedIfUserWantsSpamPluginForFree;
	public String statistic;
	public String lastSelectedAccount;
	public String lastOpenEmail;
	public String lastOpenPath;
	public String lastOpenName;
	public Date statisticSubmitDate;
	public Date suggestedNavDrawer;
	public Date installDate;
	public Date spamPluginIsFreeStartDate;
	public Date spamPluginIsFreeEndDate;

	// ******************************************************************************************

	public Preferences() {
		// Runs after all the field initializers above, so any value it sets replaces those
		// defaults.
		ObjectInitializer.initialize(this);
	}

	// ******************************************************************************************

	@Override
	public Object clone() {
		try {
			// Object.clone makes a shallow copy, so the lists and Date objects are shared:
			// changing a list in the copy changes it in the original too. Because the class is
			// Cloneable, the catch is not reached in practice.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public Preferences copy() {
		return (Preferences) clone();
	}

	/**
	 * Static synchronized, so it locks on the class; getStore takes the same lock, which Java lets
	 * the same thread take again.
	 */
	public static synchronized Preferences load() {
		return getStore().getPreferences();
	}

	public static Preferences peek() {
		// Not synchronized itself, but getStore is, so fetching the store still takes the class
		// lock.
		return getStore().peekPreferences();
	}

	public void save() {
		getStore().setPreferences(this);
	}

	/*
	 * The screens reach the store under several names. A copy (to change and save) is load();
	 * the shared instance (only to read) is peek().
	 */

	public static Preferences get() {
		return load();
	}

	public static Preferences loadCopy() {
		return load();
	}

	public static Preferences edit() {
		return load();
	}

	public static Preferences getWritable() {
		return load();
	}

	public static Preferences getEditable() {
		return load();
	}

	public static Preferences getForUpdate() {
		return load();
	}

	public static Preferences reload() {
		return load();
	}

	public static Preferences getInstance() {
		return load();
	}

	public static Preferences getInstanceOrDefault() {
		return load();
	}

	public static Preferences getPreferences() {
		return load();
	}

	public static Preferences current() {
		return load();
	}

	public static Preferences getCurrent() {
		return load();
	}

	public static Preferences c() {
		return load();
	}

	public static Preferences d() {
		return load();
	}

	public static Preferences getShared() {
		return peek();
	}

	public static Preferences getReadOnly() {
		return peek();
	}

	public void e() {
		save();
	}

	/**
	 * Theme 1 is the light theme, 2 the dark one.
	 */
	public static boolean isLightTheme() {
		// Only 1 counts as light and only 2 as dark, so any other theme value makes both this
		// method and isDarkTheme return false.
		return peek().theme == 1;
	}

	public static boolean j() {
		return isLightTheme();
	}

	public static boolean isDarkTheme() {
		return peek().theme == 2;
	}

	/**
	 * Light (white) icons go on every accent but the white one (8).
	 */
	public static boolean isLightIcons() {
		// Accent 8 is the only value that gives false; the default accent 1 gives true.
		return peek().accent != 8;
	}

	public static int getTheme() {
		return peek().accent;
	}

	public static int getIconSet() {
		return peek().accent;
	}

	public static TabType getDrawerTab() {
		return peek().defaultFoldersTab;
	}

	public static boolean isSwipeToSelect() {
		// The inverse of oldCheckboxes, so with its default of false this returns true.
		return !peek().oldCheckboxes;
	}

	public boolean isLockEnabled() {
		return lockingEnabled;
	}

	public boolean wasSpamPluginOfferShown() {
		// Any nonzero value means the offer was made; the default 0 means it was not.
		return askedIfUserWantsSpamPluginForFree != 0;
	}

	// ---------------------------------------------------------------------------------------
	//
	// ---------------------------------------------------------------------------------------

	private static synchronized PreferencesStore getStore() {
		// No reference is kept here; each call asks ServiceLocator for the store again.
		return ServiceLocator.get(PreferencesStore.class);
	}

	public static void setSaveToUri(String uri) {
		// Blank input is ignored, so this method never clears a stored location.
		if (StringUtils.isBlank(uri)) {
			return;
		}

		Preferences ap = Preferences.load();
		// A case-insensitive match skips the write: with "/Mail/Out" stored, "/mail/out" causes no
		// save, while "/Mail/Sent" replaces it.
		if (sameIgnoringCase(uri, ap.saveToUri)) {
			return;
		}

		ap.saveToUri = uri;
		ap.save();
	}

	private static boolean sameIgnoringCase(String uri, String onePrev) {
		return StringUtils.equalsIgnoreCase(uri, onePrev);
	}

	// ---------------------------------------------------------------------------------------
	//
	// ---------------------------------------------------------------------------------------

	@Override
	public boolean equals(Object o) {
		// Any argument that is not a Preferences, null included, is unequal; otherwise
		// ReflectionUtils compares the two objects field by field.
		if (!(o instanceof Preferences))
			return false;
		return ReflectionUtils.areFieldsEqual(this, o);
	}

	public boolean isEulaAccepted() {
		// Only version 2 counts, so the default 0, and also 1 or 3, all return false.
		return acceptedEulaVersion == 2;
	}

}
