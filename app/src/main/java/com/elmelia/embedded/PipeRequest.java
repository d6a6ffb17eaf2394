/*
 * Carries one image request from the provider to the worker: the URI and the write end of the
 * pipe. Its constructor registers a RequestSubscriber through the commons factory with this
 * request's own EventBus2. When that subscriber gets its event it calls notifyDone, and the
 * completion flag then becomes the cancel condition that ImageStreamer polls.
 */
package com.elmelia.embedded;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalnetor.commons.conditions.CancelFlag;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.parsing.MailUtils;

public class PipeRequest {
	public Uri uri;
	public ParcelFileDescriptor descriptor;

	private EventBus2 bus = new EventBus2();

	/**
	 * notifyDone cancels this flag; getCompletion exposes it only as a read-only Condition.
	 */
	private CancelFlag completion = new CancelFlag();

	public PipeRequest() {
		subscribe();
	}

	public Condition getCompletion() {
		return completion;
	}

	private void subscribe() {
		MailUtils.getCommonsFactory().register(bus, new RequestSubscriber(this));
	}

	protected void notifyDone() {
		completion.cancel();
	}
}
