/*
 * IOException whose cause-taking constructors attach the cause through initCause after
 * construction.
 */
package com.jalnetor.commons.exceptions;

import java.io.IOException;

public class IOException_L7 extends IOException {
	private static final long serialVersionUID = 1L;

	public IOException_L7() {
		super();
	}

	public IOException_L7(final String description) {
		super(description);
	}

	public IOException_L7(final String description, final Throwable cause) {
		super(description);
		initCause(cause);
	}

	/**
	 * No message is passed, so getMessage() is null rather than taken from the cause.
	 */
	public IOException_L7(final Throwable cause) {
		initCause(cause);
	}
}
