package com.elmelia.embedded;

import com.jalnetor.commons.utils.CommonHelpers;

/**
 * The embedded images served for the message body on screen. Before a body is rendered they are
 * reset: the image copies still running for the previous body are told to end.
 */
public class EmbeddedResources {
	public void reset() {
		CommonHelpers.getServiceLocator().raise(CancelListener.class).onEvent();
	}
}
