/*
 * Receives a folder event for an account email and may throw MessagingException or
 * ObjectIsGoneException.
 */
package com.elmelia.second;

import com.elmelia.exceptions.ObjectIsGoneException;

import javax.mail.MessagingException;

public interface FolderListener {
	void onFolderEvent(String email, String event) throws MessagingException, ObjectIsGoneException;
}
