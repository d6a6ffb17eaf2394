package com.elmelia.preferences;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.init.ObjectInitializer;
import com.jalnetor.commons.utils.ObjectComparer;
import com.jalnetor.commons.utils.Texts;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.MessageAction;
import com.elmelia.Strings;
import com.elmelia.annotations.NoExport;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.importexport.ExportItem;

import java.util.Date;

public class Preferences implements ExportItem, Cloneable {

	@NoExport
	public static final int VERSION = 1;

	@NoExport
	public int id = -1;

	@NoExport
	public Date checkDate;

	@NoExport
	public boolean hacked;

	@NoExport
	public boolean disableCertsCheck;

	@NoExport
	public boolean isSurveyPassed;
	@NoExport
	public boolean isSurveyWasOffered;
	@NoExport
	public Date surveyOfferDate;
	@NoExport
	public boolean autoLock;
	@NoExport
	public boolean lockingEnabled;
	@NoExport
	public String lockPassword;

	public int fontSize = 16;
	public int messageTextSize = 100;
	public boolean enableZebraPattern = false;
	/**
	 * The default signature is HTML markup: the localized text wrapped in a gray font tag.
	 */
	public String defaultSignature = String.format("<font color='#888888'>%s</font>", Strings.defaultSignatureText());
	public boolean confirmDelete = false;
	public String soundUri = null;
	public Integer ledColor = 0xFF0000FF;
	public String defaultComposeAccount;

	@NoExport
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

	@NoExport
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
	 * Evaluated each time an instance is constructed.
	 */
	public boolean isSPenDevice = CommonHelper.isSamsungLegacyDevice();

	public boolean hideZoomButtons = true;

	public boolean navigateUsingVolume = true;

	public boolean showCryptoBarOnComposeScreen = true;

	public MessageAction slot0 = MessageAction.Archive;
	public MessageAction slot1 = MessageAction.Move;
	public MessageAction slot2 = MessageAction.Delete;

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

	// ******************************************************************************************

	public Preferences() {
		// Field initializers run before this line, so anything ObjectInitializer sets overrides
		// the defaults above.
		ObjectInitializer.initialize(this);
	}

	// ******************************************************************************************

	@Override
	public Object clone() {
		try {
			Object r = super.clone();
			return r;
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable. It is wrapped so callers need no
			// checked exception.
			throw new RuntimeException(e);
		}
	}

	public Preferences copy() {
		return (Preferences) clone();
	}

	/**
	 * Returns a copy, so edits reach the store only through save().
	 */
	public static synchronized Preferences load() {
		return getStore().copy();
	}

	public static Preferences peek() {
		// Unlike load, no copy is made here.
		return getStore().peekPreferences();
	}

	/**
	 * The names callers read the preferences by: the shared instance, as peek gives it.
	 */
	public static Preferences get() {
		return peek();
	}

	public static Preferences getInstance() {
		return peek();
	}

	public static Preferences getShared() {
		return peek();
	}

	public static Preferences getReadOnly() {
		return peek();
	}

	/**
	 * The names callers edit the preferences by: a copy, as load gives it, kept by save().
	 */
	public static Preferences loadCopy() {
		return load();
	}

	public static Preferences getWritable() {
		return load();
	}

	public static Preferences edit() {
		return load();
	}

	public void save() {
		getStore().setPreferences(this);
	}

	// ---------------------------------------------------------------------------------------
	//
	// ---------------------------------------------------------------------------------------

	private static synchronized PreferencesStore getStore() {
		return ServiceLocator.get(PreferencesStore.class);
	}

	public static void setSaveToUri(String uri) {
		// A blank URI is ignored. A URI equal to the current one ignoring case skips the write.
		if (Texts.isBlank(uri)) {
			return;
		}

		Preferences ap = Preferences.load();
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
		if (!(o instanceof Preferences))
			return false;
		// Two instances are equal when all their fields are equal, compared one by one.
		return ObjectComparer.areFieldsEqual(this, o);
	}

	public boolean isEulaAccepted() {
		// Only version 2 counts as accepted. The default of 0 means not accepted.
		return acceptedEulaVersion == 2;
	}

}
