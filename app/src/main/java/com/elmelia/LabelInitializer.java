/*
 * Fills the static label fields of Strings by copying values out of StringIds, one plain
 * assignment per field. All of the work happens in the no-argument constructor, so creating a
 * LabelInitializer is what populates Strings. Code that reads a Strings label before that
 * construction sees whatever the field held before, not the StringIds value. The object keeps no
 * state of its own. Its only effect is on the static fields of Strings, which all code in the same
 * class loader reads. Nothing here branches, loops or calls a method, so the result never depends
 * on input or on the order in which Strings is read.
 */
package com.elmelia;

/**
 * Declares no fields and no other methods, so an instance carries nothing and exists only for what
 * its constructor writes into Strings. A second instance runs the same assignments again, writing
 * the listed Strings fields from StringIds once more. A Strings field that has no line in the
 * constructor is left untouched, both the first time and on later constructions.
 */
public class LabelInitializer {
	/**
	 * The body is nothing but assignments of the form Strings.field = StringIds.name, and none of
	 * them reads a Strings field. Any line can therefore be moved without changing the result, and
	 * the blank lines only group them for the reader. Under Java rules, if a StringIds value is a
	 * compile-time constant, it is copied into this class when it is compiled. Changing such a
	 * constant then needs this class recompiled before Strings sees the new value. The left and
	 * right types must be assignment-compatible or the class will not compile, so a mistyped or
	 * removed name on either side is caught at build time rather than at run time.
	 */
	public LabelInitializer() {

		// Most lines follow one naming rule: the Strings field is the StringIds name with
		// underscores removed and the character after each underscore upper-cased. For example,
		// app_name becomes appName and account_setup_email_hint becomes accountSetupEmailHint.
		// Where a line departs from this rule it is noted below, because a text search for one
		// spelling will not find the other. Adding a label means adding a field to both classes
		// and a line here; without the line, the new Strings field keeps its prior value.
		Strings.appName = StringIds.app_name;
		Strings.accountSetupEmailHint = StringIds.account_setup_email_hint;
		Strings.accountSetupPasswordHint = StringIds.account_setup_password_hint;
		Strings.accountSetupAutoSetup = StringIds.account_setup_auto_setup;
		Strings.accountSetupManualSetup = StringIds.account_setup_manual_setup;
		Strings.accountSetupImportSettings = StringIds.account_setup_import_settings;
		Strings.chooseTheAccountType = StringIds.choose_the_account_type;
		Strings.accountSetupEmailLabel = StringIds.account_setup_email_label;
		Strings.accountSetupIncomingServer = StringIds.account_setup_incoming_server;
		Strings.accountSetupUsernameLabel = StringIds.account_setup_username_label;
		Strings.accountSetupPasswordLabel = StringIds.account_setup_password_label;
		Strings.accountSetupServerLabel = StringIds.account_setup_server_label;
		Strings.accountSetupPortLabel = StringIds.account_setup_port_label;
		Strings.accountSetupSecureConnection = StringIds.account_setup_secure_connection;
		Strings.accountSetupOutgoingServer = StringIds.account_setup_outgoing_server;
		Strings.accountSetupUseSameCredentials = StringIds.account_setup_use_same_credentials;
		Strings.identitySetupSmtpSettingsButton = StringIds.identity_setup_smtp_settings_button;
		Strings.validateAction = StringIds.validate_action;
		Strings.reuseExistingSettings = StringIds.reuse_existing_settings;
		Strings.typeNewPassword = StringIds.type_new_password;
		Strings.useSamePassword = StringIds.use_same_password;

		// This single assignment sits alone between blank lines, but the grouping has no effect at
		// run time. homeAccountsLabel, accountsLabel and accounts are three separate Strings
		// fields fed from three separate StringIds names, so setting one of them never sets the
		// others.
		Strings.homeAccountsLabel = StringIds.home_accounts_label;
		
		// hideCombinedInbox is written here, while showCombinedInbox and combinedInbox are written
		// further down from their own ids. The three are independent fields, so changing the
		// source of one leaves the other two as they are.
		Strings.nicknameAccountAction = StringIds.nickname_account_action;
		Strings.changeAccountPasswordAction = StringIds.change_account_password_action;
		Strings.editAccountSettingsAction = StringIds.edit_account_settings_action;
		Strings.deleteAccountAction = StringIds.delete_account_action;
		Strings.hideCombinedInbox = StringIds.hide_combined_inbox;
		

		// refreshAction, refreshMail and refresh are three distinct Strings fields, each taken
		// from its own StringIds name. A reader that expects one of them will not see a value
		// assigned to another. Likewise, settingsAction and the plain settings field assigned
		// later are separate.
		Strings.composeAction = StringIds.compose_action;
		Strings.refreshAction = StringIds.refresh_action;
		Strings.addAccountAction = StringIds.add_account_action;
		Strings.identities = StringIds.identities;
		Strings.settingsAction = StringIds.settings_action;
		Strings.notificationChannelsAction = StringIds.notification_channels_action;
		Strings.searchAction = StringIds.search_action;
		Strings.addressGroupsAction = StringIds.address_groups_action;
		Strings.aboutAction = StringIds.about_action;
		// lock is the same bare word on both sides, which compiles because it is not a Java
		// keyword. That is unlike default, continue and synchronized further down, which need
		// different spellings on the two sides.
		Strings.lock = StringIds.lock;

		Strings.toEnableLocking = StringIds.to_enable_locking;
		Strings.composeTitle = StringIds.compose_title;
		
		// These hint fields are separate from the ccLabel, bccLabel and replyToLabel fields set a
		// few lines below, and from the replyTo field set later. Each comes from its own StringIds
		// name, so pointing one at a different id does not move the others.
		Strings.toHint = StringIds.to_hint;
		Strings.ccHint = StringIds.cc_hint;
		Strings.bccHint = StringIds.bcc_hint;
		Strings.replyToHint = StringIds.reply_to_hint;
		Strings.subjectHint = StringIds.subject_hint;
		Strings.textHint = StringIds.text_hint;
		
		// cantSpellCheck sits with the compose actions but is an ordinary field like the rest; no
		// line here ties it to spellAction.
		Strings.sendAction = StringIds.send_action;
		Strings.saveDraftAction = StringIds.save_draft_action;
		Strings.discardAction = StringIds.discard_action;
		Strings.spellAction = StringIds.spell_action;
		Strings.cantSpellCheck = StringIds.cant_spell_check;
		
		Strings.ccLabel = StringIds.cc_label;
		Strings.bccLabel = StringIds.bcc_label;
		Strings.replyToLabel = StringIds.reply_to_label;
		Strings.attachAction = StringIds.attach_action;
		Strings.addCcBccAction = StringIds.add_cc_bcc_action;
		Strings.addReplyToAction = StringIds.add_reply_to_action;
		Strings.moreAction = StringIds.more_action;

		// The notification-channel fields share the notification_channels prefix on the id side
		// and notificationChannels on the field side. The rule above maps them one to one, for
		// example notification_channels_led to notificationChannelsLed.
		Strings.notificationChannelsTitle = StringIds.notification_channels_title;
		Strings.notificationChannelsSound = StringIds.notification_channels_sound;
		Strings.notificationChannelsVibration = StringIds.notification_channels_vibration;
		Strings.notificationChannelsLed = StringIds.notification_channels_led;
		Strings.notificationChannelsIcon = StringIds.notification_channels_icon;
		
		// The on, off, quiet, silent and custom values of the channel group are distinct from the
		// plain on and off fields assigned later from the ids on and off. Both pairs must be kept
		// if either is renamed.
		Strings.notificationChannelsOn = StringIds.notification_channels_on;
		Strings.notificationChannelsOff = StringIds.notification_channels_off;
		Strings.notificationChannelsQuiet = StringIds.notification_channels_quiet;
		Strings.notificationChannelsSilent = StringIds.notification_channels_silent;
		Strings.notificationChannelsCustom = StringIds.notification_channels_custom;
		
		
		// sleepModeManagement here and sleepMode further down come from different ids and are
		// different fields.
		Strings.sleepModeManagement = StringIds.sleep_mode_management;
		Strings.letDeviceSleep = StringIds.let_device_sleep;
		Strings.wakeUpDevice = StringIds.wake_up_device;
		Strings.preventSleepMode = StringIds.prevent_sleep_mode;
		// The following three names spell out whole sentences on both sides, but the same
		// conversion holds throughout, for example setting_this_option_to_true becoming
		// settingThisOptionToTrue. A Java identifier cannot contain a line break, so each of these
		// assignments has to stay on one line however long it gets.
		Strings.settingThisOptionToTrueMayCauseYouToMissSomeNotificationsButAlsoWillAllowYouToConserveAllPossibleBatteryPowerIfYouHaveNoTroubleWithTheWayYouGetMailNowYouShouldLeaveThisSettingAsTrue = StringIds.setting_this_option_to_true_may_cause_you_to_miss_some_notifications_but_also_will_allow_you_to_conserve_all_possible_battery_power_if_you_have_no_trouble_with_the_way_you_get_mail_now_you_should_leave_this_setting_as_true;
		Strings.settingThisOptionToTrueWillWakeUpYourPhoneEveryFewMinutesToCheckForNewMailAndThenPutItBackToSleepThisWillNotDrainTheBatteryAsMuchButWillDelayEmailsInSleepModeByACoupleOfMinutes = StringIds.setting_this_option_to_true_will_wake_up_your_phone_every_few_minutes_to_check_for_new_mail_and_then_put_it_back_to_sleep_this_will_not_drain_the_battery_as_much_but_will_delay_emails_in_sleep_mode_by_a_couple_of_minutes;
		Strings.settingThisOptionToTrueCanPossiblyCauseSignificantDrainOnYourBatteryButWillEnsureYouWillAlwaysBeNotifiedOfNewMailRightAwayPleaseBeSureYouReallyWantToTurnThisSettingOn = StringIds.setting_this_option_to_true_can_possibly_cause_significant_drain_on_your_battery_but_will_ensure_you_will_always_be_notified_of_new_mail_right_away_please_be_sure_you_really_want_to_turn_this_setting_on;

		// For survey_invitation_1 the character after the last underscore is a digit, which has no
		// upper case. The underscore is simply dropped, giving surveyInvitation1, and
		// survey_invitation_2 becomes surveyInvitation2 the same way.
		Strings.surveyInvitationTitle = StringIds.survey_invitation_title;
		Strings.surveyInvitation1 = StringIds.survey_invitation_1;
		Strings.surveyInvitation2 = StringIds.survey_invitation_2;

		// searchLabel and searchHint are separate from searchAction above and from
		// searchQueryHint, set later from search_query_hint.
		Strings.searchLabel = StringIds.search_label;
		Strings.searchHint = StringIds.search_hint;

		// These three StringIds names are already camelCase, so field and id are spelled
		// identically instead of following the underscore rule used elsewhere. A search for a
		// snake_case form of these names finds nothing.
		Strings.whichApplication = StringIds.whichApplication;
		Strings.noApplications = StringIds.noApplications;
		Strings.chooseActivity = StringIds.chooseActivity;
		
		// ok, cancel, help and edit are the same single word on both sides, so the rule leaves
		// them unchanged.
		Strings.eulaAccept = StringIds.eula_accept;
		Strings.eulaDecline = StringIds.eula_decline;
		Strings.ok = StringIds.ok;
		Strings.cancel = StringIds.cancel;
		Strings.help = StringIds.help;
		Strings.edit = StringIds.edit;

		// This block holds the folder and message-list fields. markAsRead and markAsUnread come
		// from mark_as_read and mark_as_unread by the usual rule. The delete field here is
		// separate from deleteFolder, deleteOnDevice and deleteMailTitle, each of which has its
		// own id.
		Strings.draftsOnDevice = StringIds.drafts_on_device;
		Strings.outbox = StringIds.outbox;
		Strings.sentFromDevice = StringIds.sent_from_device;
		Strings.sentItemsUploadQueue = StringIds.sent_items_upload_queue;
		Strings.deletedOnDevice = StringIds.deleted_on_device;
		Strings.pendingDelete = StringIds.pending_delete;
		Strings.chooseAFolder = StringIds.choose_a_folder;
		Strings.filterMail = StringIds.filter_mail;
		Strings.refreshMail = StringIds.refresh_mail;
		Strings.selectAllCheckboxes = StringIds.select_all_checkboxes;
		Strings.accountPreferences = StringIds.account_preferences;
		Strings.setFlag = StringIds.set_flag;
		Strings.clearFlag = StringIds.clear_flag;
		Strings.delete = StringIds.delete;
		Strings.markAsRead = StringIds.mark_as_read;
		Strings.markAsUnread = StringIds.mark_as_unread;
		Strings.move = StringIds.move;
		Strings.spam = StringIds.spam;
		Strings.clearCheckboxes = StringIds.clear_checkboxes;
		Strings.batchOperation = StringIds.batch_operation;
		Strings.sendAll = StringIds.send_all;
		Strings.retryUpload = StringIds.retry_upload;
		Strings.refresh = StringIds.refresh;
		Strings.newFolder = StringIds.new_folder;
		Strings.createSubfolder = StringIds.create_subfolder;
		Strings.renameFolder = StringIds.rename_folder;
		Strings.deleteFolder = StringIds.delete_folder;
		Strings.filterSender = StringIds.filter_sender;
		Strings.filterSubject = StringIds.filter_subject;
		Strings.filterFlagged = StringIds.filter_flagged;
		Strings.filterUnread = StringIds.filter_unread;
		Strings.filterRead = StringIds.filter_read;
		Strings.filterWithAttachments = StringIds.filter_with_attachments;

		// The four click fields map as usual, for example click_to_reply_all to clickToReplyAll.
		// The reply, replyAll and forward fields assigned later are distinct from them.
		Strings.clickToReply = StringIds.click_to_reply;
		Strings.clickToReplyAll = StringIds.click_to_reply_all;
		Strings.clickToForward = StringIds.click_to_forward;
		Strings.clickToDelete = StringIds.click_to_delete;

		// In the message-viewer fields the id prefix message_viewer becomes messageViewer, so
		// message_viewer_cc becomes messageViewerCc.
		Strings.messageViewerDate = StringIds.message_viewer_date;
		Strings.messageViewerFrom = StringIds.message_viewer_from;
		Strings.messageViewerTo = StringIds.message_viewer_to;
		Strings.messageViewerCc = StringIds.message_viewer_cc;
		Strings.messageViewerBcc = StringIds.message_viewer_bcc;
		Strings.messageViewerPreview = StringIds.message_viewer_preview;
		Strings.showImages = StringIds.show_images;
		Strings.toggleSelectionMode = StringIds.toggle_selection_mode;
		Strings.selectAndCopy = StringIds.select_and_copy;
		Strings.loadFullContent = StringIds.load_full_content;
		Strings.saveOnSdcard = StringIds.save_on_sdcard;
		Strings.normalMode = StringIds.normal_mode;
		Strings.selectionMode = StringIds.selection_mode;
		// Another sentence-length name. The conversion still holds:
		// process_was_killed_in_background_the_message_viewer_will_be_closed becomes
		// processWasKilledInBackgroundTheMessageViewerWillBeClosed.
		Strings.processWasKilledInBackgroundTheMessageViewerWillBeClosed = StringIds.process_was_killed_in_background_the_message_viewer_will_be_closed;
		// A trailing single-letter segment becomes one capital letter. preview_click_to_load_s
		// becomes previewClickToLoadS, and saved_to_s becomes savedToS.
		Strings.previewClickToLoadS = StringIds.preview_click_to_load_s;
		Strings.savedToS = StringIds.saved_to_s;
		Strings.failedToSaveAttachmentS = StringIds.failed_to_save_attachment_s;
		Strings.thisWillResultInAReconnectToTheServerWouldYouLikeToContinue = StringIds.this_will_result_in_a_reconnect_to_the_server_would_you_like_to_continue;
		Strings.cancelLoading = StringIds.cancel_loading;
		Strings.failedToReadContent = StringIds.failed_to_read_content;
		Strings.dataCantBeReadConnectionToServerMightBeLost = StringIds.data_cant_be_read_connection_to_server_might_be_lost;
		Strings.sorryMessageCantBeReadTheNetworkConnectionMayBeLost = StringIds.sorry_message_cant_be_read_the_network_connection_may_be_lost;
		Strings.moving = StringIds.moving;
		Strings.cantLoadImages = StringIds.cant_load_images;
		Strings.waitAMoment = StringIds.wait_a_moment;
		Strings.cantLoadFullContent = StringIds.cant_load_full_content;
		Strings.sorryAnOperationIsAlreadyRunning = StringIds.sorry_an_operation_is_already_running;
		Strings.cantSaveThisMessage = StringIds.cant_save_this_message;

		// preferencesPreLoadAndIndex, preLoadAndIndex and preloadAndIndexAllListedMessages are
		// three fields with three ids. Note that pre_load gives PreLoad with a capital L, while
		// preload gives preload, so the two spellings are not interchangeable.
		Strings.preferencesPreLoadAndIndex = StringIds.preferences_pre_load_and_index;
		// kilobyte_preview_pop3 has a digit inside a segment, and only the first character after
		// an underscore changes case. The result is kilobytePreviewPop3 with the digit kept as it
		// is.
		Strings.kilobytePreviewPop3= StringIds.kilobyte_preview_pop3;
		Strings.noLimits = StringIds.no_limits;
		Strings.uiSettings = StringIds.ui_settings;
		Strings.colorTheme = StringIds.color_theme;
		Strings.listItemsFontSize = StringIds.list_items_font_size;
		Strings.messageContentFontSize = StringIds.message_content_font_size;
		Strings.alternatingRowColor = StringIds.alternating_row_color;
		Strings.showCombinedInbox = StringIds.show_combined_inbox;
		Strings.defaultAccountToOpen = StringIds.default_account_to_open;
		Strings.emailSettings = StringIds.email_settings;
		Strings.defaultSignature = StringIds.default_signature;
		Strings.autoSaveDrafts = StringIds.auto_save_drafts;
		Strings.confirmDelete = StringIds.confirm_delete;
		Strings.confirmSend = StringIds.confirm_send;
		Strings.showCcBcc = StringIds.show_cc_bcc;
		Strings.showWebImages = StringIds.show_web_images;
		Strings.rules = StringIds.rules;

		// This block starts the advanced and maintenance fields. compactDatabase here and
		// compactComplete later are separate, as are exportSettings, importSettings and the
		// accountSetupImportSettings field set near the top.
		Strings.advancedSettings = StringIds.advanced_settings;
		Strings.notificationSound = StringIds.notification_sound;
		Strings.ledColor = StringIds.led_color;
		Strings.passwordProtection = StringIds.password_protection;
		Strings.advanced = StringIds.advanced;
		Strings.sleepMode = StringIds.sleep_mode;
		Strings.maintenance = StringIds.maintenance;
		Strings.exportSettings = StringIds.export_settings;
		Strings.importSettings = StringIds.import_settings;
		Strings.compactDatabase = StringIds.compact_database;
		Strings.isMyLicenseValid = StringIds.is_my_license_valid;
		// The six colour-name fields are plain one-word copies, with the field spelled exactly as
		// the id.
		Strings.red = StringIds.red;
		Strings.yellow = StringIds.yellow;
		Strings.green = StringIds.green;
		Strings.blue = StringIds.blue;
		Strings.magenta = StringIds.magenta;
		Strings.cyan = StringIds.cyan;
		// rulesList, rules, rule and rulesLabel are four separate fields. Their ids differ only by
		// suffix, so a change to one leaves the other three as before.
		Strings.rulesList = StringIds.rules_list;
		Strings.newRule = StringIds.new_rule;
		Strings.silentAtNight = StringIds.silent_at_night;
		Strings.createNewRule = StringIds.create_new_rule;
		Strings.ruleName = StringIds.rule_name;
		Strings.days = StringIds.days;
		Strings.anyDay = StringIds.any_day;
		Strings.weekend = StringIds.weekend;
		Strings.workingDays = StringIds.working_days;
		Strings.otherDays = StringIds.other_days;
		Strings.time = StringIds.time;
		Strings.anyTime = StringIds.any_time;
		Strings.startTime = StringIds.start_time;
		Strings.endTime = StringIds.end_time;
		// accounts, allAccounts and account (set later) are independent of each other and of
		// accountsLabel and homeAccountsLabel.
		Strings.accounts = StringIds.accounts;
		Strings.allAccounts = StringIds.all_accounts;
		Strings.notifications = StringIds.notifications;
		// Each single-letter s segment becomes one capital S. sound_s_vibration_s_light_s_icon_s
		// therefore becomes soundSVibrationSLightSIconS.
		Strings.soundSVibrationSLightSIconS = StringIds.sound_s_vibration_s_light_s_icon_s;
		// default is a Java keyword, so neither side can use it bare. The id carries a trailing
		// underscore and the field is named defaultString. This line breaks the naming rule, and a
		// search for defaultString will not find default_.
		Strings.defaultString = StringIds.default_;
		Strings.accountsLabel = StringIds.accounts_label;
		Strings.preferencesLabel = StringIds.preferences_label;
		Strings.dontSaveMailText = StringIds.dont_save_mail_text;
		Strings.saveAndIndexOpenedMailText = StringIds.save_and_index_opened_mail_text;
		Strings.preloadAndIndexAllListedMessages = StringIds.preload_and_index_all_listed_messages;
		Strings.actionsLabel = StringIds.actions_label;
		Strings.preloadAndIndexAllListedMessagesButton = StringIds.preload_and_index_all_listed_messages_button;
		Strings.doNotPreloadOlderThanCheckbox = StringIds.do_not_preload_older_than_checkbox;
		Strings.preloadAndIndexDays = StringIds.preload_and_index_days;
		Strings.cleanupLabel = StringIds.cleanup_label;
		Strings.deleteContentAfterFewDays = StringIds.delete_content_after_few_days;
		Strings.deleteHeadersAfterFewDays = StringIds.delete_headers_after_few_days;
		Strings.deleteSentMailAfterFewDays = StringIds.delete_sent_mail_after_few_days;
		Strings.modify = StringIds.modify;
		Strings.indexLabel = StringIds.index_label;
		Strings.locationSdCard = StringIds.location_sd_card;
		Strings.daysToKeepIndexAndCachedContent = StringIds.days_to_keep_index_and_cached_content;
		Strings.deleteContentForSMessages = StringIds.delete_content_for_s_messages;
		Strings.errorDetails = StringIds.error_details;
		Strings.run = StringIds.run;
		Strings.preparing = StringIds.preparing;
		Strings.preLoadAndIndexSMessages = StringIds.pre_load_and_index_s_messages;
		// cancelled here and canceled, set later from the id canceled, are two different fields
		// with two different ids. Merging them into one name would make one of the two assignments
		// target a field that no longer exists.
		Strings.cancelled = StringIds.cancelled;
		Strings.done = StringIds.done;
		Strings.basicSettings = StringIds.basic_settings;
		Strings.yourName = StringIds.your_name;
		Strings.theNameThatWillBeShownInTheFromFieldOfTheSentMessage = StringIds.the_name_that_will_be_shown_in_the_from_field_of_the_sent_message;
		Strings.accountNickname = StringIds.account_nickname;
		Strings.nickname = StringIds.nickname;
		Strings.theNameToBeUsedInAccountsList = StringIds.the_name_to_be_used_in_accounts_list;
		Strings.deleteSyncOptions = StringIds.delete_sync_options;
		Strings.inboxOnly = StringIds.inbox_only;
		Strings.folderForDeletedMail = StringIds.folder_for_deleted_mail;
		Strings.spamFolder = StringIds.spam_folder;
		Strings.copySentMail = StringIds.copy_sent_mail;
		Strings.signature = StringIds.signature;
		Strings.autoCc = StringIds.auto_cc;
		Strings.autoBcc = StringIds.auto_bcc;
		Strings.replyTo = StringIds.reply_to;
		Strings.connectionManagement = StringIds.connection_management;
		Strings.intervalShouldBeNumeric = StringIds.interval_should_be_numeric;
		// Here the field drops the be segment. interval_cant_be_0 would give intervalCantBe0 under
		// the rule, but the field is intervalCant0, so searching by either converted spelling
		// misses the other.
		Strings.intervalCant0 = StringIds.interval_cant_be_0;
		Strings.globalSettings = StringIds.global_settings;
		Strings.whenRemovedOnDeviceDeleteOnServer = StringIds.when_removed_on_device_delete_on_server;
		Strings.whenRemovedOnServerDeleteOnDevice = StringIds.when_removed_on_server_delete_on_device;
		Strings.apply = StringIds.apply;
		Strings.saveSentMail = StringIds.save_sent_mail;
		Strings.onPhone = StringIds.on_phone;
		Strings.onServer = StringIds.on_server;
		// The id device_s_server_s would convert to deviceSServerS, but the field is
		// devicesServerS. Field and id therefore have to be matched by this line, not by the rule.
		Strings.devicesServerS = StringIds.device_s_server_s;
		Strings.thisWontShowWhenYouComposeAnEmail = StringIds.this_wont_show_when_you_compose_an_email;
		Strings.save = StringIds.save;
		Strings.stayConnected = StringIds.stay_connected;
		Strings.closeConnectionWhenExitMailbox = StringIds.close_connection_when_exit_mailbox;
		Strings.intervalToCheckMail = StringIds.interval_to_check_mail;
		Strings.neverCheckMail = StringIds.never_check_mail;
		Strings.stayDisconnectedUntilManualRefresh = StringIds.stay_disconnected_until_manual_refresh;
		Strings.chooseFolderTitle = StringIds.choose_folder_title;
		// identitiesList, identitiesListLabel, identities and identitiesLabel are four separate
		// fields; each is filled from the StringIds name beside it.
		Strings.identitiesList = StringIds.identities_list;
		Strings.identityEditor = StringIds.identity_editor;
		Strings.outgoingSmtpServer = StringIds.outgoing_smtp_server;
		Strings.manualSetup = StringIds.manual_setup;
		Strings.chooseAProtocol = StringIds.choose_a_protocol;
		Strings.errorReport = StringIds.error_report;
		Strings.survey = StringIds.survey;
		Strings.passwordProtectionSettings = StringIds.password_protection_settings;
		Strings.preLoadAndIndex = StringIds.pre_load_and_index;
		Strings.daysToKeepPreLoadedContent = StringIds.days_to_keep_pre_loaded_content;
		Strings.synchronizationPreferences = StringIds.synchronization_preferences;
		Strings.cachingAndIndexingSettings = StringIds.caching_and_indexing_settings;
		Strings.sentMailSettings = StringIds.sent_mail_settings;
		Strings.groups = StringIds.groups;
		Strings.group = StringIds.group;
		Strings.endUserLicenseAgreement = StringIds.end_user_license_agreement;
		Strings.releaseNotes = StringIds.release_notes;
		Strings.accountPreferencesTitle = StringIds.account_preferences_title;
		Strings.preferencesTitle = StringIds.preferences_title;
		Strings.rule = StringIds.rule;
		Strings.lockFeatureDescription = StringIds.lock_feature_description;
		Strings.enablePasswordProtection = StringIds.enable_password_protection;
		Strings.setOrChangePassword = StringIds.set_or_change_password;
		Strings.newIdentity = StringIds.new_identity;
		Strings.identitiesListLabel = StringIds.identities_list_label;
		Strings.warningPasswordsExportedInClearText = StringIds.warning_passwords_exported_in_clear_text;
		Strings.locationLabel = StringIds.location_label;
		Strings.globalSettingsLabel = StringIds.global_settings_label;
		Strings.identitiesLabel = StringIds.identities_label;
		Strings.rulesLabel = StringIds.rules_label;
		Strings.addressGroupsLabel = StringIds.address_groups_label;
		Strings.all = StringIds.all;
		Strings.next = StringIds.next;
		// This long sentence-style name follows the rule unchanged, with you_are_about_to_compact
		// becoming youAreAboutToCompact and so on to the end.
		Strings.youAreAboutToCompactYourDatabaseThisOperationMayTakeSomeTimeAreYouSureYouWantToContinue = StringIds.you_are_about_to_compact_your_database_this_operation_may_take_some_time_are_you_sure_you_want_to_continue;
		Strings.compactComplete = StringIds.compact_complete;
		// The five license-state fields each come from their own id. licenseIsExpiredOrMissing and
		// licenseIsExpiredOrCantBeFound are distinct fields even though their names overlap.
		Strings.licenseIsExpiredOrMissing = StringIds.license_is_expired_or_missing;
		Strings.licenseIsInvalid = StringIds.license_is_invalid;
		Strings.licenseIsValid = StringIds.license_is_valid;
		Strings.licenseStateIsUndefined = StringIds.license_state_is_undefined;
		Strings.licenseIsExpiredOrCantBeFound = StringIds.license_is_expired_or_cant_be_found;
		Strings.theAccountDoesNotLongerExist = StringIds.the_account_does_not_longer_exist;
		Strings.pleaseEnterValidValues = StringIds.please_enter_valid_values;
		Strings.areYouSureYouWantToSendThisEmail = StringIds.are_you_sure_you_want_to_send_this_email;
		Strings.operationCancelled = StringIds.operation_cancelled;
		Strings.cantReadTheFile = StringIds.cant_read_the_file;
		Strings.cantParseTheFile = StringIds.cant_parse_the_file;
		Strings.importComplete = StringIds.import_complete;
		Strings.cantWriteToSpecifiedFile = StringIds.cant_write_to_specified_file;
		Strings.savedAs = StringIds.saved_as;
		Strings.theLocationWasNotSpecified = StringIds.the_location_was_not_specified;
		Strings.loadOlderMessages = StringIds.load_older_messages;
		Strings.load = StringIds.load;
		Strings.cantRead = StringIds.cant_read;
		Strings.applicationErrorClickForDetails = StringIds.application_error_click_for_details;
		Strings.messageNoLongerExists = StringIds.message_no_longer_exists;
		Strings.today = StringIds.today;
		Strings.yesterday = StringIds.yesterday;
		Strings.messagesFilter = StringIds.messages_filter;
		Strings.cantShowMessagesTheAccountDoesNotLongerExist = StringIds.cant_show_messages_the_account_does_not_longer_exist;
		// Digits inside a segment stay attached. The id segment 7_mb gives 7Mb in the field,
		// because the character after the underscore is the digit 7 and the m after the next
		// underscore is upper-cased.
		Strings.elmeliaMayCrashUsingThePop3ProtocolOnMessagesWithAttachmentsLargerThan7MbAreYouSureYouWantToContinue = StringIds.elmelia_may_crash_using_the_pop3_protocol_on_messages_with_attachments_larger_than_7_mb_are_you_sure_you_want_to_continue;
		Strings.largeAttachment = StringIds.large_attachment;
		Strings.noConnectionPleaseClickRefreshFromMenu = StringIds.no_connection_please_click_refresh_from_menu;
		Strings.loginFailure = StringIds.login_failure;
		Strings.invalidFolderName = StringIds.invalid_folder_name;
		Strings.folderCreationFailed = StringIds.folder_creation_failed;
		Strings.folderSuccessfullyCreated = StringIds.folder_successfully_created;
		Strings.specifyFolderName = StringIds.specify_folder_name;
		Strings.folderName = StringIds.folder_name;
		Strings.folderDeleteFailed = StringIds.folder_delete_failed;
		Strings.folderSuccessfullyDeleted = StringIds.folder_successfully_deleted;
		Strings.folderRenameFailed = StringIds.folder_rename_failed;
		Strings.folderSuccessfullyRenamed = StringIds.folder_successfully_renamed;
		Strings.cantShowFoldersThisAccountNoLongerExists = StringIds.cant_show_folders_this_account_no_longer_exists;
		Strings.folderSet = StringIds.folder_set;
		Strings.selectTheDestinationFolder = StringIds.select_the_destination_folder;
		Strings.areYouSureYouWantToRemoveThisAccount = StringIds.are_you_sure_you_want_to_remove_this_account;
		Strings.removeAccount = StringIds.remove_account;
		Strings.groupNameCantBeEmpty = StringIds.group_name_cant_be_empty;
		Strings.pleaseChooseADifferentGroupNameThisNameIsAlreadyInUse = StringIds.please_choose_a_different_group_name_this_name_is_already_in_use;
		Strings.newGroup = StringIds.new_group;
		Strings.emailAddressHint = StringIds.email_address_hint;
		Strings.addressesLabel = StringIds.addresses_label;
		Strings.groupNameHint = StringIds.group_name_hint;
		Strings.readTheEula = StringIds.read_the_eula;
		Strings.sending = StringIds.sending;
		Strings.selectAttachment = StringIds.select_attachment;
		Strings.selectedAttachmentHasInvalidUri = StringIds.selected_attachment_has_invalid_uri;
		Strings.readLocalMessages = StringIds.read_local_messages;
		Strings.readServerMessages = StringIds.read_server_messages;
		Strings.updatingTheScreen = StringIds.updating_the_screen;
		Strings.removedMessagesCount = StringIds.removed_messages_count;
		Strings.newMessagesCount = StringIds.new_messages_count;
		Strings.beginSynchronization = StringIds.begin_synchronization;
		Strings.thisAccountAlreadyExist = StringIds.this_account_already_exist;
		// continue is a Java keyword, so the id carries a trailing underscore and the field is
		// named continueText instead of following the rule.
		Strings.continueText = StringIds.continue_;
		Strings.tryAgain = StringIds.try_again;
		Strings.pleaseSpecifyEmailInFormatFooBarCom = StringIds.please_specify_email_in_format_foo_bar_com;
		Strings.weAreUnableToFindSettingsForYourProviderPleaseTryAndManuallySetupYourAccount = StringIds.we_are_unable_to_find_settings_for_your_provider_please_try_and_manually_setup_your_account;
		Strings.passwordOrSettingsAreIncorrect = StringIds.password_or_settings_are_incorrect;
		Strings.protocol = StringIds.protocol;
		Strings.error = StringIds.error;
		// The field name here shares only its opening and ending with the id. The middle of the id
		// does not appear in the field, so a search for the field name will not lead to this id.
		Strings.contactSupportToGetHelpWithTheAboveError = StringIds.contact_maildroiddev_gmail_com_to_get_help_with_the_above_error;
		Strings.settingsValidationError = StringIds.settings_validation_error;
		Strings.validating = StringIds.validating;
		Strings.pleaseSpecifyTheIdentityEmailAddress = StringIds.please_specify_the_identity_email_address;
		Strings.invalidEmailAddress = StringIds.invalid_email_address;
		Strings.sorryAccountOrIdentityWithSameEmailAlreadyExists = StringIds.sorry_account_or_identity_with_same_email_already_exists;
		Strings.thisEmailAddressCantBeChanged = StringIds.this_email_address_cant_be_changed;
		Strings.identityEmailAddress = StringIds.identity_email_address;
		Strings.theSmtpServerWasNotConfigured = StringIds.the_smtp_server_was_not_configured;
		Strings.youWillNotBeAbleToSendMailUsingThisIdentityAreYouSureYouWantToContinueWithoutConfiguringSmtpServer = StringIds.you_will_not_be_able_to_send_mail_using_this_identity_are_you_sure_you_want_to_continue_without_configuring_smtp_server;
		Strings.validationSuccessfulClickBackToContinue = StringIds.validation_successful_click_back_to_continue;
		Strings.notAvailableForThisTheme = StringIds.not_available_for_this_theme;
		Strings.notSpecified = StringIds.not_specified;
		Strings.lockedFeature = StringIds.locked_feature;
		Strings.thankYouElmeliaFeaturesUnlocked = StringIds.thank_you_elmelia_features_unlocked;
		// percent, none and the other single words in this stretch are copied with identical
		// spelling on both sides.
		Strings.percent = StringIds.percent;
		Strings.searchFunctionalityProvidedForImapAndPop3AccountsOnly = StringIds.search_functionality_provided_for_imap_and_pop3_accounts_only;
		Strings.none = StringIds.none;
		Strings.cantReadMessageWhileOffline = StringIds.cant_read_message_while_offline;
		Strings.connectionToServerIsNotReady = StringIds.connection_to_server_is_not_ready;
		Strings.messageNotFoundOnServer = StringIds.message_not_found_on_server;
		Strings.unableToParsePartialMessageClickToLoad = StringIds.unable_to_parse_partial_message_click_to_load;
		Strings.cantParseMessage = StringIds.cant_parse_message;
		Strings.messageNoLongerExistOnServer = StringIds.message_no_longer_exist_on_server;
		Strings.searchQueryHint = StringIds.search_query_hint;
		Strings.noMessagesWereFound = StringIds.no_messages_were_found;
		Strings.thisDataWillHelpUsMakeABetterProduct = StringIds.this_data_will_help_us_make_a_better_product;
		Strings.howLongYouBeenUsing = StringIds.how_long_you_been_using;
		Strings.areYouMailOrFemale = StringIds.are_you_mail_or_female;
		Strings.male = StringIds.male;
		Strings.female = StringIds.female;
		Strings.whasIsTheOneMissedFeature = StringIds.whas_is_the_one_missed_feature;
		Strings.howOldAreYou = StringIds.how_old_are_you;
		Strings.whatDeviceAreYouUsing = StringIds.what_device_are_you_using;
		Strings.whatVersionOfAndroid = StringIds.what_version_of_android;
		Strings.submit = StringIds.submit;
		Strings.required = StringIds.required;
		Strings.optional = StringIds.optional;
		Strings.on = StringIds.on;
		Strings.off = StringIds.off;
		Strings.yes = StringIds.yes;
		Strings.no = StringIds.no;
		Strings.notConnected = StringIds.not_connected;
		// combinedInbox is separate from showCombinedInbox and hideCombinedInbox; all three are
		// written by this constructor from their own ids.
		Strings.combinedInbox = StringIds.combined_inbox;
		Strings.loading = StringIds.loading;
		Strings.settings = StringIds.settings;
		Strings.loadingS = StringIds.loading_s;
		Strings.applying = StringIds.applying;
		Strings.canceled = StringIds.canceled;
		Strings.terminating = StringIds.terminating;
		Strings.success = StringIds.success;
		Strings.moved = StringIds.moved;
		Strings.size = StringIds.size;
		Strings.johnSmith = StringIds.john_smith;
		Strings.listIsEmpty = StringIds.list_is_empty;
		Strings.addToAddressBook = StringIds.add_to_address_book;
		Strings.sentFromMyAndroidDevice = StringIds.sent_from_my_android_device;
		// A segment made only of digits is kept as written. login_allowed_only_every_15_minutes
		// becomes loginAllowedOnlyEvery15Minutes, and the same happens to the 5 in the next line.
		Strings.loginAllowedOnlyEvery15Minutes = StringIds.login_allowed_only_every_15_minutes;
		Strings.microsoftLocksOutAccountsThatAttemptToLoginMoreThanOnceEvery5MinutesMinimalAllowedValueIs5 = StringIds.microsoft_locks_out_accounts_that_attempt_to_login_more_than_once_every_5_minutes_minimal_allowed_value_is_5;
		Strings.mailSending = StringIds.mail_sending;
		Strings.noApplicationAvailableForThisContent = StringIds.no_application_available_for_this_content;
		Strings.newMail = StringIds.new_mail;
		Strings.deleteFolderTitle = StringIds.delete_folder_title;
		Strings.deleteFolderConfirmation = StringIds.delete_folder_confirmation;
		Strings.deleteMailTitle = StringIds.delete_mail_title;
		Strings.deleteMailConfirmation = StringIds.delete_mail_confirmation;
		// n_a maps to nA under the rule: the a after the underscore is upper-cased.
		Strings.nA = StringIds.n_a;
		Strings.eulaHeader = StringIds.eula_header;
		Strings.colorPicker = StringIds.color_picker;
		Strings.recentColorsCondensed = StringIds.recent_colors_condensed;
		Strings.recentColors = StringIds.recent_colors;
		Strings.recentColorsExpanded = StringIds.recent_colors_expanded;
		Strings.recentColorsClearHistory = StringIds.recent_colors_clear_history;
		Strings.recentColorsEmpty = StringIds.recent_colors_empty;
		Strings.bookmarksLabel = StringIds.bookmarks_label;
		Strings.addBookmarkAction = StringIds.add_bookmark_action;
		Strings.deleteBookmarkAction = StringIds.delete_bookmark_action;
		Strings.bookmarkAction = StringIds.bookmark_action;
		Strings.changeColor = StringIds.change_color;
		Strings.doneAction = StringIds.done_action;
		Strings.defaultComposeAccount = StringIds.default_compose_account;
		Strings.saveAs = StringIds.save_as;
		Strings.reuseLabel = StringIds.reuse_label;
		// exchange_2003, exchange_2007 and exchange_2010 become exchange2003, exchange2007 and
		// exchange2010, since the character after the underscore is a digit.
		Strings.exchange2003 = StringIds.exchange_2003;
		Strings.exchange2007 = StringIds.exchange_2007;
		Strings.exchange2010 = StringIds.exchange_2010;
		Strings.exchangeLoginHint = StringIds.exchange_login_hint;
		Strings.isa = StringIds.isa;
		Strings.afterDeleteGoto = StringIds.after_delete_goto;
		Strings.contentCleanup = StringIds.content_cleanup;
		Strings.cleanupNow = StringIds.cleanup_now;
		Strings.spamFolderWasNotSelected = StringIds.spam_folder_was_not_selected;
		Strings.noSdcard = StringIds.no_sdcard;
		Strings.inbox = StringIds.inbox;
		Strings.folderOptions = StringIds.folder_options;
		Strings.online = StringIds.online;
		Strings.offline = StringIds.offline;
		Strings.filterReceiver = StringIds.filter_receiver;
		Strings.ruleCategories = StringIds.rule_categories;
		Strings.account = StringIds.account;
		Strings.matchBy = StringIds.match_by;
		Strings.actions = StringIds.actions;
		Strings.subjectsLabel = StringIds.subjects_label;
		Strings.sendersLabel = StringIds.senders_label;
		// emptyTheFolder and the deleteFolder fields come from separate ids, so a screen showing
		// one does not pick up a change made to the other.
		Strings.emptyTheFolder = StringIds.empty_the_folder;
		Strings.recover = StringIds.recover;
		Strings.includeText = StringIds.include_text;
		Strings.respondInline = StringIds.respond_inline;
		Strings.draftPrefix = StringIds.draft_prefix;
		Strings.print = StringIds.print;
		Strings.logging = StringIds.logging;
		Strings.plainText = StringIds.plain_text;
		Strings.richText = StringIds.rich_text;
		Strings.subscribed = StringIds.subscribed;
		Strings.isSubscribed = StringIds.is_subscribed;
		Strings.subscribedFoldersRestriction = StringIds.subscribed_folders_restriction;
		Strings.showSeparateNotificationsForEachAccount = StringIds.show_separate_notifications_for_each_account;
		Strings.notificationSettings = StringIds.notification_settings;
		Strings.notifyOnce = StringIds.notify_once;
		Strings.showSubjectInNotification = StringIds.show_subject_in_notification;
		Strings.groupIntoConversation = StringIds.group_into_conversation;
		Strings.showEditorToolbar = StringIds.show_editor_toolbar;
		Strings.quickResponses = StringIds.quick_responses;
		Strings.newQuickResponse = StringIds.new_quick_response;
		Strings.insertQuickResponse = StringIds.insert_quick_response;
		Strings.fileBrowserActivityLabel = StringIds.file_browser_activity_label;
		Strings.language = StringIds.language;
		Strings.reply = StringIds.reply;
		Strings.replyAll = StringIds.reply_all;
		Strings.forward = StringIds.forward;
		Strings.fullScreen = StringIds.full_screen;
		Strings.splitScreenInLandscape = StringIds.split_screen_in_landscape;
		Strings.splitScreenInPortrait = StringIds.split_screen_in_portrait;
		Strings.designedForTablets = StringIds.designed_for_tablets;
		Strings.messageComposeErrorNoRecipients = StringIds.message_compose_error_no_recipients;
		Strings.reportError = StringIds.report_error;
		Strings.noticeOriginalMessageIsAttached = StringIds.notice_original_message_is_attached;
		Strings.attachmentSettings = StringIds.attachment_settings;
		Strings.clearFilter = StringIds.clear_filter;
		Strings.searchOnlineAction = StringIds.search_online_action;
		Strings.searchTypeOnline = StringIds.search_type_online;
		Strings.searchTypeOffline = StringIds.search_type_offline;
		Strings.autoLock = StringIds.auto_lock;
		Strings.defaultTextMode = StringIds.default_text_mode;
		Strings.unlimited = StringIds.unlimited;
		Strings.wifi = StringIds.wifi;
		// In gprs_3g_etc the segment 3g starts with a digit, so nothing in it is upper-cased and
		// the g stays lower case. The result is gprs3gEtc, not gprs3GEtc.
		Strings.gprs3gEtc = StringIds.gprs_3g_etc;
		Strings.notificationRules = StringIds.notification_rules;
		Strings.connectionManagementRules = StringIds.connection_management_rules;
		Strings.mailRules = StringIds.mail_rules;
		Strings.notificationIconTitle = StringIds.notification_icon_title;
		Strings.airplaneIcon = StringIds.airplane_icon;
		Strings.envelopeIcon = StringIds.envelope_icon;
		Strings.mailboxIcon = StringIds.mailbox_icon;
		Strings.spiderIcon = StringIds.spider_icon;
		Strings.offlineSearchTitle = StringIds.offline_search_title;
		Strings.acceptTheRisk = StringIds.accept_the_risk;
		Strings.disableCertsCheck = StringIds.disable_certs_check;
		Strings.disableAll = StringIds.disable_all;
		Strings.disableCertsWarning = StringIds.disable_certs_warning;
		Strings.disableCertsButton = StringIds.disable_certs_button;
		Strings.sortMail = StringIds.sort_mail;
		Strings.autoAttachVcard = StringIds.auto_attach_vcard;
		Strings.promptForDeleteOptions = StringIds.prompt_for_delete_options;
		Strings.headers = StringIds.headers;
		Strings.mobileView = StringIds.mobile_view;
		Strings.showHeaders = StringIds.show_headers;
		// deleteOnDevice and deleteOnDeviceAndServer are distinct from deletedOnDevice near the
		// folder group. deleted_on_device and delete_on_device are different ids.
		Strings.deleteOnDevice = StringIds.delete_on_device;
		Strings.deleteOnDeviceAndServer = StringIds.delete_on_device_and_server;
		Strings.pleaseCloseApplicationToApplyChanges = StringIds.please_close_application_to_apply_changes;
		Strings.enable = StringIds.enable;
		Strings.disable = StringIds.disable;
		Strings.showPassword = StringIds.show_password;
		Strings.embeddedImagesLabel = StringIds.embedded_images_label;
		Strings.attachmentsLabel = StringIds.attachments_label;
		Strings.draftsFolder = StringIds.drafts_folder;
		Strings.details = StringIds.details;
		Strings.draftsSettings = StringIds.drafts_settings;
		Strings.syncOnMobileNetworksWarning = StringIds.sync_on_mobile_networks_warning;
		Strings.showGroupingByDate = StringIds.show_grouping_by_date;
		Strings.importance = StringIds.importance;
		Strings.importanceHigh = StringIds.importance_high;
		Strings.importanceNormal = StringIds.importance_normal;
		Strings.importanceLow = StringIds.importance_low;
		Strings.networkError = StringIds.network_error;
		Strings.spamFilterPlugin = StringIds.spam_filter_plugin;
		Strings.blackWhiteLists = StringIds.black_white_lists;
		Strings.buy = StringIds.buy;
		Strings.trainingData = StringIds.training_data;
		Strings.importLegacySettings = StringIds.import_legacy_settings;
		Strings.newFeatureSpamPlugin = StringIds.new_feature_spam_plugin;
		Strings.subscriptions = StringIds.subscriptions;
		Strings.newFeature = StringIds.new_feature;
		Strings.problem = StringIds.problem;
		Strings.networkErrorCommunicatingWithYourServer = StringIds.network_error_communicating_with_your_server;
		Strings.tryAgainLatterMicrosoftExperiencingAnIssue = StringIds.try_again_latter_microsoft_experiencing_an_issue;
		Strings.clearRecent = StringIds.clear_recent;
		Strings.bookmarks = StringIds.bookmarks;
		Strings.folders = StringIds.folders;
		Strings.recent = StringIds.recent;
		Strings.saving = StringIds.saving;
		Strings.opening = StringIds.opening;
		Strings.cancelling = StringIds.cancelling;
		Strings.uploading = StringIds.uploading;
		Strings.uploaded = StringIds.uploaded;
		Strings.saved = StringIds.saved;
		Strings.notSpam = StringIds.not_spam;
		// The seven sortOrder fields share the sort_order prefix and map one to one. A new sort
		// field needs its own line here or it keeps its prior value.
		Strings.sortOrderDate = StringIds.sort_order_date;
		Strings.sortOrderSubject = StringIds.sort_order_subject;
		Strings.sortOrderFrom = StringIds.sort_order_from;
		Strings.sortOrderTo = StringIds.sort_order_to;
		Strings.sortOrderFlag = StringIds.sort_order_flag;
		Strings.sortOrderReadUnread = StringIds.sort_order_read_unread;
		Strings.sortOrderAttachments = StringIds.sort_order_attachments;
		// blacklist and whitelist are single words with identical spelling on both sides.
		// blackWhiteLists, set earlier from black_white_lists, is a separate field.
		Strings.blacklist = StringIds.blacklist;
		Strings.whitelist = StringIds.whitelist;
		Strings.add = StringIds.add;
		Strings.theSenderIpAddressIsBlacklisted = StringIds.the_sender_ip_address_is_blacklisted;
		Strings.youHaveBlacklistedTheSender = StringIds.you_have_blacklisted_the_sender;
		Strings.thisMessageContainsWordsOftenUsedInSpamMessages = StringIds.this_message_contains_words_often_used_in_spam_messages;
		Strings.youHaveClassifiedThisMessagesAsSpam = StringIds.you_have_classified_this_messages_as_spam;
		Strings.passwordToUnlock = StringIds.password_to_unlock;
		Strings.incorrectPassword = StringIds.incorrect_password;
		Strings.progress = StringIds.progress;
		Strings.enabled = StringIds.enabled;
		Strings.backupSmtp = StringIds.backup_smtp;
		Strings.noSubject = StringIds.no_subject;
		Strings.subjectColor = StringIds.subject_color;
		Strings.synchronizing = StringIds.synchronizing;
		Strings.messagesInSync = StringIds.messages_in_sync;
		Strings.alwaysForThisSender = StringIds.always_for_this_sender;
		Strings.defaultColor = StringIds.default_color;
		Strings.preview = StringIds.preview;
		Strings.clickToHide = StringIds.click_to_hide;
		// undo and redo are independent one-word fields. showEditToolbar here and
		// showEditorToolbar earlier come from different ids.
		Strings.undo = StringIds.undo;
		Strings.redo = StringIds.redo;
		Strings.showEditToolbar = StringIds.show_edit_toolbar;
		Strings.toTheTop = StringIds.to_the_top;
		Strings.theSpecifiedAddressGroupHasNoContactsPleaseAddAtLeastOneRecipient = StringIds.the_specified_address_group_has_no_contacts_please_add_at_least_one_recipient;
		Strings.normalScaleMode = StringIds.normal_scale_mode;
		Strings.auto = StringIds.auto;
		Strings.manually = StringIds.manually;
		Strings.someImagesAreNotShown = StringIds.some_images_are_not_shown;
		Strings.mailCanNotBeLoaded = StringIds.mail_can_not_be_loaded;
		Strings.synchronizeDraftsOnWifi = StringIds.synchronize_drafts_on_wifi;
		Strings.synchronizeDraftsOn3gGprs = StringIds.synchronize_drafts_on_3g_gprs;
		Strings.autoDiscoverServer = StringIds.auto_discover_server;
		Strings.useSpecifiedServer = StringIds.use_specified_server;
		Strings.keepOpenedAttachmentsOnSdcardForFastAccess = StringIds.keep_opened_attachments_on_sdcard_for_fast_access;
		Strings.keepAttachmentsFor = StringIds.keep_attachments_for;
		Strings.preloadOnWifi = StringIds.preload_on_wifi;
		Strings.doNotLoadLargerThan = StringIds.do_not_load_larger_than;
		Strings.serverSettings = StringIds.server_settings;
		Strings.showTechnicalDetails = StringIds.show_technical_details;
		Strings.passwordLabel = StringIds.password_label;
		Strings.confirmPasswordLabel = StringIds.confirm_password_label;
		Strings.passwordsAreNotEqual = StringIds.passwords_are_not_equal;
		Strings.tryNow = StringIds.try_now;
		Strings.spamLicenseValidation = StringIds.spam_license_validation;
		Strings.checkLicense = StringIds.check_license;
		Strings.accountsScreen = StringIds.accounts_screen;
		Strings.messagesListScreen = StringIds.messages_list_screen;
		Strings.messageScreen = StringIds.message_screen;
		Strings.composeScreen = StringIds.compose_screen;
		Strings.styleSettings = StringIds.style_settings;
		Strings.autoExpandReceiversList = StringIds.auto_expand_receivers_list;
		Strings.showDividers = StringIds.show_dividers;
		Strings.alwaysShowTime = StringIds.always_show_time;
		Strings.defaultTextColor = StringIds.default_text_color;
		Strings.smtpLocalhost = StringIds.smtp_localhost;
		Strings.requestDeliveryReport = StringIds.request_delivery_report;
		Strings.pop3BeforeSmtp = StringIds.pop3_before_smtp;
		Strings.showSentHavingDeliveryReportsTitle = StringIds.show_sent_having_delivery_reports_title;
		Strings.showSentHavingDeliveryReports = StringIds.show_sent_having_delivery_reports;
		Strings.cleanupIndex = StringIds.cleanup_index;
		Strings.showSentInConversations = StringIds.show_sent_in_conversations;
		// s_pen_device has a single-letter first segment, which stays lower case because it is not
		// preceded by an underscore. The field is sPenDevice.
		Strings.sPenDevice = StringIds.s_pen_device;
		Strings.sendSettingsToSupport = StringIds.send_settings_to_support;
		Strings.database = StringIds.database;
		Strings.licensing = StringIds.licensing;
		// archiveAction here and archiveNoun at the end of the constructor are separate fields
		// from separate ids.
		Strings.archiveAction = StringIds.archive_action;
		Strings.spamAutoMove = StringIds.spam_auto_move;
		// synchronized is a Java keyword, so the id ends with an underscore and the field is named
		// synchronizedText, departing from the rule.
		Strings.synchronizedText = StringIds.synchronized_;
		Strings.connecting = StringIds.connecting;
		Strings.connected = StringIds.connected;
		Strings.networkIsDown = StringIds.network_is_down;
		// connectingInS comes from connecting_in_s by the usual rule and is a different field from
		// connecting, set just above.
		Strings.connectingInS = StringIds.connecting_in_s;
		Strings.loginFailed = StringIds.login_failed;
		Strings.certificateError = StringIds.certificate_error;
		Strings.timeout = StringIds.timeout;
		Strings.authenticationError = StringIds.authentication_error;
		Strings.socketTimeout = StringIds.socket_timeout;
		Strings.importAction = StringIds.import_action;
		Strings.exportAction = StringIds.export_action;
		Strings.processing = StringIds.processing;
		// This is the last assignment; the constructor returns right after it. Any Strings field
		// that has to be filled when a LabelInitializer is created must get a line somewhere in
		// this constructor, since nothing else in this class writes to Strings.
		Strings.archiveNoun = StringIds.archive_noun;
	}
}
