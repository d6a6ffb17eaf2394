/*
 * Holds app-wide settings as public fields with defaults. The stored instance lives in a
 * PreferencesHolder from ServiceLocator: loadCopy returns a clone for editing, save hands an
 * edited object back to the holder, and getShared returns the holder's raw instance without
 * copying it. equals compares public fields through ReflectUtils, so two copies with the same
 * values are equal. Each instance built by the constructor registers itself with InstanceRegistry.
 */
package com.elmelia.preferences;

import android.graphics.Color;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.instances.InstanceRegistry;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.ReflectUtils;
import com.jalnetor.commons.utils.StringUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.elmelia.Strings;
import com.elmelia.annotations.Marker;
import com.elmelia.importexport.Exportable;
import com.elmelia.parsing.MailUtils;

import java.util.Date;

public class Preferences implements Exportable, Cloneable {

	public int bits;
	@Deprecated
	public boolean expandHeaders;
	public boolean highlightUnread;
	public int fontSize = 16;
	public int messageTextSize = 100;
	public boolean enableZebraPattern = false;
	/**
	 * Built from Strings.defaultSignatureText() each time an instance is constructed.
	 */
	public String defaultSignature = String.format("<font color='#888888'>%s</font>", Strings.defaultSignatureText());
	public String defaultAccountToOpen;
	public boolean confirmDelete = false;
	public String language;
	public String defaultComposeAccount;
	public String spellLanguage;
	public boolean autoExpandReceiversInView;
	public String soundUri = null;
	/**
	 * Boxed, so unlike the int fields it can hold null.
	 */
	public Integer ledColor = Color.BLUE;
	public boolean sound = true;
	public boolean vibration = true;
	public boolean light = true;
	public boolean icon = true;
	public String saveToUri;
	public boolean autoSaveDrafts = true;
	public boolean autoShowCcBcc = false;
	public boolean autoShowWebImages = false;

	@Deprecated
	public int sleepMode = 2;

	public int theme = 1;
	public int loadMoreCount = -1;
	public boolean showCombinedInbox = true;
	public int kilobytePreviewPOP3 = 50;
	public boolean confirmSend = false;
	public boolean accountsExpanded = true;
	public boolean bookmarksExpanded = true;
	public String afterDeleteGoto = "list";
	public boolean deleteContent = false;
	public boolean deleteSentMail = false;
	public int daysToKeepContent = 30;
	public int daysToKeepSentMail = 30;
	public boolean separateNotifications = true;
	public boolean notifyOnce = false;
	public boolean showTextInNotification = true;

	public boolean isConversationMode = false;
	public boolean showEditorToolbar = true;
	public boolean alwayShowTime;
	public boolean splitInLandscape = false;
	public boolean splitInPortrait = false;
	public boolean splitIsInitialized = false;
	public boolean checkBoxesOnLeftSide;
	public boolean attachmentsKeepOnSdcard = true;
	public int attachmentsDaysToKeep = 3;
	public boolean attachmentsPreloadOnWifi = true;
	public int attachmentsMaxSizeToPreloadMB = 10;
	public int textMode = 2;
	public int notificationIcon = 1;
	public boolean promptForDeleteOptions = true;

	public boolean syncDraftsOnWifi = true;
	public boolean syncDraftsOn3G = false;

	public boolean showGroupingByDate = true;

	public boolean isSpamPluginAdvertised = false;
	public boolean isSpamPluginEnabled = true;

	@Marker
	public int acceptedEulaVersion;

	@Marker
	public Date checkDate;

	@Marker
	public boolean disableCertsCheck;

	@Marker
	public boolean isSurveyPassed;

	@Marker
	public Date surveyOfferDate;

	@Marker
	public boolean isSurveyWasOffered;

	public boolean isMobileView = false;

	public boolean isColorBlindMode = false;

	public int subjectColor = 0xff0099cc;

	@Deprecated
	public boolean dividers = false;
	@Deprecated
	public boolean bold = false;
	public int sizeMode = 2;
	public int boldMode = 0;
	public int dividersMode = 0;
	public boolean oldCheckboxes = false;

	public boolean composeShowDividers = false;
	public int composeDefaultColor = 0xffffffff;
	public String localhost = null;

	@Marker
	public int id = -1;

	@Marker
	public String obsolete_defaultAccount;

	@Marker
	public String lockPassword;

	@Marker
	public boolean hacked;

	@Marker
	public boolean lockingEnabled;

	@Marker
	public boolean autoLock;

	public boolean showSentHavingReports = true;
	public boolean showSentInConversations = true;

	/**
	 * Evaluated once at construction; clones copy the value rather than evaluating it again.
	 */
	public boolean isSPenDevice = MailUtils.isSamsungDevice();

	public boolean hideZoomButtons = true;

	public boolean navigateUsingVolume = true;

	public boolean showCryptoBarOnComposeScreen = true;

	@Marker
	public static final int CURRENT_VERSION = 1;

	public Preferences() {
		// Object.clone runs no constructor, so copies made by loadCopy are never registered here.
		InstanceRegistry.register(this);
	}

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable in practice, because the class implements Cloneable.
			throw new RuntimeException(e);
		}
	}

	public Preferences copy() {
		return (Preferences) clone();
	}

	/**
	 * Returns a clone so callers can edit it freely; the stored instance changes only when save is
	 * called.
	 */
	public synchronized static Preferences loadCopy() {
		return getStore().getPreferences().copy();
	}

	public static Preferences getShared() {
		return getStore().getRawPreferences();
	}

	public void save() {
		getStore().setPreferences(this);
	}

	private synchronized static PreferencesHolder getStore() {
		return ServiceLocator.get(PreferencesHolder.class);
	}

	public static void setSaveToUri(String uri) {
		// An empty uri is ignored, and an unchanged one returns before saving, so setting the same
		// uri twice writes only once.
		if (UriUtils.isEmpty(uri)) {
			return;
		}
		Preferences m = Preferences.loadCopy();
		if (equalsOrBothNull(uri, m.saveToUri)) {
			return;
		}
		m.saveToUri = uri;
		m.save();
	}

	private static boolean equalsOrBothNull(String a, String b) {
		return StringUtils.areEqual(a, b);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Preferences)) {
			return false;
		}
		try {
			// Reflection failures are logged through Track and rethrown unchecked, so equals never
			// returns a value after such a failure.
			return ReflectUtils.equalPublicFields(this, obj);
		} catch (IllegalArgumentException e) {
			Track.it(e);
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			Track.it(e);
			throw new RuntimeException(e);
		}
	}

	public boolean isEulaAccepted() {
		// True only when acceptedEulaVersion is exactly 2; the default of 0 gives false.
		return acceptedEulaVersion == 2;
	}
}
