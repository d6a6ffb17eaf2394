/*
 * Copies values from the fields of R.string into static fields of Strings, so code that reads
 * Strings gets them without naming R.string itself. Creating a StringResourceBinder runs the whole
 * copy in one straight pass with no inputs, branches or loops, and the object keeps nothing of its
 * own. Its only effect is on the static state of Strings, which every reader of that class shares.
 * Code that reads those fields sees the values set here only after a constructor call has run. No
 * line reads a Strings field, so the lines can be reordered without changing any final value.
 */
package com.elmelia;

/**
 * The class declares no fields and no members besides the constructor, so every instance is
 * interchangeable. An instance can be dropped as soon as construction returns, because all of its
 * results live in Strings.
 */
public class StringResourceBinder {
    /**
     * A call either falls through after writing every field below or stops at an exception. If
     * Strings fails to initialize, the error leaves this constructor before the first store,
     * because Java must initialize a class before any of its static fields can be written.
     * Constructing a second instance stores the same values again, so the fields end with the
     * values they already held.
     */
    public StringResourceBinder() {
        // Worked case: after new StringResourceBinder(), Strings.appName holds the value of
        // R.string.app_name, and each line below does the same for its own pair. Code that passes
        // a Strings field where the matching R.string field was accepted therefore gets the same
        // value. The compiler checks every store, so each Strings field needs a type that the
        // value on its right can be assigned to.
        Strings.appName = R.string.app_name;
        Strings.accountSetupEmailHint = R.string.account_setup_email_hint;
        Strings.accountSetupPasswordHint = R.string.account_setup_password_hint;
        Strings.accountSetupAutoSetup = R.string.account_setup_auto_setup;
        Strings.accountSetupManualSetup = R.string.account_setup_manual_setup;
        // This field name is not derived from its key. importSettingsSetup takes
        // account_setup_import_settings, while importSettings, further down, takes the separate
        // key import_settings. Editing either line affects only its own field.
        Strings.importSettingsSetup = R.string.account_setup_import_settings;
        Strings.chooseTheAccountType = R.string.choose_the_account_type;
        Strings.accountSetupEmailLabel = R.string.account_setup_email_label;
        Strings.accountSetupIncomingServer = R.string.account_setup_incoming_server;
        Strings.accountSetupUsernameLabel = R.string.account_setup_username_label;
        Strings.accountSetupPasswordLabel = R.string.account_setup_password_label;
        Strings.accountSetupServerLabel = R.string.account_setup_server_label;
        Strings.accountSetupPortLabel = R.string.account_setup_port_label;
        Strings.accountSetupSecureConnection = R.string.account_setup_secure_connection;
        Strings.accountSetupOutgoingServer = R.string.account_setup_outgoing_server;
        Strings.accountSetupUseSameCredentials = R.string.account_setup_use_same_credentials;
        Strings.identitySetupSmtpSettingsButton = R.string.identity_setup_smtp_settings_button;

        // If the R.string fields are compile-time constants, Java copies their values into this
        // class when it is compiled. In that case this class must be recompiled whenever R.string
        // changes, or Strings receives the old values.
        Strings.validateAction = R.string.validate_action;
        Strings.reuseExistingSettings = R.string.reuse_existing_settings;
        Strings.typeNewPassword = R.string.type_new_password;
        Strings.useSamePassword = R.string.use_same_password;

        // homeAccountsLabel, accountsLabel and accounts each read a different key, so they can
        // hold different values. Swapping one of these fields for another where it is used changes
        // what that code reads.
        Strings.homeAccountsLabel = R.string.home_accounts_label;

        Strings.nicknameAccountAction = R.string.nickname_account_action;
        Strings.changeAccountPasswordAction = R.string.change_account_password_action;
        Strings.editAccountSettingsAction = R.string.edit_account_settings_action;
        Strings.deleteAccountAction = R.string.delete_account_action;
        Strings.hideCombinedInbox = R.string.hide_combined_inbox;

        Strings.composeAction = R.string.compose_action;
        // refreshAction here and refresh, refreshMail and refreshAll further down are four fields
        // bound to four different keys, not aliases of one another.
        Strings.refreshAction = R.string.refresh_action;
        Strings.addAccountAction = R.string.add_account_action;
        Strings.identities = R.string.identities;
        Strings.settingsAction = R.string.settings_action;
        Strings.notificationChannelsAction = R.string.notification_channels_action;
        Strings.searchAction = R.string.search_action;
        Strings.addressGroupsAction = R.string.address_groups_action;
        Strings.aboutAction = R.string.about_action;
        Strings.lock = R.string.lock;

        // composeTitle, composeAction and composeScreen are separate fields on separate keys.
        Strings.composeTitle = R.string.compose_title;

        // Each hint field has a separate label field further down: ccHint and ccLabel, bccHint and
        // bccLabel, replyToHint and replyToLabel, and replyTo as a third, distinct field.
        Strings.toHint = R.string.to_hint;
        Strings.ccHint = R.string.cc_hint;
        Strings.bccHint = R.string.bcc_hint;
        Strings.replyToHint = R.string.reply_to_hint;
        Strings.subjectHint = R.string.subject_hint;
        Strings.textHint = R.string.text_hint;

        Strings.sendAction = R.string.send_action;
        Strings.saveDraftAction = R.string.save_draft_action;
        Strings.discardAction = R.string.discard_action;
        Strings.spellAction = R.string.spell_action;
        Strings.cantSpellCheck = R.string.cant_spell_check;

        Strings.ccLabel = R.string.cc_label;
        Strings.bccLabel = R.string.bcc_label;
        Strings.replyToLabel = R.string.reply_to_label;

        Strings.attachAction = R.string.attach_action;
        Strings.addCcBccAction = R.string.add_cc_bcc_action;
        Strings.addReplyToAction = R.string.add_reply_to_action;
        Strings.moreAction = R.string.more_action;

        // notificationChannelsOn and notificationChannelsOff read their own keys, apart from the
        // plain on and off fields further down, so changing one pair leaves the other untouched.
        Strings.notificationChannelsTitle = R.string.notification_channels_title;
        Strings.notificationChannelsSound = R.string.notification_channels_sound;
        Strings.notificationChannelsVibration = R.string.notification_channels_vibration;
        Strings.notificationChannelsLed = R.string.notification_channels_led;
        Strings.notificationChannelsIcon = R.string.notification_channels_icon;
        Strings.notificationChannelsOn = R.string.notification_channels_on;
        Strings.notificationChannelsOff = R.string.notification_channels_off;
        Strings.notificationChannelsQuiet = R.string.notification_channels_quiet;
        Strings.notificationChannelsSilent = R.string.notification_channels_silent;
        Strings.notificationChannelsCustom = R.string.notification_channels_custom;

        // sleepModeManagement here and sleepMode further down read different keys.
        Strings.sleepModeManagement = R.string.sleep_mode_management;
        Strings.letDeviceSleep = R.string.let_device_sleep;
        Strings.wakeUpDevice = R.string.wake_up_device;
        Strings.preventSleepMode = R.string.prevent_sleep_mode;
        // The field name keeps only the first words of a much longer key, so searching for the
        // field name will not turn up the key. Renaming the key means editing only the right-hand
        // side here, because a reference to a static field that no longer exists fails to compile.
        Strings.settingThisOptionToTrueMayCauseYouToMissSomeNotifications = R.string.setting_this_option_to_true_may_cause_you_to_miss_some_notifications_but_also_will_allow_you_to_conserve_all_possible_battery_power_if_you_have_no_trouble_with_the_way_you_get_mail_now_you_should_leave_this_setting_as_true;
        // This name is shortened in the same way. The three settingThisOption fields differ only
        // in their final words, so picking the wrong one still compiles.
        Strings.settingThisOptionToTrueWillWakeUpYourPhone = R.string.setting_this_option_to_true_will_wake_up_your_phone_every_few_minutes_to_check_for_new_mail_and_then_put_it_back_to_sleep_this_will_not_drain_the_battery_as_much_but_will_delay_emails_in_sleep_mode_by_a_couple_of_minutes;
        // This key begins like the two above but goes on differently. Its field keeps only enough
        // words to tell it apart from them.
        Strings.settingThisOptionToTrueCanPossiblyCauseDrain = R.string.setting_this_option_to_true_can_possibly_cause_significant_drain_on_your_battery_but_will_ensure_you_will_always_be_notified_of_new_mail_right_away_please_be_sure_you_really_want_to_turn_this_setting_on;

        // surveyInvitation1 and surveyInvitation2 read keys that differ only in the trailing
        // digit. The key writes the digit after an underscore, as in survey_invitation_1, and the
        // field drops the underscore.
        Strings.surveyInvitationTitle = R.string.survey_invitation_title;
        Strings.surveyInvitation1 = R.string.survey_invitation_1;
        Strings.surveyInvitation2 = R.string.survey_invitation_2;

        Strings.searchHint = R.string.search_hint;

        // These three keys are written in camel case rather than with underscores, so each field
        // name matches its key exactly. A search that expects underscore-separated keys will miss
        // them.
        Strings.whichApplication = R.string.whichApplication;
        Strings.noApplications = R.string.noApplications;
        Strings.chooseActivity = R.string.chooseActivity;

        // eulaAccept and eulaDecline sit apart from eula, eulaHeader, endUserLicenseAgreement and
        // readTheEula further down. All six are separate fields on separate keys.
        Strings.eulaAccept = R.string.eula_accept;
        Strings.eulaDecline = R.string.eula_decline;

        Strings.ok = R.string.ok;
        // cancel here, and cancelLoading, cancelled, canceled, cancelling and operationCancelled
        // further down, are six fields on six keys. cancelled and canceled differ only in
        // spelling, yet each reaches a different key.
        Strings.cancel = R.string.cancel;

        Strings.help = R.string.help;

        Strings.edit = R.string.edit;

        // draftsOnDevice reads its own key, apart from draftsFolder, draftsSettings and
        // draftPrefix further down.
        Strings.draftsOnDevice = R.string.drafts_on_device;
        Strings.outbox = R.string.outbox;
        Strings.sentFromDevice = R.string.sent_from_device;
        Strings.sentItemsUploadQueue = R.string.sent_items_upload_queue;
        Strings.deletedOnDevice = R.string.deleted_on_device;
        Strings.pendingDelete = R.string.pending_delete;

        // chooseAFolder, chooseFolderTitle and selectTheDestinationFolder are three fields on
        // three keys.
        Strings.chooseAFolder = R.string.choose_a_folder;
        Strings.filterMail = R.string.filter_mail;
        Strings.refreshMail = R.string.refresh_mail;
        Strings.selectAllCheckboxes = R.string.select_all_checkboxes;
        Strings.accountPreferences = R.string.account_preferences;

        Strings.setFlag = R.string.set_flag;
        Strings.clearFlag = R.string.clear_flag;
        // delete and clickToDelete read different keys, as do deleteAccountAction, deleteFolder
        // and deleteOnDevice.
        Strings.delete = R.string.delete;
        Strings.markAsRead = R.string.mark_as_read;
        Strings.markAsUnread = R.string.mark_as_unread;
        Strings.move = R.string.move;
        Strings.spam = R.string.spam;
        Strings.clearCheckboxes = R.string.clear_checkboxes;

        Strings.batchOperation = R.string.batch_operation;
        Strings.sendAll = R.string.send_all;
        Strings.retryUpload = R.string.retry_upload;

        Strings.refresh = R.string.refresh;
        Strings.newFolder = R.string.new_folder;
        Strings.createSubfolder = R.string.create_subfolder;
        Strings.renameFolder = R.string.rename_folder;
        Strings.deleteFolder = R.string.delete_folder;

        // The filter fields continue at filterReceiver, which stands far below this group.
        // Blank-line groups only aid reading, and related fields may sit anywhere in the body.
        Strings.filterSender = R.string.filter_sender;
        Strings.filterSubject = R.string.filter_subject;
        Strings.filterFlagged = R.string.filter_flagged;
        Strings.filterUnread = R.string.filter_unread;
        Strings.filterRead = R.string.filter_read;
        Strings.filterWithAttachments = R.string.filter_with_attachments;

        // The clickTo fields are separate from reply, replyAll and forward further down, which
        // read their own keys.
        Strings.clickToReply = R.string.click_to_reply;
        Strings.clickToReplyAll = R.string.click_to_reply_all;
        Strings.clickToForward = R.string.click_to_forward;
        Strings.clickToDelete = R.string.click_to_delete;

        // messageViewerCc and messageViewerBcc read keys apart from ccLabel and bccLabel above.
        Strings.messageViewerDate = R.string.message_viewer_date;
        Strings.messageViewerFrom = R.string.message_viewer_from;
        Strings.messageViewerTo = R.string.message_viewer_to;
        Strings.messageViewerCc = R.string.message_viewer_cc;
        Strings.messageViewerBcc = R.string.message_viewer_bcc;
        Strings.messageViewerPreview = R.string.message_viewer_preview;
        Strings.showImages = R.string.show_images;
        Strings.toggleSelectionMode = R.string.toggle_selection_mode;
        Strings.selectAndCopy = R.string.select_and_copy;
        Strings.loadFullContent = R.string.load_full_content;
        Strings.saveOnSdcard = R.string.save_on_sdcard;
        Strings.normalMode = R.string.normal_mode;
        Strings.selectionMode = R.string.selection_mode;

        // Here the field name is the full camel-case form of its long key, unlike the shortened
        // names elsewhere, so a search by either name finds the other.
        Strings.processWasKilledInBackgroundTheMessageViewerWillBeClosed = R.string.process_was_killed_in_background_the_message_viewer_will_be_closed;

        Strings.previewClickToLoadS = R.string.preview_click_to_load_s;

        Strings.savedToS = R.string.saved_to_s;
        Strings.failedToSaveAttachmentS = R.string.failed_to_save_attachment_s;

        Strings.thisWillResultInAReconnectToTheServerWouldYouLikeToContinue = R.string.this_will_result_in_a_reconnect_to_the_server_would_you_like_to_continue;
        Strings.cancelLoading = R.string.cancel_loading;
        Strings.failedToReadContent = R.string.failed_to_read_content;
        // The two connection-loss fields read different keys, and their names differ in more than
        // their last words.
        Strings.dataCantBeReadConnectionToServerMightBeLost = R.string.data_cant_be_read_connection_to_server_might_be_lost;
        Strings.sorryMessageCantBeReadTheNetworkConnectionMayBeLost = R.string.sorry_message_cant_be_read_the_network_connection_may_be_lost;

        Strings.moving = R.string.moving;

        Strings.cantLoadImages = R.string.cant_load_images;
        Strings.waitAMoment = R.string.wait_a_moment;
        Strings.cantLoadFullContent = R.string.cant_load_full_content;
        Strings.sorryAnOperationIsAlreadyRunning = R.string.sorry_an_operation_is_already_running;
        Strings.cantSaveThisMessage = R.string.cant_save_this_message;

        // Keys spell this word both as pre_load and as preload, and each field follows its own
        // key. So preferencesPreLoadAndIndex, preLoadAndIndex and preLoadAndIndexSMessages use one
        // form, while preloadAndIndexAllListedMessages and its Button twin use the other.
        Strings.preferencesPreLoadAndIndex = R.string.preferences_pre_load_and_index;
        Strings.kilobytePreviewPop3 = R.string.kilobyte_preview_pop3;
        Strings.noLimits = R.string.no_limits;

        Strings.uiSettings = R.string.ui_settings;
        Strings.colorTheme = R.string.color_theme;
        Strings.listItemsFontSize = R.string.list_items_font_size;
        Strings.messageContentFontSize = R.string.message_content_font_size;
        Strings.alternatingRowColor = R.string.alternating_row_color;
        Strings.showCombinedInbox = R.string.show_combined_inbox;
        Strings.defaultAccountToOpen = R.string.default_account_to_open;

        Strings.emailSettings = R.string.email_settings;
        Strings.defaultSignature = R.string.default_signature;
        Strings.autoSaveDrafts = R.string.auto_save_drafts;
        Strings.confirmDelete = R.string.confirm_delete;
        Strings.confirmSend = R.string.confirm_send;
        Strings.showCcBcc = R.string.show_cc_bcc;
        Strings.showWebImages = R.string.show_web_images;

        Strings.rules = R.string.rules;

        // advancedSettings and advanced read different keys.
        Strings.advancedSettings = R.string.advanced_settings;
        Strings.notificationSound = R.string.notification_sound;
        Strings.ledColor = R.string.led_color;
        Strings.passwordProtection = R.string.password_protection;
        Strings.advanced = R.string.advanced;
        Strings.sleepMode = R.string.sleep_mode;

        // maintenance here and maintenanceFeatures further down are separate fields.
        Strings.maintenance = R.string.maintenance;
        Strings.exportSettings = R.string.export_settings;
        Strings.importSettings = R.string.import_settings;
        Strings.compactDatabase = R.string.compact_database;
        Strings.isMyLicenseValid = R.string.is_my_license_valid;

        // These six fields are not the only colour-named entries: orange is bound much further
        // down, so a change to the colour set needs a search of the whole body.
        Strings.red = R.string.red;
        Strings.yellow = R.string.yellow;
        Strings.green = R.string.green;
        Strings.blue = R.string.blue;
        Strings.magenta = R.string.magenta;
        Strings.cyan = R.string.cyan;

        // rulesList, rulesLabel, rules and rule are four fields on four keys.
        Strings.rulesList = R.string.rules_list;
        Strings.newRule = R.string.new_rule;

        Strings.silentAtNight = R.string.silent_at_night;

        Strings.createNewRule = R.string.create_new_rule;
        Strings.ruleName = R.string.rule_name;

        // days here and dates further down are distinct, as are daysToKeepIndexAndCachedContent
        // and daysToKeepPreLoadedContent.
        Strings.days = R.string.days;
        Strings.anyDay = R.string.any_day;
        Strings.weekend = R.string.weekend;
        Strings.workingDays = R.string.working_days;
        Strings.otherDays = R.string.other_days;

        Strings.time = R.string.time;
        Strings.anyTime = R.string.any_time;
        Strings.startTime = R.string.start_time;
        Strings.endTime = R.string.end_time;

        Strings.accounts = R.string.accounts;
        Strings.allAccounts = R.string.all_accounts;

        Strings.notifications = R.string.notifications;
        // Each underscore-separated segment of the key becomes a capitalized word, including
        // one-letter ones, so sound_s_vibration_s_light_s_icon_s becomes
        // soundSVibrationSLightSIconS. The same rule gives deviceSServerS from device_s_server_s.
        Strings.soundSVibrationSLightSIconS = R.string.sound_s_vibration_s_light_s_icon_s;
        // default is a Java keyword and cannot be a field name, so the key default_ is bound to a
        // field named defaultText. It is a different field from defaultTextMode and
        // defaultTextColor further down.
        Strings.defaultText = R.string.default_;

        Strings.accountsLabel = R.string.accounts_label;

        // preferencesLabel, preferencesTitle, accountPreferences and accountPreferencesTitle each
        // read their own key.
        Strings.preferencesLabel = R.string.preferences_label;
        Strings.dontSaveMailText = R.string.dont_save_mail_text;
        Strings.saveAndIndexOpenedMailText = R.string.save_and_index_opened_mail_text;
        Strings.preloadAndIndexAllListedMessages = R.string.preload_and_index_all_listed_messages;

        Strings.actionsLabel = R.string.actions_label;
        Strings.preloadAndIndexAllListedMessagesButton = R.string.preload_and_index_all_listed_messages_button;
        Strings.doNotPreloadOlderThanCheckbox = R.string.do_not_preload_older_than_checkbox;
        Strings.preloadAndIndexDays = R.string.preload_and_index_days;

        // cleanupLabel, cleanupNow, cleanupIndex and contentCleanup are four separate fields.
        Strings.cleanupLabel = R.string.cleanup_label;
        Strings.deleteContentAfterFewDays = R.string.delete_content_after_few_days;
        Strings.deleteHeadersAfterFewDays = R.string.delete_headers_after_few_days;
        Strings.deleteSentMailAfterFewDays = R.string.delete_sent_mail_after_few_days;
        Strings.modify = R.string.modify;

        Strings.indexLabel = R.string.index_label;
        Strings.locationSdCard = R.string.location_sd_card;
        Strings.daysToKeepIndexAndCachedContent = R.string.days_to_keep_index_and_cached_content;
        Strings.deleteContentForSMessages = R.string.delete_content_for_s_messages;

        // errorDetails is separate from error, errorReport and reportError further down.
        Strings.errorDetails = R.string.error_details;
        Strings.run = R.string.run;
        Strings.preparing = R.string.preparing;
        Strings.preLoadAndIndexSMessages = R.string.pre_load_and_index_s_messages;
        Strings.cancelled = R.string.cancelled;
        Strings.done = R.string.done;
        Strings.basicSettings = R.string.basic_settings;
        Strings.yourName = R.string.your_name;
        Strings.theNameThatWillBeShownInTheFromFieldOfTheSentMessage = R.string.the_name_that_will_be_shown_in_the_from_field_of_the_sent_message;
        Strings.accountNickname = R.string.account_nickname;
        Strings.nickname = R.string.nickname;
        Strings.theNameToBeUsedInAccountsList = R.string.the_name_to_be_used_in_accounts_list;
        Strings.deleteSyncOptions = R.string.delete_sync_options;
        Strings.inboxOnly = R.string.inbox_only;
        Strings.folderForDeletedMail = R.string.folder_for_deleted_mail;
        Strings.spamFolder = R.string.spam_folder;
        Strings.copySentMail = R.string.copy_sent_mail;
        Strings.archiveFolder = R.string.archive_folder;
        // signature and defaultSignature read different keys.
        Strings.signature = R.string.signature;
        Strings.autoCc = R.string.auto_cc;
        Strings.autoBcc = R.string.auto_bcc;
        Strings.replyTo = R.string.reply_to;
        Strings.connectionManagement = R.string.connection_management;
        Strings.intervalShouldBeNumeric = R.string.interval_should_be_numeric;
        Strings.intervalCantBe0 = R.string.interval_cant_be_0;
        // globalSettings and globalSettingsLabel are separate fields.
        Strings.globalSettings = R.string.global_settings;
        Strings.whenRemovedOnDeviceDeleteOnServer = R.string.when_removed_on_device_delete_on_server;
        Strings.whenRemovedOnServerDeleteOnDevice = R.string.when_removed_on_server_delete_on_device;

        Strings.apply = R.string.apply;
        Strings.saveSentMail = R.string.save_sent_mail;
        Strings.onPhone = R.string.on_phone;
        Strings.onServer = R.string.on_server;
        Strings.deviceSServerS = R.string.device_s_server_s;
        Strings.thisWontShowWhenYouComposeAnEmail = R.string.this_wont_show_when_you_compose_an_email;
        // save, saveAs, saved and saving are four fields on four keys.
        Strings.save = R.string.save;
        Strings.stayConnected = R.string.stay_connected;
        Strings.closeConnectionWhenExitMailbox = R.string.close_connection_when_exit_mailbox;
        Strings.intervalToCheckMail = R.string.interval_to_check_mail;
        Strings.neverCheckMail = R.string.never_check_mail;
        Strings.stayDisconnectedUntilManualRefresh = R.string.stay_disconnected_until_manual_refresh;

        Strings.chooseFolderTitle = R.string.choose_folder_title;
        Strings.identitiesList = R.string.identities_list;
        Strings.identityEditor = R.string.identity_editor;
        Strings.outgoingSmtpServer = R.string.outgoing_smtp_server;
        Strings.manualSetup = R.string.manual_setup;
        Strings.chooseAProtocol = R.string.choose_a_protocol;
        Strings.errorReport = R.string.error_report;
        Strings.survey = R.string.survey;
        Strings.passwordProtectionSettings = R.string.password_protection_settings;
        Strings.preLoadAndIndex = R.string.pre_load_and_index;
        Strings.daysToKeepPreLoadedContent = R.string.days_to_keep_pre_loaded_content;
        Strings.synchronizationPreferences = R.string.synchronization_preferences;
        Strings.cachingAndIndexingSettings = R.string.caching_and_indexing_settings;

        Strings.sentMailSettings = R.string.sent_mail_settings;
        Strings.groups = R.string.groups;
        Strings.group = R.string.group;

        Strings.endUserLicenseAgreement = R.string.end_user_license_agreement;
        Strings.releaseNotes = R.string.release_notes;

        Strings.accountPreferencesTitle = R.string.account_preferences_title;
        Strings.preferencesTitle = R.string.preferences_title;

        Strings.rule = R.string.rule;

        // enablePasswordProtection, passwordProtection and passwordProtectionSettings each read
        // their own key.
        Strings.enablePasswordProtection = R.string.enable_password_protection;
        Strings.setOrChangePassword = R.string.set_or_change_password;

        Strings.newIdentity = R.string.new_identity;
        Strings.identitiesListLabel = R.string.identities_list_label;

        Strings.warningPasswordsExportedInClearText = R.string.warning_passwords_exported_in_clear_text;
        Strings.locationLabel = R.string.location_label;

        Strings.globalSettingsLabel = R.string.global_settings_label;
        Strings.identitiesLabel = R.string.identities_label;
        Strings.rulesLabel = R.string.rules_label;
        Strings.addressGroupsLabel = R.string.address_groups_label;
        Strings.all = R.string.all;
        Strings.next = R.string.next;

        Strings.youAreAboutToCompactYourDatabaseThisOperationMayTakeSomeTimeAreYouSureYouWantToContinue = R.string.you_are_about_to_compact_your_database_this_operation_may_take_some_time_are_you_sure_you_want_to_continue;
        Strings.compactComplete = R.string.compact_complete;

        // Five license-state fields start here. licenseIsExpiredOrMissing and
        // licenseIsExpiredOrCantBeFound read different keys even though their names are close.
        Strings.licenseIsExpiredOrMissing = R.string.license_is_expired_or_missing;
        Strings.licenseIsInvalid = R.string.license_is_invalid;
        Strings.licenseIsValid = R.string.license_is_valid;
        Strings.licenseStateIsUndefined = R.string.license_state_is_undefined;
        Strings.licenseIsExpiredOrCantBeFound = R.string.license_is_expired_or_cant_be_found;

        Strings.theAccountDoesNotLongerExist = R.string.the_account_does_not_longer_exist;

        Strings.pleaseEnterValidValues = R.string.please_enter_valid_values;
        Strings.areYouSureYouWantToSendThisEmail = R.string.are_you_sure_you_want_to_send_this_email;

        Strings.operationCancelled = R.string.operation_cancelled;
        Strings.cantReadTheFile = R.string.cant_read_the_file;
        Strings.cantParseTheFile = R.string.cant_parse_the_file;
        Strings.importComplete = R.string.import_complete;
        Strings.cantWriteToSpecifiedFile = R.string.cant_write_to_specified_file;
        Strings.savedAs = R.string.saved_as;
        Strings.theLocationWasNotSpecified = R.string.the_location_was_not_specified;

        // loadOlderMessages and load are separate from loadFullContent and cantLoadFullContent
        // above.
        Strings.loadOlderMessages = R.string.load_older_messages;
        Strings.load = R.string.load;

        Strings.cantRead = R.string.cant_read;

        Strings.applicationErrorClickForDetails = R.string.application_error_click_for_details;

        Strings.messageNoLongerExists = R.string.message_no_longer_exists;

        Strings.today = R.string.today;
        Strings.yesterday = R.string.yesterday;

        Strings.messagesFilter = R.string.messages_filter;
        // This key contains the words of the theAccountDoesNotLongerExist key but is a separate
        // entry, so each field can hold a different value.
        Strings.cantShowMessagesTheAccountDoesNotLongerExist = R.string.cant_show_messages_the_account_does_not_longer_exist;

        // The field name drops the later words of its key, so only the right-hand side shows the
        // full key name.
        Strings.elmeliaMayCrashUsingThePop3Protocol = R.string.elmelia_may_crash_using_the_pop3_protocol_on_messages_with_attachments_larger_than_7_mb_are_you_sure_you_want_to_continue;
        Strings.largeAttachment = R.string.large_attachment;
        Strings.noConnectionPleaseClickRefreshFromMenu = R.string.no_connection_please_click_refresh_from_menu;
        Strings.loginFailure = R.string.login_failure;

        // The nine fields from here down cover create, delete and rename, each with a failure and
        // a success field, plus folderName and specifyFolderName. Each one reads its own key.
        Strings.invalidFolderName = R.string.invalid_folder_name;
        Strings.folderCreationFailed = R.string.folder_creation_failed;
        Strings.folderSuccessfullyCreated = R.string.folder_successfully_created;
        Strings.specifyFolderName = R.string.specify_folder_name;
        Strings.folderName = R.string.folder_name;
        Strings.folderDeleteFailed = R.string.folder_delete_failed;
        Strings.folderSuccessfullyDeleted = R.string.folder_successfully_deleted;
        Strings.folderRenameFailed = R.string.folder_rename_failed;
        Strings.folderSuccessfullyRenamed = R.string.folder_successfully_renamed;

        // This key says no_longer_exists where the key for
        // cantShowMessagesTheAccountDoesNotLongerExist says does_not_longer_exist, and each field
        // keeps its own key's wording as it stands.
        Strings.cantShowFoldersThisAccountNoLongerExists = R.string.cant_show_folders_this_account_no_longer_exists;

        Strings.folderSet = R.string.folder_set;

        Strings.selectTheDestinationFolder = R.string.select_the_destination_folder;

        // removeAccount and areYouSureYouWantToRemoveThisAccount read keys apart from
        // deleteAccountAction above.
        Strings.areYouSureYouWantToRemoveThisAccount = R.string.are_you_sure_you_want_to_remove_this_account;
        Strings.removeAccount = R.string.remove_account;

        Strings.groupNameCantBeEmpty = R.string.group_name_cant_be_empty;
        Strings.pleaseChooseADifferentGroupNameThisNameIsAlreadyInUse = R.string.please_choose_a_different_group_name_this_name_is_already_in_use;
        Strings.newGroup = R.string.new_group;
        Strings.emailAddressHint = R.string.email_address_hint;
        Strings.addressesLabel = R.string.addresses_label;
        Strings.groupNameHint = R.string.group_name_hint;

        Strings.readTheEula = R.string.read_the_eula;
        Strings.sending = R.string.sending;
        Strings.selectAttachment = R.string.select_attachment;
        Strings.selectedAttachmentHasInvalidUri = R.string.selected_attachment_has_invalid_uri;

        Strings.readLocalMessages = R.string.read_local_messages;

        Strings.readServerMessages = R.string.read_server_messages;

        Strings.updatingTheScreen = R.string.updating_the_screen;

        Strings.removedMessagesCount = R.string.removed_messages_count;
        Strings.newMessagesCount = R.string.new_messages_count;

        Strings.beginSynchronization = R.string.begin_synchronization;

        // thisAccountAlreadyExist and sorryAccountOrIdentityWithSameEmailAlreadyExists further
        // down read different keys.
        Strings.thisAccountAlreadyExist = R.string.this_account_already_exist;

        // continue is a Java keyword, so the key continue_ is bound to a field named continueText.
        Strings.continueText = R.string.continue_;
        Strings.tryAgain = R.string.try_again;

        // This one shows the usual mapping in full: please_specify_email_in_format_foo_bar_com
        // becomes pleaseSpecifyEmailInFormatFooBarCom.
        Strings.pleaseSpecifyEmailInFormatFooBarCom = R.string.please_specify_email_in_format_foo_bar_com;
        // The field drops the key's trailing words, so searching for the field name will not find
        // the key.
        Strings.weAreUnableToFindSettingsForYourProvider = R.string.we_are_unable_to_find_settings_for_your_provider_please_try_and_manually_setup_your_account;

        // passwordOrSettingsAreIncorrect, incorrectPassword, loginFailure and loginFailed are four
        // fields on four keys.
        Strings.passwordOrSettingsAreIncorrect = R.string.password_or_settings_are_incorrect;
        Strings.protocol = R.string.protocol;
        Strings.error = R.string.error;

        // This field name is not built from its key's words at all, so its uses can be found by
        // the field name but not by the key name.
        Strings.contactSupportToGetHelpWithTheAboveError = R.string.contact_maildroiddev_gmail_com_to_get_help_with_the_above_error;

        Strings.settingsValidationError = R.string.settings_validation_error;

        Strings.validating = R.string.validating;

        Strings.pleaseSpecifyTheIdentityEmailAddress = R.string.please_specify_the_identity_email_address;
        Strings.invalidEmailAddress = R.string.invalid_email_address;
        Strings.sorryAccountOrIdentityWithSameEmailAlreadyExists = R.string.sorry_account_or_identity_with_same_email_already_exists;

        Strings.thisEmailAddressCantBeChanged = R.string.this_email_address_cant_be_changed;

        Strings.identityEmailAddress = R.string.identity_email_address;

        Strings.theSmtpServerWasNotConfigured = R.string.the_smtp_server_was_not_configured;
        Strings.youWillNotBeAbleToSendMailUsingThisIdentityAreYouSureYouWantToContinueWithoutConfiguringSmtpServer = R.string.you_will_not_be_able_to_send_mail_using_this_identity_are_you_sure_you_want_to_continue_without_configuring_smtp_server;

        Strings.validationSuccessfulClickBackToContinue = R.string.validation_successful_click_back_to_continue;

        Strings.notAvailableForThisTheme = R.string.not_available_for_this_theme;
        Strings.notSpecified = R.string.not_specified;
        Strings.lockedFeature = R.string.locked_feature;
        Strings.thankYouElmeliaFeaturesUnlocked = R.string.thank_you_elmelia_features_unlocked;

        Strings.percent = R.string.percent;

        Strings.searchFunctionalityProvidedForImapAndPop3AccountsOnly = R.string.search_functionality_provided_for_imap_and_pop3_accounts_only;
        Strings.none = R.string.none;


        // cantReadMessageWhileOffline is separate from cantRead and cantReadTheFile above.
        Strings.cantReadMessageWhileOffline = R.string.cant_read_message_while_offline;
        Strings.connectionToServerIsNotReady = R.string.connection_to_server_is_not_ready;
        Strings.messageNotFoundOnServer = R.string.message_not_found_on_server;
        Strings.unableToParsePartialMessageClickToLoad = R.string.unable_to_parse_partial_message_click_to_load;
        Strings.cantParseMessage = R.string.cant_parse_message;
        Strings.messageNoLongerExistOnServer = R.string.message_no_longer_exist_on_server;

        // searchQueryHint and searchHint read different keys.
        Strings.searchQueryHint = R.string.search_query_hint;
        Strings.noMessagesWereFound = R.string.no_messages_were_found;

        Strings.thisDataWillHelpUsMakeABetterProduct = R.string.this_data_will_help_us_make_a_better_product;
        Strings.howLongYouBeenUsing = R.string.how_long_you_been_using;
        Strings.areYouMailOrFemale = R.string.are_you_mail_or_female;
        Strings.male = R.string.male;
        Strings.female = R.string.female;
        Strings.whasIsTheOneMissedFeature = R.string.whas_is_the_one_missed_feature;
        Strings.howOldAreYou = R.string.how_old_are_you;
        Strings.whatDeviceAreYouUsing = R.string.what_device_are_you_using;
        Strings.whatVersionOfAndroid = R.string.what_version_of_android;
        Strings.submit = R.string.submit;
        Strings.required = R.string.required;

        Strings.optional = R.string.optional;

        Strings.on = R.string.on;
        Strings.off = R.string.off;
        Strings.yes = R.string.yes;
        Strings.no = R.string.no;
        Strings.notConnected = R.string.not_connected;

        // combinedInbox, showCombinedInbox and hideCombinedInbox are three separate fields.
        Strings.combinedInbox = R.string.combined_inbox;
        Strings.loading = R.string.loading;
        Strings.settings = R.string.settings;
        Strings.loadingS = R.string.loading_s;
        Strings.applying = R.string.applying;
        Strings.canceled = R.string.canceled;
        Strings.terminating = R.string.terminating;

        Strings.success = R.string.success;
        Strings.moved = R.string.moved;
        Strings.size = R.string.size;

        Strings.johnSmith = R.string.john_smith;
        Strings.listIsEmpty = R.string.list_is_empty;

        Strings.addToAddressBook = R.string.add_to_address_book;

        Strings.sentFromMyAndroidDevice = R.string.sent_from_my_android_device;

        Strings.loginAllowedOnlyEvery15Minutes = R.string.login_allowed_only_every_15_minutes;
        // Like the other shortened names, this field keeps only the opening words of its key.
        Strings.microsoftLocksOutAccountsThatAttemptToLoginMoreThanOnceEvery5Minutes = R.string.microsoft_locks_out_accounts_that_attempt_to_login_more_than_once_every_5_minutes_minimal_allowed_value_is_5;

        Strings.mailSending = R.string.mail_sending;

        Strings.noApplicationAvailableForThisContent = R.string.no_application_available_for_this_content;

        Strings.newMail = R.string.new_mail;

        // The title and confirmation fields come in pairs, one pair for folders and one for mail,
        // with four keys in all.
        Strings.deleteFolderTitle = R.string.delete_folder_title;
        Strings.deleteFolderConfirmation = R.string.delete_folder_confirmation;

        Strings.deleteMailTitle = R.string.delete_mail_title;
        Strings.deleteMailConfirmation = R.string.delete_mail_confirmation;

        // The one-letter segments of n_a each become a word, so the field is named naA.
        Strings.naA = R.string.n_a;

        Strings.eulaHeader = R.string.eula_header;
        Strings.colorPicker = R.string.color_picker;
        Strings.recentColorsCondensed = R.string.recent_colors_condensed;
        Strings.recentColors = R.string.recent_colors;
        Strings.recentColorsExpanded = R.string.recent_colors_expanded;
        Strings.recentColorsClearHistory = R.string.recent_colors_clear_history;
        Strings.recentColorsEmpty = R.string.recent_colors_empty;
        Strings.bookmarksLabel = R.string.bookmarks_label;
        Strings.addBookmarkAction = R.string.add_bookmark_action;
        Strings.deleteBookmarkAction = R.string.delete_bookmark_action;
        Strings.bookmarkAction = R.string.bookmark_action;
        Strings.changeColor = R.string.change_color;
        Strings.doneAction = R.string.done_action;
        Strings.defaultComposeAccount = R.string.default_compose_account;
        Strings.saveAs = R.string.save_as;
        Strings.reuseLabel = R.string.reuse_label;
        Strings.exchange2003 = R.string.exchange_2003;
        Strings.exchange2007 = R.string.exchange_2007;
        Strings.exchange2010 = R.string.exchange_2010;
        Strings.exchangeLoginHint = R.string.exchange_login_hint;

        Strings.isa = R.string.isa;
        Strings.afterDeleteGoto = R.string.after_delete_goto;

        Strings.contentCleanup = R.string.content_cleanup;
        Strings.cleanupNow = R.string.cleanup_now;
        Strings.spamFolderWasNotSelected = R.string.spam_folder_was_not_selected;
        Strings.noSdcard = R.string.no_sdcard;

        Strings.inbox = R.string.inbox;
        Strings.folderOptions = R.string.folder_options;

        Strings.online = R.string.online;
        Strings.offline = R.string.offline;

        // filterReceiver belongs with the filter fields near the top of the body but stands here,
        // so blank-line grouping does not gather every related field.
        Strings.filterReceiver = R.string.filter_receiver;

        Strings.ruleCategories = R.string.rule_categories;

        Strings.account = R.string.account;
        Strings.matchBy = R.string.match_by;
        Strings.actions = R.string.actions;

        Strings.subjectsLabel = R.string.subjects_label;
        Strings.sendersLabel = R.string.senders_label;

        Strings.emptyTheFolder = R.string.empty_the_folder;
        Strings.recover = R.string.recover;
        Strings.includeText = R.string.include_text;
        Strings.respondInline = R.string.respond_inline;

        Strings.draftPrefix = R.string.draft_prefix;

        Strings.print = R.string.print;

        Strings.logging = R.string.logging;
        Strings.plainText = R.string.plain_text;
        Strings.richText = R.string.rich_text;

        Strings.subscribed = R.string.subscribed;
        Strings.isSubscribed = R.string.is_subscribed;
        Strings.subscribedFoldersRestriction = R.string.subscribed_folders_restriction;

        Strings.showSeparateNotificationsForEachAccount = R.string.show_separate_notifications_for_each_account;
        Strings.notificationSettings = R.string.notification_settings;
        Strings.notifyOnce = R.string.notify_once;
        Strings.showSubjectInNotification = R.string.show_subject_in_notification;

        Strings.groupIntoConversation = R.string.group_into_conversation;
        // showEditorToolbar here and showEditToolbar further down differ by two letters but read
        // different keys.
        Strings.showEditorToolbar = R.string.show_editor_toolbar;

        Strings.quickResponses = R.string.quick_responses;
        Strings.newQuickResponse = R.string.new_quick_response;
        Strings.insertQuickResponse = R.string.insert_quick_response;

        Strings.fileBrowserActivityLabel = R.string.file_browser_activity_label;

        Strings.language = R.string.language;

        Strings.reply = R.string.reply;
        Strings.replyAll = R.string.reply_all;
        Strings.forward = R.string.forward;
        Strings.fullScreen = R.string.full_screen;
        Strings.splitScreenInLandscape = R.string.split_screen_in_landscape;
        Strings.splitScreenInPortrait = R.string.split_screen_in_portrait;
        Strings.designedForTablets = R.string.designed_for_tablets;
        Strings.messageComposeErrorNoRecipients = R.string.message_compose_error_no_recipients;
        Strings.reportError = R.string.report_error;
        Strings.noticeOriginalMessageIsAttached = R.string.notice_original_message_is_attached;
        Strings.attachmentSettings = R.string.attachment_settings;
        Strings.clearFilter = R.string.clear_filter;

        // searchOnlineAction, searchTypeOnline and searchAction are three separate fields.
        Strings.searchOnlineAction = R.string.search_online_action;

        Strings.searchTypeOnline = R.string.search_type_online;
        Strings.searchTypeOffline = R.string.search_type_offline;
        Strings.autoLock = R.string.auto_lock;
        Strings.defaultTextMode = R.string.default_text_mode;
        Strings.unlimited = R.string.unlimited;
        Strings.wifi = R.string.wifi;
        Strings.gprs3gEtc = R.string.gprs_3g_etc;

        Strings.notificationRules = R.string.notification_rules;
        Strings.connectionManagementRules = R.string.connection_management_rules;
        Strings.mailRules = R.string.mail_rules;
        Strings.notificationIconTitle = R.string.notification_icon_title;

        Strings.airplaneIcon = R.string.airplane_icon;
        Strings.envelopeIcon = R.string.envelope_icon;
        Strings.mailboxIcon = R.string.mailbox_icon;
        Strings.spiderIcon = R.string.spider_icon;

        Strings.offlineSearchTitle = R.string.offline_search_title;

        Strings.acceptTheRisk = R.string.accept_the_risk;
        Strings.disableCertsCheck = R.string.disable_certs_check;
        Strings.disableAll = R.string.disable_all;
        Strings.disableCertsWarning = R.string.disable_certs_warning;
        Strings.disableCertsButton = R.string.disable_certs_button;

        Strings.sortMail = R.string.sort_mail;

        Strings.autoAttachVcard = R.string.auto_attach_vcard;
        Strings.promptForDeleteOptions = R.string.prompt_for_delete_options;

        // headers and showHeaders read different keys.
        Strings.headers = R.string.headers;
        Strings.mobileView = R.string.mobile_view;
        Strings.showHeaders = R.string.show_headers;
        Strings.deleteOnDevice = R.string.delete_on_device;
        Strings.deleteOnDeviceAndServer = R.string.delete_on_device_and_server;
        Strings.enable = R.string.enable;
        Strings.disable = R.string.disable;
        Strings.showPassword = R.string.show_password;
        Strings.embeddedImagesLabel = R.string.embedded_images_label;
        Strings.attachmentsLabel = R.string.attachments_label;

        Strings.draftsFolder = R.string.drafts_folder;
        Strings.details = R.string.details;

        Strings.draftsSettings = R.string.drafts_settings;

        Strings.syncOnMobileNetworksWarning = R.string.sync_on_mobile_networks_warning;
        Strings.showGroupingByDate = R.string.show_grouping_by_date;
        Strings.importance = R.string.importance;
        Strings.importanceHigh = R.string.importance_high;
        Strings.importanceNormal = R.string.importance_normal;
        Strings.importanceLow = R.string.importance_low;
        Strings.networkError = R.string.network_error;
        Strings.spamFilterPlugin = R.string.spam_filter_plugin;
        Strings.blackWhiteLists = R.string.black_white_lists;
        Strings.buy = R.string.buy;
        Strings.trainingData = R.string.training_data;
        Strings.importLegacySettings = R.string.import_legacy_settings;
        Strings.newFeatureSpamPlugin = R.string.new_feature_spam_plugin;

        // subscriptions is separate from subscribed, isSubscribed and subscribedFoldersRestriction
        // above.
        Strings.subscriptions = R.string.subscriptions;
        Strings.newFeature = R.string.new_feature;
        Strings.problem = R.string.problem;
        Strings.networkErrorCommunicatingWithYourServer = R.string.network_error_communicating_with_your_server;
        Strings.tryAgainLatterMicrosoftExperiencingAnIssue = R.string.try_again_latter_microsoft_experiencing_an_issue;

        Strings.clearRecent = R.string.clear_recent;
        Strings.bookmarks = R.string.bookmarks;
        Strings.folders = R.string.folders;
        Strings.recent = R.string.recent;

        // The saving and saved fields, and the uploading and uploaded fields, each read their own
        // key.
        Strings.saving = R.string.saving;
        Strings.opening = R.string.opening;
        Strings.cancelling = R.string.cancelling;
        Strings.uploading = R.string.uploading;
        Strings.uploaded = R.string.uploaded;
        Strings.saved = R.string.saved;

        Strings.notSpam = R.string.not_spam;
        // The sortOrder fields run from here down across a blank line, seven in all, each on its
        // own key.
        Strings.sortOrderDate = R.string.sort_order_date;

        Strings.sortOrderSubject = R.string.sort_order_subject;

        Strings.sortOrderFrom = R.string.sort_order_from;
        Strings.sortOrderTo = R.string.sort_order_to;
        Strings.sortOrderFlag = R.string.sort_order_flag;
        Strings.sortOrderReadUnread = R.string.sort_order_read_unread;
        Strings.sortOrderAttachments = R.string.sort_order_attachments;

        Strings.blacklist = R.string.blacklist;
        Strings.whitelist = R.string.whitelist;
        Strings.add = R.string.add;
        Strings.theSenderIpAddressIsBlacklisted = R.string.the_sender_ip_address_is_blacklisted;
        Strings.youHaveBlacklistedTheSender = R.string.you_have_blacklisted_the_sender;
        Strings.thisMessageContainsWordsOftenUsedInSpamMessages = R.string.this_message_contains_words_often_used_in_spam_messages;
        Strings.youHaveClassifiedThisMessagesAsSpam = R.string.you_have_classified_this_messages_as_spam;

        Strings.passwordToUnlock = R.string.password_to_unlock;
        Strings.incorrectPassword = R.string.incorrect_password;

        Strings.progress = R.string.progress;
        Strings.enabled = R.string.enabled;

        // backupSmtp and backup read different keys.
        Strings.backupSmtp = R.string.backup_smtp;
        Strings.noSubject = R.string.no_subject;

        Strings.subjectColor = R.string.subject_color;
        Strings.synchronizing = R.string.synchronizing;

        Strings.messagesInSync = R.string.messages_in_sync;

        Strings.alwaysForThisSender = R.string.always_for_this_sender;
        Strings.defaultColor = R.string.default_color;
        Strings.preview = R.string.preview;
        Strings.clickToHide = R.string.click_to_hide;

        Strings.undo = R.string.undo;
        Strings.redo = R.string.redo;
        Strings.showEditToolbar = R.string.show_edit_toolbar;

        Strings.toTheTop = R.string.to_the_top;

        Strings.theSpecifiedAddressGroupHasNoContactsPleaseAddAtLeastOneRecipient = R.string.the_specified_address_group_has_no_contacts_please_add_at_least_one_recipient;

        Strings.normalScaleMode = R.string.normal_scale_mode;
        Strings.auto = R.string.auto;

        Strings.manually = R.string.manually;
        Strings.someImagesAreNotShown = R.string.some_images_are_not_shown;
        Strings.mailCanNotBeLoaded = R.string.mail_can_not_be_loaded;
        Strings.synchronizeDraftsOnWifi = R.string.synchronize_drafts_on_wifi;
        Strings.synchronizeDraftsOn3gGprs = R.string.synchronize_drafts_on_3g_gprs;

        Strings.autoDiscoverServer = R.string.auto_discover_server;
        Strings.useSpecifiedServer = R.string.use_specified_server;
        Strings.keepOpenedAttachmentsOnSdcardForFastAccess = R.string.keep_opened_attachments_on_sdcard_for_fast_access;
        Strings.keepAttachmentsFor = R.string.keep_attachments_for;

        Strings.preloadOnWifi = R.string.preload_on_wifi;
        Strings.doNotLoadLargerThan = R.string.do_not_load_larger_than;

        Strings.serverSettings = R.string.server_settings;

        Strings.showTechnicalDetails = R.string.show_technical_details;
        Strings.passwordLabel = R.string.password_label;
        Strings.confirmPasswordLabel = R.string.confirm_password_label;
        Strings.passwordsAreNotEqual = R.string.passwords_are_not_equal;
        Strings.tryNow = R.string.try_now;
        Strings.spamLicenseValidation = R.string.spam_license_validation;
        Strings.checkLicense = R.string.check_license;
        Strings.accountsScreen = R.string.accounts_screen;
        Strings.messagesListScreen = R.string.messages_list_screen;
        Strings.messageScreen = R.string.message_screen;
        Strings.composeScreen = R.string.compose_screen;
        Strings.styleSettings = R.string.style_settings;

        Strings.autoExpandReceiversList = R.string.auto_expand_receivers_list;
        Strings.showDividers = R.string.show_dividers;
        Strings.alwaysShowTime = R.string.always_show_time;
        Strings.defaultTextColor = R.string.default_text_color;
        Strings.smtpLocalhost = R.string.smtp_localhost;
        Strings.requestDeliveryReport = R.string.request_delivery_report;
        Strings.pop3BeforeSmtp = R.string.pop3_before_smtp;
        Strings.showSentHavingDeliveryReportsTitle = R.string.show_sent_having_delivery_reports_title;
        Strings.showSentHavingDeliveryReports = R.string.show_sent_having_delivery_reports;
        Strings.cleanupIndex = R.string.cleanup_index;
        Strings.showSentInConversations = R.string.show_sent_in_conversations;

        Strings.sPenDevice = R.string.s_pen_device;

        Strings.sendSettingsToSupport = R.string.send_settings_to_support;
        Strings.database = R.string.database;
        Strings.licensing = R.string.licensing;

        // archiveNoun, archiveAction and archiveFolder are three fields on three keys.
        Strings.archiveNoun = R.string.archive_noun;
        Strings.archiveAction = R.string.archive_action;
        Strings.spamAutoMove = R.string.spam_auto_move;
        // synchronized is a Java keyword, so the key synchronized_ is bound to a field named
        // synchronizedText.
        Strings.synchronizedText = R.string.synchronized_;
        Strings.connecting = R.string.connecting;
        Strings.connected = R.string.connected;
        Strings.networkIsDown = R.string.network_is_down;
        Strings.connectingInS = R.string.connecting_in_s;
        Strings.loginFailed = R.string.login_failed;
        Strings.certificateError = R.string.certificate_error;
        Strings.timeout = R.string.timeout;
        Strings.authenticationError = R.string.authentication_error;
        Strings.socketTimeout = R.string.socket_timeout;
        Strings.backup = R.string.backup;
        Strings.importAction = R.string.import_action;
        Strings.exportAction = R.string.export_action;

        Strings.processing = R.string.processing;
        Strings.hideZoomButtons = R.string.hide_zoom_buttons;
        Strings.navigateUsingVolume = R.string.navigate_using_volume;
        Strings.encrypt = R.string.encrypt;
        Strings.sign = R.string.sign;
        Strings.cryptoPlugin = R.string.crypto_plugin;
        Strings.showCryptographyBarOnComposeScreen = R.string.show_cryptography_bar_on_compose_screen;

        Strings.drawerOpen = R.string.drawer_open;
        Strings.drawerClose = R.string.drawer_close;

        Strings.actionWebsearch = R.string.action_websearch;

        Strings.manageAccounts = R.string.manage_accounts;
        Strings.manageBookmarks = R.string.manage_bookmarks;
        Strings.importExport = R.string.import_export;
        Strings.themes = R.string.themes;
        Strings.writeToSupport = R.string.write_to_support;

        Strings.longPressToDragNDrop = R.string.long_press_to_drag_n_drop;

        Strings.createNewAccount = R.string.create_new_account;
        Strings.loginToYourEmailAccount = R.string.login_to_your_email_account;

        Strings.or = R.string.or;
        Strings.maxSendAttemptsCountExceeded = R.string.max_send_attempts_count_exceeded;
        // The field name leaves out the key's final word, so searching for the full key will not
        // find its uses, and the spelling is kept as it stands.
        Strings.mailDevivery = R.string.mail_devivery_failure;
        Strings.decrypted = R.string.decrypted;
        Strings.winmailDatContent = R.string.winmail_dat_content;

        Strings.features = R.string.features;
        Strings.eula = R.string.eula;
        Strings.sendFeedback = R.string.send_feedback;
        Strings.feedback = R.string.feedback;

        Strings.localFolders = R.string.local_folders;
        Strings.sorryItemsOfSClassAreNotSupported = R.string.sorry_items_of_s_class_are_not_supported;

        Strings.inlinePgpClickToDecrypt = R.string.inline_pgp_click_to_decrypt;
        Strings.thisActionIsNotApplicableToSentMessagesShownInInbox = R.string.this_action_is_not_applicable_to_sent_messages_shown_in_inbox;
        Strings.starting = R.string.starting;
        Strings.decryptionIsOk = R.string.decryption_is_ok;
        Strings.valid = R.string.valid;
        Strings.invalid = R.string.invalid;
        Strings.network = R.string.network;
        Strings.openDeliveryReportMessage = R.string.open_delivery_report_message;
        Strings.me = R.string.me;
        Strings.retrieving = R.string.retrieving;
        Strings.certificateIsOk = R.string.certificate_is_ok;
        Strings.certificateNotFound = R.string.certificate_not_found;
        Strings.cryptography = R.string.cryptography;
        Strings.more = R.string.more;
        Strings.less = R.string.less;
        Strings.validSignerIsRequired = R.string.valid_signer_is_required;
        Strings.cantEncryptSomeRecipientsHaveNoCertificates = R.string.cant_encrypt_some_recipients_have_no_certificates;

        // deliveryReport is separate from deliveryStatus and deliveryStatusClickToOpen further
        // down.
        Strings.deliveryReport = R.string.delivery_report;
        Strings.pleaseWaitUntilAttachmentsAreCached = R.string.please_wait_until_attachments_are_cached;
        Strings.fixSubjectEncoding = R.string.fix_subject_encoding;
        Strings.showCheckboxes = R.string.show_checkboxes;
        Strings.refreshAll = R.string.refresh_all;

        Strings.advertisementLoading = R.string.advertisement_loading;

        Strings.folderYouHaveAskedForIsGoneLoadingInbox = R.string.folder_you_have_asked_for_is_gone_loading_inbox;
        Strings.setReadUnreadFailedClickForDetails = R.string.set_read_unread_failed_click_for_details;
        Strings.setFlagFailedClickForDetails = R.string.set_flag_failed_click_for_details;
        Strings.deleteFailedClickForDetails = R.string.delete_failed_click_for_details;

        Strings.interfaceRedesignFaq = R.string.interface_redesign_faq;

        Strings.preloading = R.string.preloading;
        Strings.attachmentsPreloading = R.string.attachments_preloading;

        // This key is among the longest here, and its field keeps only the first part of it.
        Strings.inOrderToChangeTheColorYouWillNeedToInstallTheElmeliaThemesPlugin = R.string.in_order_to_change_the_color_you_will_need_to_install_the_elmelia_themes_plugin_which_is_free_and_can_be_found_on_the_google_play_store;
        Strings.goToGooglePlay = R.string.go_to_google_play;

        // This field is shortened the same way and names only the opening words of its key.
        Strings.elmeliaIsCurrentlyExperiencingSomeIssuesRunningThemesOnTheArtRuntime = R.string.elmelia_is_currently_experiencing_some_issues_running_themes_on_the_art_runtime_please_switch_back_to_the_dalvik_runtime_if_you_want_to_use_themes_until_we_solve_the_issues;

        Strings.base = R.string.base;
        Strings.accent = R.string.accent;

        Strings.moveOperationFailedClickForDetails = R.string.move_operation_failed_click_for_details;
        Strings.sMessagesAutoMovedToSpam = R.string.s_messages_auto_moved_to_spam;

        Strings.deliveryStatusClickToOpen = R.string.delivery_status_click_to_open;
        Strings.deliveryStatus = R.string.delivery_status;

        // keyIsOk and keyNotFound read keys apart from certificateIsOk and certificateNotFound
        // above.
        Strings.keyIsOk = R.string.key_is_ok;
        Strings.keyNotFound = R.string.key_not_found;
        Strings.errorRetrievingData = R.string.error_retrieving_data;

        Strings.globalFolders = R.string.global_folders;
        Strings.sameFolder = R.string.same_folder;
        Strings.stylesThemesLanguagesEtc = R.string.styles_themes_languages_etc;
        Strings.swipeActions = R.string.swipe_actions;
        Strings.alwaysShowCheckboxes = R.string.always_show_checkboxes;
        Strings.showNavigationDrawerOnOpenFromIcon = R.string.show_navigation_drawer_on_open_from_icon;
        Strings.backTwiceToExit = R.string.back_twice_to_exit;
        Strings.encryptionFeatures = R.string.encryption_features;
        Strings.signing = R.string.signing;
        Strings.spamFilterFeatures = R.string.spam_filter_features;
        Strings.conversationModeSplitScreenDeleteOptionsEtc = R.string.conversation_mode_split_screen_delete_options_etc;
        Strings.webImagesFontSizeEtc = R.string.web_images_font_size_etc;
        Strings.draftSettingsNameSignatureAutoCcBccEtc = R.string.draft_settings_name_signature_auto_cc_bcc_etc;
        Strings.imapFoldersLocalFoldersEtc = R.string.imap_folders_local_folders_etc;
        Strings.sentMail = R.string.sent_mail;
        Strings.saveSentMailOnDevice = R.string.save_sent_mail_on_device;

        Strings.iconRulesChannelsEtc = R.string.icon_rules_channels_etc;
        Strings.preLoadContentCleanupPop3KbPreviewEtc = R.string.pre_load_content_cleanup_pop3_kb_preview_etc;
        Strings.connectionMgmtMailRulesEhloLoggingEtc = R.string.connection_mgmt_mail_rules_ehlo_logging_etc;
        Strings.backupPop3AndLocalFolders = R.string.backup_pop3_and_local_folders;
        Strings.maintenanceFeatures = R.string.maintenance_features;

        Strings.importExportSettings = R.string.import_export_settings;
        Strings.validateYourLicense = R.string.validate_your_license;
        Strings.pleaseDoNotModifyUnlessRequiredMakeSureItRemainsAFqdn = R.string.please_do_not_modify_unless_required_make_sure_it_remains_a_fqdn;
        Strings.hitTheButtonsBelowToChangeTheAppearanceOfYourInbox = R.string.hit_the_buttons_below_to_change_the_appearance_of_your_inbox;
        Strings.makeTextLarger = R.string.make_text_larger;
        Strings.makeTextSmaller = R.string.make_text_smaller;
        Strings.dividers = R.string.dividers;
        Strings.boldUnreadSubject = R.string.bold_unread_subject;
        Strings.checkboxesPlacement = R.string.checkboxes_placement;
        Strings.checkboxesStyle = R.string.checkboxes_style;
        Strings.highlightUnread = R.string.highlight_unread;
        Strings.restoreDefaults = R.string.restore_defaults;
        Strings.signingStatusClickToOpen = R.string.signing_status_click_to_open;
        Strings.signingStatus = R.string.signing_status;
        Strings.click = R.string.click;
        Strings.path = R.string.path;
        Strings.address = R.string.address;
        Strings.mismatch = R.string.mismatch;
        Strings.validateAgain = R.string.validate_again;
        Strings.subject = R.string.subject;
        Strings.sender = R.string.sender;
        Strings.both = R.string.both;
        Strings.fontSize = R.string.font_size;
        Strings.divider = R.string.divider;
        Strings.unreadEmails = R.string.unread_emails;
        Strings.checkboxes = R.string.checkboxes;

        Strings.unpackaging = R.string.unpackaging;
        Strings.local = R.string.local;

        Strings.signingKey = R.string.signing_key;
        // about1 reads about_1 and is separate from aboutAction near the top.
        Strings.about1 = R.string.about_1;

        Strings.allowElmeliaToDecide = R.string.allow_elmelia_to_decide;
        Strings.useWhatISpecify = R.string.use_what_i_specify;
        Strings.authenticating = R.string.authenticating;
        Strings.serverNameCanNotBeEmpty = R.string.server_name_can_not_be_empty;

        Strings.dispositions = R.string.dispositions;
        Strings.cryptoMode = R.string.crypto_mode;

        // These two fields and the hidden and visible message-class fields just below are four
        // separate keys with close names.
        Strings.exchangeItemClassesToHide = R.string.exchange_item_classes_to_hide;
        Strings.exchangeItemClassesToShow = R.string.exchange_item_classes_to_show;

        Strings.hiddenMessageClassesForExchangeServer = R.string.hidden_message_classes_for_exchange_server;
        Strings.visibleMessageClassesForExchangeServer = R.string.visible_message_classes_for_exchange_server;
        Strings.longPressToSelect = R.string.long_press_to_select;
        Strings.openEmailToManageThisTypeOfMessage = R.string.open_email_to_manage_this_type_of_message;

        Strings.failedToConnectWifi3gEtcNetwork = R.string.failed_to_connect_wifi_3g_etc_network;
        Strings.invalidSearchResultIndexRequiresCleanup = R.string.invalid_search_result_index_requires_cleanup;

        Strings.cryptoPluginPromptInstallation = R.string.crypto_plugin_prompt_installation;
        Strings.areYouSureToRevertToDefaultStyle = R.string.are_you_sure_to_revert_to_default_style;
        Strings.locked = R.string.locked;
        Strings.openInBrowser = R.string.open_in_browser;
        Strings.copyLink = R.string.copy_link;
        Strings.shareLink = R.string.share_link;
        Strings.shareVia = R.string.share_via;
        Strings.restartingToApplyChanges = R.string.restarting_to_apply_changes;
        Strings.smimeAlgs = R.string.smime_algs;
        Strings.manageSections = R.string.manage_sections;
        Strings.manageSmartInboxCategories = R.string.manage_smart_inbox_categories;

        Strings.loginActivityTitle = R.string.login_activity_title;
        Strings.retry = R.string.retry;
        Strings.orange = R.string.orange;
        Strings.response = R.string.response;
        Strings.dates = R.string.dates;
        Strings.recipientsLabel = R.string.recipients_label;

        Strings.sanebox = R.string.sanebox;
        Strings.emptyMailViewText = R.string.empty_mail_view_text;
        // This is the last store. A new Strings field needs its own line in this body, or it keeps
        // whatever value Strings gives it on its own.
        Strings.autoResponses = R.string.auto_responses;
    }
}
