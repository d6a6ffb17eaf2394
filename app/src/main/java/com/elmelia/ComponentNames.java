/*
 * Shared string constants whose values name the app's components.
 */
package com.elmelia;

public interface ComponentNames
{
	String SYNC_MESSAGES = "SyncMessages";
	String READER = "Reader";
	String UNIT_TESTING = "UnitTesting";
}
