package com.elmelia.di;

import android.content.ContentResolver;
import android.content.Context;

import com.jalnetor.ads.keywords.KeywordsController;
import com.jalnetor.certificates.ApplicationKeyStore;
import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.CertificatesController;
import com.elmelia.widget.api.WidgetController;
import com.elmelia.widgethost.WidgetHostImpl;
import com.elmelia.database.DatabaseProvider;
import com.jalnetor.commons.ScreenState;
import com.jalnetor.commons.di.BindingContainer;
import com.jalnetor.commons.di.BindingModule;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.licensing.LicenseCache;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseFile;
import com.jalnetor.commons.licensing.LicenseServer;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.xml.AndroidSerializerFactory;
import com.jalnetor.commons.xml.SerializerFactory;
import com.jalnetor.plugins.purchase.BillingServiceClient;
import com.elmelia.billing.InAppBillingManager;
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
import com.elmelia.OutboxState;
import com.elmelia.SleepPreventer;
import com.elmelia.SpecialFolders;
import com.elmelia.StoreOpener;
import com.elmelia.StringCache;
import com.elmelia.StuckNotification;
import com.elmelia.AccountCleanup;
import com.elmelia.StringResourceBinder;
import com.elmelia.TrustedSendersCache;
import com.elmelia.TrustedSendersTable;
import com.elmelia.SyncTimestamp;
import com.elmelia.ThemeResolver;
import com.elmelia.activity.addressbook.GroupDao;
import com.elmelia.activity.addressbook.GroupRepository;
import com.elmelia.activity.addressbook.GroupService;
import com.elmelia.activity.autocomplete.AddressSuggestions;
import com.elmelia.activity.home.DefaultAccountTracker;
import com.elmelia.activity.messagecompose.FolderProvider;
import com.elmelia.offline3.CacheInvalidator;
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
import com.elmelia.attachments.preload.PreloadTriggerBase;
import com.elmelia.tracking.CountCache;
import com.elmelia.database.DatabaseComponent;
import com.elmelia.database.DatabaseOpener;
import com.elmelia.database.SqliteDatabaseFactory;
import com.elmelia.defaults.StartupTasks;
import com.elmelia.dispatch.CallbackQueue;
import com.elmelia.dispatch.ConnectionHandle;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.newmail.NotificationDisplay;
import com.elmelia.newmail.SystemNotificationDisplay;
import com.elmelia.download.AttachmentDownloaderQueue;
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
import com.elmelia.lock.LockStatus;
import com.elmelia.mime.DefaultMimeBodyPartFactory;
import com.elmelia.mime.MimeBodyPartFactory;
import com.elmelia.models.AccountFinder;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRepository;
import com.elmelia.models.AccountStore;
import com.elmelia.models.AttachmentRepository;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.BookmarkDatabase;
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
import com.elmelia.offline2.FolderDao;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.callbacks.PartialAttachmentStore;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.preferences.AccountPreferencesDao;
import com.elmelia.preferences.ClientInfoLoader;
import com.elmelia.preferences.PreferencesDao;
import com.elmelia.preferences.PreferencesManager;
import com.elmelia.tasks.ScheduledRefreshTask;
import com.elmelia.tasks2.Channel;
import com.elmelia.tasks2.TaskQueue;
import com.elmelia.taskqueue.TaskQueueWorker;
import com.elmelia.receipts.DispositionSupport;
import com.elmelia.receipts.DispositionsTable;
import com.elmelia.rules.ConnectionManagementPolicies;
import com.elmelia.rules.RuleMatcher;
import com.elmelia.rules.RuleStore;
import com.elmelia.sdcard.SdcardMountWatcher;
import com.elmelia.search.Highlighter;
import com.elmelia.search.HitConverter;
import com.elmelia.RecentEntries;
import com.elmelia.ResourceStringProvider;
import com.elmelia.SyncErrors;
import com.elmelia.search.WordHighlighter;
import com.elmelia.second.ChannelManager;
import com.elmelia.second.ExchangeAccountsCache;
import com.elmelia.second.ProviderCache;
import com.elmelia.second.SessionRegistry;
import com.elmelia.second.SyncRegistry;
import com.elmelia.service.LocalSessionController;
import com.elmelia.service.RemoteMailService;
import com.elmelia.service.SessionFactory;
import com.elmelia.filter.SortModeDao;
import com.elmelia.filter.SortModeWatcher;
import com.elmelia.spam.BayesianSpamFilter;
import com.elmelia.spam.NonSpamTable;
import com.elmelia.spam.SenderClassifier;
import com.elmelia.spam.SpamBlacklistTable;
import com.elmelia.spam.SpamTrainer;
import com.elmelia.spam.TrainingTaskTable;
import com.elmelia.spam.WordStatsTable;
import com.elmelia.spam.automove.SpamCounter;
import com.elmelia.spam.move.SpamAutoMover;
import com.elmelia.settings.remote.TemplateLoader;
import com.elmelia.templates.QuickResponseStore;
import com.elmelia.threading.ThreadIdGenerator;
import com.elmelia.unsubscribe.MailingListManager;
import com.elmelia.filter.VirtualFolderParamsCache;
import com.elmelia.CurrentFolderTracker;
import com.elmelia.LastUpdateTracker;
import com.elmelia.MailStoreFactory;
import com.elmelia.MessageCacheUpdater;
import com.elmelia.SecondCache;
import com.elmelia.SessionMap;
import com.elmelia.SettingsCache;
import com.elmelia.StringNormalizer;
import com.elmelia.SyncErrorStore;
import com.elmelia.account.AccountSettings;
import com.elmelia.activity.home.DefaultAccountStore;
import com.elmelia.activity.home.DefaultComposeAccountStore;
import com.elmelia.af.LockManager;
import com.elmelia.av.SignatureCache;
import com.elmelia.background.TaskScheduler;
import com.elmelia.cleanup.SearchIndex;
import com.elmelia.counter.PendingCounterRegistry;
import com.elmelia.database.cryptoprefs.CryptoPreferencesTable;
import com.elmelia.db.BitmapLoadQueue;
import com.elmelia.embedded.EmbeddedImageWorker;
import com.elmelia.mailparse.FolderEvents;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.models.AccountManager;
import com.elmelia.models.AccountsCache;
import com.elmelia.models.AttachmentStore;
import com.elmelia.models.FolderOptionManager;
import com.elmelia.models.MessageModel;
import com.elmelia.models.MessagesWithoutContentRegistry;
import com.elmelia.models.RecordStore;
import com.elmelia.models.ReplicationDb;
import com.elmelia.models.TempFileStore;
import com.elmelia.newmail.NewMailNotifier;
import com.elmelia.newmail.NewMailNotifier2;
import com.elmelia.newmail.Notificator;
import com.elmelia.newmail.NotificatorViewImpl;
import com.elmelia.newmail.StateListener;
import com.elmelia.newmail.NotificationIdCache;
import com.elmelia.newmail.NotificationTracker;
import com.elmelia.notifications.NotificationController;
import com.elmelia.notifications.NotificationSink;
import com.elmelia.notifications.SystemNotifier;
import com.elmelia.offline.MoveCommandProcessor;
import com.elmelia.offline.MoveCommandQueue;
import com.elmelia.offline.MoveCommandTable;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.preferences.AccountPreferencesStore;
import com.elmelia.preferences.ClientIdStore;
import com.elmelia.preferences.EncryptionPreferencesCache;
import com.elmelia.rules.ConnectionPolicyStore;
import com.elmelia.rules.RuleManager2;
import com.elmelia.rules.RuleStorage;
import com.elmelia.second.AccountNameCache;
import com.elmelia.second.AccountSyncManager;
import com.elmelia.second.OperationRegistry;
import com.elmelia.spam.SpamBlacklistDao;
import com.elmelia.spam.SpamWordCache;
import com.elmelia.storage.MessageInfoCache;
import com.elmelia.templates.QuickResponseManager;
import com.elmelia.threading.ThreadIdSequence;
import com.jalnetor.commons.utils.HtmlConverter;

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
		// the list's search (search2.MailSearch): its excerpts and the device's search index
		bindInstance(com.elmelia.search2.Highlighter.class, new com.elmelia.search2.RegexHighlighter(150));
		bindSingleton(com.elmelia.search2.Searcher.class, com.elmelia.search2.DatabaseSearcher.class);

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
		// Left out: FileLocations and DefaultFileLocations stand nowhere in the code.
		// bindSingleton(FileLocations.class, DefaultFileLocations.class);
		// Left out: preferences.ProviderSettingsStore stands nowhere; settings.remote.ProviderSettingsStore is a remote interface of another role.
		// bindSingleton(ProviderSettingsStore.class);

		bindSingleton(FolderDao.class);
		bindSingleton(OfflineMessageStore.class);
		// Left out: AccountTarget does not compile yet (1 error).
		// bindSingleton(AccountTarget.class);
		// Left out: AlarmScheduler stands only as the abstract alarms.AlarmScheduler (one alarm per instance), which can't be built by the injector.
		// bindSingleton(AlarmScheduler.class);

		// SerializerFactory requests resolve to AndroidSerializerFactory.
		bindSingleton(SerializerFactory.class, AndroidSerializerFactory.class);

		bindSingleton(CacheInvalidator.class);

		bindSingleton(DataUsageStats.class);
		// ResourceStringProvider requests resolve to MyResources.
		// Left out: MyResources stands only as android.content.res.MyResources, a Resources wrapper, not a ResourceStringProvider.
		// bindSingleton(ResourceStringProvider.class, MyResources.class);
		bindSingleton(DraftEventHandler.class);
		bindSingleton(AccountRepository.class);

		bindSingleton(FolderOptionsTable.class);

		// CryptoSettingsStore requests resolve to SettingsStore, which is also bound directly on
		// the following line.
		bindSingleton(com.elmelia.CryptoSettingsStore.class, com.elmelia.database.SettingsStore.class);
		bindSingleton(com.elmelia.database.SettingsStore.class);

		// RecipientRulesDao requests resolve to SqliteRecipientRulesDao.
		// Left out: RecipientRulesDao and SqliteRecipientRulesDao stand nowhere in the code.
		// bindSingleton(RecipientRulesDao.class, SqliteRecipientRulesDao.class);

		bindSingleton(CallbackQueue.class);
		// ConnectionHandle is served by CallbackQueue, the same class that
		// AppContext.getSettingsStore looks up.
		bindSingleton(ConnectionHandle.class, CallbackQueue.class);
		bindSingleton(NotificationHub.class);
		bindSingleton(NotificationDisplay.class, SystemNotificationDisplay.class);
		// ProviderLookupImpl also gets its own binding further down, so it can be requested by
		// either type.
		// Left out: ProviderLookupImpl is a second version of DefaultProviderLookup, which the
		// Application binds (under ProviderLookup and ProviderRegistry).
		// bindSingleton(ProviderLookup.class, ProviderLookupImpl.class);
		bindSingleton(DatabaseProvider.class);
		bindSingleton(PreferencesManager.class);
		bindSingleton(PreferencesDao.class);
		bindSingleton(AccountPreferencesDao.class);
		// Left out: RecipientCryptoRules is a second version of EncryptionPreferencesCache, the
		// recipient crypto store its callers use (its RecipientRulesDao and RecipientRule stand nowhere).
		// bindSingleton(RecipientCryptoRules.class);
		// AccountData requests resolve to DefaultAccountData.
		// Left out: AccountData and DefaultAccountData stand nowhere in the code.
		// bindSingleton(AccountData.class, DefaultAccountData.class);

		bindSingleton(AccountManager2.class);
		bindSingleton(ProviderSettingsCache.class);
		// ThemeStore requests resolve to DefaultThemeStore.
		// Left out: ThemeStore and DefaultThemeStore stand nowhere in the code.
		// bindSingleton(ThemeStore.class, DefaultThemeStore.class);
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
		// One bus for the app: EventBus requests get the EventDispatcher the Application binds.
		bindSingleton(EventBus.class, EventDispatcher.class);

		bindSingleton(GroupRepository.class);
		bindSingleton(GroupService.class);
		bindSingleton(GroupDao.class);

		bindSingleton(AddressSuggestions.class);

		// Left out: ConnectivityDetector stands nowhere in the code.
		// bindSingleton(ConnectivityDetector.class);

		// LockStatus is an interface here: LockController, bound below, implements it.
		bindSingleton(LockStatus.class, LockController.class);
		bindSingleton(LockController.class);
		// Left out: LockManager stands only as af.LockManager, a class of another role.
		// bindSingleton(LockManager.class);
		// LockService requests resolve to LockManager, which is also bound directly just above.
		// Left out: LockService stands nowhere in the code; LockManager only as af.LockManager, of another role.
		// bindSingleton(LockService.class, LockManager.class);
		// Left out: LockPreferences stands nowhere in the code.
		// bindSingleton(LockPreferences.class);

		bindSingleton(SentMailSaver.class);
		bindSingleton(SentMailChecker.class);

		// Left out: Stopwords stands nowhere in the code.
		// bindSingleton(Stopwords.class);
		bindSingleton(KeywordsController.class);

		bindSingleton(CleanupTimer.class);
		bindSingleton(IndexCacheDeleter.class);

		bindSingleton(ThreadIdGenerator.class);
		// ThreadIdProvider requests resolve to ThreadIdGenerator, which is also bound under its
		// own type on the line above.
		// Left out: ThreadIdProvider stands nowhere in the code.
		// bindSingleton(ThreadIdProvider.class, ThreadIdGenerator.class);

		bindSingleton(LicenseChecker.class);
		bindSingleton(LicenseCache.class);
		bindSingleton(LicenseFile.class);
		// Left out: LicenseRefresher stands nowhere in the code.
		// bindSingleton(LicenseRefresher.class);
		bindSingleton(LicenseServer.class);

		bindSingleton(NetworkStatus.class);

		bindSingleton(FileStorage.class);

		bindSingleton(BookmarkCache.class);
		bindSingleton(BookmarkDatabase.class);

		// PreferencesWatcher requests resolve to SharedPreferencesWatcher.
		// Left out: SharedPreferencesWatcher stands nowhere in the code.
		// bindSingleton(PreferencesWatcher.class, SharedPreferencesWatcher.class);
		bindSingleton(ReplicationStore.class);
		bindSingleton(OldMailCleaner.class);
		// Left out: MessageCleaner does not compile yet (2 errors).
		// bindSingleton(MessageCleaner.class);
		bindSingleton(StringCache.class);
		bindSingleton(KeyedCache.class);
		bindSingleton(StoreOpener.class);
		bindSingleton(ProviderCache.class);
		bindSingleton(StringResourceBinder.class);
		bindSingleton(FolderFactory.class);
		// AccountFinder is an interface here: DefaultStoreFactory, bound below, implements it.
		bindSingleton(AccountFinder.class, DefaultStoreFactory.class);
		bindSingleton(CountCache.class);
		bindSingleton(DefaultAccountTracker.class);
		bindSingleton(DefaultStoreFactory.class);
		bindSingleton(ContentCleanupController.class);
		// The content cleanup screen's cleanup (its PreloadSession events), a second controller
		// beside contentcache's (CleanupCallbacks, dispatched by its CleanupTimer, which nothing starts).
		bindSingleton(com.elmelia.cleanup.ContentCleanupController.class);
		bindSingleton(SleepPreventer.class);
		bindSingleton(HitConverter.class);
		// Bound under its own type as well as behind ProviderLookup above.
		// Left out: ProviderLookupImpl is a second version of DefaultProviderLookup, which the
		// Application binds (under ProviderLookup and ProviderRegistry).
		// bindSingleton(ProviderLookupImpl.class);
		// Left out: SystemTimeMonitor stands nowhere in the code.
		// bindSingleton(SystemTimeMonitor.class);

		bindSingleton(RuleStore.class);
		// Left out: RuleCache does not compile yet (2 errors).
		// bindSingleton(RuleCache.class);
		bindSingleton(ConnectionManagementPolicies.class);
		// Left out: ConnectionManagementPolicyController needs NextChangeFinder and com.jalnetor.commons.time.TimeChangeListener, which stand nowhere.
		// bindSingleton(ConnectionManagementPolicyController.class);
		bindSingleton(RuleMatcher.class);
		// Left out: RuleActions stands nowhere in the code.
		// bindSingleton(RuleActions.class);

		// The widget host is widgethost.WidgetHostImpl; the widgets ask for it as WidgetController
		// (WidgetApi is its second version).
		bindSingleton(WidgetHostImpl.class);
		// WidgetController requests resolve to WidgetHostImpl, which is also bound directly on the
		// line above.
		bindSingleton(WidgetController.class, WidgetHostImpl.class);
		// Left out: WidgetHostBridge stands nowhere in the code.
		// bindSingleton(WidgetHostBridge.class);
		// The spam word cache (a spam mark from the widget or the list) and outgoing messages ask
		// for the contacts as ContactCacheApi.
		bindSingleton(com.elmelia.contacts.ContactCacheApi.class, com.elmelia.contacts.ContactCache.class);

		bindSingleton(FolderProvider.class);
		bindSingleton(BackgroundExecutor.class);
		// LabelProvider is an interface here: ResourceStringProvider implements it.
		bindSingleton(LabelProvider.class, ResourceStringProvider.class);
		bindSingleton(OutboxState.class);
		// Left out: JavaMailLog stands nowhere in the code.
		// bindSingleton(JavaMailLog.class);

		// PreferencesFactory requests resolve to AndroidPreferencesFactory.
		// Left out: PreferencesFactory and AndroidPreferencesFactory stand nowhere in the code.
		// bindSingleton(PreferencesFactory.class, AndroidPreferencesFactory.class);

		bindSingleton(PreloaderRegistry.class);

		// Left out: sdcard.StateHolder stands nowhere; messagecompose.StateHolder is of another role.
		// bindSingleton(StateHolder.class);
		// Left out: StorageStateReceiver stands nowhere in the code.
		// bindSingleton(StorageStateReceiver.class);

		bindSingleton(AccountPreloaderRegistry.class);
		bindSingleton(SessionRegistry.class);
		bindSingleton(StuckNotification.class);

		bindSingleton(Notificator.class);
		// StateListener requests resolve to NotificatorViewImpl.
		bindSingleton(StateListener.class, NotificatorViewImpl.class);
		bindSingleton(NewMailNotifier2.class);

		bindSingleton(SyncRegistry.class);
		bindSingleton(AccountCleanup.class);
		// TrustedSenderList is a second version of TrustedSendersCache (AppHelper and MessageFragment
		// look that one up).
		bindSingleton(TrustedSendersCache.class);

		bindSingleton(DraftsUploader.class);
		bindSingleton(PendingDeleteDao.class);
		// PendingDeletes stands as a class with no isEnabled, whose constructor looks up the bus
		// and its DAO and starts its loop: its one instance is built on the first lookup.
		bindSingleton(PendingDeletes.class);

		bindSingleton(DispositionsTable.class);
		// Left out: ReceiptSender stands nowhere in the code.
		// bindSingleton(ReceiptSender.class);

		bindSingleton(MailingListManager.class);
		// Left out: UnsubscribeLinkParser stands nowhere in the code.
		// bindSingleton(UnsubscribeLinkParser.class);

		bindSingleton(QuickResponseStore.class);
		bindSingleton(TemplateLoader.class);

		bindSingleton(FilterDao.class);

		bindSingleton(LocalSessionController.class);

		bindSingleton(AttachmentsPreloader.class);
		// Left out: PreloadScheduler does not compile yet (2 errors).
		// bindSingleton(PreloadScheduler.class);
		bindSingleton(PreloadTriggerBase.class);

		// TrustedSenderTable is a second version of TrustedSendersTable, which the cache reads.
		bindSingleton(TrustedSendersTable.class);

		// Left out: NotificationSyncer stands nowhere in the code.
		// bindSingleton(NotificationSyncer.class);

		bindSingleton(CertificateStore.class);
		bindSingleton(CertificatesController.class);
		bindSingleton(ApplicationKeyStore.class);

		// Left out: EventBinder stands nowhere in the code.
		// bindSingleton(EventBinder.class);
		// Left out: CounterStore stands nowhere in the code.
		// bindSingleton(CounterStore.class);

		bindSingleton(ThemeResolver.class);
		bindSingleton(ChannelManager.class);
		// Left out: TextFormatter only wraps FormatUtils.format, which stands nowhere; nothing looks it up.
		// bindSingleton(TextFormatter.class);

		bindSingleton(AttachmentDownloaderQueue.class);
		// The message view's attachments queue and its one worker.
		bindSingleton(com.elmelia.download.DownloadQueue.class);
		bindSingleton(com.elmelia.download.AttachmentDownloader.class);
		// The one background queue the message view's delivery status bar reads through.
		bindSingleton(com.elmelia.tasks.BackgroundTaskRunner.class);
		// Left out: download.DownloadTask stands nowhere; the two other DownloadTasks are one-off tasks, of another role.
		// bindSingleton(DownloadTask.class);
		// Left out: DownloadTable stands nowhere in the code.
		// bindSingleton(DownloadTable.class);

		bindSingleton(RecentFolderCache.class);
		bindSingleton(RecentFolderStore.class);

		bindSingleton(ListCache.class);

		// Left out: XmlProvidersSource is an interface that nothing implements (its only user,
		// ProviderLookupImpl, is a second version of DefaultProviderLookup).
		// bindSingleton(XmlProvidersSource.class);

		bindSingleton(ContactCache.class);

		bindSingleton(SpamBlacklistTable.class);
		bindSingleton(NonSpamTable.class);
		// Left out: SenderLookup needs OfflineMessageStore.readTopSenderIps/findMessages/saveMessages and a SenderLookupListener, which stand nowhere.
		// bindSingleton(SenderLookup.class);
		bindSingleton(BayesianSpamFilter.class);
		bindSingleton(SenderClassifier.class);
		bindSingleton(SpamTrainer.class);
		bindSingleton(TrainingTaskTable.class);

		bindSingleton(BillingServiceClient.class);
		// The subscription flow's billing queue: one for the app.
		bindSingleton(InAppBillingManager.class);
		// Left out: PurchaseManager stands nowhere in the code.
		// bindSingleton(PurchaseManager.class);

		bindSingleton(SyncTimestamp.class);

		bindSingleton(HistoryList.class);

		bindSingleton(TaskQueue.class);
		// The worker that drains TaskQueue (AppModule binds it beside its queue).
		bindSingleton(TaskQueueWorker.class);
		bindSingleton(Channel.class);

		bindSingleton(FolderIdResolver.class, SpecialFolders.class);

		bindSingleton(ContactsCache.class);
		// ContactsLookup is an interface here: ContactsCache, bound above, implements it.
		bindSingleton(ContactsLookup.class, ContactsCache.class);
		bindSingleton(ContactsObserver.class);
		bindSingleton(LegacyContactsSource.class);

		// Left out: CounterUpdater stands nowhere in the code.
		// bindSingleton(CounterUpdater.class);

		bindSingleton(SortModeDao.class);

		bindSingleton(SpamAutoMover.class);
		bindSingleton(SpamCounter.class);

		// Left out: MessageCountCache stands nowhere in the code.
		// bindSingleton(MessageCountCache.class);

		// Left out: EmbeddedContentStore stands nowhere in the code.
		// bindSingleton(EmbeddedContentStore.class);

		bindSingleton(SortModeWatcher.class);

		// The plugin's client is looked up as PgpServiceApi (PgpUtils, CryptoBridge); the built
		// client is PgpServiceClient.
		bindSingleton(com.jalnetor.crypto.plugin.PgpServiceApi.class, com.jalnetor.crypto.plugin.PgpServiceClient.class);

		bindSingleton(VirtualFolderParamsCache.class);

		// Left out: SyncScheduler stands nowhere in the code.
		// bindSingleton(SyncScheduler.class);

		bindSingleton(WordStatsTable.class);
		// Left out: SpamPluginListener subscribes to a com.elmelia.ResumeListener that stands nowhere and nothing raises.
		// bindSingleton(SpamPluginListener.class);

		// Left out: AttachmentTracker stands nowhere in the code.
		// bindSingleton(AttachmentTracker.class);

		// Left out: NotificationTable does not compile yet (9 errors).
		// bindSingleton(NotificationTable.class);
		// Left out: NewMailCounter stands nowhere in the code.
		// bindSingleton(NewMailCounter.class);

		// Left out: UnreadStateTracker stands nowhere in the code.
		// bindSingleton(UnreadStateTracker.class);

		bindSingleton(DatabaseOpener.class, SqliteDatabaseFactory.class);
		bindSingleton(ClientInfoLoader.class);
		bindSingleton(SqliteDatabaseFactory.class);
		// Left out: SchemaUpgrader stands nowhere in the code.
		// bindSingleton(SchemaUpgrader.class);

		// Left out: AccountSyncState stands nowhere in the code.
		// bindSingleton(AccountSyncState.class);

		// Left out: StatisticSubmitter stands nowhere in the code.
		// bindSingleton(StatisticSubmitter.class);

		bindSingleton(RemoteMailService.class);

		// Left out: UnreadBadgeUpdater stands nowhere in the code.
		// bindSingleton(UnreadBadgeUpdater.class);

		bindSingleton(ScheduledRefreshTask.class);

		bindSingleton(ScreenState.class);

		// Left out: ConversationCache stands nowhere in the code.
		// bindSingleton(ConversationCache.class);

		// Left out: AccountValidator stands only as the abstract activity.account.AccountValidator, which can't be built by the injector.
		// bindSingleton(AccountValidator.class);

		// Looked up through ServiceLocator and bound by the second version of this module
		// (injection.AppModule), whose binder makes each binding one instance: bound once here too.
		bindSingleton(AccountManager.class);
		bindSingleton(AccountNameCache.class);
		bindSingleton(AccountPreferencesStore.class);
		bindSingleton(AccountSettings.class);
		bindSingleton(AccountSyncManager.class);
		bindSingleton(AccountsCache.class);
		bindSingleton(AttachmentStore.class);
		bindSingleton(ClientIdStore.class);
		bindSingleton(ConnectionPolicyStore.class);
		bindSingleton(FolderDatabase.class);
		bindSingleton(FolderEvents.class);
		bindSingleton(HtmlConverter.class);
		bindSingleton(LastUpdateTracker.class);
		bindSingleton(MailStoreFactory.class);
		bindSingleton(MessageCacheUpdater.class);
		bindSingleton(MessageModel.class);
		bindSingleton(MessagesWithoutContentRegistry.class);
		bindSingleton(PartialAttachmentDao.class);
		bindSingleton(PartialMessageDao.class);
		bindSingleton(QuickResponseManager.class);
		bindSingleton(RecordStore.class);
		bindSingleton(ReplicationDb.class);
		bindSingleton(RuleManager2.class);
		bindSingleton(RuleStorage.class);
		bindSingleton(SearchIndex.class);
		bindSingleton(SessionMap.class);
		bindSingleton(SettingsCache.class);
		bindSingleton(SpamBlacklistDao.class);
		bindSingleton(SpamWordCache.class);
		bindSingleton(SpecialFolders.class);
		bindSingleton(StringNormalizer.class);
		bindSingleton(SyncErrorStore.class);
		bindSingleton(TempFileStore.class);

		// Looked up through ServiceLocator, each owning a worker thread, a queue, a cache or a bus
		// subscription: one instance for the app.
		bindSingleton(MoveCommandProcessor.class);
		bindSingleton(MoveCommandQueue.class);
		bindSingleton(MoveCommandTable.class);
		bindSingleton(com.elmelia.offline.CacheCleanupTask.class);
		bindSingleton(BitmapLoadQueue.class);
		bindSingleton(CurrentFolderTracker.class);
		bindSingleton(DefaultAccountStore.class);
		bindSingleton(DefaultComposeAccountStore.class);
		bindSingleton(EmbeddedImageWorker.class);
		bindSingleton(EncryptionPreferencesCache.class);
		bindSingleton(CryptoPreferencesTable.class);
		bindSingleton(FolderOptionManager.class);
		bindSingleton(MessageInfoCache.class);
		bindSingleton(NewMailNotifier.class);
		bindSingleton(NotificationController.class);
		// The controller shows its notifications through the NotificationSink (a sync's new mail goes to NewMailFacade, 001's NewMailNotifier2 and Notificator, which the screens clear).
		bindSingleton(NotificationSink.class, SystemNotifier.class);
		bindSingleton(NotificationIdCache.class);
		bindSingleton(NotificationTracker.class);
		bindSingleton(OperationRegistry.class);
		bindSingleton(PendingCounterRegistry.class);
		bindSingleton(SecondCache.class);
		bindSingleton(SignatureCache.class);
		bindSingleton(TaskScheduler.class);
		bindSingleton(ThreadIdSequence.class);
		bindSingleton(LockManager.class);

		bindSingleton(StartupTasks.class);

		// The accounts' periodic mail checks (one wakeup alarm for the app).
		bindSingleton(com.elmelia.service.SleepTimerManager.class);
	}
}
