/*
 * Defers opening a Database until its first use and forwards each call to it. getDatabase opens
 * the target once through the DatabaseSource and then reuses it. If opening throws, the error is
 * remembered, and each later call that needs the database fails at once with
 * CanNotOpenDatabaseException wrapping that error, without retrying. This lasts until the event
 * subscribed in the constructor clears the stored error.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.CommonHelpers.getServiceLocator;
import static com.jalnetor.commons.utils.CommonHelpers.newEventBus;

import android.content.ContentValues;
import android.database.Cursor;

import com.jalnetor.commons.events.EventBus;
import com.elmelia.ClickListener;
import com.elmelia.database.Database;
import com.elmelia.database.DatabaseSource;
import com.elmelia.eventing.EventBus2;
import com.elmelia.exceptions.CanNotOpenDatabaseException;

public class LazyDatabase implements Database {
	private Database target;
	private RuntimeException openError;
	private EventBus2 events = newEventBus();
	private DatabaseSource databaseFactory;

	public LazyDatabase(DatabaseSource databaseFactory) {
		this.databaseFactory = databaseFactory;
		registerCloseListener();
	}

	/**
	 * When the subscribed event fires, the stored open error is dropped, so the next access tries
	 * the DatabaseSource again.
	 */
	private void registerCloseListener() {
		EventBus eventBus = getServiceLocator();
		eventBus.subscribe(events, new ClickListener() {
			@Override
			public void onEvent() {
				clearOpenError();
			}

		});
	}

	private void clearOpenError() {
		openError = null;
	}

	/**
	 * Order matters here: an opened target is returned before any stored error is checked, and a
	 * stored error is checked before trying again, so a failing source is called only once per
	 * cleared error. After a failure, target stays null.
	 */
	private Database getDatabase() {
		if (target != null) {
			return target;
		}

		if (openError != null) {
			throw new CanNotOpenDatabaseException(openError);
		}

		try {
			target = databaseFactory.getDatabase();
		} catch (RuntimeException e) {
			openError = e;
		}

		// The first failure is thrown wrapped, the same way later calls report it.
		if (openError != null) {
			throw new CanNotOpenDatabaseException(openError);
		}

		return target;
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDatabase().rawQuery(sql, selectionArgs);
	}

	@Override
	public void beginTransaction() {
		getDatabase().beginTransaction();
	}

	@Override
	public void execSQL(String sql) {
		getDatabase().execSQL(sql);
	}

	@Override
	public void update(String table, ContentValues values, String where, String[] selectionArgs) {
		getDatabase().update(table, values, where, selectionArgs);
	}

	@Override
	public void insert(String table, String nullColumnHack, ContentValues values) {
		getDatabase().insert(table, nullColumnHack, values);
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) {
		getDatabase().execSQL(sql, bindArgs);
	}

	@Override
	public void setTransactionSuccessful() {
		getDatabase().setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		getDatabase().endTransaction();
	}

	@Override
	public void close() {
		// Only a database that was actually opened is closed; otherwise this does nothing.
		if (target != null) {
			target.close();
		}
	}
}
