package com.elmelia;

import android.app.Application;
import android.content.Context;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.elmelia.database.DatabaseOpener;
import com.elmelia.database.DatabaseProvider;
import com.elmelia.database.SqliteDatabaseFactory;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;

/**
 * The application: before any screen starts it installs the services that the code looks up
 * through ServiceLocator, with this application as their Context.
 */
public class MyApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		CommonHelpers.setAppContext(this);
		ServiceLocator.init(new AbstractModule() {
			@Override
			protected void configure() {
				bind(Context.class).toInstance(MyApplication.this);
				// Fills Strings' resource id fields before any screen reads them.
				bind(StringResourceBinder.class).asEagerSingleton();
				bind(DatabaseProvider.class).in(Singleton.class);
				bind(DatabaseOpener.class).to(SqliteDatabaseFactory.class);
			}
		});
	}
}
