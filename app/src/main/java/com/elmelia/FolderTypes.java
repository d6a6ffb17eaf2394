/*
 * Names string constants, which are implicitly public static final as interface fields.
 */
package com.elmelia;

public interface FolderTypes {
	final String syncMessages = "SyncMessages";
	final String reader = "Reader";
	final String unitTesting = "UnitTesting";
}
