/*
 * Builds the application's object graph as one long series of registrations, all made in the
 * constructor on the ModuleBinder handed to the superclass. The Android Context and its
 * ContentResolver are registered first as ready-made objects. A ColorAllocator, a RegexHighlighter
 * and a FalseCondition are also registered as pre-built objects. Everything else is registered as
 * a class, either on its own or as the class paired with an interface or base type named first.
 * Only two registrations go through bindSingleton rather than bind, and the class has no members
 * besides its constructor.
 */
package com.elmelia.injection;

import android.content.ContentResolver;
import android.content.Context;

import com.jalnetor.certificates.CertificateCache;
import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.CertificateValidator;
import com.jalnetor.commons.Clock;
import com.jalnetor.commons.SystemClock;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.BinderModule;
import com.jalnetor.commons.di.ModuleBinder;
import com.jalnetor.commons.io.FileCopier;
import com.jalnetor.commons.io.FileNames;
import com.jalnetor.commons.io.FileWatcher;
import com.jalnetor.commons.io.StreamCopier;
import com.jalnetor.commons.io.TempFiles;
import com.jalnetor.commons.locale.AndroidLocalizer;
import com.jalnetor.commons.locale.Localizer;
import com.jalnetor.commons.network.ConnectivityChecker;
import com.jalnetor.commons.network.NetworkMonitor;
import com.jalnetor.commons.prefs.PreferenceStore;
import com.jalnetor.commons.prefs.SharedPreferenceStore;
import com.jalnetor.commons.scheduling.AlarmScheduler;
import com.jalnetor.commons.scheduling.WakeLockHolder;
import com.jalnetor.commons.threading.TaskExecutor;
import com.jalnetor.commons.threading.ThreadPoolTaskExecutor;
import com.jalnetor.commons.time.SystemTimeMonitor;
import com.jalnetor.commons.utils.HtmlConverter;
import com.jalnetor.crypto.plugin.CryptoPluginKeyProvider;
import com.jalnetor.lib.core.BackgroundWorker;
import com.jalnetor.lib.core.WorkerRegistry;
import com.jalnetor.lib.extras.ExtrasRegistry;
import com.jalnetor.logging.LoggingSettings;
import com.jalnetor.pgp.keys.KeyProvider;
import com.elmelia.ChangeTracker;
import com.elmelia.ContextProvider;
import com.elmelia.Countable;
import com.elmelia.CurrentSelection;
import com.elmelia.DefaultFeature;
import com.elmelia.EventCounter;
import com.elmelia.FileStorage;
import com.elmelia.FolderCallbackBase;
import com.elmelia.FolderRefresher;
import com.elmelia.HttpStreamOpener;
import com.elmelia.KeyedCache;
import com.elmelia.LabelInitializer;
import com.elmelia.LabelSource;
import com.elmelia.LastUpdateTracker;
import com.elmelia.ColorAllocator;
import com.elmelia.MailStoreFactory;
import com.elmelia.Marker;
import com.elmelia.MessageCacheUpdater;
import com.elmelia.OutboxMonitor;
import com.elmelia.PreferencesWatcher;
import com.elmelia.ProvidersCountProvider;
import com.elmelia.ResourceStrings;
import com.elmelia.SessionMap;
import com.elmelia.SettingsCache;
import com.elmelia.SettingsChangeHandler;
import com.elmelia.SleepPreventer;
import com.elmelia.SpecialFolders;
import com.elmelia.StartupTasks;
import com.elmelia.StreamOpener;
import com.elmelia.StringNormalizer;
import com.elmelia.SyncErrorStore;
import com.elmelia.TrustedSendersCache;
import com.elmelia.TrustedSendersTable;
import com.elmelia.account.AccountSettings;
import com.elmelia.account.AccountSettingsSource;
import com.elmelia.activity.addressbook.GroupDao;
import com.elmelia.activity.addressbook.GroupRepository;
import com.elmelia.activity.addressbook.GroupStore;
import com.elmelia.activity.autocomplete.AutoCompleteAddresses;
import com.elmelia.activity.home.HomeState;
import com.elmelia.activity.messagecompose.ComposeDraftStore;
import com.elmelia.archive.ArchiveIndex;
import com.elmelia.archive.ArchiveManager;
import com.elmelia.archive.ArchiveScheduler;
import com.elmelia.archive.ArchiveStore;
import com.elmelia.autoconfig.AutoConfigCache;
import com.elmelia.autoconfig.AutoConfigService;
import com.elmelia.avatars.AvatarCache;
import com.elmelia.backup.BackupManager;
import com.elmelia.backup.BackupStore;
import com.elmelia.billing.BillingManager;
import com.elmelia.billing.LicenseChecker;
import com.elmelia.offlinecache.ContentCache;
import com.elmelia.offlinecache.ContentCacheCleaner;
import com.elmelia.offlinecache.PartialCachePaths;
import com.elmelia.calendar.CalendarManager;
import com.elmelia.calendar.CalendarStore;
import com.elmelia.cleanup.CleanupScheduler;
import com.elmelia.cleanup.CleanupStatistics;
import com.elmelia.cleanup.CleanupTimer;
import com.elmelia.cleanup.ContentCleanupController;
import com.elmelia.cleanup.MessageCleaner;
import com.elmelia.cleanup.PreloadManager;
import com.elmelia.cleanup.SearchIndex;
import com.elmelia.cleanup.tasks.TaskHistory;
import com.elmelia.cleanup.TaskRegistry;
import com.elmelia.cleanup.tasks.TaskRunner;
import com.elmelia.contacts.ContactsCache;
import com.elmelia.contacts.ContactsLoader;
import com.elmelia.contacts.ContactsObserverRegistrar;
import com.elmelia.contacts.ContactsRepository;
import com.elmelia.contacts.ContactsSource;
import com.elmelia.database.DatabaseHolderBase;
import com.elmelia.database.DatabaseOpener;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.DefaultDatabaseOpener;
import com.elmelia.database.DefaultDatabaseProvider;
import com.elmelia.download.Cancellable;
import com.elmelia.download.DownloadManager;
import com.elmelia.download.DownloadQueue;
import com.elmelia.activity.messagecompose.DraftSaver;
import com.elmelia.embedded.EmbeddedResources;
import com.elmelia.exchange.contacts.ExchangeContactsSync;
import com.elmelia.extensions.ExtensionManager;
import com.elmelia.history.HistoryList;
import com.elmelia.identity.IdentityStore;
import com.elmelia.lock.LockController;
import com.elmelia.mailparse.Folder;
import com.elmelia.dispatch.NotificationHub;
import com.elmelia.mailparse.FolderEvents;
import com.elmelia.mailparse.MailParser;
import com.elmelia.mailparse.OutboxStatus;
import com.elmelia.mailstore.FolderDatabase;
import com.elmelia.mailstore.FolderSyncTarget;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.mime.BodyPartFactory;
import com.elmelia.mime.BodyPartFactory2;
import com.elmelia.models.AccountManager;
import com.elmelia.models.AccountStore;
import com.elmelia.models.AccountsCache;
import com.elmelia.models.AttachmentStore;
import com.elmelia.models.BookmarkCache;
import com.elmelia.models.ConversationStore;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderRegistry;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageListModel;
import com.elmelia.models.MessageModel;
import com.elmelia.models.MessagesWithoutContentRegistry;
import com.elmelia.models.ProviderSettingsCache;
import com.elmelia.models.ProviderSettingsDao;
import com.elmelia.models.QueryApi;
import com.elmelia.models.QueryFactory;
import com.elmelia.models.RecordStore;
import com.elmelia.models.ReplicationDb;
import com.elmelia.models.TempFileStore;
import com.elmelia.notification.NotificationBuilder;
import com.elmelia.notification.NotificationChannels;
import com.elmelia.notification.NotificationScheduler;
import com.elmelia.notification.NotificationSounds;
import com.elmelia.partial.PartialAttachmentDao;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.preferences.AccountPreferencesCache;
import com.elmelia.preferences.AccountPreferencesStore;
import com.elmelia.preferences.ClientIdStore;
import com.elmelia.preferences.PreferencesDao;
import com.elmelia.preferences.PreferencesHolder;
import com.elmelia.providers.DefaultProviderLookup;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.push.DefaultPushHandler;
import com.elmelia.push.PushConnectionPool;
import com.elmelia.push.PushHandler;
import com.elmelia.push.PushManager;
import com.elmelia.push.PushSettings;
import com.elmelia.rules.ConnectionPolicyStore;
import com.elmelia.rules.RuleActions;
import com.elmelia.rules.RuleEvents;
import com.elmelia.rules.RuleManager2;
import com.elmelia.rules.RuleMatcher;
import com.elmelia.rules.RuleStorage;
import com.elmelia.search2.DatabaseSearcher;
import com.elmelia.search2.Highlighter;
import com.elmelia.search2.RegexHighlighter;
import com.elmelia.search2.SearchResultsCache;
import com.elmelia.search2.Searcher;
import com.elmelia.second.AccountNameCache;
import com.elmelia.second.AccountSyncManager;
import com.elmelia.second.SyncRegistry;
import com.elmelia.second.SyncScheduler;
import com.elmelia.second.SyncStateStore;
import com.elmelia.sending.SendManager;
import com.elmelia.sending.SendQueue;
import com.elmelia.templates2.HttpServerApi;
import com.elmelia.templates2.ServerApi;
import com.elmelia.service.AccountSessionManager;
import com.elmelia.service.ServiceController;
import com.elmelia.service.ServiceStateMonitor;
import com.elmelia.service.SessionFactory;
import com.elmelia.spam.SpamBlacklistDao;
import com.elmelia.spam.SpamFilter;
import com.elmelia.spam.SpamScoreCalculator;
import com.elmelia.spam.SpamService;
import com.elmelia.spam.SpamTrainer;
import com.elmelia.spam.SpamTrainingTasksDao;
import com.elmelia.spam.SpamWordCache;
import com.elmelia.spam.bayes.BayesClassifier;
import com.elmelia.spam.bayes.BayesTokenStore;
import com.elmelia.sdcard.SdcardMonitor;
import com.elmelia.taskqueue.Channel;
import com.elmelia.taskqueue.TaskQueue;
import com.elmelia.taskqueue.TaskQueueWorker;
import com.elmelia.templates.QuickResponseManager;
import com.elmelia.templates.QuickResponseStore;
import com.elmelia.undo.UndoActions;
import com.elmelia.undo.UndoManager;
import com.elmelia.undo.UndoQueue;
import com.elmelia.widget.data.WidgetDataSource;
import com.elmelia.widgethost.WidgetHostDataSource;
import com.elmelia.widgethost.WidgetHostManager;

public class AppModule extends BinderModule {

	/**
	 * context must be non-null: it is dereferenced for its ContentResolver during construction, so
	 * a null throws NullPointerException before any later registration runs.
	 */
	public AppModule(ModuleBinder binder, Context context) {
		// Java requires super(binder) to be the first statement; the registration methods called
		// below are not declared in this class and come from BinderModule.
		super(binder);
		// The caller's Context object itself is registered, and no getApplicationContext() call is
		// made here, so whichever Context the caller passes is the one stored under Context.
		bindInstance(Context.class, context);
		// The ContentResolver is obtained once, here at construction, from that same Context and
		// registered as an existing object.
		bindInstance(ContentResolver.class, context.getContentResolver());
		// One fixed ColorAllocator is built from these eight values, in this order, and shared
		// with every consumer.
		bindInstance(ColorAllocator.class, new ColorAllocator(new int[] { 0x00FF4C00, 0x005DE100, 0x0000A383, 0x001437AD, 0x007E07A9, 0x00FFA500, 0x00CB0077, 0x00FFDF00 }));
		// Two-argument calls name the requested type first and the class registered for it second,
		// so changing the second argument is how a different implementation is chosen for that
		// key.
		bind(Marker.class, DefaultFeature.class);
		bind(ExtrasRegistry.class);
		// DatabaseSearcher is registered under its own class and, on the next line, as the class
		// behind Searcher, so code may ask for either type; the same pairing appears for
		// DefaultDatabaseProvider, AccountSettings, ContactsRepository, WidgetHostDataSource and
		// DefaultProviderLookup.
		bind(DatabaseSearcher.class);
		bind(Searcher.class, DatabaseSearcher.class);
		bind(SearchIndex.class);
		// The Highlighter is a RegexHighlighter object built here with a fixed constructor
		// argument rather than a class registration, so that argument can only be changed in this
		// line.
		bindInstance(Highlighter.class, new RegexHighlighter(150));
		bind(HtmlConverter.class);

		bind(PreloadManager.class);
		bind(FolderFactory.class);
		bind(DatabaseHolderBase.class);
		bind(SdcardMonitor.class);
		bind(AccountManager.class);
		bind(AccountNameCache.class);
		bind(ContentCache.class);
		bind(PartialCachePaths.class);
		bind(PartialMessageDao.class);
		bind(PartialAttachmentDao.class);
		bind(OutboxStatus.class);
		// Requests for PreferenceStore are paired with SharedPreferenceStore.
		bind(PreferenceStore.class, SharedPreferenceStore.class);
		bind(ClientIdStore.class);
		bind(FolderDatabase.class);
		bind(OfflineMessageStore.class);
		bind(FolderSyncTarget.class);
		bind(SessionFactory.class);
		// TaskExecutor is paired with ThreadPoolTaskExecutor, the one place to swap the executor
		// class behind that interface.
		bind(TaskExecutor.class, ThreadPoolTaskExecutor.class);
		bind(ContentCacheCleaner.class);
		bind(FolderCallbackBase.class);
		// Countable is paired with ProvidersCountProvider.
		bind(Countable.class, ProvidersCountProvider.class);
		bind(KeyedCache.class);
		bind(ProviderSettingsCache.class);
		bind(ProviderSettingsDao.class);
		// DatabaseProvider and DatabaseOpener are both paired with their Default classes;
		// DefaultDatabaseProvider is also registered directly on the next line so the concrete
		// type can be requested as well.
		bind(DatabaseProvider.class, DefaultDatabaseProvider.class);
		bind(DefaultDatabaseProvider.class);
		bind(DatabaseOpener.class, DefaultDatabaseOpener.class);
		// AccountSettings is registered by its own class and, next, as AccountSettingsSource;
		// AppServices.getAccountSettings looks it up by the concrete class.
		bind(AccountSettings.class);
		bind(AccountSettingsSource.class, AccountSettings.class);
		// AppServices.getTaskRunner fetches this NotificationHub through ServiceLocator.
		bind(NotificationHub.class);
		// ProviderLookup is paired with DefaultProviderLookup, and DefaultProviderLookup is
		// registered again under its own class much further down.
		bind(ProviderLookup.class, DefaultProviderLookup.class);

		// SystemClock here is the class from com.jalnetor.commons, not android.os.SystemClock;
		// every request for Clock goes through this pairing.
		bind(Clock.class, SystemClock.class);
		bind(AccountPreferencesStore.class);
		bind(AccountPreferencesCache.class);
		bind(PreferencesHolder.class);
		bind(PreferencesDao.class);

		// StreamOpener is paired with HttpStreamOpener.
		bind(StreamOpener.class, HttpStreamOpener.class);

		// QueryApi is paired with QueryFactory.
		bind(QueryApi.class, QueryFactory.class);
		// AppServices.getAccountsModel fetches this AccountsCache through ServiceLocator.
		bind(AccountsCache.class);
		bind(AccountStore.class);
		// ServerApi is paired with HttpServerApi.
		bind(ServerApi.class, HttpServerApi.class);
		bind(AccountSessionManager.class);
		// AppServices.getMailboxes fetches this FolderEvents through ServiceLocator.
		bind(FolderEvents.class);
		// AppServices.getMessageModel fetches this MessageModel through ServiceLocator.
		bind(MessageModel.class);
		// AppServices.getContactsModel fetches this AttachmentStore through ServiceLocator.
		bind(AttachmentStore.class);
		bind(MessageDao.class);
		bind(TempFileStore.class);
		// AppContextProvider does not read the Context registered at the top of this constructor;
		// it returns the static field in AppServices, so it yields null until
		// AppServices.setContext has been called, whatever Context was passed here.
		bind(ContextProvider.class, AppContextProvider.class);
		// BodyPartFactory2 and Channel are the only registrations made with bindSingleton: the
		// first pairs BodyPartFactory2 with BodyPartFactory, the second registers Channel under
		// its own class.
		bindSingleton(BodyPartFactory2.class, BodyPartFactory.class);
		bindSingleton(Channel.class);
		bind(CurrentSelection.class);

		bind(EventDispatcher.class);
		bind(GroupStore.class);
		bind(GroupDao.class);
		bind(GroupRepository.class);
		bind(AutoCompleteAddresses.class);

		bind(NetworkMonitor.class);
		bind(ContactsCache.class);
		bind(ContactsLoader.class);
		bind(ContactsRepository.class);
		// ContactsRepository is registered directly above and also serves as the class behind
		// ContactsSource.
		bind(ContactsSource.class, ContactsRepository.class);
		bind(ContactsObserverRegistrar.class);

		bind(MailParser.class);
		bind(Folder.class);

		bind(BackgroundWorker.class);
		bind(WorkerRegistry.class);
		bind(ContentCleanupController.class);
		bind(CleanupTimer.class);
		bind(LockController.class);

		bind(FileCopier.class);
		bind(FileNames.class);
		bind(StreamCopier.class);
		bind(TempFiles.class);
		bind(FileWatcher.class);
		bind(ConnectivityChecker.class);

		bind(LabelInitializer.class);
		bind(FolderRegistry.class);
		bind(RecordStore.class);
		// LabelSource is paired with ResourceStrings.
		bind(LabelSource.class, ResourceStrings.class);
		bind(ReplicationDb.class);

		bind(MessageCleaner.class);
		bind(OutboxMonitor.class);
		bind(SpecialFolders.class);
		bind(SettingsChangeHandler.class);
		bind(SettingsCache.class);
		bind(AccountSyncManager.class);
		bind(ChangeTracker.class);
		bind(BookmarkCache.class);
		bind(MessagesWithoutContentRegistry.class);
		bind(NotificationBuilder.class);
		bind(FolderRefresher.class);
		bind(HomeState.class);
		bind(MessageListModel.class);
		bind(CleanupScheduler.class);
		bind(LastUpdateTracker.class);
		bind(SearchResultsCache.class);
		bind(DefaultProviderLookup.class);
		bind(SystemTimeMonitor.class);

		bind(RuleStorage.class);
		bind(RuleManager2.class);
		bind(ConnectionPolicyStore.class);
		bind(RuleMatcher.class);
		bind(RuleActions.class);
		bind(RuleEvents.class);

		bind(WidgetHostDataSource.class);
		// WidgetDataSource is paired with WidgetHostDataSource, which the line above also
		// registers under its own class.
		bind(WidgetDataSource.class, WidgetHostDataSource.class);
		bind(WidgetHostManager.class);
		bind(ComposeDraftStore.class);
		bind(ExtensionManager.class);
		bind(MessageCacheUpdater.class);
		bind(SessionMap.class);
		bind(LoggingSettings.class);
		// Localizer is paired with AndroidLocalizer.
		bind(Localizer.class, AndroidLocalizer.class);
		bind(ConversationStore.class);
		bind(AlarmScheduler.class);
		bind(WakeLockHolder.class);
		bind(CleanupStatistics.class);
		bind(SyncScheduler.class);
		bind(SleepPreventer.class);

		bind(PushManager.class);
		// PushHandler is paired with DefaultPushHandler.
		bind(PushHandler.class, DefaultPushHandler.class);
		bind(SyncStateStore.class);
		bind(PushConnectionPool.class);
		bind(PushSettings.class);

		bind(PreferencesWatcher.class);
		bind(FileStorage.class);
		bind(DownloadQueue.class);
		bind(DownloadManager.class);

		// Cancellable is filled by a FalseCondition whose isCancelled returns false on every call,
		// so code given this Cancellable never sees a cancellation; passing this only hands it a
		// reference to the module.
		bindInstance(Cancellable.class, new FalseCondition(this));

		bind(TaskQueue.class);
		bind(TaskQueueWorker.class);

		bind(BackupManager.class);
		bind(BackupStore.class);

		bind(QuickResponseStore.class);
		bind(QuickResponseManager.class);

		bind(DraftSaver.class);
		bind(ServiceController.class);

		bind(TaskRegistry.class);
		bind(TaskRunner.class);
		bind(TaskHistory.class);

		bind(MailStoreFactory.class);

		bind(ServiceStateMonitor.class);

		bind(CertificateStore.class);
		bind(CertificateValidator.class);
		bind(CertificateCache.class);

		bind(NotificationChannels.class);
		bind(NotificationSounds.class);

		bind(StartupTasks.class);

		bind(SyncRegistry.class);

		bind(StringNormalizer.class);

		bind(UndoManager.class);
		bind(UndoQueue.class);
		bind(UndoActions.class);

		bind(AutoConfigService.class);
		bind(AutoConfigCache.class);

		bind(IdentityStore.class);

		bind(SyncErrorStore.class);

		bind(ExchangeContactsSync.class);

		// The seven spam types in this block are each registered under their own class, none under
		// an interface.
		bind(SpamService.class);
		bind(SpamBlacklistDao.class);
		bind(SpamWordCache.class);
		bind(SpamTrainer.class);
		bind(SpamTrainingTasksDao.class);
		bind(SpamFilter.class);
		bind(SpamScoreCalculator.class);

		bind(CalendarManager.class);
		bind(CalendarStore.class);

		bind(EventCounter.class);

		bind(HistoryList.class);

		bind(SendQueue.class);
		bind(SendManager.class);

		bind(TrustedSendersCache.class);

		bind(ArchiveManager.class);
		bind(ArchiveIndex.class);
		bind(ArchiveStore.class);
		bind(ArchiveScheduler.class);

		bind(NotificationScheduler.class);

		bind(BillingManager.class);

		bind(BayesClassifier.class);
		bind(BayesTokenStore.class);

		bind(TrustedSendersTable.class);

		bind(EmbeddedResources.class);

		bind(LicenseChecker.class);

		// KeyProvider is paired with CryptoPluginKeyProvider.
		bind(KeyProvider.class, CryptoPluginKeyProvider.class);
		bind(AvatarCache.class);
	}

}
