package com.elmelia.service;

import com.elmelia.Task;
import com.elmelia.second.MailOperations;

/**
 * One account's mail session as the services and screens use it: it runs tasks, names its account
 * and hands out the mail connection behind it.
 */
public interface ServiceOperation {

	Task execute(Task request) throws Exception;

	/**
	 * The email address of the account.
	 */
	String getAccountEmail();

	/**
	 * A failure of the session (null when the session is dropped): the connection is closed unless
	 * the account works offline.
	 */
	void onError(Exception e);

	MailOperations getTarget();
}
