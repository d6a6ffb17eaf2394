/*
 * Resolves display texts through one private lookup, which asks the app context's Resources for a
 * string resource by name and falls back to a given English text when none exists. The no-argument
 * methods pass a fixed resource name and a fixed fallback. The one-argument methods derive the
 * name from the text with nameOf and use the text itself as the fallback. Nothing is cached, so
 * each call repeats the getIdentifier search and reads the text in the resources' current locale.
 * The int fields take no part in any lookup.
 */
package com.elmelia;

import android.content.Context;

import com.jalnetor.commons.utils.CommonHelpers;

/**
 * The app's texts. Each static int field holds a string resource id, filled in by
 * StringResourceBinder (or LabelInitializer, StringResourceLoader) before it is read. Each method
 * returns the text of the string resource of its own name when the app has one, else the text its
 * name stands for. The one-argument methods take an English text and return the resource named
 * after it when there is one, else the text itself; plain, raw and text return it as it is.
 */
public final class Strings {
	/**
	 * Each field starts at 0 until outside code assigns it. 0 is not a valid resource id, so
	 * passing an unassigned field to Context.getString throws Resources.NotFoundException.
	 */
	public static int about1;
	public static int aboutAction;
	public static int accent;
	public static int acceptTheRisk;
	public static int account;
	public static int accountNickname;
	public static int accountPreferences;
	public static int accountPreferencesTitle;
	public static int accountSetupAutoSetup;
	public static int accountSetupEmailHint;
	public static int accountSetupEmailLabel;
	public static int accountSetupImportSettings;
	public static int accountSetupIncomingServer;
	public static int accountSetupManualSetup;
	public static int accountSetupOutgoingServer;
	public static int accountSetupPasswordHint;
	public static int accountSetupPasswordLabel;
	public static int accountSetupPortLabel;
	public static int accountSetupSecureConnection;
	public static int accountSetupServerLabel;
	public static int accountSetupUseSameCredentials;
	public static int accountSetupUsernameLabel;
	/**
	 * The field holds an id, while accounts() searches for the accounts resource by name, so the
	 * two give different texts if the id is bound to another resource.
	 */
	public static int accounts;
	public static int accountsLabel;
	public static int accountsScreen;
	public static int actionWebsearch;
	public static int actions;
	public static int actionsLabel;
	/**
	 * A field and a method may share a name, as add and add() do. Java keeps them apart: code
	 * reading the field gets an int, not text.
	 */
	public static int add;
	public static int addAccountAction;
	public static int addBookmarkAction;
	public static int addCcBccAction;
	public static int addReplyToAction;
	public static int addToAddressBook;
	public static int address;
	public static int addressGroupsAction;
	public static int addressGroupsLabel;
	public static int addressesLabel;
	public static int advanced;
	public static int advancedSettings;
	public static int advertisementLoading;
	public static int afterDeleteGoto;
	public static int airplaneIcon;
	public static int all;
	public static int allAccounts;
	public static int allowElmeliaToDecide;
	public static int alternatingRowColor;
	public static int alwaysForThisSender;
	public static int alwaysShowCheckboxes;
	public static int alwaysShowTime;
	public static int anyDay;
	public static int anyTime;
	public static int appName;
	public static int applicationErrorClickForDetails;
	public static int apply;
	public static int applying;
	public static int archiveAction;
	public static int archiveFolder;
	public static int archiveNoun;
	public static int areYouMailOrFemale;
	public static int areYouSureToRevertToDefaultStyle;
	public static int areYouSureYouWantToRemoveThisAccount;
	public static int areYouSureYouWantToSendThisEmail;
	public static int attachAction;
	public static int attachmentSettings;
	public static int attachmentsLabel;
	public static int attachmentsPreloading;
	public static int authenticating;
	public static int authenticationError;
	public static int auto;
	public static int autoAttachVcard;
	public static int autoBcc;
	public static int autoCc;
	public static int autoDiscoverServer;
	public static int autoExpandReceiversList;
	public static int autoLock;
	public static int autoResponses;
	public static int autoSaveDrafts;
	public static int backTwiceToExit;
	public static int backup;
	public static int backupPop3AndLocalFolders;
	public static int backupSmtp;
	public static int base;
	public static int basicSettings;
	public static int batchOperation;
	public static int bccHint;
	public static int bccLabel;
	public static int beginSynchronization;
	public static int blackWhiteLists;
	public static int blacklist;
	public static int blue;
	public static int boldUnreadSubject;
	public static int bookmarkAction;
	public static int bookmarks;
	public static int bookmarksLabel;
	public static int both;
	public static int buy;
	public static int cachingAndIndexingSettings;
	/**
	 * Nothing in this class reads these fields; none of the text methods below consults them.
	 */
	public static int cancel;
	public static int cancelLoading;
	public static int canceled;
	public static int cancelled;
	public static int cancelling;
	public static int cantEncryptSomeRecipientsHaveNoCertificates;
	public static int cantLoadFullContent;
	public static int cantLoadImages;
	public static int cantParseMessage;
	public static int cantParseTheFile;
	public static int cantRead;
	public static int cantReadMessageWhileOffline;
	public static int cantReadTheFile;
	public static int cantSaveThisMessage;
	public static int cantShowFoldersThisAccountNoLongerExists;
	public static int cantShowMessagesTheAccountDoesNotLongerExist;
	public static int cantSpellCheck;
	public static int cantWriteToSpecifiedFile;
	public static int ccHint;
	public static int ccLabel;
	public static int certificateError;
	public static int certificateIsOk;
	public static int certificateNotFound;
	public static int changeAccountPasswordAction;
	public static int changeColor;
	public static int checkLicense;
	public static int checkboxes;
	public static int checkboxesPlacement;
	public static int checkboxesStyle;
	public static int chooseAFolder;
	public static int chooseAProtocol;
	public static int chooseActivity;
	public static int chooseFolderTitle;
	public static int chooseTheAccountType;
	public static int cleanupIndex;
	public static int cleanupLabel;
	public static int cleanupNow;
	public static int clearCheckboxes;
	public static int clearFilter;
	public static int clearFlag;
	public static int clearRecent;
	public static int click;
	public static int clickToDelete;
	public static int clickToForward;
	public static int clickToHide;
	public static int clickToReply;
	public static int clickToReplyAll;
	public static int closeConnectionWhenExitMailbox;
	public static int colorPicker;
	public static int colorTheme;
	/**
	 * combinedInbox() resolves combined_inbox by name, independent of this id.
	 */
	public static int combinedInbox;
	public static int compactComplete;
	public static int compactDatabase;
	public static int composeAction;
	public static int composeScreen;
	public static int composeTitle;
	public static int confirmDelete;
	public static int confirmPasswordLabel;
	public static int confirmSend;
	public static int connected;
	public static int connecting;
	public static int connectingInS;
	public static int connectionManagement;
	public static int connectionManagementRules;
	public static int connectionMgmtMailRulesEhloLoggingEtc;
	public static int connectionToServerIsNotReady;
	public static int contactSupportToGetHelpWithTheAboveError;
	public static int contentCleanup;
	public static int continueLabel;
	public static int continueText;
	public static int conversationModeSplitScreenDeleteOptionsEtc;
	public static int copyLink;
	public static int copySentMail;
	public static int createNewAccount;
	public static int createNewRule;
	public static int createSubfolder;
	public static int cryptoMode;
	public static int cryptoPlugin;
	public static int cryptoPluginPromptInstallation;
	public static int cryptography;
	public static int cyan;
	public static int dataCantBeReadConnectionToServerMightBeLost;
	public static int database;
	public static int dates;
	public static int days;
	public static int daysToKeepIndexAndCachedContent;
	public static int daysToKeepPreLoadedContent;
	public static int decrypted;
	public static int decryptionIsOk;
	public static int defaultAccountToOpen;
	public static int defaultColor;
	public static int defaultComposeAccount;
	public static int defaultLabel;
	public static int defaultSignature;
	public static int defaultString;
	public static int defaultText;
	public static int defaultTextColor;
	public static int defaultTextMode;
	public static int delete;
	public static int deleteAccountAction;
	public static int deleteBookmarkAction;
	public static int deleteContentAfterFewDays;
	public static int deleteContentForSMessages;
	public static int deleteFailedClickForDetails;
	public static int deleteFolder;
	public static int deleteFolderConfirmation;
	public static int deleteFolderTitle;
	public static int deleteHeadersAfterFewDays;
	public static int deleteMailConfirmation;
	public static int deleteMailTitle;
	public static int deleteOnDevice;
	public static int deleteOnDeviceAndServer;
	public static int deleteSentMailAfterFewDays;
	public static int deleteSyncOptions;
	public static int deletedOnDevice;
	public static int deliveryReport;
	public static int deliveryStatus;
	public static int deliveryStatusClickToOpen;
	public static int designedForTablets;
	public static int details;
	public static int deviceSServerS;
	public static int devicesServerS;
	public static int disable;
	public static int disableAll;
	public static int disableCertsButton;
	public static int disableCertsCheck;
	public static int disableCertsWarning;
	public static int discardAction;
	public static int dispositions;
	public static int divider;
	public static int dividers;
	public static int doNotLoadLargerThan;
	public static int doNotPreloadOlderThanCheckbox;
	public static int done;
	public static int doneAction;
	public static int dontSaveMailText;
	public static int draftPrefix;
	public static int draftSettingsNameSignatureAutoCcBccEtc;
	public static int draftsFolder;
	public static int draftsOnDevice;
	public static int draftsSettings;
	public static int drawerClose;
	public static int drawerOpen;
	public static int edit;
	public static int editAccountSettingsAction;
	public static int elmelia;
	/**
	 * This field and the next are independent. The longer name is no alias of the shorter, and
	 * each needs its own assignment.
	 */
	public static int elmeliaIsCurrentlyExperiencingSomeIssuesRunningThemesOnTheArtRuntime;
	public static int elmeliaIsCurrentlyExperiencingSomeIssuesRunningThemesOnTheArtRuntimePleaseSwitchBackToTheDalvikRuntimeIfYouWantToUseThemesUntilWeSolveTheIssues;
	public static int elmeliaMayCrashUsingThePop3Protocol;
	public static int elmeliaMayCrashUsingThePop3ProtocolOnMessagesWithAttachmentsLargerThan7MbAreYouSureYouWantToContinue;
	public static int emailAddressHint;
	public static int emailSettings;
	public static int embeddedImagesLabel;
	public static int emptyMailViewText;
	public static int emptyTheFolder;
	public static int enable;
	public static int enablePasswordProtection;
	public static int enabled;
	public static int encrypt;
	public static int encryptionFeatures;
	public static int endTime;
	public static int endUserLicenseAgreement;
	public static int envelopeIcon;
	public static int error;
	public static int errorDetails;
	public static int errorReport;
	public static int errorRetrievingData;
	public static int eula;
	public static int eulaAccept;
	public static int eulaDecline;
	public static int eulaHeader;
	public static int exchange2003;
	public static int exchange2007;
	public static int exchange2010;
	public static int exchangeItemClassesToHide;
	public static int exchangeItemClassesToShow;
	public static int exchangeLoginHint;
	public static int exportAction;
	public static int exportSettings;
	public static int failedToConnectWifi3gEtcNetwork;
	public static int failedToReadContent;
	public static int failedToSaveAttachmentS;
	public static int features;
	public static int feedback;
	public static int female;
	public static int fileBrowserActivityLabel;
	public static int filterFlagged;
	public static int filterMail;
	public static int filterRead;
	public static int filterReceiver;
	public static int filterSender;
	public static int filterSubject;
	public static int filterUnread;
	public static int filterWithAttachments;
	public static int fixSubjectEncoding;
	public static int folderCreationFailed;
	public static int folderDeleteFailed;
	public static int folderForDeletedMail;
	public static int folderName;
	public static int folderOptions;
	public static int folderRenameFailed;
	public static int folderSet;
	public static int folderSuccessfullyCreated;
	public static int folderSuccessfullyDeleted;
	public static int folderSuccessfullyRenamed;
	public static int folderYouHaveAskedForIsGoneLoadingInbox;
	public static int folders;
	public static int fontSize;
	public static int forward;
	public static int fullScreen;
	public static int globalFolders;
	public static int globalSettings;
	public static int globalSettingsLabel;
	public static int goToGooglePlay;
	public static int gprs3gEtc;
	public static int green;
	public static int group;
	public static int groupIntoConversation;
	public static int groupNameCantBeEmpty;
	public static int groupNameHint;
	public static int groups;
	public static int headers;
	public static int help;
	public static int hiddenMessageClassesForExchangeServer;
	public static int hideCombinedInbox;
	public static int hideZoomButtons;
	public static int highlightUnread;
	public static int hitTheButtonsBelowToChangeTheAppearanceOfYourInbox;
	public static int homeAccountsLabel;
	public static int howLongYouBeenUsing;
	public static int howOldAreYou;
	public static int iconRulesChannelsEtc;
	public static int identities;
	public static int identitiesLabel;
	public static int identitiesList;
	public static int identitiesListLabel;
	public static int identityEditor;
	public static int identityEmailAddress;
	public static int identitySetupSmtpSettingsButton;
	public static int imapFoldersLocalFoldersEtc;
	public static int importAction;
	public static int importComplete;
	public static int importExport;
	public static int importExportSettings;
	public static int importLegacySettings;
	public static int importSettings;
	public static int importSettingsSetup;
	public static int importance;
	public static int importanceHigh;
	public static int importanceLow;
	public static int importanceNormal;
	public static int inOrderToChangeTheColorYouWillNeedToInstallTheElmeliaThemesPlugin;
	public static int inOrderToChangeTheColorYouWillNeedToInstallTheElmeliaThemesPluginWhichIsFreeAndCanBeFoundOnTheGooglePlayStore;
	/**
	 * The field is public and not final, so any code may overwrite the id after it was first
	 * assigned.
	 */
	public static int inbox;
	public static int inboxOnly;
	public static int includeText;
	public static int incorrectPassword;
	public static int indexLabel;
	public static int inlinePgpClickToDecrypt;
	public static int insertQuickResponse;
	public static int interfaceRedesignFaq;
	public static int intervalCant0;
	public static int intervalCantBe0;
	public static int intervalCant_be0;
	public static int intervalShouldBeNumeric;
	public static int intervalToCheckMail;
	public static int invalid;
	public static int invalidEmailAddress;
	public static int invalidFolderName;
	public static int invalidSearchResultIndexRequiresCleanup;
	public static int isMyLicenseValid;
	public static int isSubscribed;
	public static int isa;
	public static int johnSmith;
	public static int keepAttachmentsFor;
	public static int keepOpenedAttachmentsOnSdcardForFastAccess;
	public static int keyIsOk;
	public static int keyNotFound;
	public static int kilobytePreviewPop3;
	public static int language;
	public static int largeAttachment;
	public static int ledColor;
	public static int less;
	public static int letDeviceSleep;
	public static int licenseIsExpiredOrCantBeFound;
	public static int licenseIsExpiredOrMissing;
	public static int licenseIsInvalid;
	public static int licenseIsValid;
	public static int licenseStateIsUndefined;
	public static int licensing;
	public static int listIsEmpty;
	public static int listItemsFontSize;
	public static int load;
	public static int loadFullContent;
	public static int loadOlderMessages;
	public static int loading;
	public static int loadingS;
	public static int local;
	public static int localFolders;
	public static int locationLabel;
	public static int locationSdCard;
	public static int lock;
	public static int lockFeatureDescription;
	public static int locked;
	public static int lockedFeature;
	public static int logging;
	public static int loginActivityTitle;
	public static int loginAllowedOnlyEvery15Minutes;
	public static int loginFailed;
	public static int loginFailure;
	public static int loginToYourEmailAccount;
	public static int longPressToDragNDrop;
	public static int longPressToSelect;
	public static int magenta;
	public static int mailCanNotBeLoaded;
	public static int mailDevivery;
	public static int mailDevivery_failure;
	public static int mailRules;
	public static int mailSending;
	public static int mailboxIcon;
	public static int maintenance;
	public static int maintenanceFeatures;
	public static int makeTextLarger;
	public static int makeTextSmaller;
	public static int male;
	public static int manageAccounts;
	public static int manageBookmarks;
	public static int manageSections;
	public static int manageSmartInboxCategories;
	public static int manualSetup;
	public static int manually;
	public static int markAsRead;
	public static int markAsUnread;
	public static int matchBy;
	public static int maxSendAttemptsCountExceeded;
	public static int me;
	public static int messageComposeErrorNoRecipients;
	public static int messageContentFontSize;
	public static int messageNoLongerExistOnServer;
	public static int messageNoLongerExists;
	public static int messageNotFoundOnServer;
	public static int messageScreen;
	public static int messageViewerBcc;
	public static int messageViewerCc;
	public static int messageViewerDate;
	public static int messageViewerFrom;
	public static int messageViewerPreview;
	public static int messageViewerTo;
	public static int messagesFilter;
	public static int messagesInSync;
	public static int messagesListScreen;
	public static int microsoftLocksOutAccountsThatAttemptToLoginMoreThanOnceEvery5Minutes;
	public static int microsoftLocksOutAccountsThatAttemptToLoginMoreThanOnceEvery5MinutesMinimalAllowedValueIs5;
	public static int mismatch;
	public static int mobileView;
	public static int modify;
	public static int more;
	public static int moreAction;
	public static int move;
	public static int moveOperationFailedClickForDetails;
	public static int moved;
	public static int moving;
	public static int nA;
	public static int naA;
	public static int navigateUsingVolume;
	public static int network;
	public static int networkError;
	public static int networkErrorCommunicatingWithYourServer;
	public static int networkIsDown;
	public static int neverCheckMail;
	public static int newFeature;
	public static int newFeatureSpamPlugin;
	public static int newFolder;
	public static int newGroup;
	public static int newIdentity;
	public static int newMail;
	public static int newMessagesCount;
	public static int newQuickResponse;
	public static int newRule;
	public static int next;
	public static int nickname;
	public static int nicknameAccountAction;
	public static int no;
	public static int noApplicationAvailableForThisContent;
	public static int noApplications;
	public static int noConnectionPleaseClickRefreshFromMenu;
	public static int noLimits;
	public static int noMessagesWereFound;
	public static int noSdcard;
	public static int noSubject;
	public static int none;
	public static int normalMode;
	public static int normalScaleMode;
	public static int notAvailableForThisTheme;
	public static int notConnected;
	public static int notSpam;
	public static int notSpecified;
	public static int noticeOriginalMessageIsAttached;
	public static int notificationChannelsAction;
	public static int notificationChannelsCustom;
	public static int notificationChannelsIcon;
	public static int notificationChannelsLed;
	public static int notificationChannelsOff;
	public static int notificationChannelsOn;
	public static int notificationChannelsQuiet;
	public static int notificationChannelsSilent;
	public static int notificationChannelsSound;
	public static int notificationChannelsTitle;
	public static int notificationChannelsVibration;
	public static int notificationIconTitle;
	public static int notificationRules;
	public static int notificationSettings;
	public static int notificationSound;
	public static int notifications;
	public static int notifyOnce;
	public static int off;
	public static int offline;
	public static int offlineSearchTitle;
	/**
	 * ok() does not read this field; it resolves the ok resource by name on each call.
	 */
	public static int ok;
	public static int on;
	public static int onPhone;
	public static int onServer;
	public static int online;
	public static int openDeliveryReportMessage;
	public static int openEmailToManageThisTypeOfMessage;
	public static int openInBrowser;
	public static int opening;
	public static int operationCancelled;
	public static int optional;
	public static int or;
	public static int orange;
	public static int otherDays;
	public static int outbox;
	public static int outgoingSmtpServer;
	public static int passwordLabel;
	public static int passwordOrSettingsAreIncorrect;
	public static int passwordProtection;
	public static int passwordProtectionSettings;
	public static int passwordToUnlock;
	public static int passwordsAreNotEqual;
	public static int path;
	public static int pendingDelete;
	public static int percent;
	public static int plainText;
	public static int pleaseChooseADifferentGroupNameThisNameIsAlreadyInUse;
	public static int pleaseCloseApplicationToApplyChanges;
	public static int pleaseDoNotModifyUnlessRequiredMakeSureItRemainsAFqdn;
	public static int pleaseEnterValidValues;
	public static int pleaseSpecifyEmailInFormatFooBarCom;
	public static int pleaseSpecifyTheIdentityEmailAddress;
	public static int pleaseWaitUntilAttachmentsAreCached;
	public static int pop3BeforeSmtp;
	public static int preLoadAndIndex;
	public static int preLoadAndIndexSMessages;
	public static int preLoadContentCleanupPop3KbPreviewEtc;
	public static int preferencesLabel;
	public static int preferencesPreLoadAndIndex;
	public static int preferencesTitle;
	public static int preloadAndIndexAllListedMessages;
	public static int preloadAndIndexAllListedMessagesButton;
	public static int preloadAndIndexDays;
	public static int preloadOnWifi;
	public static int preloading;
	public static int preparing;
	public static int preventSleepMode;
	public static int preview;
	public static int previewClickToLoadS;
	public static int print;
	public static int problem;
	public static int processWasKilledInBackgroundTheMessageViewerWillBeClosed;
	public static int processing;
	public static int progress;
	public static int promptForDeleteOptions;
	public static int protocol;
	public static int quickResponses;
	public static int readLocalMessages;
	public static int readServerMessages;
	public static int readTheEula;
	public static int recent;
	public static int recentColors;
	public static int recentColorsClearHistory;
	public static int recentColorsCondensed;
	public static int recentColorsEmpty;
	public static int recentColorsExpanded;
	public static int recipientsLabel;
	public static int recover;
	public static int red;
	public static int redo;
	public static int refresh;
	public static int refreshAction;
	public static int refreshAll;
	public static int refreshMail;
	public static int releaseNotes;
	public static int removeAccount;
	public static int removedMessagesCount;
	public static int renameFolder;
	public static int reply;
	public static int replyAll;
	public static int replyTo;
	public static int replyToHint;
	public static int replyToLabel;
	public static int reportError;
	public static int requestDeliveryReport;
	public static int required;
	public static int respondInline;
	public static int response;
	public static int restartingToApplyChanges;
	public static int restoreDefaults;
	public static int retrieving;
	public static int retry;
	public static int retryUpload;
	public static int reuseExistingSettings;
	public static int reuseLabel;
	public static int richText;
	public static int rule;
	public static int ruleCategories;
	public static int ruleName;
	public static int rules;
	public static int rulesLabel;
	public static int rulesList;
	public static int run;
	public static int sMessagesAutoMovedToSpam;
	public static int sPenDevice;
	public static int sameFolder;
	public static int sanebox;
	public static int save;
	public static int saveAndIndexOpenedMailText;
	public static int saveAs;
	public static int saveDraftAction;
	public static int saveOnSdcard;
	public static int saveSentMail;
	public static int saveSentMailOnDevice;
	public static int saved;
	public static int savedAs;
	public static int savedToS;
	public static int saving;
	public static int searchAction;
	public static int searchFunctionalityProvidedForImapAndPop3AccountsOnly;
	public static int searchHint;
	public static int searchLabel;
	public static int searchOnlineAction;
	public static int searchQueryHint;
	public static int searchTypeOffline;
	public static int searchTypeOnline;
	public static int selectAllCheckboxes;
	public static int selectAndCopy;
	public static int selectAttachment;
	public static int selectTheDestinationFolder;
	public static int selectedAttachmentHasInvalidUri;
	public static int selectionMode;
	public static int sendAction;
	public static int sendAll;
	public static int sendFeedback;
	public static int sendSettingsToSupport;
	public static int sender;
	public static int sendersLabel;
	public static int sending;
	public static int sentFromDevice;
	public static int sentFromMyAndroidDevice;
	public static int sentItemsUploadQueue;
	public static int sentMail;
	public static int sentMailSettings;
	public static int serverNameCanNotBeEmpty;
	public static int serverSettings;
	public static int setFlag;
	public static int setFlagFailedClickForDetails;
	public static int setOrChangePassword;
	public static int setReadUnreadFailedClickForDetails;
	public static int settingThisOptionToTrueCanPossiblyCauseDrain;
	public static int settingThisOptionToTrueCanPossiblyCauseSignificantDrainOnYourBatteryButWillEnsureYouWillAlwaysBeNotifiedOfNewMailRightAwayPleaseBeSureYouReallyWantToTurnThisSettingOn;
	public static int settingThisOptionToTrueMayCauseYouToMissSomeNotifications;
	public static int settingThisOptionToTrueMayCauseYouToMissSomeNotificationsButAlsoWillAllowYouToConserveAllPossibleBatteryPowerIfYouHaveNoTroubleWithTheWayYouGetMailNowYouShouldLeaveThisSettingAsTrue;
	public static int settingThisOptionToTrueWillWakeUpYourPhone;
	public static int settingThisOptionToTrueWillWakeUpYourPhoneEveryFewMinutesToCheckForNewMailAndThenPutItBackToSleepThisWillNotDrainTheBatteryAsMuchButWillDelayEmailsInSleepModeByACoupleOfMinutes;
	public static int settings;
	public static int settingsAction;
	public static int settingsValidationError;
	public static int shareLink;
	public static int shareVia;
	public static int showCcBcc;
	public static int showCheckboxes;
	public static int showCombinedInbox;
	public static int showCryptographyBarOnComposeScreen;
	public static int showDividers;
	public static int showEditToolbar;
	public static int showEditorToolbar;
	public static int showGroupingByDate;
	public static int showHeaders;
	public static int showImages;
	public static int showNavigationDrawerOnOpenFromIcon;
	public static int showPassword;
	public static int showSentHavingDeliveryReports;
	public static int showSentHavingDeliveryReportsTitle;
	public static int showSentInConversations;
	public static int showSeparateNotificationsForEachAccount;
	public static int showSubjectInNotification;
	public static int showTechnicalDetails;
	public static int showWebImages;
	public static int sign;
	public static int signature;
	public static int signing;
	public static int signingKey;
	public static int signingStatus;
	public static int signingStatusClickToOpen;
	public static int silentAtNight;
	public static int size;
	public static int sleepMode;
	public static int sleepModeManagement;
	public static int smimeAlgs;
	public static int smtpLocalhost;
	public static int socketTimeout;
	public static int someImagesAreNotShown;
	public static int sorryAccountOrIdentityWithSameEmailAlreadyExists;
	public static int sorryAnOperationIsAlreadyRunning;
	public static int sorryItemsOfSClassAreNotSupported;
	public static int sorryMessageCantBeReadTheNetworkConnectionMayBeLost;
	public static int sortMail;
	public static int sortOrderAttachments;
	public static int sortOrderDate;
	public static int sortOrderFlag;
	public static int sortOrderFrom;
	public static int sortOrderReadUnread;
	public static int sortOrderSubject;
	public static int sortOrderTo;
	public static int soundSVibrationSLightSIconS;
	public static int spam;
	public static int spamAutoMove;
	public static int spamFilterFeatures;
	public static int spamFilterPlugin;
	public static int spamFolder;
	public static int spamFolderWasNotSelected;
	public static int spamLicenseValidation;
	public static int specifyFolderName;
	public static int spellAction;
	public static int spiderIcon;
	public static int splitScreenInLandscape;
	public static int splitScreenInPortrait;
	public static int startTime;
	public static int starting;
	public static int stayConnected;
	public static int stayDisconnectedUntilManualRefresh;
	public static int styleSettings;
	public static int stylesThemesLanguagesEtc;
	public static int subject;
	public static int subjectColor;
	public static int subjectHint;
	public static int subjectsLabel;
	public static int submit;
	public static int subscribed;
	public static int subscribedFoldersRestriction;
	public static int subscriptions;
	public static int success;
	public static int survey;
	public static int surveyInvitation1;
	public static int surveyInvitation2;
	public static int surveyInvitationTitle;
	public static int swipeActions;
	public static int syncOnMobileNetworksWarning;
	public static int synchronizationPreferences;
	public static int synchronizeDraftsOn3gGprs;
	public static int synchronizeDraftsOnWifi;
	public static int synchronizedLabel;
	public static int synchronizedText;
	public static int synchronizing;
	public static int terminating;
	public static int textHint;
	public static int thankYouElmeliaFeaturesUnlocked;
	public static int theAccountDoesNotLongerExist;
	public static int theLocationWasNotSpecified;
	public static int theNameThatWillBeShownInTheFromFieldOfTheSentMessage;
	public static int theNameToBeUsedInAccountsList;
	public static int theSenderIpAddressIsBlacklisted;
	public static int theSmtpServerWasNotConfigured;
	public static int theSpecifiedAddressGroupHasNoContactsPleaseAddAtLeastOneRecipient;
	public static int themes;
	public static int thisAccountAlreadyExist;
	public static int thisActionIsNotApplicableToSentMessagesShownInInbox;
	public static int thisDataWillHelpUsMakeABetterProduct;
	public static int thisEmailAddressCantBeChanged;
	public static int thisMessageContainsWordsOftenUsedInSpamMessages;
	public static int thisWillResultInAReconnectToTheServerWouldYouLikeToContinue;
	public static int thisWontShowWhenYouComposeAnEmail;
	public static int time;
	public static int timeout;
	public static int toEnableLocking;
	public static int toHint;
	public static int toTheTop;
	public static int today;
	public static int toggleSelectionMode;
	public static int trainingData;
	public static int tryAgain;
	public static int tryAgainLatterMicrosoftExperiencingAnIssue;
	public static int tryNow;
	public static int typeNewPassword;
	public static int uiSettings;
	public static int unableToParsePartialMessageClickToLoad;
	public static int undo;
	public static int unlimited;
	public static int unpackaging;
	public static int unreadEmails;
	public static int updatingTheScreen;
	public static int uploaded;
	public static int uploading;
	public static int useSamePassword;
	public static int useSpecifiedServer;
	public static int useWhatISpecify;
	public static int valid;
	public static int validSignerIsRequired;
	public static int validateAction;
	public static int validateAgain;
	public static int validateYourLicense;
	public static int validating;
	public static int validationSuccessfulClickBackToContinue;
	public static int visibleMessageClassesForExchangeServer;
	public static int waitAMoment;
	public static int wakeUpDevice;
	public static int warningPasswordsExportedInClearText;
	public static int weAreUnableToFindSettingsForYourProvider;
	public static int weAreUnableToFindSettingsForYourProviderPleaseTryAndManuallySetupYourAccount;
	public static int webImagesFontSizeEtc;
	public static int weekend;
	public static int whasIsTheOneMissedFeature;
	public static int whatDeviceAreYouUsing;
	public static int whatVersionOfAndroid;
	public static int whenRemovedOnDeviceDeleteOnServer;
	public static int whenRemovedOnServerDeleteOnDevice;
	public static int whichApplication;
	public static int whitelist;
	public static int wifi;
	public static int winmailDatContent;
	public static int workingDays;
	public static int writeToSupport;
	public static int yellow;
	public static int yes;
	public static int yesterday;
	public static int youAreAboutToCompactYourDatabaseThisOperationMayTakeSomeTimeAreYouSureYouWantToContinue;
	public static int youHaveBlacklistedTheSender;
	public static int youHaveClassifiedThisMessagesAsSpam;
	public static int youWillNotBeAbleToSendMailUsingThisIdentityAreYouSureYouWantToContinueWithoutConfiguringSmtpServer;
	/**
	 * getAddressDialogTitle() reads the your_name resource by name rather than through this field.
	 */
	public static int yourName;

	/**
	 * The private constructor keeps the class from being instantiated; every member is reached
	 * statically.
	 */
	private Strings() {
	}

	/**
	 * The text of the app's string resource named name, or fallback when there is none.
	 */
	private static String lookup(String name, String fallback) {
		// The context is read before the empty-name check, so every call goes through
		// getAppContext, even one with an empty name.
		Context context = CommonHelpers.getAppContext();
		// An empty name comes from nameOf on text with no letters or digits, such as "*". The
		// fallback is returned without a search.
		if (name.length() == 0) {
			return fallback;
		}
		// getIdentifier returns 0 when the app's package has no string resource of that name. The
		// search by name runs again on every call, since nothing here keeps the id.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// A found id yields the text in the context's current locale. For example, lookup("yes",
		// "Yes") gives the translated yes when the app has one, else "Yes".
		return id != 0 ? context.getString(id) : fallback;
	}

	/**
	 * The resource name for an English text: lower case words joined by underscores.
	 */
	private static String nameOf(String text) {
		// Example: "Read failed: " lowers to "read failed: ", the runs " " and ": " each become
		// "_" giving "read_failed_", and the trim leaves "read_failed". Letters outside a-z become
		// separators too, so "Café" ends as "caf". Locale.US keeps the lowering the same on every
		// device.
		return text.toLowerCase(java.util.Locale.US).replaceAll("[^a-z0-9]+", "_").replaceAll("^_+|_+$", "");
	}

	/**
	 * Null passes through as null, so callers may hand on an unset text; any other text serves as
	 * its own fallback.
	 */
	private static String localized(String text) {
		return text == null ? null : lookup(nameOf(text), text);
	}

	/**
	 * get, getString, label, localize, localizeLong, message, translate and translateTitle all run
	 * the same lookup, so choosing among them changes nothing at run time. None of them trims,
	 * formats or caches.
	 */
	public static String get(String text) {
		return localized(text);
	}

	public static String getString(String text) {
		return localized(text);
	}

	public static String label(String text) {
		return localized(text);
	}

	public static String localize(String text) {
		return localized(text);
	}

	public static String localizeLong(String text) {
		return localized(text);
	}

	public static String message(String text) {
		return localized(text);
	}

	/**
	 * Returns its argument untouched, null included, without any lookup: plain("Read failed: ")
	 * stays English where get("Read failed: ") may come back translated.
	 */
	public static String plain(String text) {
		return text;
	}

	public static String raw(String text) {
		return text;
	}

	public static String text(String text) {
		return text;
	}

	/**
	 * translate("Add bookmark") reads add_bookmark, the same resource addBookmark() reads, so the
	 * two stay in step.
	 */
	public static String translate(String text) {
		return localized(text);
	}

	public static String translateTitle(String text) {
		return localized(text);
	}

	/**
	 * nameOf maps the fallback "About indexing" to about_indexing, not about_indexing_title, so
	 * get() of the fallback reads another resource than this method.
	 */
	public static String aboutIndexingTitle() {
		return lookup("about_indexing_title", "About indexing");
	}

	/**
	 * Shares the "About" fallback with aboutTitle(). The two read about_label and about_title, so
	 * a translation added for one leaves the other in English.
	 */
	public static String aboutLabel() {
		return lookup("about_label", "About");
	}

	/**
	 * get("About spam") reaches this same about_spam resource, because nameOf lower-cases the text
	 * and joins the words with one underscore.
	 */
	public static String aboutSpam() {
		return lookup("about_spam", "About spam");
	}

	/**
	 * Shares the "About spam" fallback with aboutSpam() but reads about_spam_title, so the two
	 * texts can differ once resources exist.
	 */
	public static String aboutSpamTitle() {
		return lookup("about_spam_title", "About spam");
	}

	public static String aboutTitle() {
		return lookup("about_title", "About");
	}

	/**
	 * The fallback "Accent tab" maps to accent_tab; only this method, with its literal name,
	 * reaches accent_tab_title.
	 */
	public static String accentTabTitle() {
		return lookup("accent_tab_title", "Accent tab");
	}

	/**
	 * get("Account already exists") resolves to the same resource, since nameOf of that text is
	 * account_already_exists.
	 */
	public static String accountAlreadyExists() {
		return lookup("account_already_exists", "Account already exists");
	}

	/**
	 * The fallback is a sentence: nameOf turns it into this_address_belongs_to_another_provider,
	 * so only this method reads another_providers_address.
	 */
	public static String anotherProvidersAddress() {
		return lookup("another_providers_address", "This address belongs to another provider");
	}

	/**
	 * The resource name and the fallback agree word for word, so get("Account dialog hint") gives
	 * the same result.
	 */
	public static String accountDialogHint() {
		return lookup("account_dialog_hint", "Account dialog hint");
	}

	public static String accountDialogNote() {
		return lookup("account_dialog_note", "Account dialog note");
	}

	/**
	 * The fallback drops the "title" word, so get("Account dialog") would look up account_dialog
	 * instead.
	 */
	public static String accountDialogTitle() {
		return lookup("account_dialog_title", "Account dialog");
	}

	public static String accountMove() {
		return lookup("account_move", "Account move");
	}

	public static String accountNotFound() {
		return lookup("account_not_found", "Account not found");
	}

	/**
	 * Unlike the accounts field, this method needs no id: it searches for the accounts resource by
	 * name.
	 */
	public static String accounts() {
		return lookup("accounts", "Accounts");
	}

	/**
	 * Reads action10 whatever the method is called. nameOf of the fallback "Action 10" gives
	 * action_10, so the one-argument methods cannot reach this resource through the fallback text.
	 */
	public static String languageItem() {
		return lookup("action10", "Action 10");
	}

	/**
	 * Reads action11. spellAction() reads spell_action and falls back to "Menu item 11", so the
	 * two may show different texts.
	 */
	public static String checkSpellingItem() {
		return lookup("action11", "Action 11");
	}

	/**
	 * Reads action26, while importance() reads importance with the fallback "Menu item 26"; the
	 * resources are separate.
	 */
	public static String priorityItem() {
		return lookup("action26", "Action 26");
	}

	/**
	 * Reads action55; signature() and signatureMenuItem() both read the signature resource
	 * instead.
	 */
	public static String signatureItem() {
		return lookup("action55", "Action 55");
	}

	/**
	 * Reads action6, apart from plainText(), which reads plain_text.
	 */
	public static String plainTextItem() {
		return lookup("action6", "Action 6");
	}

	/**
	 * The key action6_alternate has no underscore before the digit, while nameOf of the fallback
	 * gives action_6_alternate, another name.
	 */
	public static String richTextItem() {
		return lookup("action6_alternate", "Action 6 alternate");
	}

	/**
	 * Reads action9, while saveDraftAction() reads save_draft_action with the fallback "Menu item
	 * 9".
	 */
	public static String saveDraftItem() {
		return lookup("action9", "Action 9");
	}

	public static String activityNotFound() {
		return lookup("activity_not_found", "Activity not found");
	}

	/**
	 * The fallback maps to actual_tab, one word short of the actual_tab_title key read here.
	 */
	public static String actualTabTitle() {
		return lookup("actual_tab_title", "Actual tab");
	}

	/**
	 * Not tied to the add field at run time: this returns text, the field holds an id that this
	 * class never reads.
	 */
	public static String add() {
		return lookup("add", "Add");
	}

	/**
	 * get("Add attachment") reaches the same add_attachment resource.
	 */
	public static String addAttachment() {
		return lookup("add_attachment", "Add attachment");
	}

	/**
	 * menuAddBookmark() reads a separate menu_add_bookmark resource with its own fallback, so
	 * editing one text leaves the other unchanged.
	 */
	public static String addBookmark() {
		return lookup("add_bookmark", "Add bookmark");
	}

	/**
	 * nameOf maps the fallback to add_dialog; only this method reads add_dialog_title.
	 */
	public static String addDialogTitle() {
		return lookup("add_dialog_title", "Add dialog");
	}

	public static String addIdentityTitle() {
		return lookup("add_identity_title", "Add identity");
	}

	public static String addRecipient() {
		return lookup("add_recipient", "Add recipient");
	}

	/**
	 * The "label" word appears only in the key, since nameOf of "Added messages" gives
	 * added_messages. removedMessagesLabel() follows the same pattern.
	 */
	public static String addedMessagesLabel() {
		return lookup("added_messages_label", "Added messages");
	}

	public static String addressListNote() {
		return lookup("address_list_note", "Address list note");
	}

	public static String addressTab() {
		return lookup("address_tab", "Address tab");
	}

	public static String addressesNote() {
		return lookup("addresses_note", "Addresses note");
	}

	/**
	 * get("Advanced") reaches the advanced resource read here; the advanced field is an unrelated
	 * id.
	 */
	public static String advanced() {
		return lookup("advanced", "Advanced");
	}

	/**
	 * The fallback and the key agree, so the one-argument methods given "Advanced section" read
	 * the same resource.
	 */
	public static String advancedSection() {
		return lookup("advanced_section", "Advanced section");
	}

	/**
	 * The fallback "Advanced section summary" maps back to advanced_section_summary, and the same
	 * holds for the other section summary methods below.
	 */
	public static String advancedSectionSummary() {
		return lookup("advanced_section_summary", "Advanced section summary");
	}

	public static String advancedSummary() {
		return lookup("advanced_summary", "Advanced summary");
	}

	/**
	 * get("After delete goto") gives the same text, since the key is exactly nameOf of the
	 * fallback.
	 */
	public static String afterDeleteGoto() {
		return lookup("after_delete_goto", "After delete goto");
	}

	/**
	 * The fallback is lower case, unlike those around it; nameOf of it gives ago, not ago_text.
	 */
	public static String agoText() {
		return lookup("ago_text", "ago");
	}

	/**
	 * Shares the "All accounts" fallback with getAllAccountsLabel(), which reads
	 * all_accounts_label; the two resources are separate.
	 */
	public static String allAccounts() {
		return lookup("all_accounts", "All accounts");
	}

	public static String allDays() {
		return lookup("all_days", "All days");
	}

	/**
	 * Shares the "All days" fallback with allDays() but uses a different key, so both show "All
	 * days" until a resource is added for one of them.
	 */
	public static String allDaysLabel() {
		return lookup("all_days_label", "All days");
	}

	public static String alreadyInProgress() {
		return lookup("already_in_progress", "Already in progress");
	}

	public static String alreadyLoading() {
		return lookup("already_loading", "Already loading");
	}

	/**
	 * A long key still round-trips: nameOf("Always show images for sender") is
	 * always_show_images_for_sender.
	 */
	public static String alwaysShowImagesForSender() {
		return lookup("always_show_images_for_sender", "Always show images for sender");
	}

	public static String alwaysShowTime() {
		return lookup("always_show_time", "Always show time");
	}

	public static String antispam() {
		return lookup("antispam", "Antispam");
	}

	public static String antispamSummary() {
		return lookup("antispam_summary", "Antispam summary");
	}

	public static String anyTime() {
		return lookup("any_time", "Any time");
	}

	/**
	 * Shares "Any time" with anyTime(), but get("Any time") reads any_time, never any_time_label.
	 */
	public static String anyTimeLabel() {
		return lookup("any_time_label", "Any time");
	}

	/**
	 * When app_name is missing, the text shown is the two words "App name".
	 */
	public static String appName() {
		return lookup("app_name", "App name");
	}

	public static String archive() {
		return lookup("archive", "Archive");
	}

	public static String archiveFolder() {
		return lookup("archive_folder", "Archive folder");
	}

	/**
	 * archive(), archiveFolderName() and archiveLabel() all fall back to "Archive", but only
	 * archive() reads the resource that get("Archive") also reads.
	 */
	public static String archiveFolderName() {
		return lookup("archive_folder_name", "Archive");
	}

	public static String archiveLabel() {
		return lookup("archive_label", "Archive");
	}

	public static String attach() {
		return lookup("attach", "Attach");
	}

	public static String attachFile() {
		return lookup("attach_file", "Attach file");
	}

	public static String attachmentLoadFailed() {
		return lookup("attachment_load_failed", "Attachment load failed");
	}

	public static String attachmentsPreload() {
		return lookup("attachments_preload", "Attachments preload");
	}

	/**
	 * authFailedLink(), certificateLink() and timeoutLink() follow one pattern: each fallback is
	 * its key in words.
	 */
	public static String authFailedLink() {
		return lookup("auth_failed_link", "Auth failed link");
	}

	/**
	 * The fallback drops "title": nameOf gives auth_token_help, not auth_token_help_title.
	 */
	public static String authTokenHelpTitle() {
		return lookup("auth_token_help_title", "Auth token help");
	}

	/**
	 * Not tied to the authenticationError field; this reads authentication_error_title by name.
	 */
	public static String authenticationErrorTitle() {
		return lookup("authentication_error_title", "Authentication error");
	}

	public static String authenticationFailed() {
		return lookup("authentication_failed", "Authentication failed");
	}

	public static String autoBcc() {
		return lookup("auto_bcc", "Auto Bcc");
	}

	/**
	 * nameOf maps the fallback "Auto Bcc" to auto_bcc, the key autoBcc() reads, not to
	 * auto_bcc_title.
	 */
	public static String autoBccTitle() {
		return lookup("auto_bcc_title", "Auto Bcc");
	}

	/**
	 * Mixed case in the fallback does not matter: Locale.US lowering turns "Auto Cc" into auto_cc.
	 */
	public static String autoCc() {
		return lookup("auto_cc", "Auto Cc");
	}

	/**
	 * With manuallyCreatedLabel() and userCreatedLabel(), one of three origin labels, each with
	 * its own key.
	 */
	public static String autoCreatedLabel() {
		return lookup("auto_created_label", "Auto created");
	}

	public static String autoExpandReceivers() {
		return lookup("auto_expand_receivers", "Auto expand receivers");
	}

	public static String autoResponse() {
		return lookup("auto_response", "Auto response");
	}

	public static String autoSaveDrafts() {
		return lookup("auto_save_drafts", "Auto save drafts");
	}

	public static String autoShowWebImages() {
		return lookup("auto_show_web_images", "Auto show web images");
	}

	public static String backTwiceToExit() {
		return lookup("back_twice_to_exit", "Back twice to exit");
	}

	public static String backgroundErrorsText() {
		return lookup("background_errors_text", "Background errors");
	}

	public static String backup() {
		return lookup("backup", "Backup");
	}

	public static String backupSummary() {
		return lookup("backup_summary", "Backup summary");
	}

	/**
	 * backup() and backups() read backup and backups. nameOf keeps the plural, so get("Backups")
	 * reads backups.
	 */
	public static String backups() {
		return lookup("backups", "Backups");
	}

	public static String bcc() {
		return lookup("bcc", "Bcc");
	}

	/**
	 * bcc(), bccTitle() and getBccLabel() all fall back to "Bcc" while reading bcc, bcc_title and
	 * bcc_label.
	 */
	public static String bccTitle() {
		return lookup("bcc_title", "Bcc");
	}

	public static String blockImages() {
		return lookup("block_images", "Block images");
	}

	/**
	 * The four bold label methods drop "label" from their fallbacks; newBoldAll() and its siblings
	 * read separate new_bold keys.
	 */
	public static String boldAllLabel() {
		return lookup("bold_all_label", "Bold all");
	}

	public static String boldRemoveLabel() {
		return lookup("bold_remove_label", "Bold remove");
	}

	public static String boldSenderLabel() {
		return lookup("bold_sender_label", "Bold sender");
	}

	public static String boldSubjectLabel() {
		return lookup("bold_subject_label", "Bold subject");
	}

	public static String bookmarkAccountOption() {
		return lookup("bookmark_account_option", "Bookmark account option");
	}

	public static String bookmarkAdded() {
		return lookup("bookmark_added", "Bookmark added");
	}

	public static String bookmarkCommonOption() {
		return lookup("bookmark_common_option", "Bookmark common option");
	}

	public static String bookmarkFolderOption() {
		return lookup("bookmark_folder_option", "Bookmark folder option");
	}

	public static String bookmarkNoEmailSummary() {
		return lookup("bookmark_no_email_summary", "Bookmark no email summary");
	}

	public static String bookmarks() {
		return lookup("bookmarks", "Bookmarks");
	}

	/**
	 * Shares the "Bookmarks" fallback with bookmarks(); get("Bookmarks") resolves to bookmarks,
	 * not bookmarks_title.
	 */
	public static String bookmarksTitle() {
		return lookup("bookmarks_title", "Bookmarks");
	}

	/**
	 * Pairs with topFilterLabel(); both drop "label" from the fallback.
	 */
	public static String bottomFilterLabel() {
		return lookup("bottom_filter_label", "Bottom filter");
	}

	public static String browse() {
		return lookup("browse", "Browse");
	}

	public static String buyPlugin() {
		return lookup("buy_plugin", "Buy plugin");
	}

	public static String cancel() {
		return lookup("cancel", "Cancel");
	}

	/**
	 * cancel() and cancelLabel() both fall back to "Cancel" while reading cancel and cancel_label.
	 */
	public static String cancelLabel() {
		return lookup("cancel_label", "Cancel");
	}

	/**
	 * Shares the "Cancelling" fallback with getCancellingLabel(), which reads cancelling_label.
	 */
	public static String cancellingStatus() {
		return lookup("cancelling_status", "Cancelling");
	}

	public static String cannotOpenLink() {
		return lookup("cannot_open_link", "Cannot open link");
	}

	/**
	 * The fallback has no apostrophe, so nameOf gives cant_read_while_offline exactly. "Can't
	 * read" would map to can_t_read, because the apostrophe becomes an underscore.
	 */
	public static String cantReadWhileOffline() {
		return lookup("cant_read_while_offline", "Cant read while offline");
	}

	/**
	 * cc(), ccTitle() and getCcLabel() repeat the Bcc pattern: one fallback, "Cc", and three keys.
	 */
	public static String cc() {
		return lookup("cc", "Cc");
	}

	public static String ccTitle() {
		return lookup("cc_title", "Cc");
	}

	/**
	 * The certificateError field is an id; this method resolves certificate_error by name without
	 * one.
	 */
	public static String certificateError() {
		return lookup("certificate_error", "Certificate error");
	}

	public static String certificateLink() {
		return lookup("certificate_link", "Certificate link");
	}

	public static String changeFolder() {
		return lookup("change_folder", "Change folder");
	}

	public static String checkFolders() {
		return lookup("check_folders", "Check folders");
	}

	public static String checkSettingsHint() {
		return lookup("check_settings_hint", "Check settings hint");
	}

	/**
	 * The fallback maps to checkbox_position; only the literal key carries "_title".
	 */
	public static String checkboxPositionTitle() {
		return lookup("checkbox_position_title", "Checkbox position");
	}

	public static String checkboxTitle() {
		return lookup("checkbox_title", "Checkbox");
	}

	public static String checkingAuthToken() {
		return lookup("checking_auth_token", "Checking auth token");
	}

	public static String checkingSettingsTitle() {
		return lookup("checking_settings_title", "Checking settings");
	}

	public static String chooseAccountTitle() {
		return lookup("choose_account_title", "Choose account");
	}

	public static String cleanupCancelled() {
		return lookup("cleanup_cancelled", "Cleanup cancelled");
	}

	public static String cleanupDone() {
		return lookup("cleanup_done", "Cleanup done");
	}

	/**
	 * The fallback has one %s: String.format(cleanupProgressFormat(), "12 of 40") gives "Cleaning
	 * up: 12 of 40" when the resource is missing. A resource text with a second %s would make that
	 * one-argument format throw MissingFormatArgumentException.
	 */
	public static String cleanupProgressFormat() {
		return lookup("cleanup_progress_format", "Cleaning up: %s");
	}

	public static String cleanupStarting() {
		return lookup("cleanup_starting", "Cleanup starting");
	}

	public static String clearHistory() {
		return lookup("clear_history", "Clear history");
	}

	/**
	 * The color fallbacks keep the word "Color", so get("Color red") reaches color_red while
	 * get("Red") would read red.
	 */
	public static String colorBlue() {
		return lookup("color_blue", "Color blue");
	}

	public static String colorCyan() {
		return lookup("color_cyan", "Color cyan");
	}

	public static String colorGreen() {
		return lookup("color_green", "Color green");
	}

	public static String colorMagenta() {
		return lookup("color_magenta", "Color magenta");
	}

	/**
	 * Falls back to "Color none", not "None"; getNoneText() and noneLabel() read other keys.
	 */
	public static String colorNone() {
		return lookup("color_none", "Color none");
	}

	public static String colorOrange() {
		return lookup("color_orange", "Color orange");
	}

	public static String colorPickerTitle() {
		return lookup("color_picker_title", "Color picker");
	}

	public static String colorRed() {
		return lookup("color_red", "Color red");
	}

	public static String colorYellow() {
		return lookup("color_yellow", "Color yellow");
	}

	public static String combinedInbox() {
		return lookup("combined_inbox", "Combined inbox");
	}

	/**
	 * A third key for the same words: combined_inbox_label shows "Combined inbox" until
	 * translated.
	 */
	public static String combinedInboxLabel() {
		return lookup("combined_inbox_label", "Combined inbox");
	}

	/**
	 * getCombinedInboxName() reads the same combined_inbox_name resource, so both return the same
	 * text.
	 */
	public static String combinedInboxName() {
		return lookup("combined_inbox_name", "Combined Inbox");
	}

	public static String compactDatabase() {
		return lookup("compact_database", "Compact database");
	}

	/**
	 * compact_database_confirm is a different key from the compact_database_confirm_message and
	 * compact_database_confirm_title keys read by getCompactDatabaseConfirmMessage() and
	 * getCompactDatabaseConfirmTitle().
	 */
	public static String compactDatabaseConfirm() {
		return lookup("compact_database_confirm", "Compact database confirm");
	}

	/**
	 * getCompactDatabaseDone() reads this same compact_database_done key with the same fallback.
	 */
	public static String compactDatabaseDone() {
		return lookup("compact_database_done", "Compact database done");
	}

	public static String completedText() {
		return lookup("completed_text", "Completed");
	}

	/**
	 * compose() and composeTitle() both fall back to "Compose" from separate keys.
	 */
	public static String compose() {
		return lookup("compose", "Compose");
	}

	public static String composeColor() {
		return lookup("compose_color", "Compose color");
	}

	public static String composeDividers() {
		return lookup("compose_dividers", "Compose dividers");
	}

	public static String composeFailed() {
		return lookup("compose_failed", "Compose failed");
	}

	public static String composeSection() {
		return lookup("compose_section", "Compose section");
	}

	public static String composeSectionSummary() {
		return lookup("compose_section_summary", "Compose section summary");
	}

	public static String composeSettings() {
		return lookup("compose_settings", "Compose settings");
	}

	public static String composeSettingsSummary() {
		return lookup("compose_settings_summary", "Compose settings summary");
	}

	/**
	 * composeDividers() and composeShowDividers() read compose_dividers and compose_show_dividers,
	 * so their texts are separate.
	 */
	public static String composeShowDividers() {
		return lookup("compose_show_dividers", "Compose show dividers");
	}

	public static String composeTitle() {
		return lookup("compose_title", "Compose");
	}

	public static String configureLabel() {
		return lookup("configure_label", "Configure");
	}

	public static String confirmAlternateMessage() {
		return lookup("confirm_alternate_message", "Confirm alternate message");
	}

	public static String confirmAlternateTitle() {
		return lookup("confirm_alternate_title", "Confirm alternate");
	}

	public static String confirmDelete() {
		return lookup("confirm_delete", "Confirm delete");
	}

	public static String confirmMessage() {
		return lookup("confirm_message", "Confirm message");
	}

	public static String confirmSend() {
		return lookup("confirm_send", "Confirm send");
	}

	/**
	 * confirmSend(), confirmSendMessage() and confirmSendTitle() read three keys; confirmSend()
	 * and confirmSendTitle() share the fallback "Confirm send".
	 */
	public static String confirmSendMessage() {
		return lookup("confirm_send_message", "Confirm send message");
	}

	public static String confirmSendTitle() {
		return lookup("confirm_send_title", "Confirm send");
	}

	public static String confirmTitle() {
		return lookup("confirm_title", "Confirm");
	}

	public static String splitScreenNote() {
		return lookup("split_screen_note", "Split screen note");
	}

	/**
	 * The fallback ends in ": " so a caller can append the detail: readFailed() + "disk full"
	 * gives "Read failed: disk full". nameOf trims the trailing separators, so get("Read failed:
	 * ") still reads read_failed.
	 */
	public static String readFailed() {
		return lookup("read_failed", "Read failed: ");
	}

	/**
	 * Ends in ": " like readFailed(), so an appended detail needs no separator of its own.
	 */
	public static String parseFailed() {
		return lookup("parse_failed", "Parse failed: ");
	}

	/**
	 * Also ends in ": ", so the text that follows it needs no added separator.
	 */
	public static String exportFailed() {
		return lookup("export_failed", "Export failed: ");
	}

	/**
	 * One %s filled with the export target: String.format(exportCompletedFormat(), "backup.zip")
	 * gives "Exported to backup.zip" when the resource is missing.
	 */
	public static String exportCompletedFormat() {
		return lookup("export_completed_format", "Exported to %s");
	}

	public static String cleanupFailed() {
		return lookup("cleanup_failed", "Cleanup failed");
	}

	public static String connectNow() {
		return lookup("connect_now", "Connect now");
	}

	/**
	 * The connected and connecting fields are ids that this class never reads; these two methods
	 * search by name.
	 */
	public static String connected() {
		return lookup("connected", "Connected");
	}

	public static String connecting() {
		return lookup("connecting", "Connecting");
	}

	public static String connection() {
		return lookup("connection", "Connection");
	}

	public static String connectionError() {
		return lookup("connection_error", "Connection error");
	}

	public static String connectionFailed() {
		return lookup("connection_failed", "Connection failed");
	}

	public static String connectionLost() {
		return lookup("connection_lost", "Connection lost");
	}

	/**
	 * The fallback maps back to connection_problem_message, while getConnectionProblem() reads
	 * connection_problem.
	 */
	public static String connectionProblemMessage() {
		return lookup("connection_problem_message", "Connection problem message");
	}

	public static String connectionRules() {
		return lookup("connection_rules", "Connection rules");
	}

	/**
	 * connectionSucceeded() and connectionSuccessful() read separate keys with near-identical
	 * fallbacks, so editing one leaves the other unchanged.
	 */
	public static String connectionSucceeded() {
		return lookup("connection_succeeded", "Connection succeeded");
	}

	public static String connectionSuccessful() {
		return lookup("connection_successful", "Connection successful");
	}

	public static String connectionTimeout() {
		return lookup("connection_timeout", "Connection timeout");
	}

	public static String contacts() {
		return lookup("contacts", "Contacts");
	}

	public static String contentCleanup() {
		return lookup("content_cleanup", "Content cleanup");
	}

	public static String contentLoadError() {
		return lookup("content_load_error", "Content load error");
	}

	public static String contentNotDownloaded() {
		return lookup("content_not_downloaded", "Content not downloaded");
	}

	/**
	 * One %s: with "2 MB" the fallback gives "Content size: 2 MB". nameOf of the fallback is
	 * content_size_s, not this key.
	 */
	public static String contentSizeFormat() {
		return lookup("content_size_format", "Content size: %s");
	}

	public static String contentTabTitle() {
		return lookup("content_tab_title", "Content tab");
	}

	/**
	 * Reads continue_, with a trailing underscore. nameOf never produces such a name because it
	 * trims underscores, so get("Continue") reads continue and never this resource.
	 */
	public static String continueLabel() {
		return lookup("continue_", "Continue");
	}

	/**
	 * nameOf splits off the digit: "Continue with pop 3" maps to continue_with_pop_3, not the
	 * continue_with_pop3 key read here.
	 */
	public static String continueWithPop3() {
		return lookup("continue_with_pop3", "Continue with pop 3");
	}

	public static String conversationMode() {
		return lookup("conversation_mode", "Conversation mode");
	}

	public static String copiedToClipboard() {
		return lookup("copied_to_clipboard", "Copied to clipboard");
	}

	/**
	 * The fallback round-trips to copied_to_clipboard_message; textCopied() reads a separate
	 * text_copied key.
	 */
	public static String copiedToClipboardMessage() {
		return lookup("copied_to_clipboard_message", "Copied to clipboard message");
	}

	public static String copyLink() {
		return lookup("copy_link", "Copy link");
	}

	public static String copyToLabel() {
		return lookup("copy_to_label", "Copy to");
	}

	/**
	 * createFolderFailed() and folderCreateFailed() read create_folder_failed and
	 * folder_create_failed, two separate resources.
	 */
	public static String createFolderFailed() {
		return lookup("create_folder_failed", "Create folder failed");
	}

	public static String croutonMessage() {
		return lookup("crouton_message", "Crouton message");
	}

	public static String cryptoAutoDescription() {
		return lookup("crypto_auto_description", "Crypto auto description");
	}

	/**
	 * The cryptoMode field is unrelated; this reads crypto_mode by name.
	 */
	public static String cryptoMode() {
		return lookup("crypto_mode", "Crypto mode");
	}

	public static String cryptoOptions() {
		return lookup("crypto_options", "Crypto options");
	}

	public static String cryptoPreferences() {
		return lookup("crypto_preferences", "Crypto preferences");
	}

	public static String cryptoSection() {
		return lookup("crypto_section", "Crypto section");
	}

	public static String cryptoSectionSummary() {
		return lookup("crypto_section_summary", "Crypto section summary");
	}

	public static String cryptoSettings() {
		return lookup("crypto_settings", "Crypto settings");
	}

	public static String current() {
		return lookup("current", "Current");
	}

	public static String currentFolderText() {
		return lookup("current_folder_text", "Current folder");
	}

	public static String currentValue() {
		return lookup("current_value", "Current value");
	}

	public static String customDays() {
		return lookup("custom_days", "Custom days");
	}

	/**
	 * database() reads database, while databaseSection() and databaseSummary() read their own
	 * keys.
	 */
	public static String database() {
		return lookup("database", "Database");
	}

	public static String databaseSection() {
		return lookup("database_section", "Database section");
	}

	public static String databaseSectionSummary() {
		return lookup("database_section_summary", "Database section summary");
	}

	public static String databaseSummary() {
		return lookup("database_summary", "Database summary");
	}

	public static String defaultAccount() {
		return lookup("default_account", "Default account");
	}

	/**
	 * The name and the key agree; the defaultAccountToOpen field is a separate id.
	 */
	public static String defaultAccountToOpen() {
		return lookup("default_account_to_open", "Default account to open");
	}

	public static String defaultComposeAccount() {
		return lookup("default_compose_account", "Default compose account");
	}

	public static String defaultError() {
		return lookup("default_error", "Default error");
	}

	public static String defaultFolder() {
		return lookup("default_folder", "Default folder");
	}

	/**
	 * Falls back to "Default", like defaultLabel() and getDefaultLabel(), but from its own key,
	 * default_folder_name.
	 */
	public static String defaultFolderName() {
		return lookup("default_folder_name", "Default");
	}

	/**
	 * Reads default_. getDefaultLabel() reads default_label and get("Default") reads default, so
	 * three keys can back the one word; nameOf never yields default_.
	 */
	public static String defaultLabel() {
		return lookup("default_", "Default");
	}

	public static String defaultMessage() {
		return lookup("default_message", "Default message");
	}

	public static String defaultName() {
		return lookup("default_name", "Default name");
	}

	/**
	 * getDefaultRuleName() reads the same default_rule_name key with the same fallback.
	 */
	public static String defaultRuleName() {
		return lookup("default_rule_name", "Default rule name");
	}

	public static String defaultSearchHint() {
		return lookup("default_search_hint", "Default search hint");
	}

	public static String defaultSelection() {
		return lookup("default_selection", "Default selection");
	}

	/**
	 * get() of the fallback "Default signature" reads default_signature, another name than the key
	 * read here.
	 */
	public static String defaultSignatureText() {
		return lookup("default_signature_text", "Default signature");
	}

	/**
	 * delete() and deleteLabel() both fall back to "Delete" from the keys delete and delete_label.
	 */
	public static String delete() {
		return lookup("delete", "Delete");
	}

	public static String deleteConfirmationMessage() {
		return lookup("delete_confirmation_message", "Delete confirmation message");
	}

	public static String deleteConfirmationTitle() {
		return lookup("delete_confirmation_title", "Delete confirmation");
	}

	/**
	 * This label pair mirrors deleteFromDevice() and deleteFromDeviceAndServer() below, with
	 * different keys and fallbacks.
	 */
	public static String deleteDeviceAndServerLabel() {
		return lookup("delete_device_and_server_label", "Delete device and server");
	}

	public static String deleteDeviceOnlyLabel() {
		return lookup("delete_device_only_label", "Delete device only");
	}

	public static String deleteFromDevice() {
		return lookup("delete_from_device", "Delete from device");
	}

	public static String deleteFromDeviceAndServer() {
		return lookup("delete_from_device_and_server", "Delete from device and server");
	}

	public static String deleteLabel() {
		return lookup("delete_label", "Delete");
	}

	public static String deleteNotice() {
		return lookup("delete_notice", "Delete notice");
	}

	public static String deleteOnServer() {
		return lookup("delete_on_server", "Delete on server");
	}

	public static String deleteSpam() {
		return lookup("delete_spam", "Delete spam");
	}

	public static String deleteWhenRemovedOnServer() {
		return lookup("delete_when_removed_on_server", "Delete when removed on server");
	}

	public static String deliveryReport() {
		return lookup("delivery_report", "Delivery report");
	}

	/**
	 * desktopView() and mobileView() read separate keys; enableMobileView() and
	 * disableMobileView() read two more.
	 */
	public static String desktopView() {
		return lookup("desktop_view", "Desktop view");
	}

	public static String detailsLabel() {
		return lookup("details_label", "Details");
	}

	/**
	 * Pairs with deviceOnly(); saveDeviceOnlyLabel() and deleteDeviceOnlyLabel() read other keys
	 * with similar words.
	 */
	public static String deviceAndServer() {
		return lookup("device_and_server", "Device and server");
	}

	public static String deviceOnly() {
		return lookup("device_only", "Device only");
	}

	public static String diagnostics() {
		return lookup("diagnostics", "Diagnostics");
	}

	/**
	 * getDialogTitle() reads this same dialog_title key with the fallback "Dialog".
	 */
	public static String dialogTitle() {
		return lookup("dialog_title", "Dialog");
	}

	public static String disableCertsCheck() {
		return lookup("disable_certs_check", "Disable certs check");
	}

	/**
	 * Pairs with enableLabel(); both drop "label" from the fallback.
	 */
	public static String disableLabel() {
		return lookup("disable_label", "Disable");
	}

	public static String disableMobileView() {
		return lookup("disable_mobile_view", "Disable mobile view");
	}

	public static String disconnected() {
		return lookup("disconnected", "Disconnected");
	}

	/**
	 * One %s after the period: String.format(disconnectedRetryIn(), "30 s") gives "Disconnected.
	 * Retry in 30 s" when the resource is missing.
	 */
	public static String disconnectedRetryIn() {
		return lookup("disconnected_retry_in", "Disconnected. Retry in %s");
	}

	public static String dispositionsDialogTitle() {
		return lookup("dispositions_dialog_title", "Dispositions dialog");
	}

	public static String dispositionsFolderName() {
		return lookup("dispositions_folder_name", "Dispositions");
	}

	public static String dispositionsListTitle() {
		return lookup("dispositions_list_title", "Dispositions list");
	}

	public static String dividerTitle() {
		return lookup("divider_title", "Divider");
	}

	/**
	 * done() and doneText() share the "Done" fallback; doneMessage() falls back to its key in
	 * words.
	 */
	public static String done() {
		return lookup("done", "Done");
	}

	public static String doneMessage() {
		return lookup("done_message", "Done message");
	}

	public static String doneText() {
		return lookup("done_text", "Done");
	}

	public static String downloadAll() {
		return lookup("download_all", "Download all");
	}

	/**
	 * drafts() reads drafts, draftsFolder() reads drafts_folder and draftsFolderName() reads
	 * drafts_folder_name; the last two fall back to different words.
	 */
	public static String drafts() {
		return lookup("drafts", "Drafts");
	}

	public static String draftsFolder() {
		return lookup("drafts_folder", "Drafts folder");
	}

	public static String draftsFolderName() {
		return lookup("drafts_folder_name", "Drafts");
	}

	public static String edit() {
		return lookup("edit", "Edit");
	}

	public static String editAddressTitle() {
		return lookup("edit_address_title", "Edit address");
	}

	public static String editFolder() {
		return lookup("edit_folder", "Edit folder");
	}

	public static String editTitle() {
		return lookup("edit_title", "Edit");
	}

	public static String emailHint() {
		return lookup("email_hint", "Email hint");
	}

	public static String emailListNote() {
		return lookup("email_list_note", "Email list note");
	}

	public static String emailRequired() {
		return lookup("email_required", "Email required");
	}

	public static String emailTab() {
		return lookup("email_tab", "Email tab");
	}

	public static String emptyAttachmentsTitle() {
		return lookup("empty_attachments_title", "Empty attachments");
	}

	/**
	 * emptyFolderName() and emptyText() both fall back to "Empty" from separate keys.
	 */
	public static String emptyFolderName() {
		return lookup("empty_folder_name", "Empty");
	}

	public static String emptyHostMessage() {
		return lookup("empty_host_message", "Empty host message");
	}

	public static String emptyText() {
		return lookup("empty_text", "Empty");
	}

	public static String enableLabel() {
		return lookup("enable_label", "Enable");
	}

	public static String enableMobileView() {
		return lookup("enable_mobile_view", "Enable mobile view");
	}

	public static String enableSpamPlugin() {
		return lookup("enable_spam_plugin", "Enable spam plugin");
	}

	/**
	 * encryptedLabel(), encryptedPgpLabel() and encryptedSmimeLabel() drop "label" from their
	 * fallbacks.
	 */
	public static String encryptedLabel() {
		return lookup("encrypted_label", "Encrypted");
	}

	public static String encryptedPgpLabel() {
		return lookup("encrypted_pgp_label", "Encrypted PGP");
	}

	/**
	 * "S/MIME" splits under nameOf: "Encrypted S/MIME" maps to encrypted_s_mime, far from the
	 * encrypted_smime_label key.
	 */
	public static String encryptedSmimeLabel() {
		return lookup("encrypted_smime_label", "Encrypted S/MIME");
	}

	public static String encryption() {
		return lookup("encryption", "Encryption");
	}

	public static String encryptionSummary() {
		return lookup("encryption_summary", "Encryption summary");
	}

	public static String enterPassword() {
		return lookup("enter_password", "Enter password");
	}

	public static String errorDialogTitle() {
		return lookup("error_dialog_title", "Error dialog");
	}

	/**
	 * Uses the same "Error: %s" fallback as genericError() but the key error_format, so each
	 * resource is edited on its own.
	 */
	public static String errorFormat() {
		return lookup("error_format", "Error: %s");
	}

	/**
	 * errorLabel(), errorStatus(), errorTitle() and getErrorLabel() all fall back to "Error";
	 * getErrorLabel() reads this same error_label key.
	 */
	public static String errorLabel() {
		return lookup("error_label", "Error");
	}

	public static String errorStatus() {
		return lookup("error_status", "Error");
	}

	public static String errorTitle() {
		return lookup("error_title", "Error");
	}

	/**
	 * "EULA header" lowers to eula_header, the key read here.
	 */
	public static String eulaHeader() {
		return lookup("eula_header", "EULA header");
	}

	public static String everyDay() {
		return lookup("every_day", "Every day");
	}

	public static String excludedFolderNotice() {
		return lookup("excluded_folder_notice", "Excluded folder notice");
	}

	public static String export() {
		return lookup("export", "Export");
	}

	public static String exportData() {
		return lookup("export_data", "Export data");
	}

	/**
	 * get("Export MBOX") lands on export_mbox, as Locale.US lowering turns MBOX into mbox.
	 */
	public static String exportMbox() {
		return lookup("export_mbox", "Export MBOX");
	}

	/**
	 * The exportSettings field is an id this class never reads.
	 */
	public static String exportSettings() {
		return lookup("export_settings", "Export settings");
	}

	public static String exportTitle() {
		return lookup("export_title", "Export");
	}

	public static String exporting() {
		return lookup("exporting", "Exporting");
	}

	public static String featureLocked() {
		return lookup("feature_locked", "Feature locked");
	}

	public static String fetchingMessages() {
		return lookup("fetching_messages", "Fetching messages");
	}

	public static String fileNotFound() {
		return lookup("file_not_found", "File not found");
	}

	public static String filterPassedLabel() {
		return lookup("filter_passed_label", "Filter passed");
	}

	public static String filterTitle() {
		return lookup("filter_title", "Filter");
	}

	public static String find() {
		return lookup("find", "Find");
	}

	public static String firstDialogMessage() {
		return lookup("first_dialog_message", "First dialog message");
	}

	/**
	 * Paired with secondDialogTitle(); both fall back to their key without "title".
	 */
	public static String firstDialogTitle() {
		return lookup("first_dialog_title", "First dialog");
	}

	public static String flag() {
		return lookup("flag", "Flag");
	}

	/**
	 * flag() and flagLabel() both fall back to "Flag"; flaggedLabel() reads flagged_label.
	 */
	public static String flagLabel() {
		return lookup("flag_label", "Flag");
	}

	public static String flagOneLabel() {
		return lookup("flag_one_label", "Flag one");
	}

	/**
	 * flagOneLabel() and flagTwoLabel() read flag_one_label and flag_two_label; the words one and
	 * two stay letters under nameOf.
	 */
	public static String flagTwoLabel() {
		return lookup("flag_two_label", "Flag two");
	}

	public static String flaggedLabel() {
		return lookup("flagged_label", "Flagged");
	}

	public static String folderChosen() {
		return lookup("folder_chosen", "Folder chosen");
	}

	public static String folderClosed() {
		return lookup("folder_closed", "Folder closed");
	}

	/**
	 * Reads folder_create_failed, the other key of the pair with createFolderFailed().
	 */
	public static String folderCreateFailed() {
		return lookup("folder_create_failed", "Folder create failed");
	}

	public static String folderCreated() {
		return lookup("folder_created", "Folder created");
	}

	/**
	 * folderDeleteError() and folderRenameError() read error keys, while renameFailed() reads
	 * rename_failed.
	 */
	public static String folderDeleteError() {
		return lookup("folder_delete_error", "Folder delete error");
	}

	public static String folderDeleted() {
		return lookup("folder_deleted", "Folder deleted");
	}

	/**
	 * The folderName field is an id; this method reads folder_name by name.
	 */
	public static String folderName() {
		return lookup("folder_name", "Folder name");
	}

	public static String folderNameEmpty() {
		return lookup("folder_name_empty", "Folder name empty");
	}

	public static String folderNameHint() {
		return lookup("folder_name_hint", "Folder name hint");
	}

	public static String folderNameNote() {
		return lookup("folder_name_note", "Folder name note");
	}

	public static String folderNotSelected() {
		return lookup("folder_not_selected", "Folder not selected");
	}

	public static String folderOperationFailed() {
		return lookup("folder_operation_failed", "Folder operation failed");
	}

	public static String folderRenameError() {
		return lookup("folder_rename_error", "Folder rename error");
	}

	public static String folderRenamed() {
		return lookup("folder_renamed", "Folder renamed");
	}

	/**
	 * folders() and foldersTitle() share "Folders", while foldersSection() and foldersSummary()
	 * read their own keys.
	 */
	public static String folders() {
		return lookup("folders", "Folders");
	}

	public static String foldersSection() {
		return lookup("folders_section", "Folders section");
	}

	public static String foldersSectionSummary() {
		return lookup("folders_section_summary", "Folders section summary");
	}

	public static String foldersSummary() {
		return lookup("folders_summary", "Folders summary");
	}

	public static String foldersTitle() {
		return lookup("folders_title", "Folders");
	}

	public static String fontSize() {
		return lookup("font_size", "Font size");
	}

	/**
	 * fontSize() and fontSizeTitle() fall back to "Font size" from font_size and font_size_title.
	 */
	public static String fontSizeTitle() {
		return lookup("font_size_title", "Font size");
	}

	public static String forward() {
		return lookup("forward", "Forward");
	}

	public static String forwardLabel() {
		return lookup("forward_label", "Forward");
	}

	public static String forwardMessage() {
		return lookup("forward_message", "Forward message");
	}

	/**
	 * The four forward methods read four keys; forward(), forwardLabel() and forwardTitle() all
	 * show "Forward" when none is found.
	 */
	public static String forwardTitle() {
		return lookup("forward_title", "Forward");
	}

	public static String fromLabel() {
		return lookup("from_label", "From");
	}

	public static String fullContentLoaded() {
		return lookup("full_content_loaded", "Full content loaded");
	}

	public static String fullScreen() {
		return lookup("full_screen", "Full screen");
	}

	public static String general() {
		return lookup("general", "General");
	}

	public static String generalSection() {
		return lookup("general_section", "General section");
	}

	public static String generalSectionSummary() {
		return lookup("general_section_summary", "General section summary");
	}

	public static String generalSummary() {
		return lookup("general_summary", "General summary");
	}

	/**
	 * Falls back to "Error: %s" like errorFormat() but from the key generic_error; one argument
	 * fills the %s.
	 */
	public static String genericError() {
		return lookup("generic_error", "Error: %s");
	}

	public static String genericErrorMessage() {
		return lookup("generic_error_message", "Generic error message");
	}

	/**
	 * The "get" prefix belongs to the method name only; the key is accounts_tab_hint.
	 */
	public static String getAccountsTabHint() {
		return lookup("accounts_tab_hint", "Accounts tab hint");
	}

	/**
	 * getActiveLabel() and getInactiveLabel() read active_label and inactive_label.
	 */
	public static String getActiveLabel() {
		return lookup("active_label", "Active");
	}

	/**
	 * Reads your_name, not a key built from the method's name, so it returns whatever that
	 * resource holds, or "Your name" when there is none.
	 */
	public static String getAddressDialogTitle() {
		return lookup("your_name", "Your name");
	}

	/**
	 * Reads personal_name_hint, the same key personalNameHint() reads.
	 */
	public static String getAddressExample() {
		return lookup("personal_name_hint", "Personal name hint");
	}

	/**
	 * Reads personal_name_note, the same key personalNameNote() reads.
	 */
	public static String getAddressRequiredLabel() {
		return lookup("personal_name_note", "Personal name note");
	}

	public static String getAllAccountsLabel() {
		return lookup("all_accounts_label", "All accounts");
	}

	public static String getAllDayText() {
		return lookup("all_day_text", "All day");
	}

	/**
	 * Reads account_nickname; the Bcc in the method name plays no part in the lookup.
	 */
	public static String getBccDialogTitle() {
		return lookup("account_nickname", "Account nickname");
	}

	/**
	 * The lookup goes by nickname_example alone; nothing about Bcc enters it.
	 */
	public static String getBccExample() {
		return lookup("nickname_example", "Nickname example");
	}

	public static String getBccLabel() {
		return lookup("bcc_label", "Bcc");
	}

	/**
	 * Reads nickname_note, completing the nickname trio with getBccDialogTitle() and
	 * getBccExample().
	 */
	public static String getBccRequiredLabel() {
		return lookup("nickname_note", "Nickname note");
	}

	/**
	 * getBlacklistSpamText(), getFromSpamText(), getIpSpamText() and getToSpamText() each drop
	 * "text" from the fallback.
	 */
	public static String getBlacklistSpamText() {
		return lookup("blacklist_spam_text", "Blacklist spam");
	}

	public static String getBookmarksTabHint() {
		return lookup("bookmarks_tab_hint", "Bookmarks tab hint");
	}

	public static String getCancellingLabel() {
		return lookup("cancelling_label", "Cancelling");
	}

	public static String getCcLabel() {
		return lookup("cc_label", "Cc");
	}

	public static String getColorsLabel() {
		return lookup("colors_label", "Colors");
	}

	/**
	 * Reads combined_inbox_name, the same key as combinedInboxName().
	 */
	public static String getCombinedInboxName() {
		return lookup("combined_inbox_name", "Combined Inbox");
	}

	public static String getCompactDatabaseConfirmMessage() {
		return lookup("compact_database_confirm_message", "Compact database confirm message");
	}

	public static String getCompactDatabaseConfirmTitle() {
		return lookup("compact_database_confirm_title", "Compact database confirm");
	}

	/**
	 * Uses the same key and fallback as compactDatabaseDone().
	 */
	public static String getCompactDatabaseDone() {
		return lookup("compact_database_done", "Compact database done");
	}

	public static String getConnectionErrorText() {
		return lookup("connection_error_text", "Connection error");
	}

	public static String getConnectionProblem() {
		return lookup("connection_problem", "Connection problem");
	}

	/**
	 * Reads default_label, while defaultLabel() reads default_ and defaultFolderName() reads
	 * default_folder_name; all three fall back to "Default".
	 */
	public static String getDefaultLabel() {
		return lookup("default_label", "Default");
	}

	public static String getDefaultPreview() {
		return lookup("default_preview", "Default preview");
	}

	/**
	 * Uses the same key and fallback as defaultRuleName().
	 */
	public static String getDefaultRuleName() {
		return lookup("default_rule_name", "Default rule name");
	}

	/**
	 * Uses the same key and fallback as dialogTitle().
	 */
	public static String getDialogTitle() {
		return lookup("dialog_title", "Dialog");
	}

	public static String getEditRequiredLabel() {
		return lookup("edit_required_label", "Edit required");
	}

	/**
	 * Uses the same key and fallback as errorLabel().
	 */
	public static String getErrorLabel() {
		return lookup("error_label", "Error");
	}

	/**
	 * "FAQ" lowers to faq, not faq_title, so get("FAQ") reads another resource.
	 */
	public static String getFaqTitle() {
		return lookup("faq_title", "FAQ");
	}

	public static String getFolderSetMessage() {
		return lookup("folder_set_message", "Folder set message");
	}

	public static String getFromSpamText() {
		return lookup("from_spam_text", "From spam");
	}

	public static String getInactiveLabel() {
		return lookup("inactive_label", "Inactive");
	}

	/**
	 * Reads inbox_name like inboxName(), while inbox() reads inbox.
	 */
	public static String getInboxName() {
		return lookup("inbox_name", "Inbox");
	}

	/**
	 * Uses the same key and fallback as invalidLicenseMessage().
	 */
	public static String getInvalidLicenseMessage() {
		return lookup("invalid_license_message", "Invalid license message");
	}

	public static String getIpSpamText() {
		return lookup("ip_spam_text", "IP spam");
	}

	public static String getKilobytePreviewDisabled() {
		return lookup("kilobyte_preview_disabled", "Kilobyte preview disabled");
	}

	/**
	 * Reads the key label. The one-argument label("Label") reaches the same resource, since
	 * nameOf("Label") is label.
	 */
	public static String getLabel() {
		return lookup("label", "Label");
	}

	/**
	 * The getLicense message methods read message keys apart from licenseExpired(),
	 * licenseInvalid() and the other license keys below.
	 */
	public static String getLicenseExpiredMessage() {
		return lookup("license_expired_message", "License expired message");
	}

	public static String getLicenseInvalidMessage() {
		return lookup("license_invalid_message", "License invalid message");
	}

	public static String getLicenseUnknownMessage() {
		return lookup("license_unknown_message", "License unknown message");
	}

	public static String getLicenseValidMessage() {
		return lookup("license_valid_message", "License valid message");
	}

	public static String getManageAccounts() {
		return lookup("manage_accounts", "Manage accounts");
	}

	/**
	 * Uses the same key and fallback as manageBookmarks().
	 */
	public static String getManageBookmarks() {
		return lookup("manage_bookmarks", "Manage bookmarks");
	}

	/**
	 * message("Message") reaches this same message resource through nameOf.
	 */
	public static String getMessage() {
		return lookup("message", "Message");
	}

	public static String getNewMailTabHint() {
		return lookup("new_mail_tab_hint", "New mail tab hint");
	}

	/**
	 * getNoneText() and noneLabel() both fall back to "None" from none_text and none_label.
	 */
	public static String getNoneText() {
		return lookup("none_text", "None");
	}

	/**
	 * Shares the "Opening" fallback with openingStatus() but reads opening_label.
	 */
	public static String getOpeningLabel() {
		return lookup("opening_label", "Opening");
	}

	public static String getPendingText() {
		return lookup("pending_text", "Pending");
	}

	public static String getPluginInstallUrl() {
		return lookup("plugin_install_url", "market://details?id=com.jalnetor.crypto.plugin");
	}

	public static String getReceiversSummary() {
		return lookup("receivers_summary", "Receivers summary");
	}

	public static String getRecentTabHint() {
		return lookup("recent_tab_hint", "Recent tab hint");
	}

	public static String getRefreshTitle() {
		return lookup("refresh_title", "Refresh");
	}

	/**
	 * getSavedLabel() and savedStatus() read saved_label and saved_status, and saved() reads
	 * saved; all three fall back to "Saved".
	 */
	public static String getSavedLabel() {
		return lookup("saved_label", "Saved");
	}

	/**
	 * Pairs with savingStatus(), another key with the same "Saving" fallback.
	 */
	public static String getSavingLabel() {
		return lookup("saving_label", "Saving");
	}

	/**
	 * Pairs with getUploadingSeconds(); neither fallback has a placeholder.
	 */
	public static String getSavingSeconds() {
		return lookup("saving_seconds", "Saving seconds");
	}

	public static String getSearchTitle() {
		return lookup("search_title", "Search");
	}

	public static String getSecurityProblem() {
		return lookup("security_problem", "Security problem");
	}

	/**
	 * Two %s: String.format(getSentSummaryFormat(), "yes", "no") gives "Save on phone: yes, save
	 * to server: no" when the resource is missing. sentMailSummaryFormat() has the same fallback
	 * under another key.
	 */
	public static String getSentSummaryFormat() {
		return lookup("sent_summary_format", "Save on phone: %s, save to server: %s");
	}

	public static String getSetupSuccessMessage() {
		return lookup("setup_success_message", "Setup success message");
	}

	public static String getSignatureLabel() {
		return lookup("signature_label", "Signature");
	}

	/**
	 * Uses the same key and fallback as sizeFormat(): one %s, so "3 MB" gives "Size: 3 MB".
	 */
	public static String getSizeFormat() {
		return lookup("size_format", "Size: %s");
	}

	public static String getSortTitle() {
		return lookup("sort_title", "Sort");
	}

	/**
	 * Uses the same key and fallback as spamFolderName().
	 */
	public static String getSpamFolderName() {
		return lookup("spam_folder_name", "Spam");
	}

	public static String getSynchronizedPrefix() {
		return lookup("synchronized_prefix", "Synchronized");
	}

	/**
	 * Reads syncing_text, while syncing() reads syncing with the same fallback.
	 */
	public static String getSyncingText() {
		return lookup("syncing_text", "Syncing");
	}

	public static String getTestSuccessMessage() {
		return lookup("test_success_message", "Test success message");
	}

	/**
	 * Uses the same key and fallback as textSizeFormat(), with one %s.
	 */
	public static String getTextSizeFormat() {
		return lookup("text_size_format", "Text size: %s");
	}

	/**
	 * getToLabel() reads to_label and to() reads to; both fall back to "To".
	 */
	public static String getToLabel() {
		return lookup("to_label", "To");
	}

	public static String getToSpamText() {
		return lookup("to_spam_text", "To spam");
	}

	public static String getUnknownText() {
		return lookup("unknown_text", "Unknown");
	}

	/**
	 * Shares the "Unpackaging" fallback with unpackagingStatus().
	 */
	public static String getUnpackagingLabel() {
		return lookup("unpackaging_label", "Unpackaging");
	}

	/**
	 * getUploadedLabel() and getUploadingLabel() pair with uploadedStatus() and uploadingStatus(),
	 * four keys in all.
	 */
	public static String getUploadedLabel() {
		return lookup("uploaded_label", "Uploaded");
	}

	public static String getUploadingLabel() {
		return lookup("uploading_label", "Uploading");
	}

	public static String getUploadingSeconds() {
		return lookup("uploading_seconds", "Uploading seconds");
	}

	public static String getZebraDisabledSummary() {
		return lookup("zebra_disabled_summary", "Zebra disabled summary");
	}

	/**
	 * The fallback "Global" maps to global, so only this method reads global_key.
	 */
	public static String globalKey() {
		return lookup("global_key", "Global");
	}

	/**
	 * goUp() reads go_up, while up() reads up.
	 */
	public static String goUp() {
		return lookup("go_up", "Go up");
	}

	public static String groupNameExists() {
		return lookup("group_name_exists", "Group name exists");
	}

	/**
	 * groupNameExists() and groupNameIsEmpty() resolve by name, apart from groupNameCantBeEmpty
	 * and the other group fields, which are ids.
	 */
	public static String groupNameIsEmpty() {
		return lookup("group_name_is_empty", "Group name is empty");
	}

	/**
	 * showGroupingByDate() reads show_grouping_by_date, a separate key.
	 */
	public static String groupingByDate() {
		return lookup("grouping_by_date", "Grouping by date");
	}

	public static String groups() {
		return lookup("groups", "Groups");
	}

	public static String groupsHelpTitle() {
		return lookup("groups_help_title", "Groups help");
	}

	/**
	 * sectionHeaderText() reads section_header_text, a separate key.
	 */
	public static String headerText() {
		return lookup("header_text", "Header");
	}

	public static String help() {
		return lookup("help", "Help");
	}

	public static String helpLabel() {
		return lookup("help_label", "Help");
	}

	/**
	 * help(), helpLabel() and helpTitle() read three keys that all fall back to "Help".
	 */
	public static String helpTitle() {
		return lookup("help_title", "Help");
	}

	public static String hide() {
		return lookup("hide", "Hide");
	}

	public static String hideDetails() {
		return lookup("hide_details", "Hide details");
	}

	public static String hideZoomButtons() {
		return lookup("hide_zoom_buttons", "Hide zoom buttons");
	}

	public static String highlightTitle() {
		return lookup("highlight_title", "Highlight");
	}

	public static String home() {
		return lookup("home", "Home");
	}

	public static String hostTitle() {
		return lookup("host_title", "Host");
	}

	public static String identities() {
		return lookup("identities", "Identities");
	}

	public static String identitiesHelpTitle() {
		return lookup("identities_help_title", "Identities help");
	}

	public static String identityAlreadyExists() {
		return lookup("identity_already_exists", "Identity already exists");
	}

	public static String identityFieldTitle() {
		return lookup("identity_field_title", "Identity field");
	}

	public static String identityHeaderTitle() {
		return lookup("identity_header_title", "Identity header");
	}

	public static String identityNoteTitle() {
		return lookup("identity_note_title", "Identity note");
	}

	public static String importData() {
		return lookup("import_data", "Import data");
	}

	public static String importExport() {
		return lookup("import_export", "Import export");
	}

	public static String importFinished() {
		return lookup("import_finished", "Import finished");
	}

	/**
	 * "Import MBOX" lowers to import_mbox, the key read here.
	 */
	public static String importMbox() {
		return lookup("import_mbox", "Import MBOX");
	}

	public static String importOptions() {
		return lookup("import_options", "Import options");
	}

	public static String importSettings() {
		return lookup("import_settings", "Import settings");
	}

	public static String importTitle() {
		return lookup("import_title", "Import");
	}

	public static String importedLabel() {
		return lookup("imported_label", "Imported");
	}

	public static String importing() {
		return lookup("importing", "Importing");
	}

	public static String inSyncText() {
		return lookup("in_sync_text", "In sync");
	}

	public static String inbox() {
		return lookup("inbox", "Inbox");
	}

	/**
	 * Uses the same key and fallback as getInboxName().
	 */
	public static String inboxName() {
		return lookup("inbox_name", "Inbox");
	}

	/**
	 * One %s inside the parentheses: with "IMAP" it gives "Incoming server (IMAP)" when the
	 * resource is missing.
	 */
	public static String incomingLabelFormat() {
		return lookup("incoming_label_format", "Incoming server (%s)");
	}

	/**
	 * One %s. nameOf of the fallback is index_size_s, so only this method reads index_size_format.
	 */
	public static String indexSizeFormat() {
		return lookup("index_size_format", "Index size: %s");
	}

	public static String info() {
		return lookup("info", "Info");
	}

	public static String inputDialogHint() {
		return lookup("input_dialog_hint", "Input dialog hint");
	}

	public static String inputDialogTitle() {
		return lookup("input_dialog_title", "Input dialog");
	}

	public static String insertDeviceSignature() {
		return lookup("insert_device_signature", "Insert device signature");
	}

	public static String insertImages() {
		return lookup("insert_images", "Insert images");
	}

	/**
	 * insertQuickResponseMenuItem() reads this same key but falls back to "Menu item 7", so the
	 * two differ when the resource is missing.
	 */
	public static String insertQuickResponse() {
		return lookup("insert_quick_response", "Insert quick response");
	}

	public static String insertSignature() {
		return lookup("insert_signature", "Insert signature");
	}

	/**
	 * The fallback "Insert" maps to insert, not insert_text.
	 */
	public static String insertText() {
		return lookup("insert_text", "Insert");
	}

	public static String invalidEmail() {
		return lookup("invalid_email", "Invalid email");
	}

	/**
	 * invalidEmail(), invalidEmailAddress() and invalidEmailFormat() read three keys; the
	 * invalidEmailAddress field is an id.
	 */
	public static String invalidEmailAddress() {
		return lookup("invalid_email_address", "Invalid email address");
	}

	public static String invalidEmailFormat() {
		return lookup("invalid_email_format", "Invalid email format");
	}

	public static String invalidEmailFormatMessage() {
		return lookup("invalid_email_format_message", "Invalid email format message");
	}

	/**
	 * Uses the same key and fallback as getInvalidLicenseMessage().
	 */
	public static String invalidLicenseMessage() {
		return lookup("invalid_license_message", "Invalid license message");
	}

	public static String invalidNumber() {
		return lookup("invalid_number", "Invalid number");
	}

	public static String invalidNumberMessage() {
		return lookup("invalid_number_message", "Invalid number message");
	}

	public static String invalidPassword() {
		return lookup("invalid_password", "Invalid password");
	}

	public static String invalidPasswordMessage() {
		return lookup("invalid_password_message", "Invalid password message");
	}

	public static String invalidValues() {
		return lookup("invalid_values", "Invalid values");
	}

	/**
	 * One %s. nameOf maps "I/O error: %s" to i_o_error_s, since "/" splits the word.
	 */
	public static String ioErrorFormat() {
		return lookup("io_error_format", "I/O error: %s");
	}

	public static String itemClasses() {
		return lookup("item_classes", "Item classes");
	}

	public static String itemClassesSecondary() {
		return lookup("item_classes_secondary", "Item classes secondary");
	}

	public static String kilobytePreview() {
		return lookup("kilobyte_preview", "Kilobyte preview");
	}

	public static String kilobytePreviewNone() {
		return lookup("kilobyte_preview_none", "Kilobyte preview none");
	}

	/**
	 * nameOf splits "pop 3" as in continueWithPop3(), so the fallback maps to
	 * kilobyte_preview_pop_3, not kilobyte_preview_pop3.
	 */
	public static String kilobytePreviewPop3() {
		return lookup("kilobyte_preview_pop3", "Kilobyte preview pop 3");
	}

	public static String labels() {
		return lookup("labels", "Labels");
	}

	/**
	 * language() and languageMenuItem() read the same language key, but their fallbacks differ:
	 * "Language" and "Menu item 10".
	 */
	public static String language() {
		return lookup("language", "Language");
	}

	public static String languagePickerTitle() {
		return lookup("language_picker_title", "Language picker");
	}

	public static String languageTitle() {
		return lookup("language_title", "Language");
	}

	/**
	 * largeMessageText() and largeMessageTitle() share "Large message" from two keys.
	 */
	public static String largeMessageText() {
		return lookup("large_message_text", "Large message");
	}

	public static String largeMessageTitle() {
		return lookup("large_message_title", "Large message");
	}

	public static String largeMessageWarning() {
		return lookup("large_message_warning", "Large message warning");
	}

	public static String less() {
		return lookup("less", "Less");
	}

	/**
	 * licenseExpired() and licenseExpiredOrMissed() read keys separate from the getLicense message
	 * methods above.
	 */
	public static String licenseExpired() {
		return lookup("license_expired", "License expired");
	}

	public static String licenseExpiredOrMissed() {
		return lookup("license_expired_or_missed", "License expired or missed");
	}

	public static String licenseInvalid() {
		return lookup("license_invalid", "License invalid");
	}

	public static String licenseSection() {
		return lookup("license_section", "License section");
	}

	public static String licenseSectionSummary() {
		return lookup("license_section_summary", "License section summary");
	}

	/**
	 * The fallback "License" maps to license, not license_status.
	 */
	public static String licenseStatus() {
		return lookup("license_status", "License");
	}

	public static String licenseUnknown() {
		return lookup("license_unknown", "License unknown");
	}

	public static String licenseValid() {
		return lookup("license_valid", "License valid");
	}

	public static String licensing() {
		return lookup("licensing", "Licensing");
	}

	public static String licensingSummary() {
		return lookup("licensing_summary", "Licensing summary");
	}

	public static String linkLabel() {
		return lookup("link_label", "Link");
	}

	/**
	 * Pairs with selectionEnabledMessage().
	 */
	public static String linksEnabledMessage() {
		return lookup("links_enabled_message", "Links enabled message");
	}

	public static String listBehavior() {
		return lookup("list_behavior", "List behavior");
	}

	public static String listDisplayMode() {
		return lookup("list_display_mode", "List display mode");
	}

	public static String listSortMode() {
		return lookup("list_sort_mode", "List sort mode");
	}

	/**
	 * The key list_type1_title has no underscore before the digit, while nameOf of "List type 1"
	 * gives list_type_1.
	 */
	public static String listType1Title() {
		return lookup("list_type1_title", "List type 1");
	}

	/**
	 * The same digit rule as listType1Title() applies: the fallback maps to list_type_2.
	 */
	public static String listType2Title() {
		return lookup("list_type2_title", "List type 2");
	}

	public static String loadError() {
		return lookup("load_error", "Load error");
	}

	public static String loadFailedMessage() {
		return lookup("load_failed_message", "Load failed message");
	}

	public static String loadFailedNoDetails() {
		return lookup("load_failed_no_details", "Load failed no details");
	}

	public static String loadFullContent() {
		return lookup("load_full_content", "Load full content");
	}

	public static String loading() {
		return lookup("loading", "Loading");
	}

	public static String loadingCancelled() {
		return lookup("loading_cancelled", "Loading cancelled");
	}

	public static String loadingList() {
		return lookup("loading_list", "Loading list");
	}

	public static String loadingLocalMessages() {
		return lookup("loading_local_messages", "Loading local messages");
	}

	public static String loadingSettings() {
		return lookup("loading_settings", "Loading settings");
	}

	/**
	 * The fallback "Local" maps to local; the localFolders field is an id.
	 */
	public static String localFolderName() {
		return lookup("local_folder_name", "Local");
	}

	public static String locale() {
		return lookup("locale", "Incoming server (%s)");
	}

	public static String localhost() {
		return lookup("localhost", "Localhost");
	}

	/**
	 * localhostDialog() and localhostDialogTitle() share "Localhost dialog" from two keys.
	 */
	public static String localhostDialog() {
		return lookup("localhost_dialog", "Localhost dialog");
	}

	public static String localhostDialogHint() {
		return lookup("localhost_dialog_hint", "Localhost dialog hint");
	}

	public static String localhostDialogTitle() {
		return lookup("localhost_dialog_title", "Localhost dialog");
	}

	public static String localhostNote() {
		return lookup("localhost_note", "Localhost note");
	}

	public static String lock() {
		return lookup("lock", "Lock");
	}

	public static String logging() {
		return lookup("logging", "Logging");
	}

	public static String loginTooOftenMessage() {
		return lookup("login_too_often_message", "Login too often message");
	}

	public static String mailFilteringRules() {
		return lookup("mail_filtering_rules", "Mail filtering rules");
	}

	public static String mailSettings() {
		return lookup("mail_settings", "Mail settings");
	}

	public static String maintenance() {
		return lookup("maintenance", "Maintenance");
	}

	public static String maintenanceSummary() {
		return lookup("maintenance_summary", "Maintenance summary");
	}

	/**
	 * Uses the same key and fallback as getManageBookmarks().
	 */
	public static String manageBookmarks() {
		return lookup("manage_bookmarks", "Manage bookmarks");
	}

	public static String manuallyCreatedLabel() {
		return lookup("manually_created_label", "Manually created");
	}

	public static String markAll() {
		return lookup("mark_all", "Mark all");
	}

	public static String markAsReadLabel() {
		return lookup("mark_as_read_label", "Mark as read");
	}

	/**
	 * markRead() and markReadLabel() share "Mark read"; markAsReadLabel() reads mark_as_read_label
	 * with "Mark as read".
	 */
	public static String markRead() {
		return lookup("mark_read", "Mark read");
	}

	public static String markReadLabel() {
		return lookup("mark_read_label", "Mark read");
	}

	public static String markSpam() {
		return lookup("mark_spam", "Mark spam");
	}

	/**
	 * markSpam() and markSpamLabel() share one fallback from two keys, as do markUnread() and
	 * markUnreadLabel().
	 */
	public static String markSpamLabel() {
		return lookup("mark_spam_label", "Mark spam");
	}

	public static String markUnread() {
		return lookup("mark_unread", "Mark unread");
	}

	public static String markUnreadLabel() {
		return lookup("mark_unread_label", "Mark unread");
	}

	/**
	 * "MBOX export" lowers to mbox_export, the key read here, and mboxImport() works the same way.
	 */
	public static String mboxExport() {
		return lookup("mbox_export", "MBOX export");
	}

	public static String mboxImport() {
		return lookup("mbox_import", "MBOX import");
	}

	public static String mboxSection() {
		return lookup("mbox_section", "MBOX section");
	}

	public static String mboxSectionSummary() {
		return lookup("mbox_section_summary", "MBOX section summary");
	}

	public static String menuAdd() {
		return lookup("menu_add", "Menu add");
	}

	public static String menuAddBookmark() {
		return lookup("menu_add_bookmark", "Menu add bookmark");
	}

	public static String menuAddFolder() {
		return lookup("menu_add_folder", "Menu add folder");
	}

	public static String menuDelete() {
		return lookup("menu_delete", "Menu delete");
	}

	public static String menuEvent() {
		return lookup("menu_event", "Menu event");
	}

	public static String menuFetch() {
		return lookup("menu_fetch", "Menu fetch");
	}

	/**
	 * Reads the same language key as language(). Without the resource this returns "Menu item 10",
	 * where language() returns "Language".
	 */
	public static String languageMenuItem() {
		return lookup("language", "Menu item 10");
	}

	/**
	 * Reads spell_action; the spellAction field is an id this class never reads.
	 */
	public static String spellAction() {
		return lookup("spell_action", "Menu item 11");
	}

	/**
	 * Reads importance. The fallback "Menu item 26" maps to menu_item_26, so get() of it reaches
	 * another resource.
	 */
	public static String importance() {
		return lookup("importance", "Menu item 26");
	}

	/**
	 * The fallback "Menu item 4" maps by nameOf to menu_item_4, not to add_reply_to_action.
	 */
	public static String addReplyToAction() {
		return lookup("add_reply_to_action", "Menu item 4");
	}

	/**
	 * Reads the signature key like signature(), but falls back to "Menu item 55" where signature()
	 * falls back to "Signature".
	 */
	public static String signatureMenuItem() {
		return lookup("signature", "Menu item 55");
	}

	/**
	 * Reads plain_text, while plainTextItem() reads action6; the two differ in key and in
	 * fallback.
	 */
	public static String plainText() {
		return lookup("plain_text", "Menu item 6");
	}

	/**
	 * Pairs with richTextItem(), which reads action6_alternate.
	 */
	public static String richText() {
		return lookup("rich_text", "Menu item 6 alternative");
	}

	/**
	 * Reads the same insert_quick_response key as insertQuickResponse(), with the fallback "Menu
	 * item 7".
	 */
	public static String insertQuickResponseMenuItem() {
		return lookup("insert_quick_response", "Menu item 7");
	}

	/**
	 * Pairs with saveDraftItem(), which reads action9.
	 */
	public static String saveDraftAction() {
		return lookup("save_draft_action", "Menu item 9");
	}

	public static String menuMainAction() {
		return lookup("menu_main_action", "Menu main action");
	}

	public static String menuMove() {
		return lookup("menu_move", "Menu move");
	}

	/**
	 * menuOptions() and options() read menu_options and options.
	 */
	public static String menuOptions() {
		return lookup("menu_options", "Menu options");
	}

	public static String menuPickFolder() {
		return lookup("menu_pick_folder", "Menu pick folder");
	}

	public static String menuRecentTabAction() {
		return lookup("menu_recent_tab_action", "Menu recent tab action");
	}

	public static String menuRecentTargets() {
		return lookup("menu_recent_targets", "Menu recent targets");
	}

	public static String menuRefresh() {
		return lookup("menu_refresh", "Menu refresh");
	}

	public static String menuRemoveBookmark() {
		return lookup("menu_remove_bookmark", "Menu remove bookmark");
	}

	/**
	 * renameLabel() and menuRename() read separate keys.
	 */
	public static String menuRename() {
		return lookup("menu_rename", "Menu rename");
	}

	public static String messageLabel() {
		return lookup("message_label", "Message");
	}

	public static String messageList() {
		return lookup("message_list", "Message list");
	}

	public static String messageListSection() {
		return lookup("message_list_section", "Message list section");
	}

	public static String messageListSectionSummary() {
		return lookup("message_list_section_summary", "Message list section summary");
	}

	public static String messageListSummary() {
		return lookup("message_list_summary", "Message list summary");
	}

	public static String messageLoadError() {
		return lookup("message_load_error", "Message load error");
	}

	public static String messageNotAvailable() {
		return lookup("message_not_available", "Message not available");
	}

	public static String messageNotFound() {
		return lookup("message_not_found", "Message not found");
	}

	/**
	 * messageNotFound() and messageNotFoundOnServer() read separate keys; the
	 * messageNotFoundOnServer field is an id.
	 */
	public static String messageNotFoundOnServer() {
		return lookup("message_not_found_on_server", "Message not found on server");
	}

	public static String messageNotParsed() {
		return lookup("message_not_parsed", "Message not parsed");
	}

	public static String messageTextSize() {
		return lookup("message_text_size", "Message text size");
	}

	public static String messageTitle() {
		return lookup("message_title", "Message");
	}

	/**
	 * messageNotAvailable() and messageUnavailable() read message_not_available and
	 * message_unavailable.
	 */
	public static String messageUnavailable() {
		return lookup("message_unavailable", "Message unavailable");
	}

	public static String messageView() {
		return lookup("message_view", "Message view");
	}

	public static String messageViewSection() {
		return lookup("message_view_section", "Message view section");
	}

	public static String messageViewSectionSummary() {
		return lookup("message_view_section_summary", "Message view section summary");
	}

	public static String messageViewSummary() {
		return lookup("message_view_summary", "Message view summary");
	}

	public static String messagesRecovered() {
		return lookup("messages_recovered", "Messages recovered");
	}

	/**
	 * Pairs with valueTooSmall(); the two keys are separate.
	 */
	public static String minimumValueMessage() {
		return lookup("minimum_value_message", "Minimum value message");
	}

	public static String missingAccountLabel() {
		return lookup("missing_account_label", "Missing account");
	}

	public static String missingServerMessage() {
		return lookup("missing_server_message", "Missing server message");
	}

	public static String missingServerTitle() {
		return lookup("missing_server_title", "Missing server");
	}

	/**
	 * The mobileView field is an id this class never reads; enableMobileView() and
	 * disableMobileView() read their own keys.
	 */
	public static String mobileView() {
		return lookup("mobile_view", "Mobile view");
	}

	public static String more() {
		return lookup("more", "More");
	}

	public static String morePreferences() {
		return lookup("more_preferences", "More preferences");
	}

	public static String moreThemesButton() {
		return lookup("more_themes_button", "More themes button");
	}

	public static String moreThemesMessage() {
		return lookup("more_themes_message", "More themes message");
	}

	public static String moveConfirmMessage() {
		return lookup("move_confirm_message", "Move confirm message");
	}

	public static String moveConfirmTitle() {
		return lookup("move_confirm_title", "Move confirm");
	}

	/**
	 * moveLabel(), moveTo(), moveToLabel() and moveToFolder() read four keys; moveTo() and
	 * moveToLabel() share "Move to".
	 */
	public static String moveLabel() {
		return lookup("move_label", "Move");
	}

	public static String moveTo() {
		return lookup("move_to", "Move to");
	}

	public static String moveToFolder() {
		return lookup("move_to_folder", "Move to folder");
	}

	public static String moveToLabel() {
		return lookup("move_to_label", "Move to");
	}

	public static String moveToSpam() {
		return lookup("move_to_spam", "Move to spam");
	}

	/**
	 * moveToSpam() and moveToSpamLabel() share "Move to spam" from two keys.
	 */
	public static String moveToSpamLabel() {
		return lookup("move_to_spam_label", "Move to spam");
	}

	public static String moving() {
		return lookup("moving", "Moving");
	}

	public static String movingMessages() {
		return lookup("moving_messages", "Moving messages");
	}

	public static String nameRequired() {
		return lookup("name_required", "Name required");
	}

	public static String navigateUsingVolume() {
		return lookup("navigate_using_volume", "Navigate using volume");
	}

	/**
	 * negativeButton() and negativeButtonText() share "Negative button"; positiveButton() and
	 * positiveButtonText() do the same.
	 */
	public static String negativeButton() {
		return lookup("negative_button", "Negative button");
	}

	public static String negativeButtonText() {
		return lookup("negative_button_text", "Negative button");
	}

	/**
	 * The new_bold keys are separate from the bold label keys read by boldAllLabel() and its
	 * siblings.
	 */
	public static String newBoldAll() {
		return lookup("new_bold_all", "New bold all");
	}

	public static String newBoldSender() {
		return lookup("new_bold_sender", "New bold sender");
	}

	public static String newBoldSubject() {
		return lookup("new_bold_subject", "New bold subject");
	}

	public static String newMail() {
		return lookup("new_mail", "New mail");
	}

	/**
	 * newMessageTitle() and newMessagesTitle() differ only by the plural. nameOf keeps it, so
	 * new_message and new_messages are different names.
	 */
	public static String newMessageTitle() {
		return lookup("new_message_title", "New message");
	}

	public static String newMessagesTitle() {
		return lookup("new_messages_title", "New messages");
	}

	public static String newRuleTitle() {
		return lookup("new_rule_title", "New rule");
	}

	/**
	 * no(), off() and on() read short keys; the no, off and on fields are unrelated ids.
	 */
	public static String no() {
		return lookup("no", "No");
	}

	public static String off() {
		return lookup("off", "Off");
	}

	public static String on() {
		return lookup("on", "On");
	}

	public static String noAccount() {
		return lookup("no_account", "No account");
	}

	/**
	 * noAccount() and noAccountLabel() share "No account" from two keys.
	 */
	public static String noAccountLabel() {
		return lookup("no_account_label", "No account");
	}

	/**
	 * "No app for URL message" lowers to no_app_for_url_message, the key read here.
	 */
	public static String noAppForUrlMessage() {
		return lookup("no_app_for_url_message", "No app for URL message");
	}

	public static String noFolderSelected() {
		return lookup("no_folder_selected", "No folder selected");
	}

	public static String noIndexableAccountsMessage() {
		return lookup("no_indexable_accounts_message", "No indexable accounts message");
	}

	/**
	 * noLocation() and noLocationSelected() read separate keys.
	 */
	public static String noLocation() {
		return lookup("no_location", "No location");
	}

	public static String noLocationSelected() {
		return lookup("no_location_selected", "No location selected");
	}

	public static String noMessageText() {
		return lookup("no_message_text", "No message");
	}

	public static String noNetwork() {
		return lookup("no_network", "No network");
	}

	public static String noPreview() {
		return lookup("no_preview", "No preview");
	}

	public static String noSaveLocation() {
		return lookup("no_save_location", "No save location");
	}

	public static String noSaveLocationMessage() {
		return lookup("no_save_location_message", "No save location message");
	}

	/**
	 * "No SMTP message" lowers to no_smtp_message, while noSmtpTitle() reads no_smtp_title with
	 * the fallback "No SMTP".
	 */
	public static String noSmtpMessage() {
		return lookup("no_smtp_message", "No SMTP message");
	}

	public static String noSmtpTitle() {
		return lookup("no_smtp_title", "No SMTP");
	}

	public static String noSpamFolderSelected() {
		return lookup("no_spam_folder_selected", "No spam folder selected");
	}

	/**
	 * The noSubject field is an id; this method resolves no_subject by name.
	 */
	public static String noSubject() {
		return lookup("no_subject", "No subject");
	}

	public static String noTimestamp() {
		return lookup("no_timestamp", "No timestamp");
	}

	public static String noViewerFound() {
		return lookup("no_viewer_found", "No viewer found");
	}

	public static String noneLabel() {
		return lookup("none_label", "None");
	}

	public static String notAllRecipientsReady() {
		return lookup("not_all_recipients_ready", "Not all recipients ready");
	}

	/**
	 * nameOf maps "N/A" to n_a because "/" splits it, so get("N/A") reads n_a, not not_applicable.
	 */
	public static String notApplicable() {
		return lookup("not_applicable", "N/A");
	}

	public static String notAvailable() {
		return lookup("not_available", "Not available");
	}

	public static String notFoundMessage() {
		return lookup("not_found_message", "Not found message");
	}

	public static String notFullyDownloaded() {
		return lookup("not_fully_downloaded", "Not fully downloaded");
	}

	public static String notSet() {
		return lookup("not_set", "Not set");
	}

	public static String notSpam() {
		return lookup("not_spam", "Not spam");
	}

	public static String notificationChannelsTitle() {
		return lookup("notification_channels_title", "Notification channels");
	}

	/**
	 * Four %s, in the order sound, vibration, light, icon: String.format(notificationFormat(),
	 * "on", "off", "on", "off") gives "Sound: on, vibration: off, light: on, icon: off". A
	 * resource with reordered placeholders changes which value lands where.
	 */
	public static String notificationFormat() {
		return lookup("notification_format", "Sound: %s, vibration: %s, light: %s, icon: %s");
	}

	public static String notificationIcon() {
		return lookup("notification_icon", "Notification icon");
	}

	public static String notificationRules() {
		return lookup("notification_rules", "Notification rules");
	}

	public static String notifications() {
		return lookup("notifications", "Notifications");
	}

	public static String notificationsSection() {
		return lookup("notifications_section", "Notifications section");
	}

	public static String notificationsSectionSummary() {
		return lookup("notifications_section_summary", "Notifications section summary");
	}

	public static String notificationsSummary() {
		return lookup("notifications_summary", "Notifications summary");
	}

	public static String notifyOnce() {
		return lookup("notify_once", "Notify once");
	}

	/**
	 * "OAuth email" lowers to oauth_email, one word short of oauth_email_title.
	 */
	public static String oauthEmailTitle() {
		return lookup("oauth_email_title", "OAuth email");
	}

	/**
	 * offlineModeText() and onlineModeText() read offline_mode_text and online_mode_text.
	 */
	public static String offlineModeText() {
		return lookup("offline_mode_text", "Offline mode");
	}

	/**
	 * ok() reads ok and okLabel() reads ok_label. Both fall back to "OK", which nameOf maps to ok.
	 */
	public static String ok() {
		return lookup("ok", "OK");
	}

	public static String okLabel() {
		return lookup("ok_label", "OK");
	}

	public static String oldCheckboxes() {
		return lookup("old_checkboxes", "Old checkboxes");
	}

	public static String onlineModeText() {
		return lookup("online_mode_text", "Online mode");
	}

	public static String openFolder() {
		return lookup("open_folder", "Open folder");
	}

	public static String openLabel() {
		return lookup("open_label", "Open");
	}

	public static String openLink() {
		return lookup("open_link", "Open link");
	}

	/**
	 * Shares the "Opening" fallback with getOpeningLabel().
	 */
	public static String openingStatus() {
		return lookup("opening_status", "Opening");
	}

	public static String operationCompleted() {
		return lookup("operation_completed", "Operation completed");
	}

	public static String options() {
		return lookup("options", "Options");
	}

	public static String originalView() {
		return lookup("original_view", "Original view");
	}

	public static String outboxFolder() {
		return lookup("outbox_folder", "Outbox folder");
	}

	/**
	 * outboxFolderName() and outboxLabel() share "Outbox", while outboxFolder() reads
	 * outbox_folder with "Outbox folder".
	 */
	public static String outboxFolderName() {
		return lookup("outbox_folder_name", "Outbox");
	}

	public static String outboxLabel() {
		return lookup("outbox_label", "Outbox");
	}

	public static String pendingDeleteFolderName() {
		return lookup("pending_delete_folder_name", "Pending delete");
	}

	public static String personalName() {
		return lookup("personal_name", "Personal name");
	}

	/**
	 * Reads the same key as getAddressExample(), so both return one text.
	 */
	public static String personalNameHint() {
		return lookup("personal_name_hint", "Personal name hint");
	}

	/**
	 * Reads the same key as getAddressRequiredLabel().
	 */
	public static String personalNameNote() {
		return lookup("personal_name_note", "Personal name note");
	}

	/**
	 * "PGP key hint" lowers to pgp_key_hint, the key read here; smimeCertificateHint() does not
	 * round-trip the same way.
	 */
	public static String pgpKeyHint() {
		return lookup("pgp_key_hint", "PGP key hint");
	}

	public static String pgpWarningHint() {
		return lookup("pgp_warning_hint", "PGP warning hint");
	}

	public static String pickContacts() {
		return lookup("pick_contacts", "Pick contacts");
	}

	public static String pin() {
		return lookup("pin", "Pin");
	}

	public static String placeholderText() {
		return lookup("placeholder_text", "Placeholder");
	}

	public static String pleaseWait() {
		return lookup("please_wait", "Please wait");
	}

	public static String positiveButton() {
		return lookup("positive_button", "Positive button");
	}

	public static String positiveButtonText() {
		return lookup("positive_button_text", "Positive button");
	}

	public static String preloadAndIndex() {
		return lookup("preload_and_index", "Preload and index");
	}

	public static String preloadCancelledMessage() {
		return lookup("preload_cancelled_message", "Preload cancelled message");
	}

	public static String preloadDoneMessage() {
		return lookup("preload_done_message", "Preload done message");
	}

	/**
	 * preloadIndex() and preloadAndIndex() read preload_index and preload_and_index, different
	 * keys.
	 */
	public static String preloadIndex() {
		return lookup("preload_index", "Preload index");
	}

	public static String preloadIndexSummary() {
		return lookup("preload_index_summary", "Preload index summary");
	}

	/**
	 * One %s: with "12/40" the fallback gives "Preloading: 12/40"; nameOf of it is preloading_s.
	 */
	public static String preloadProgressFormat() {
		return lookup("preload_progress_format", "Preloading: %s");
	}

	public static String preloadStartingStatus() {
		return lookup("preload_starting_status", "Preload starting");
	}

	public static String preloadSummary() {
		return lookup("preload_summary", "Preload summary");
	}

	/**
	 * preloading() reads preloading and preloadingAttachments() reads preloading_attachments; the
	 * preloading field is an id.
	 */
	public static String preloading() {
		return lookup("preloading", "Preloading");
	}

	public static String preloadingAttachments() {
		return lookup("preloading_attachments", "Preloading attachments");
	}

	public static String previewDisabled() {
		return lookup("preview_disabled", "Preview disabled");
	}

	/**
	 * The fallback "Preview" maps to preview, not preview_text.
	 */
	public static String previewText() {
		return lookup("preview_text", "Preview");
	}

	public static String primaryLabelOff() {
		return lookup("primary_label_off", "Primary label off");
	}

	/**
	 * primaryLabelOff() and primaryLabelOn() mirror secondaryLabelOff() and secondaryLabelOn()
	 * below.
	 */
	public static String primaryLabelOn() {
		return lookup("primary_label_on", "Primary label on");
	}

	public static String print() {
		return lookup("print", "Print");
	}

	public static String printAll() {
		return lookup("print_all", "Print all");
	}

	public static String processing() {
		return lookup("processing", "Processing");
	}

	public static String progressMessage() {
		return lookup("progress_message", "Progress message");
	}

	/**
	 * progressMessage() and progressText() read separate keys.
	 */
	public static String progressText() {
		return lookup("progress_text", "Progress");
	}

	public static String promptForDeleteOptions() {
		return lookup("prompt_for_delete_options", "Prompt for delete options");
	}

	public static String promptHint() {
		return lookup("prompt_hint", "Prompt hint");
	}

	public static String promptTitle() {
		return lookup("prompt_title", "Prompt");
	}

	public static String providerSettingsNotFound() {
		return lookup("provider_settings_not_found", "Provider settings not found");
	}

	public static String providerSettingsNotFoundMessage() {
		return lookup("provider_settings_not_found_message", "Provider settings not found message");
	}

	public static String quickMove() {
		return lookup("quick_move", "Quick move");
	}

	public static String quickResponses() {
		return lookup("quick_responses", "Quick responses");
	}

	public static String quietHoursRuleName() {
		return lookup("quiet_hours_rule_name", "Quiet hours rule name");
	}

	public static String rateAppPrompt() {
		return lookup("rate_app_prompt", "Rate app prompt");
	}

	/**
	 * recent() and recentTitle() share "Recent" from two keys.
	 */
	public static String recent() {
		return lookup("recent", "Recent");
	}

	public static String recentTitle() {
		return lookup("recent_title", "Recent");
	}

	public static String recipientHint() {
		return lookup("recipient_hint", "Recipient hint");
	}

	public static String recipientWarningHint() {
		return lookup("recipient_warning_hint", "Recipient warning hint");
	}

	/**
	 * Pairs with unrecoverableError().
	 */
	public static String recoverableError() {
		return lookup("recoverable_error", "Recoverable error");
	}

	public static String recoveringMessages() {
		return lookup("recovering_messages", "Recovering messages");
	}

	/**
	 * redo() and undo() read redo and undo; the redo and undo fields are unrelated ids.
	 */
	public static String redo() {
		return lookup("redo", "Redo");
	}

	public static String refresh() {
		return lookup("refresh", "Refresh");
	}

	/**
	 * refreshTitle() and getRefreshTitle() read the same refresh_title key, while refresh() reads
	 * refresh.
	 */
	public static String refreshTitle() {
		return lookup("refresh_title", "Refresh");
	}

	public static String remind() {
		return lookup("remind", "Remind");
	}

	public static String removeLabel() {
		return lookup("remove_label", "Remove");
	}

	public static String removedMessagesLabel() {
		return lookup("removed_messages_label", "Removed messages");
	}

	/**
	 * renameFailed() and renameSucceeded() read their own keys, apart from folderRenameError() and
	 * folderRenamed().
	 */
	public static String renameFailed() {
		return lookup("rename_failed", "Rename failed");
	}

	public static String renameLabel() {
		return lookup("rename_label", "Rename");
	}

	public static String renameSucceeded() {
		return lookup("rename_succeeded", "Rename succeeded");
	}

	public static String reply() {
		return lookup("reply", "Reply");
	}

	public static String replyAll() {
		return lookup("reply_all", "Reply all");
	}

	/**
	 * replyAll(), replyAllLabel() and replyAllTitle() share "Reply all" from three keys.
	 */
	public static String replyAllLabel() {
		return lookup("reply_all_label", "Reply all");
	}

	public static String replyAllMessage() {
		return lookup("reply_all_message", "Reply all message");
	}

	public static String replyAllTitle() {
		return lookup("reply_all_title", "Reply all");
	}

	public static String replyLabel() {
		return lookup("reply_label", "Reply");
	}

	public static String replyMessage() {
		return lookup("reply_message", "Reply message");
	}

	/**
	 * nameOf maps "Re:" to re, so get("Re:") reads re, never reply_prefix. The fallback has no
	 * trailing space.
	 */
	public static String replyPrefix() {
		return lookup("reply_prefix", "Re:");
	}

	public static String replyTitle() {
		return lookup("reply_title", "Reply");
	}

	/**
	 * replyTo() and replyToTitle() share "Reply to", while replyToMenu() reads reply_to_menu.
	 */
	public static String replyTo() {
		return lookup("reply_to", "Reply to");
	}

	public static String replyToMenu() {
		return lookup("reply_to_menu", "Reply to menu");
	}

	public static String replyToTitle() {
		return lookup("reply_to_title", "Reply to");
	}

	public static String reportSpamLabel() {
		return lookup("report_spam_label", "Report spam");
	}

	public static String requiredFolderNotSelected() {
		return lookup("required_folder_not_selected", "Required folder not selected");
	}

	/**
	 * "*" has no letter or digit, so nameOf gives "" and get("*") returns "*" at once; only this
	 * method reads required_mark.
	 */
	public static String requiredMark() {
		return lookup("required_mark", "*");
	}

	public static String requiredNote() {
		return lookup("required_note", "Required note");
	}

	public static String resettingFolders() {
		return lookup("resetting_folders", "Resetting folders");
	}

	public static String rootFolderName() {
		return lookup("root_folder_name", "Root");
	}

	public static String ruleName() {
		return lookup("rule_name", "Rule name");
	}

	/**
	 * ruleName() and ruleNameTitle() share "Rule name" from two keys.
	 */
	public static String ruleNameTitle() {
		return lookup("rule_name_title", "Rule name");
	}

	public static String rulesHelp() {
		return lookup("rules_help", "Rules help");
	}

	public static String rulesList() {
		return lookup("rules_list", "Rules list");
	}

	public static String runTest() {
		return lookup("run_test", "Run test");
	}

	/**
	 * "S Pen device" lowers to s_pen_device, the key read here.
	 */
	public static String sPenDevice() {
		return lookup("s_pen_device", "S Pen device");
	}

	public static String sameFolder() {
		return lookup("same_folder", "Same folder");
	}

	public static String save() {
		return lookup("save", "Save");
	}

	public static String saveAs() {
		return lookup("save_as", "Save as");
	}

	/**
	 * saveDeviceAndServerLabel() and saveDeviceOnlyLabel() mirror the delete device labels.
	 */
	public static String saveDeviceAndServerLabel() {
		return lookup("save_device_and_server_label", "Save device and server");
	}

	public static String saveDeviceOnlyLabel() {
		return lookup("save_device_only_label", "Save device only");
	}

	/**
	 * save() and saveLabel() share "Save" from two keys.
	 */
	public static String saveLabel() {
		return lookup("save_label", "Save");
	}

	public static String saveOnSdcard() {
		return lookup("save_on_sdcard", "Save on sdcard");
	}

	public static String saveSentCopy() {
		return lookup("save_sent_copy", "Save sent copy");
	}

	public static String saveSentOnPhone() {
		return lookup("save_sent_on_phone", "Save sent on phone");
	}

	public static String saveToLabel() {
		return lookup("save_to_label", "Save to");
	}

	public static String saved() {
		return lookup("saved", "Saved");
	}

	/**
	 * Shares the "Saved" fallback with saved() and getSavedLabel().
	 */
	public static String savedStatus() {
		return lookup("saved_status", "Saved");
	}

	/**
	 * Shares the "Saving" fallback with getSavingLabel().
	 */
	public static String savingStatus() {
		return lookup("saving_status", "Saving");
	}

	public static String search() {
		return lookup("search", "Search");
	}

	/**
	 * search(), searchLabel() and getSearchTitle() share "Search" from three keys.
	 */
	public static String searchLabel() {
		return lookup("search_label", "Search");
	}

	public static String searchResults() {
		return lookup("search_results", "Search results");
	}

	public static String searchableFolderHint() {
		return lookup("searchable_folder_hint", "Searchable folder hint");
	}

	public static String secondDialogMessage() {
		return lookup("second_dialog_message", "Second dialog message");
	}

	public static String secondDialogTitle() {
		return lookup("second_dialog_title", "Second dialog");
	}

	public static String secondaryLabelOff() {
		return lookup("secondary_label_off", "Secondary label off");
	}

	public static String secondaryLabelOn() {
		return lookup("secondary_label_on", "Secondary label on");
	}

	public static String sectionHeaderText() {
		return lookup("section_header_text", "Section header");
	}

	public static String select() {
		return lookup("select", "Select");
	}

	public static String selectAll() {
		return lookup("select_all", "Select all");
	}

	/**
	 * selectAll() and selectAllLabel() share "Select all", as select() and selectText() share
	 * "Select".
	 */
	public static String selectAllLabel() {
		return lookup("select_all_label", "Select all");
	}

	public static String selectText() {
		return lookup("select_text", "Select");
	}

	public static String selectionEnabledMessage() {
		return lookup("selection_enabled_message", "Selection enabled message");
	}

	public static String selectionModeOff() {
		return lookup("selection_mode_off", "Selection mode off");
	}

	public static String selectionModeOn() {
		return lookup("selection_mode_on", "Selection mode on");
	}

	public static String send() {
		return lookup("send", "Send");
	}

	public static String sendConfirmationMessage() {
		return lookup("send_confirmation_message", "Send confirmation message");
	}

	public static String sendConfirmationTitle() {
		return lookup("send_confirmation_title", "Send confirmation");
	}

	public static String senderLabel() {
		return lookup("sender_label", "Sender");
	}

	public static String senderMismatch() {
		return lookup("sender_mismatch", "Sender mismatch");
	}

	public static String sentFolder() {
		return lookup("sent_folder", "Sent folder");
	}

	/**
	 * The fallback "Sent" maps to sent, a key no method here reads.
	 */
	public static String sentFolderName() {
		return lookup("sent_folder_name", "Sent");
	}

	/**
	 * Uses the same two-%s fallback as getSentSummaryFormat() but reads sent_mail_summary_format.
	 */
	public static String sentMailSummaryFormat() {
		return lookup("sent_mail_summary_format", "Save on phone: %s, save to server: %s");
	}

	public static String sentUploadQueueFolderName() {
		return lookup("sent_upload_queue_folder_name", "Sent upload queue");
	}

	public static String separateNotifications() {
		return lookup("separate_notifications", "Separate notifications");
	}

	public static String serverErrorMessage() {
		return lookup("server_error_message", "Server error message");
	}

	public static String settingChanged() {
		return lookup("setting_changed", "Setting changed");
	}

	public static String settingsErrorMessage() {
		return lookup("settings_error_message", "Settings error message");
	}

	public static String settingsHelpText() {
		return lookup("settings_help_text", "Settings help");
	}

	public static String settingsLabel() {
		return lookup("settings_label", "Settings");
	}

	public static String settingsOrCredentialsError() {
		return lookup("settings_or_credentials_error", "Settings or credentials error");
	}

	public static String settingsSection() {
		return lookup("settings_section", "Settings section");
	}

	public static String settingsSectionSummary() {
		return lookup("settings_section_summary", "Settings section summary");
	}

	public static String shareLabel() {
		return lookup("share_label", "Share");
	}

	public static String shareLink() {
		return lookup("share_link", "Share link");
	}

	public static String shareVia() {
		return lookup("share_via", "Share via");
	}

	public static String showCombinedInbox() {
		return lookup("show_combined_inbox", "Show combined inbox");
	}

	public static String showCryptoBar() {
		return lookup("show_crypto_bar", "Show crypto bar");
	}

	public static String showDisposition() {
		return lookup("show_disposition", "Show disposition");
	}

	public static String showGroupingByDate() {
		return lookup("show_grouping_by_date", "Show grouping by date");
	}

	public static String showHeaders() {
		return lookup("show_headers", "Show headers");
	}

	public static String showLess() {
		return lookup("show_less", "Show less");
	}

	public static String showMenu() {
		return lookup("show_menu", "Show menu");
	}

	public static String showMore() {
		return lookup("show_more", "Show more");
	}

	public static String showNavigationDrawer() {
		return lookup("show_navigation_drawer", "Show navigation drawer");
	}

	public static String showNavigationDrawerOnOpen() {
		return lookup("show_navigation_drawer_on_open", "Show navigation drawer on open");
	}

	public static String showOriginalMessage() {
		return lookup("show_original_message", "Show original message");
	}

	public static String showReplyTo() {
		return lookup("show_reply_to", "Show reply to");
	}

	public static String showSentHavingReports() {
		return lookup("show_sent_having_reports", "Show sent having reports");
	}

	public static String showSentInConversations() {
		return lookup("show_sent_in_conversations", "Show sent in conversations");
	}

	public static String showSubjectInNotification() {
		return lookup("show_subject_in_notification", "Show subject in notification");
	}

	public static String showTextInNotification() {
		return lookup("show_text_in_notification", "Show text in notification");
	}

	/**
	 * The signature key is shared with signatureMenuItem(), while signatureItem() reads action55.
	 */
	public static String signature() {
		return lookup("signature", "Signature");
	}

	public static String signatureHint() {
		return lookup("signature_hint", "Signature hint");
	}

	public static String signaturesSummary() {
		return lookup("signatures_summary", "Signatures summary");
	}

	public static String signaturesTitle() {
		return lookup("signatures_title", "Signatures");
	}

	public static String signedLabel() {
		return lookup("signed_label", "Signed");
	}

	public static String signedPgpLabel() {
		return lookup("signed_pgp_label", "Signed PGP");
	}

	/**
	 * nameOf maps "Signed S/MIME" to signed_s_mime, not signed_smime_label.
	 */
	public static String signedSmimeLabel() {
		return lookup("signed_smime_label", "Signed S/MIME");
	}

	/**
	 * One %s, with the same key and fallback as getSizeFormat(); sizeInfoFormat() reads
	 * size_info_format with the same fallback.
	 */
	public static String sizeFormat() {
		return lookup("size_format", "Size: %s");
	}

	public static String sizeInfoFormat() {
		return lookup("size_info_format", "Size: %s");
	}

	/**
	 * "S/MIME certificate hint" maps to s_mime_certificate_hint because "/" splits the word, so
	 * get() of the fallback misses smime_certificate_hint.
	 */
	public static String smimeCertificateHint() {
		return lookup("smime_certificate_hint", "S/MIME certificate hint");
	}

	public static String smimeWarningHint() {
		return lookup("smime_warning_hint", "S/MIME warning hint");
	}

	public static String sortAsGiven() {
		return lookup("sort_as_given", "Sort as given");
	}

	public static String sortBySize() {
		return lookup("sort_by_size", "Sort by size");
	}

	public static String sortBySubject() {
		return lookup("sort_by_subject", "Sort by subject");
	}

	public static String sortByType() {
		return lookup("sort_by_type", "Sort by type");
	}

	public static String sortDateAscending() {
		return lookup("sort_date_ascending", "Sort date ascending");
	}

	/**
	 * sortDateAscending() and sortDateDescending() read separate keys, as does the uid pair below.
	 */
	public static String sortDateDescending() {
		return lookup("sort_date_descending", "Sort date descending");
	}

	public static String sortFolders() {
		return lookup("sort_folders", "Sort folders");
	}

	public static String sortNewest() {
		return lookup("sort_newest", "Sort newest");
	}

	public static String sortOldest() {
		return lookup("sort_oldest", "Sort oldest");
	}

	public static String sortReadFirst() {
		return lookup("sort_read_first", "Sort read first");
	}

	/**
	 * "Sort uid ascending" lowers to sort_uid_ascending, the key read here.
	 */
	public static String sortUidAscending() {
		return lookup("sort_uid_ascending", "Sort uid ascending");
	}

	public static String sortUidDescending() {
		return lookup("sort_uid_descending", "Sort uid descending");
	}

	public static String sortUnreadFirst() {
		return lookup("sort_unread_first", "Sort unread first");
	}

	public static String spam() {
		return lookup("spam", "Spam");
	}

	public static String spamAutoMove() {
		return lookup("spam_auto_move", "Spam auto move");
	}

	/**
	 * The %s comes first: String.format(spamAutoMoveText(), 3) gives "3 messages were moved to the
	 * spam folder.". nameOf turns the fallback into s_messages_were_moved_to_the_spam_folder once
	 * the leading underscore is trimmed.
	 */
	public static String spamAutoMoveText() {
		return lookup("spam_auto_move_text", "%s messages were moved to the spam folder.");
	}

	public static String spamBlacklist() {
		return lookup("spam_blacklist", "Spam blacklist");
	}

	/**
	 * spamByAttachment(), spamByBody(), spamBySender() and spamBySubject() read four keys whose
	 * fallbacks are the keys in words.
	 */
	public static String spamByAttachment() {
		return lookup("spam_by_attachment", "Spam by attachment");
	}

	public static String spamByBody() {
		return lookup("spam_by_body", "Spam by body");
	}

	public static String spamBySender() {
		return lookup("spam_by_sender", "Spam by sender");
	}

	public static String spamBySubject() {
		return lookup("spam_by_subject", "Spam by subject");
	}

	public static String spamDatabaseError() {
		return lookup("spam_database_error", "Spam database error");
	}

	public static String spamFilter() {
		return lookup("spam_filter", "Spam filter");
	}

	public static String spamFiltering() {
		return lookup("spam_filtering", "Spam filtering");
	}

	/**
	 * spamFolder() reads spam_folder, while spamFolderName() and getSpamFolderName() read
	 * spam_folder_name.
	 */
	public static String spamFolder() {
		return lookup("spam_folder", "Spam folder");
	}

	public static String spamFolderName() {
		return lookup("spam_folder_name", "Spam");
	}

	public static String spamPluginAdvertisement() {
		return lookup("spam_plugin_advertisement", "Spam plugin advertisement");
	}

	public static String spamPluginEnabled() {
		return lookup("spam_plugin_enabled", "Spam plugin enabled");
	}

	public static String spamPluginPrompt() {
		return lookup("spam_plugin_prompt", "Spam plugin prompt");
	}

	public static String spamPluginSetup() {
		return lookup("spam_plugin_setup", "Spam plugin setup");
	}

	public static String spamSection() {
		return lookup("spam_section", "Spam section");
	}

	public static String spamSectionSummary() {
		return lookup("spam_section_summary", "Spam section summary");
	}

	public static String spamStatusContent() {
		return lookup("spam_status_content", "Spam status content");
	}

	/**
	 * "Spam status DNS" and "Spam status IP" lower to the keys read here and by spamStatusIp().
	 */
	public static String spamStatusDns() {
		return lookup("spam_status_dns", "Spam status DNS");
	}

	public static String spamStatusIp() {
		return lookup("spam_status_ip", "Spam status IP");
	}

	public static String spamStatusSender() {
		return lookup("spam_status_sender", "Spam status sender");
	}

	public static String specialAccountLabel() {
		return lookup("special_account_label", "Special account");
	}

	public static String specialFolderName() {
		return lookup("special_folder_name", "Special");
	}

	public static String specialFolderNotice() {
		return lookup("special_folder_notice", "Special folder notice");
	}

	public static String specialFolderTitle() {
		return lookup("special_folder_title", "Special folder");
	}

	/**
	 * splitInLandscape() and splitInPortrait() read their own keys; the splitScreenInLandscape and
	 * splitScreenInPortrait fields are ids.
	 */
	public static String splitInLandscape() {
		return lookup("split_in_landscape", "Split in landscape");
	}

	public static String splitInPortrait() {
		return lookup("split_in_portrait", "Split in portrait");
	}

	public static String splitNote() {
		return lookup("split_note", "Split note");
	}

	public static String splitSummary() {
		return lookup("split_summary", "Split summary");
	}

	public static String star() {
		return lookup("star", "Star");
	}

	/**
	 * star() and starLabel() share "Star", while unstar() reads unstar.
	 */
	public static String starLabel() {
		return lookup("star_label", "Star");
	}

	public static String statusText() {
		return lookup("status_text", "Status");
	}

	public static String stoppedText() {
		return lookup("stopped_text", "Stopped");
	}

	public static String storeNotConnected() {
		return lookup("store_not_connected", "Store not connected");
	}

	public static String stuckMessagesText() {
		return lookup("stuck_messages_text", "Stuck messages");
	}

	public static String style() {
		return lookup("style", "Style");
	}

	/**
	 * The styleSettings field is an id; this method reads style_settings by name.
	 */
	public static String styleSettings() {
		return lookup("style_settings", "Style settings");
	}

	public static String subMenu() {
		return lookup("sub_menu", "Sub menu");
	}

	public static String subjectCharset() {
		return lookup("subject_charset", "Subject charset");
	}

	/**
	 * Two %s: with 50 and 50 the fallback reads "More than 50 subscribed folders ... more than 50
	 * folders at your own risk.". A format call with one argument throws
	 * MissingFormatArgumentException.
	 */
	public static String subscribedFoldersFormat() {
		return lookup("subscribed_folders_format", "More than %s subscribed folders may lead to synchronization problems. You are allowed to subscribe to more than %s folders at your own risk.");
	}

	public static String subscribedText() {
		return lookup("subscribed_text", "Subscribed");
	}

	public static String subtitlePrefix() {
		return lookup("subtitle_prefix", "Subtitle prefix");
	}

	public static String supportComposeWarning() {
		return lookup("support_compose_warning", "Support compose warning");
	}

	public static String surveyCompleted() {
		return lookup("survey_completed", "Survey completed");
	}

	public static String surveyRequired() {
		return lookup("survey_required", "Survey required");
	}

	public static String swipeSettings() {
		return lookup("swipe_settings", "Swipe settings");
	}

	public static String switchModeOff() {
		return lookup("switch_mode_off", "Switch mode off");
	}

	/**
	 * switchModeOff() and switchModeOn() read separate keys.
	 */
	public static String switchModeOn() {
		return lookup("switch_mode_on", "Switch mode on");
	}

	public static String sync() {
		return lookup("sync", "Sync");
	}

	public static String syncAdded() {
		return lookup("sync_added", "Sync added");
	}

	public static String syncAllMessages() {
		return lookup("sync_all_messages", "Sync all messages");
	}

	/**
	 * syncDone() and syncFinished() read sync_done and sync_finished, while taskDone() reads
	 * task_done.
	 */
	public static String syncDone() {
		return lookup("sync_done", "Sync done");
	}

	public static String syncFinished() {
		return lookup("sync_finished", "Sync finished");
	}

	public static String syncLabel() {
		return lookup("sync_label", "Sync");
	}

	public static String syncLoadingLocal() {
		return lookup("sync_loading_local", "Sync loading local");
	}

	/**
	 * syncLoadingLocal() and syncLoadingRemote() read two keys, and loadingLocalMessages() reads a
	 * third.
	 */
	public static String syncLoadingRemote() {
		return lookup("sync_loading_remote", "Sync loading remote");
	}

	public static String syncOptions() {
		return lookup("sync_options", "Sync options");
	}

	public static String syncProgressText() {
		return lookup("sync_progress_text", "Sync progress");
	}

	public static String syncRemoved() {
		return lookup("sync_removed", "Sync removed");
	}

	public static String synchronizingText() {
		return lookup("synchronizing_text", "Synchronizing");
	}

	/**
	 * Shares the "Syncing" fallback with getSyncingText().
	 */
	public static String syncing() {
		return lookup("syncing", "Syncing");
	}

	public static String systemLanguage() {
		return lookup("system_language", "System language");
	}

	public static String tabBookmarks() {
		return lookup("tab_bookmarks", "Tab bookmarks");
	}

	public static String tabFolders() {
		return lookup("tab_folders", "Tab folders");
	}

	public static String tabLocal() {
		return lookup("tab_local", "Tab local");
	}

	/**
	 * tabBookmarks(), tabFolders(), tabLocal() and tabRecentMoveTargets() read tab keys, and their
	 * fallbacks keep the word "Tab".
	 */
	public static String tabRecentMoveTargets() {
		return lookup("tab_recent_move_targets", "Tab recent move targets");
	}

	public static String taskDone() {
		return lookup("task_done", "Task done");
	}

	/**
	 * textCopied() and copiedToClipboard() read separate keys.
	 */
	public static String textCopied() {
		return lookup("text_copied", "Text copied");
	}

	public static String textMode() {
		return lookup("text_mode", "Text mode");
	}

	/**
	 * Uses the same key and fallback as getTextSizeFormat(), with one %s.
	 */
	public static String textSizeFormat() {
		return lookup("text_size_format", "Text size: %s");
	}

	public static String theme() {
		return lookup("theme", "Theme");
	}

	public static String themeHint() {
		return lookup("theme_hint", "Theme hint");
	}

	public static String themeTabTitle() {
		return lookup("theme_tab_title", "Theme tab");
	}

	public static String themesAddonButton() {
		return lookup("themes_addon_button", "Themes addon button");
	}

	public static String themesAddonText() {
		return lookup("themes_addon_text", "Themes addon");
	}

	public static String themesUnavailableText() {
		return lookup("themes_unavailable_text", "Themes unavailable");
	}

	/**
	 * Follows the same pattern as authFailedLink() and certificateLink().
	 */
	public static String timeoutLink() {
		return lookup("timeout_link", "Timeout link");
	}

	/**
	 * to() reads to, while getToLabel() reads to_label.
	 */
	public static String to() {
		return lookup("to", "To");
	}

	public static String today() {
		return lookup("today", "Today");
	}

	public static String toggle() {
		return lookup("toggle", "Toggle");
	}

	public static String toggleTheme() {
		return lookup("toggle_theme", "Toggle theme");
	}

	/**
	 * Pairs with loginTooOftenMessage(), another key.
	 */
	public static String tooManyAttemptsMessage() {
		return lookup("too_many_attempts_message", "Too many attempts message");
	}

	public static String topFilterLabel() {
		return lookup("top_filter_label", "Top filter");
	}

	/**
	 * trashFolder() and trashFolderName() read trash_folder and trash_folder_name, with different
	 * fallbacks.
	 */
	public static String trashFolder() {
		return lookup("trash_folder", "Trash folder");
	}

	public static String trashFolderName() {
		return lookup("trash_folder_name", "Trash");
	}

	public static String trustedLabel() {
		return lookup("trusted_label", "Trusted");
	}

	public static String tryAgain() {
		return lookup("try_again", "Try again");
	}

	/**
	 * tryAgain() and tryAgainLabel() share "Try again"; the tryAgain field is an id.
	 */
	public static String tryAgainLabel() {
		return lookup("try_again_label", "Try again");
	}

	/**
	 * "Try IMAP again" lowers to try_imap_again, the key read here.
	 */
	public static String tryImapAgain() {
		return lookup("try_imap_again", "Try IMAP again");
	}

	public static String turnOff() {
		return lookup("turn_off", "Turn off");
	}

	public static String undo() {
		return lookup("undo", "Undo");
	}

	public static String unexpectedError() {
		return lookup("unexpected_error", "Unexpected error");
	}

	public static String unflag() {
		return lookup("unflag", "Unflag");
	}

	public static String unknownErrorMessage() {
		return lookup("unknown_error_message", "Unknown error message");
	}

	public static String unnamedFolderLabel() {
		return lookup("unnamed_folder_label", "Unnamed folder");
	}

	/**
	 * Shares the "Unpackaging" fallback with getUnpackagingLabel().
	 */
	public static String unpackagingStatus() {
		return lookup("unpackaging_status", "Unpackaging");
	}

	public static String unreadLabel() {
		return lookup("unread_label", "Unread");
	}

	public static String unrecoverableError() {
		return lookup("unrecoverable_error", "Unrecoverable error");
	}

	public static String unselect() {
		return lookup("unselect", "Unselect");
	}

	public static String unstar() {
		return lookup("unstar", "Unstar");
	}

	/**
	 * One %s in the middle: with "Task" the fallback gives "Items of Task class are not
	 * supported."; nameOf of it is items_of_s_class_are_not_supported.
	 */
	public static String unsupportedMessageClass() {
		return lookup("unsupported_message_class", "Items of %s class are not supported.");
	}

	public static String up() {
		return lookup("up", "Up");
	}

	public static String uploadedStatus() {
		return lookup("uploaded_status", "Uploaded");
	}

	public static String uploadingStatus() {
		return lookup("uploading_status", "Uploading");
	}

	/**
	 * "URL" lowers to url, so only this method reads url_label.
	 */
	public static String urlLabel() {
		return lookup("url_label", "URL");
	}

	public static String userCreatedLabel() {
		return lookup("user_created_label", "User created");
	}

	/**
	 * vacuumDatabase() and its two neighbours read vacuum keys, apart from compactDatabase() and
	 * its compact_database keys.
	 */
	public static String vacuumDatabase() {
		return lookup("vacuum_database", "Vacuum database");
	}

	public static String vacuumDatabaseConfirmation() {
		return lookup("vacuum_database_confirmation", "Vacuum database confirmation");
	}

	public static String vacuumDatabaseDone() {
		return lookup("vacuum_database_done", "Vacuum database done");
	}

	public static String validLabel() {
		return lookup("valid_label", "Valid");
	}

	public static String validationResetText() {
		return lookup("validation_reset_text", "Validation reset");
	}

	public static String valueTooSmall() {
		return lookup("value_too_small", "Value too small");
	}

	public static String weekdays() {
		return lookup("weekdays", "Weekdays");
	}

	/**
	 * weekdays() and weekdaysLabel() share "Weekdays", as weekends() and weekendsLabel() share
	 * "Weekends".
	 */
	public static String weekdaysLabel() {
		return lookup("weekdays_label", "Weekdays");
	}

	public static String weekends() {
		return lookup("weekends", "Weekends");
	}

	public static String weekendsLabel() {
		return lookup("weekends_label", "Weekends");
	}

	/**
	 * The yes field is an id; yes() resolves the yes resource by name on each call.
	 */
	public static String yes() {
		return lookup("yes", "Yes");
	}

	public static String yesterday() {
		return lookup("yesterday", "Yesterday");
	}

	public static String zeroNotAllowed() {
		return lookup("zero_not_allowed", "Zero not allowed");
	}

	/**
	 * zeroNotAllowed() and zeroNotAllowedMessage() read separate keys.
	 */
	public static String zeroNotAllowedMessage() {
		return lookup("zero_not_allowed_message", "Zero not allowed message");
	}
}
