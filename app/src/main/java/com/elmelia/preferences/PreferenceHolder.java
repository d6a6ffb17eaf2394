/*
 * Keeps the settings screen's widgets as plain public fields, so the activity and its listeners
 * can reach each widget by name instead of by key lookups.
 */
package com.elmelia.preferences;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;

/**
 * Holds references to preference widgets and is filled by code outside this class, since it has no
 * constructor logic. Every field starts null and must be assigned before use. CheckBoxPreference
 * fields report changes as Boolean and ListPreference fields as String, matching the casts in the
 * change listeners. CopySummaryClickListener reads spamPluginError from this holder at click time.
 */
class PreferenceHolder {
    /**
     * Fields typed as the base Preference expose only Preference methods, such as setSummary and
     * setOnPreferenceClickListener, unless the caller casts them.
     */
    public Preference indexingSettings;
    public CheckBoxPreference splitScreenInLandscape;
    public CheckBoxPreference splitScreenInPortrait;
    public CheckBoxPreference showGroupingByDate;
    public CheckBoxPreference alwaysShowTime;
    public Preference attachmentSettings;
    public CheckBoxPreference groupIntoConversation;
    public CheckBoxPreference showSentInConversations;
    public ListPreference kilobytePreviewPop3;
    public ListPreference afterDeleteGoto;
    public Preference draftsSettings;
    public Preference contentCleanup;
    public Preference showSentHavingDeliveryReports;
    public CheckBoxPreference showCombinedInbox;
    public Preference quickResponses;
    public Preference composeDefaultColor;
    public CheckBoxPreference promptForDeleteOptions;
    /**
     * PreferenceGroup fields hold whole sections, so an operation on one of them covers every
     * preference inside that section.
     */
    public PreferenceGroup messagesListScreen;
    public Preference signature;
    public Preference notificationRules;
    public Preference connectionManagement;
    public CheckBoxPreference confirmDelete;
    /**
     * If this field is still null when CopySummaryClickListener fires, its getSummary call throws
     * NullPointerException.
     */
    public Preference spamPluginError;
    public CheckBoxPreference confirmSend;
    public CheckBoxPreference composeShowDividers;
    public CheckBoxPreference autoSaveDrafts;
    public ListPreference theme;
    public CheckBoxPreference autoShowWebImages;
    public PreferenceGroup messageScreen;
    public PreferenceGroup archiveSection;
    public Preference mailRules;
    public Preference identities;
    public CheckBoxPreference mobileView;
    public CheckBoxPreference hideZoomButtons;
    public Preference localhost;
    public PreferenceGroup spamFilterPlugin;
    public Preference exportSettings;
    public Preference importSettings;
    public CheckBoxPreference navigateUsingVolume;
    public CheckBoxPreference autoExpandReceiversList;
    public PreferenceGroup cryptoPlugin;
    public CheckBoxPreference separateNotifications;
    /**
     * A ListPreference reports its entry value as a String, so a numeric setting has to be parsed,
     * as KilobytePreviewChangeListener and ThemeChangeListener do with Integer.parseInt.
     */
    public ListPreference fontSize;
    public CheckBoxPreference notifyOnce;
    /**
     * These two fields are declared as MyListPreference, so whatever code fills them must supply
     * that subtype rather than a plain ListPreference.
     */
    public MyListPreference defaultAccountToOpen;
    public MyListPreference defaultComposeAccount;
    public Preference importLegacySettings;
    public CheckBoxPreference showSubjectInNotification;
    public CheckBoxPreference disableCertsCheck;
    public CheckBoxPreference sPenDevice;
    public CheckBoxPreference isSpamPluginEnabled;
    public CheckBoxPreference showCryptographyBarOnComposeScreen;
    public Preference emailSettingsToSupport;
    public Preference archiveExport;
    public Preference archiveImport;
    public Preference cleanupIndex;
    public ListPreference messageTextSize;
    public Preference compactDatabase;
    public Preference passwordProtection;
    public Preference isLicenseValid;
    public Preference language;
    public ListPreference defaultTextMode;
    public ListPreference notificationIcon;
    public Preference inboxStyle;
    public Preference buy;
    public Preference blackWhiteLists;
    public Preference spamPluginAbout;
}
