package com.elmelia;

import android.app.Application;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.elmelia.database.DatabaseOpener;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.SqliteDatabaseFactory;
import com.elmelia.providers.DefaultProviderLookup;
import com.elmelia.providers.ProviderLookup;
import com.jalnetor.certificates.ApplicationKeyStore;
import com.jalnetor.certificates.CertificateStore;
import com.jalnetor.certificates.CertificatesController;
import com.jalnetor.certificates.TrustManagers;
import com.jalnetor.commons.ExternalFiles;
import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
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
		// An uncaught error is saved as a crash report; the error screen offers it on the next start.
		CrashHandler.install();
		ServiceLocator.init(new AbstractModule() {
			@Override
			protected void configure() {
				bind(Context.class).toInstance(MyApplication.this);
				// Fills Strings' resource id fields before any screen reads them.
				bind(StringResourceBinder.class).asEagerSingleton();
				// One bus for the app: listeners and publishers look it up under either name.
				bind(EventDispatcher.class).in(Singleton.class);
				bind(EventBus.class).to(EventDispatcher.class);
				bind(DatabaseProvider.class).in(Singleton.class);
				bind(DatabaseOpener.class).to(SqliteDatabaseFactory.class);
				// What the main database's migrations look up (as AppModule binds them): the bundled
				// server settings, the files they delete and the accounts' colours.
				bind(ProviderLookup.class).to(DefaultProviderLookup.class);
				bind(Countable.class).to(ProvidersCountProvider.class);
				bind(FileDeleter.class).to(ExternalFiles.class);
				bind(ColorAllocator.class).toInstance(new ColorAllocator(new int[] { 0x00FF4C00, 0x005DE100, 0x0000A383, 0x001437AD, 0x007E07A9, 0x00FFA500, 0x00CB0077, 0x00FFDF00 }));
				bind(ApplicationKeyStore.class).in(Singleton.class);
				bind(CertificateStore.class).in(Singleton.class);
				bind(CertificatesController.class).in(Singleton.class);
			}
		});
		// The accepted certificates: the controller listens for acceptances from its creation on,
		// and the trust managers read the key store it writes.
		ServiceLocator.get(CertificatesController.class);
		ServiceLocator.get(ApplicationKeyStore.class).load(new File(getFilesDir(), "keystore").getPath());
		TrustManagers.init();
	}
}
