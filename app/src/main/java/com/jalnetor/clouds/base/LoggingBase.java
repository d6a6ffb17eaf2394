/*
 * Gives subclasses a log method that sends each message pattern and its parameters to Track under
 * one fixed tag.
 */
package com.jalnetor.clouds.base;

import com.jalnetor.commons.diagnostic.Track;

public abstract class LoggingBase {
	private final String tag;

	public LoggingBase(String tag) {
		super();
		this.tag = tag;
	}

	public void log(String messagePattern, Object... params) {
		Track.me(tag, messagePattern, params);
	}
}
