/*
 * Holds seven SQL column-name constants; COLUMNS passes all seven to CollectionUtils.toArray in
 * declaration order, for code that needs the full column list at once.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CollectionUtils;

public interface DownloadErrorColumns {
	String ID = "id";
	String EMAIL = "email";
	String PATH = "path";
	String REMOTE_UID = "remoteUid";
	String MESSAGE_ID = "messageId";
	String IS_NETWORK_ERROR = "isNetworkError";
	String IS_PERMANENT_ERROR = "isPermanentError";
	
	String[] COLUMNS= CollectionUtils.toArray(ID, EMAIL, PATH, REMOTE_UID, MESSAGE_ID, IS_NETWORK_ERROR, IS_PERMANENT_ERROR);
}
