package com.elmelia.di;

import android.content.ContentResolver;
import android.content.Context;

import com.jalnetor.ads.keywords.KeywordsController;
import com.jalnetor.ads.keywords.Stopwords;
import com.jalnetor.certificates.ApplicationKeyStore;
import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.CertificatesController;
import com.elmelia.database.DatabaseAccess;
import com.elmelia.database.DatabaseProvider;
import com.jalnetor.commons.ScreenState;
import com.jalnetor.commons.di.BindingContainer;
import com.jalnetor.commons.di.BindingModule;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.files.DefaultFileLocations;
import com.jalnetor.commons.files.FileLocations;
import com.jalnetor.commons.licensing.LicenseCache;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseFile;
import com.jalnetor.commons.licensing.LicenseRefresher;
import com.jalnetor.commons.licensing.LicenseServer;
import com.jalnetor.commons.network.ConnectivityDetector;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.preferences.AndroidPreferencesFactory;
import com.jalnetor.commons.preferences.PreferencesFactory;
import com.jalnetor.commons.sdcard.StateHolder;
import com.jalnetor.commons.sdcard.StorageStateReceiver;
import com.jalnetor.commons.time.SystemTimeMonitor;
import com.jalnetor.commons.xml.AndroidSerializerFactory;
import com.jalnetor.commons.xml.SerializerFactory;
import com.jalnetor.crypto.plugin.PgpServiceClient;
import com.jalnetor.crypto.plugin.PgpServiceClientImpl;
import com.jalnetor.logging.JavaMailLog;
import com.jalnetor.plugins.purchase.BillingServiceClient;
import com.jalnetor.plugins.purchase.PurchaseManager;
import com.elmelia.AccountCleanup;
import com.elmelia.AccountSyncState;
import com.elmelia.AttachmentTracker;
import com.elmelia.ColorAllocator;
import com.elmelia.ContextProvider;
import com.elmelia.DataUsageStats;
import com.elmelia.DraftEventHandler;
import com.elmelia.EmptyPlaceholder3;
import com.elmelia.FileStorage;
import com.elmelia.FolderIdResolver;
import com.elmelia.FolderTracker;
import com.elmelia.KeyedCache;
import com.elmelia.LabelProvider;
import com.elmelia.MarkerInterface;
import com.elmelia.MessageCleaner;
import com.elmelia.MessageCountCache;
import com.elmelia.MyResources;
import com.elmelia.OutboxState;
import com.elmelia.PreferencesWatcher;
import com.elmelia.ResourceStringProvider;
import com.elmelia.SharedPreferencesWatcher;
import com.elmelia.SleepPreventer;
import com.elmelia.SpecialFolders;
import com.elmelia.StartupTasks;
import com.elmelia.StoreOpener;
import com.elmelia.StringCache;
import com.elmelia.StringResourceBinder;
import com.elmelia.StuckNotification;
import com.elmelia.SyncScheduler;
import com.elmelia.SyncTimestamp;
import com.elmelia.TextFormatter;
import com.elmelia.ThemeResolver;
import com.elmelia.TrustedSenderList;
import com.elmelia.TrustedSenderTable;
import com.elmelia.UnreadStateTracker;
import com.elmelia.XmlProvidersSource;
import com.elmelia.accounts.AccountValidator;
import com.elmelia.activity.addressbook.GroupDao;
import com.elmelia.activity.addressbook.GroupRepository;
import com.elmelia.activity.addressbook.GroupService;
import com.elmelia.activity.autocomplete.AddressSuggestions;
import com.elmelia.activity.home.DefaultAccountTracker;
import com.elmelia.activity.messagecompose.FolderProvider;
import com.elmelia.cache.CacheInvalidator;
import com.elmelia.offline3.ContentCache;
import com.elmelia.offline3.PartialCachePaths;
import com.elmelia.checks.OutboxMonitor;
import com.elmelia.checks.SentMailChecker;
import com.elmelia.checks.SentMailSaver;
import com.elmelia.checks.SentMailUploader;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.contacts.ContactsLookup;
import com.elmelia.contacts.ContactsObserver;
import com.elmelia.contacts.LegacyContactsSource;
import com.elmelia.contentcache.AccountPreloaderRegistry;
import com.elmelia.contentcache.CacheEventRouter;
import com.elmelia.contentcache.CleanupTimer;
import com.elmelia.contentcache.ContentCleanupController;
import com.elmelia.contentcache.IndexCacheDeleter;
import com.elmelia.contentcache.MailIndex;
import com.elmelia.contentcache.OldMailCleaner;
import com.elmelia.attachments.preload.AttachmentsPreloader;
import com.elmelia.attachments.preload.PreloadScheduler;
import com.elmelia.attachments.preload.PreloadTriggerBase;
import com.elmelia.contentprovider.embedded.EmbeddedContentStore;
import com.elmelia.conversations.ConversationCache;
import com.elmelia.tracking.CountCache;
import com.elmelia.counters.CounterStore;
import com.elmelia.counters.CounterUpdater;
import com.elmelia.counters.EventBinder;
import com.elmelia.CryptoSettingsStore;
import com.elmelia.database.DatabaseComponent;
import com.elmelia.database.RecipientRulesDao;
import com.elmelia.database.SettingsStore;
import com.elmelia.database.SqliteRecipientRulesDao;
import com.elmelia.database.DatabaseOpener;
import com.elmelia.database.tables.SchemaUpgrader;
import com.elmelia.database.SqliteDatabaseFactory;
import com.elmelia.dispatch.CallbackQueue;
import com.elmelia.dispatch.ConnectionHandle;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.download.AttachmentDownloaderQueue;
import com.elmelia.download.DownloadTable;
import com.elmelia.download.DownloadTask;
import com.elmelia.drafts.DraftsUploader;
import com.elmelia.drafts.PendingDeleteDao;
import com.elmelia.drafts.PendingDeletes;
import com.elmelia.exchange.contacts.ContactCache;
import com.elmelia.background.BackgroundExecutor;
import com.elmelia.filter.FilterDao;
import com.elmelia.recentfolders.RecentFolderCache;
import com.elmelia.recentfolders.RecentFolderStore;
import com.elmelia.history.HistoryList;
import com.elmelia.crypto2.ListCache;
import com.elmelia.lock.LockController;
import com.elmelia.lock.LockManager;
import com.elmelia.lock.LockPreferences;
import com.elmelia.lock.LockService;
import com.elmelia.lock.LockStatus;
import com.elmelia.mime.DefaultMimeBodyPartFactory;
import com.elmelia.mime.MimeBodyPartFactory;
import com.elmelia.models.AccountData;
import com.elmelia.models.AccountFinder;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRepository;
import com.elmelia.models.AccountStore;
import com.elmelia.models.AttachmentRepository;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.BookmarkDatabase;
import com.elmelia.models.DefaultAccountData;
import com.elmelia.models.DefaultStoreFactory;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderOptionsTable;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDao;
import com.elmelia.models.PreloaderRegistry;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.models.RecentAddresses;
import com.elmelia.models.ReplicationStore;
import com.elmelia.models.TempMessageFiles;
import com.elmelia.newmail.NewMailCounter;
import com.elmelia.newmail.NotificationTable;
import com.elmelia.newmail.Notificator;
import com.elmelia.newmail.NotificatorViewImpl;
import com.elmelia.newmail.StateListener;
import com.elmelia.offline2.AccountTarget;
import com.elmelia.offline2.FolderDao;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.preferences.AccountPreferencesDao;
import com.elmelia.preferences.ClientInfoLoader;
import com.elmelia.preferences.PreferencesDao;
import com.elmelia.preferences.PreferencesManager;
import com.elmelia.preferences.ProviderSettingsStore;
import com.elmelia.preferences.RecipientCryptoRules;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderLookupImpl;
import com.elmelia.tasks2.Channel;
import com.elmelia.tasks2.TaskQueue;
import com.elmelia.receipts.DispositionSupport;
import com.elmelia.receipts.DispositionsTable;
import com.elmelia.receipts.ReceiptSender;
import com.elmelia.rules.ConnectionManagementPolicies;
import com.elmelia.rules.ConnectionManagementPolicyController;
import com.elmelia.rules.RuleActions;
import com.elmelia.rules.RuleCache;
import com.elmelia.rules.RuleMatcher;
import com.elmelia.rules.RuleStore;
import com.elmelia.tasks.ScheduledRefreshTask;
import com.elmelia.sdcard.SdcardMountWatcher;
import com.elmelia.search.Highlighter;
import com.elmelia.search.HitConverter;
import com.elmelia.RecentEntries;
import com.elmelia.SyncErrors;
import com.elmelia.search.WordHighlighter;
import com.elmelia.second.ChannelManager;
import com.elmelia.second.ExchangeAccountsCache;
import com.elmelia.second.ProviderCache;
import com.elmelia.second.SessionRegistry;
import com.elmelia.second.SyncRegistry;
import com.elmelia.service.AlarmScheduler;
import com.elmelia.service.LocalSessionController;
import com.elmelia.service.NotificationSyncer;
import com.elmelia.service.RemoteMailService;
import com.elmelia.service.SessionFactory;
import com.elmelia.service.UnreadBadgeUpdater;
import com.elmelia.filter.SortModeDao;
import com.elmelia.filter.SortModeWatcher;
import com.elmelia.spam.BayesianSpamFilter;
import com.elmelia.spam.NonSpamTable;
import com.elmelia.spam.SenderClassifier;
import com.elmelia.spam.SenderLookup;
import com.elmelia.spam.SpamBlacklistTable;
import com.elmelia.spam.SpamPluginListener;
import com.elmelia.spam.SpamTrainer;
import com.elmelia.spam.TrainingTaskTable;
import com.elmelia.spam.WordStatsTable;
import com.elmelia.spam.move.SpamAutoMover;
import com.elmelia.spam.move.SpamCounter;
import com.elmelia.stats.StatisticSubmitter;
import com.elmelia.settings.remote.TemplateLoader;
import com.elmelia.templates.QuickResponseStore;
import com.elmelia.themes.DefaultThemeStore;
import com.elmelia.themes.ThemeStore;
import com.elmelia.threading.ThreadIdGenerator;
import com.elmelia.threading.ThreadIdProvider;
import com.elmelia.unsubscribe.MailingListManager;
import com.elmelia.unsubscribe.UnsubscribeLinkParser;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.widget.api.WidgetApi;
import com.elmelia.widgethost.WidgetHost;
import com.elmelia.widgethost.WidgetHostBridge;

// Registers the application's service bindings.
public class ServiceBindings extends BindingModule {
	/**
	 * All bindings are declared in this constructor. Every class that injects Context keeps the
	 * object passed here for as long as it lives.
	 */
	public ServiceBindings(BindingContainer container, Context context) {
		super(container);

		// Context is registered as the given object rather than built by the container.
		bindInstance(Context.class, context);
		// The resolver is fetched once, here, from the constructor's context. A null context
		// throws at this line at the latest.
		bindInstance(ContentResolver.class, context.getContentResolver());

		// ColorAllocator gets a ready-made object holding a fixed eight-value int array. Changing
		// the entries or their order changes the data it works from.
		bindInstance(ColorAllocator.class, new ColorAllocator(
				//@formatter:off
			
			new int[] {
				0xFF4C00,
				0x5DE100,
				0x00A383,
				0x1437AD,
				0x7E07A9,
				0xFFA500,
				0xCB0077,
				0xFFDF00,
			}
			
			//@formatter:on
		));

		// Requests for MarkerInterface resolve to the single EmptyPlaceholder3 object.
		bindSingleton(MarkerInterface.class, EmptyPlaceholder3.class);

		bindSingleton(SyncErrors.class);
		bindSingleton(RecentEntries.class);
		bindSingleton(MailIndex.class);

		// Highlighter is a prebuilt WordHighlighter. The 150 is fixed here at startup and passed
		// to its constructor, not supplied through injection.
		bindInstance(Highlighter.class, new WordHighlighter(150));

		bindSingleton(CacheEventRouter.class);
		bindSingleton(LocalFolders.class);
		bindSingleton(DatabaseComponent.class);
		bindSingleton(SdcardMountWatcher.class);
		bindSingleton(AccountStore.class);
		bindSingleton(ExchangeAccountsCache.class);
		bindSingleton(ContentCache.class);
		bindSingleton(PartialCachePaths.class);

		bindSingleton(PartialMessageStore.class);
		bindSingleton(PartialAttachmentStore.class);

		bindSingleton(OutboxMonitor.class);

		// FileLocations requests resolve to DefaultFileLocations.
		bindSingleton(FileLocations.class, DefaultFileLocations.class);
		bindSingleton(ProviderSettingsStore.class);

		bindSingleton(FolderDao.class);
		bindSingleton(OfflineMessageStore.class);
		bindSingleton(AccountTarget.class);
		bindSingleton(AlarmScheduler.class);

		// SerializerFactory requests resolve to AndroidSerializerFactory.
		bindSingleton(SerializerFactory.class, AndroidSerializerFactory.class);

		bindSingleton(CacheInvalidator.class);

		bindSingleton(DataUsageStats.class);
		// ResourceStringProvider requests resolve to MyResources.
		bindSingleton(ResourceStringProvider.class, MyResources.class);
		bindSingleton(DraftEventHandler.class);
		bindSingleton(AccountRepository.class);

		bindSingleton(FolderOptionsTable.class);

		// CryptoSettingsStore requests resolve to SettingsStore, which is also bound directly on
		// the following line.
		bindSingleton(CryptoSettingsStore.class, SettingsStore.class);
		bindSingleton(SettingsStore.class);

		// RecipientRulesDao requests resolve to SqliteRecipientRulesDao.
		bindSingleton(RecipientRulesDao.class, SqliteRecipientRulesDao.class);

		bindSingleton(CallbackQueue.class);
		// ConnectionHandle is served by CallbackQueue, the same class that
		// AppContext.getSettingsStore looks up.
		bindSingleton(ConnectionHandle.class, CallbackQueue.class);
		bindSingleton(NotificationHub.class);
		// ProviderLookupImpl also gets its own binding further down, so it can be requested by
		// either type.
		bindSingleton(ProviderLookup.class, ProviderLookupImpl.class);
		bindSingleton(DatabaseProvider.class);
		bindSingleton(PreferencesManager.class);
		bindSingleton(PreferencesDao.class);
		bindSingleton(AccountPreferencesDao.class);
		bindSingleton(RecipientCryptoRules.class);
		// AccountData requests resolve to DefaultAccountData.
		bindSingleton(AccountData.class, DefaultAccountData.class);

		bindSingleton(AccountManager2.class);
		bindSingleton(ProviderSettingsCache.class);
		// ThemeStore requests resolve to DefaultThemeStore.
		bindSingleton(ThemeStore.class, DefaultThemeStore.class);
		bindSingleton(SessionFactory.class);

		bindSingleton(SentMailUploader.class);

		bindSingleton(RecentAddresses.class);
		bindSingleton(AttachmentRepository.class);

		bindSingleton(MessageDao.class);

		bindSingleton(TempMessageFiles.class);

		// This provider reads the static AppContext field, not the Context bound above. The two
		// match only if setContext was given the same object.
		bindSingleton(ContextProvider.class, AppContextProvider.class);

		// These two use bind rather than bindSingleton, unlike every other class binding here, so
		// they are not declared as singletons.
		bind(MimeBodyPartFactory.class, DefaultMimeBodyPartFactory.class);
		bind(DispositionSupport.class);

		bindSingleton(FolderTracker.class);
		bindSingleton(EventBus.class);

		bindSingleton(GroupRepository.class);
		bindSingleton(GroupService.class);
		bindSingleton(GroupDao.class);

		bindSingleton(AddressSuggestions.class);

		bindSingleton(ConnectivityDetector.class);

		bindSingleton(LockStatus.class);
		bindSingleton(LockController.class);
		bindSingleton(LockManager.class);
		// LockService requests resolve to LockManager, which is also bound directly just above.
		bindSingleton(LockService.class, LockManager.class);
		bindSingleton(LockPreferences.class);

		bindSingleton(SentMailSaver.class);
		bindSingleton(SentMailChecker.class);

		bindSingleton(Stopwords.class);
		bindSingleton(KeywordsController.class);

		bindSingleton(CleanupTimer.class);
		bindSingleton(IndexCacheDeleter.class);

		bindSingleton(ThreadIdGenerator.class);
		// ThreadIdProvider requests resolve to ThreadIdGenerator, which is also bound under its
		// own type on the line above.
		bindSingleton(ThreadIdProvider.class, ThreadIdGenerator.class);

		bindSingleton(LicenseChecker.class);
		bindSingleton(LicenseCache.class);
		bindSingleton(LicenseFile.class);
		bindSingleton(LicenseRefresher.class);
		bindSingleton(LicenseServer.class);

		bindSingleton(NetworkStatus.class);

		bindSingleton(FileStorage.class);

		bindSingleton(BookmarkCache.class);
		bindSingleton(BookmarkDatabase.class);

		// PreferencesWatcher requests resolve to SharedPreferencesWatcher.
		bindSingleton(PreferencesWatcher.class, SharedPreferencesWatcher.class);
		bindSingleton(ReplicationStore.class);
		bindSingleton(OldMailCleaner.class);
		bindSingleton(MessageCleaner.class);
		bindSingleton(StringCache.class);
		bindSingleton(KeyedCache.class);
		bindSingleton(StoreOpener.class);
		bindSingleton(ProviderCache.class);
		bindSingleton(StringResourceBinder.class);
		bindSingleton(FolderFactory.class);
		bindSingleton(AccountFinder.class);
		bindSingleton(CountCache.class);
		bindSingleton(DefaultAccountTracker.class);
		bindSingleton(DefaultStoreFactory.class);
		bindSingleton(ContentCleanupController.class);
		bindSingleton(SleepPreventer.class);
		bindSingleton(HitConverter.class);
		// Bound under its own type as well as behind ProviderLookup above.
		bindSingleton(ProviderLookupImpl.class);
		bindSingleton(SystemTimeMonitor.class);

		bindSingleton(RuleStore.class);
		bindSingleton(RuleCache.class);
		bindSingleton(ConnectionManagementPolicies.class);
		bindSingleton(ConnectionManagementPolicyController.class);
		bindSingleton(RuleMatcher.class);
		bindSingleton(RuleActions.class);

		bindSingleton(WidgetHost.class);
		// WidgetApi requests resolve to WidgetHost, which is also bound directly on the line
		// above.
		bindSingleton(WidgetApi.class, WidgetHost.class);
		bindSingleton(WidgetHostBridge.class);

		bindSingleton(FolderProvider.class);
		bindSingleton(BackgroundExecutor.class);
		bindSingleton(LabelProvider.class);
		bindSingleton(OutboxState.class);
		bindSingleton(JavaMailLog.class);

		// PreferencesFactory requests resolve to AndroidPreferencesFactory.
		bindSingleton(PreferencesFactory.class, AndroidPreferencesFactory.class);

		bindSingleton(PreloaderRegistry.class);

		bindSingleton(StateHolder.class);
		bindSingleton(StorageStateReceiver.class);

		bindSingleton(AccountPreloaderRegistry.class);
		bindSingleton(SessionRegistry.class);
		bindSingleton(StuckNotification.class);

		bindSingleton(Notificator.class);
		// StateListener requests resolve to NotificatorViewImpl.
		bindSingleton(StateListener.class, NotificatorViewImpl.class);

		bindSingleton(SyncRegistry.class);
		bindSingleton(AccountCleanup.class);
		bindSingleton(TrustedSenderList.class);

		bindSingleton(DraftsUploader.class);
		bindSingleton(PendingDeleteDao.class);
		// One anonymous instance serves every request for PendingDeletes, and its isEnabled always
		// returns false.
		bindInstance(PendingDeletes.class, new PendingDeletes() {
			@Override
			public boolean isEnabled() {
				return false;
			}
		});

		bindSingleton(DispositionsTable.class);
		bindSingleton(ReceiptSender.class);

		bindSingleton(MailingListManager.class);
		bindSingleton(UnsubscribeLinkParser.class);

		bindSingleton(QuickResponseStore.class);
		bindSingleton(TemplateLoader.class);

		bindSingleton(FilterDao.class);

		bindSingleton(LocalSessionController.class);

		bindSingleton(AttachmentsPreloader.class);
		bindSingleton(PreloadScheduler.class);
		bindSingleton(PreloadTriggerBase.class);

		bindSingleton(TrustedSenderTable.class);

		bindSingleton(NotificationSyncer.class);

		bindSingleton(CertificateStore.class);
		bindSingleton(CertificatesController.class);
		bindSingleton(ApplicationKeyStore.class);

		bindSingleton(EventBinder.class);
		bindSingleton(CounterStore.class);

		bindSingleton(ThemeResolver.class);
		bindSingleton(ChannelManager.class);
		bindSingleton(TextFormatter.class);

		bindSingleton(AttachmentDownloaderQueue.class);
		bindSingleton(DownloadTask.class);
		bindSingleton(DownloadTable.class);

		bindSingleton(RecentFolderCache.class);
		bindSingleton(RecentFolderStore.class);

		bindSingleton(ListCache.class);

		bindSingleton(XmlProvidersSource.class);

		bindSingleton(ContactCache.class);

		bindSingleton(SpamBlacklistTable.class);
		bindSingleton(NonSpamTable.class);
		bindSingleton(SenderLookup.class);
		bindSingleton(BayesianSpamFilter.class);
		bindSingleton(SenderClassifier.class);
		bindSingleton(SpamTrainer.class);
		bindSingleton(TrainingTaskTable.class);

		bindSingleton(BillingServiceClient.class);
		bindSingleton(PurchaseManager.class);

		bindSingleton(SyncTimestamp.class);

		bindSingleton(HistoryList.class);

		bindSingleton(TaskQueue.class);
		bindSingleton(Channel.class);

		bindSingleton(FolderIdResolver.class, SpecialFolders.class);

		bindSingleton(ContactsCache.class);
		bindSingleton(ContactsLookup.class);
		bindSingleton(ContactsObserver.class);
		bindSingleton(LegacyContactsSource.class);

		bindSingleton(CounterUpdater.class);

		bindSingleton(SortModeDao.class);

		bindSingleton(SpamAutoMover.class);
		bindSingleton(SpamCounter.class);

		bindSingleton(MessageCountCache.class);

		bindSingleton(EmbeddedContentStore.class);

		bindSingleton(SortModeWatcher.class);

		// PgpServiceClient requests resolve to PgpServiceClientImpl.
		bindSingleton(PgpServiceClient.class, PgpServiceClientImpl.class);

		bindSingleton(VirtualFolderParamsCache.class);

		bindSingleton(SyncScheduler.class);

		bindSingleton(WordStatsTable.class);
		bindSingleton(SpamPluginListener.class);

		bindSingleton(AttachmentTracker.class);

		bindSingleton(NotificationTable.class);
		bindSingleton(NewMailCounter.class);

		bindSingleton(UnreadStateTracker.class);

		bindSingleton(DatabaseOpener.class, SqliteDatabaseFactory.class);
		bindSingleton(ClientInfoLoader.class);
		bindSingleton(SqliteDatabaseFactory.class);
		bindSingleton(SchemaUpgrader.class);

		bindSingleton(AccountSyncState.class);

		bindSingleton(StatisticSubmitter.class);

		bindSingleton(RemoteMailService.class);

		bindSingleton(UnreadBadgeUpdater.class);

		bindSingleton(ScheduledRefreshTask.class);

		bindSingleton(ScreenState.class);

		bindSingleton(ConversationCache.class);

		bindSingleton(AccountValidator.class);

		bindSingleton(StartupTasks.class);

	}
}
