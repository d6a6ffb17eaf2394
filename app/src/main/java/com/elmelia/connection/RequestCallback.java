/*
 * A result listener attached to each request that ConnectionManager submits to its channel.
 */
package com.elmelia.connection;

import com.elmelia.Task;
import com.elmelia.requests.ResultListener;

class RequestCallback implements ResultListener {
	final ConnectionManager manager;

	RequestCallback(ConnectionManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResult(Task result) {
	}
}
