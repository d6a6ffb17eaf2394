/*
 * Callback run against one folder of an account; may throw mail errors.
 */
package com.elmelia.second;

import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.MessagingException;

public interface FolderAction {
	void run(String accountId, String folderName) throws MessagingException, ObjectIsGoneException;
}
