/*
 * Names the columns of a remote operation record: email, path, remote uid, message id, and two
 * flags that separate network errors from permanent ones; COLUMNS lists all seven in declaration
 * order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface RemoteOperationColumns {
	public static final String ID = "id";
	public static final String EMAIL = "email";
	public static final String PATH = "path";
	public static final String REMOTE_UID = "remoteUid";
	public static final String MESSAGE_ID = "messageId";
    public static final String IS_NETWORK_ERROR = "isNetworkError";
    public static final String IS_PERMANENT_ERROR = "isPermanentError";

	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, EMAIL, PATH, REMOTE_UID, MESSAGE_ID, IS_NETWORK_ERROR, IS_PERMANENT_ERROR);
}
