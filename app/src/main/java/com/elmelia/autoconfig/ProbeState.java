/*
 * Mutable record for one probing run. reset clears domain, prober, succeeded, loginPattern and
 * errors, but keeps email, settings and timeoutSeconds.
 */
package com.elmelia.autoconfig;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class ProbeState {

	public String domain;
	public AutoConfigProbe prober;
	public boolean succeeded;
	public String loginPattern;
	public String email;
	public ServerSettings settings;
	public List<Exception> errors = CommonHelpers.emptyList();
	/**
	 * Defaults to 60; reset leaves it unchanged.
	 */
	public int timeoutSeconds = 60;

	public void reset() {
		domain = null;
		prober = null;
		succeeded = false;
		loginPattern = null;
		errors = CommonHelpers.emptyList();
	}

}
