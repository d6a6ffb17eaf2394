package com.elmelia;

import android.app.Application;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.elmelia.activity.home.DefaultComposeAccountStore;
import com.elmelia.attachments.preload.PreloadTriggerBase;
import com.elmelia.contentcache.CacheEventRouter;
import com.elmelia.defaults.StartupTasks;
import com.elmelia.injection.AppServices;
import com.elmelia.di.ServiceBindings;
import com.elmelia.filter.SortModeWatcher;
import com.elmelia.models.PreloaderRegistry;
import com.elmelia.providers.DefaultProviderLookup;
import com.elmelia.providers.ProviderLookup;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.spam.automove.SpamCounter;
import com.elmelia.spam.move.SpamAutoMover;
import com.jalnetor.certificates.ApplicationKeyStore;
import com.jalnetor.certificates.CertificatesController;
import com.jalnetor.certificates.TrustManagers;
import com.jalnetor.commons.ExternalFiles;
import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.BindingContainer;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.errors.CrashHandler;

import java.io.File;

/**
 * The application: before any screen starts it installs the services that the code looks up
 * through ServiceLocator, with this application as their Context.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CommonHelpers.setAppContext(this);
		AppServices.setContext(this);
		// An uncaught error is saved as a crash report; the error screen offers it on the next start.
		CrashHandler.install();
		// The screens show a saved crash report through CrashReports, which reports to this.
		CrashReports.errorReporter = new ErrorActivityReporter();
		// The app's service bindings, and the ones they lack.
		ServiceLocator.init(new ServiceBindings(new BindingContainer(), this), new AbstractModule() {
			@Override
			protected void configure() {
				// One bus for the app: the bindings serve EventBus requests with this one.
				bind(EventDispatcher.class).in(Singleton.class);
				// What the main database's migrations look up (as AppModule binds them): the bundled
				// server settings and the files they delete.
				bind(ProviderLookup.class).to(DefaultProviderLookup.class);
				// The account setup screens and the connections read the same settings as ProviderRegistry.
				bind(ProviderRegistry.class).to(DefaultProviderLookup.class);
				bind(Countable.class).to(ProvidersCountProvider.class);
				bind(FileDeleter.class).to(ExternalFiles.class);

				// The settings server the account setup check reports working settings to.
				bind(com.elmelia.templates2.ServerApi.class).to(com.elmelia.templates2.HttpServerApi.class);
			}
		});
		// Fills Strings' resource id fields before any screen reads them.
		ServiceLocator.get(StringResourceBinder.class);
		// The accepted certificates: the controller listens for acceptances from its creation on,
		// and the trust managers read the key store it writes.
		ServiceLocator.get(CertificatesController.class);
		ServiceLocator.get(ApplicationKeyStore.class).load(new File(getFilesDir(), "keystore").getPath());
		TrustManagers.init();
		// The device's key store that fingerprint unlock keeps its key in (Android installs it;
		// on a host without one, the stand-in).
		com.elmelia.standins.AndroidKeyStoreStandIn.install();
		// The services that work only through the bus subscriptions their constructors make (the
		// default compose account's cleanup, spam auto-move, the preloaders' event routing, the
		// drafts' label changes, attachment preload triggers, sort mode changes, the stuck-outbox
		// notification, the removed accounts' data).
		ServiceLocator.get(DefaultComposeAccountStore.class);
		ServiceLocator.get(SpamAutoMover.class);
		ServiceLocator.get(SpamCounter.class);
		ServiceLocator.get(CacheEventRouter.class);
		ServiceLocator.get(PreloaderRegistry.class);
		ServiceLocator.get(DraftEventHandler.class);
		ServiceLocator.get(PreloadTriggerBase.class);
		ServiceLocator.get(SortModeWatcher.class);
		ServiceLocator.get(StuckNotification.class);
		ServiceLocator.get(AccountCleanup.class);
		// The trackers that record what the bus tells (the accounts' sessions and operations, the
		// open folder, the outbox's selection, the folders' sync state) and the services that act on
		// it (folder syncs on folder changes, cache invalidation): they
		// must listen from the start.
		ServiceLocator.get(com.elmelia.second.ProviderCache.class);
		ServiceLocator.get(com.elmelia.second.OperationRegistry.class);
		ServiceLocator.get(CurrentFolderTracker.class);
		ServiceLocator.get(FolderTracker.class);
		ServiceLocator.get(OutboxState.class);
		ServiceLocator.get(com.elmelia.second.SyncRegistry.class);
		ServiceLocator.get(com.elmelia.second.ChannelManager.class);
		ServiceLocator.get(com.elmelia.offline3.CacheInvalidator.class);
		// The worker of the queue of tasks for the device's own store (the lists' folder loads).
		ServiceLocator.get(com.elmelia.taskqueue.TaskQueueWorker.class);
		// The services with a loop of their own, which wait for their start: the drafts' and the
		// sent mail's uploaders, the attachments' preloader, the daily cache cleanup (the background
		// task queue, TaskScheduler, is a BackgroundExecutor, which starts itself).
		ServiceLocator.get(com.elmelia.drafts.DraftsUploader.class).start();
		ServiceLocator.get(com.elmelia.checks.SentMailUploader.class).start();
		ServiceLocator.get(com.elmelia.attachments.preload.AttachmentsPreloader.class).start();
		ServiceLocator.get(com.elmelia.contentcache.CleanupTimer.class).start();
		ServiceLocator.get(com.elmelia.offline3.CacheInvalidator.class).start();
		// The worker that downloads, opens and saves the message view's attachments.
		ServiceLocator.get(com.elmelia.download.AttachmentDownloader.class);
		// The background queue (delivery status of the message shown), drained by its own thread.
		ServiceLocator.get(com.elmelia.tasks.BackgroundTaskRunner.class).start();
		// The outbox's sender: sends what the compose screen puts in the outbox.
		ServiceLocator.get(com.elmelia.checks.SentMailChecker.class);
		// The messages sent later, waiting in Drafts for their dates: their timers, set again.
		com.elmelia.activity.messagecompose.DelayedSendScheduler.start();
		// The content cleanup screen's "Cleanup now" (PreloadSession) reaches this one.
		ServiceLocator.get(com.elmelia.cleanup.ContentCleanupController.class);
		// The spam filter's trainer, which learns from the messages marked spam or not spam.
		ServiceLocator.get(com.elmelia.spam.SpamTrainer.class).trainPending();
		// The one-time tasks still pending in the database (the quiet-hours rule, the bookmarks of
		// the local special folders).
		StartupTasks.initialize();
		// Resets the new-mail notifications when the separate-notifications setting flips.
		ServiceLocator.get(com.elmelia.notifications.NotificationSettingsWatcher.class);
		// The alarm of the accounts' periodic mail checks.
		ServiceLocator.get(com.elmelia.service.SleepTimerManager.class);
		// The snoozed messages' return to their folders when their time comes (its loop starts itself).
		ServiceLocator.get(com.elmelia.tasks.ScheduledRefreshTask.class);
		// The mail service: a session (with its connection's state) for each account set up before,
		// as the setup starts one for a new account.
		ServiceLocator.get(com.elmelia.dispatch.NotificationHub.class).stop();
		// The StAX plugin (Woodstox, res/raw/woodstox_plugin) that the autoconfig reader and the
		// settings export make their XML factories from.
		try {
			com.elmelia.plugins.WstxFactories.setClassLoader(DexLoader.createDexClassLoader(this, "woodstox_plugin.jar", R.raw.woodstox_plugin));
		} catch (java.io.IOException e) {
			com.jalnetor.commons.diagnostic.Track.it(e);
		}
		// Storage mounted and unmounted reach the bus's SdcardListener subscribers.
		ServiceLocator.get(com.elmelia.sdcard.SdcardMountWatcher.class).register(this);
	}
}
