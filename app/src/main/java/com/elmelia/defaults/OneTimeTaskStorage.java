/*
 * Reads and updates startup task rows in the main database's oneTimeTasks table. loadPending turns
 * each not-done row into a OneTimeTask. update writes a task's type and done flag back by id, with
 * booleans stored as the strings true and false.
 */
package com.elmelia.defaults;

import android.database.Cursor;

import com.elmelia.database.Database;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.database.DatabaseTable;
import com.elmelia.helpers.AppHelper;

import java.util.ArrayList;
import java.util.Collections;

public class OneTimeTaskStorage {
	private Database database;
	private static final DatabaseTable TASKS_TABLE;
	
	static
	{
		TASKS_TABLE = new DatabaseTable( "oneTimeTasks", "name, isDone" );
	}
	
	public OneTimeTaskStorage() {
		database = DatabaseLocator.lookupMainDatabase();
	}
	
	/**
	 * Reads the first three columns by position as id, type and done flag. An unparsable flag
	 * keeps the default false.
	 */
	private OneTimeTask readTask( Cursor cursor )
	{
		OneTimeTask r = new OneTimeTask();
		
		int i = 0;
		r.taskId = cursor.getInt(i++);
		r.taskType = cursor.getInt(i++);
		r.isDone = AppHelper.parseBooleanOr( cursor.getString(i++), r.isDone );
		
		return r; 
	}
	
	private String[] toSelectionArgs( OneTimeTask task )
	{
		ArrayList<String> r = new ArrayList<String>();
		
		r.add( task.taskType + "" );
		r.add( task.isDone + "" );
		
		return r.toArray( new String[0] );
	}
	
	/**
	 * Argument order is type, done flag, then id, and it must match the placeholders in
	 * TASKS_TABLE.getUpdateWhere().
	 */
	private Object[] toUpdateArgs( OneTimeTask task )
	{
		ArrayList<Object> r = new ArrayList<Object>();
		
		Collections.addAll( r, toSelectionArgs( task ) );
		r.add( task.taskId + "" );
		return r.toArray();
	}
	
	public ArrayList<OneTimeTask> loadPending() {
		// Matches the 'false' text that toSelectionArgs writes for a boolean false.
		String sql = "WHERE isDone = 'false'";
		
		sql = TASKS_TABLE.where( sql );
		Cursor cursor = database.query( sql, new String[ 0 ] );
		try {
			ArrayList<OneTimeTask> r = new ArrayList<OneTimeTask>();
			while ( cursor.moveToNext() ) {
				r.add( readTask( cursor ) );
			}
			return r;
		} finally {
			cursor.close();
		}
	}
	
	public void update( OneTimeTask task ) {
		Object[] args = toUpdateArgs( task );
		
		String sql = TASKS_TABLE.getUpdateWhere();
		database.execute( sql, args );
	}
}
