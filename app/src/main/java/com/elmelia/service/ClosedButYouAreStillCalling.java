package com.elmelia.service;

/**
 * A request named an account whose session is closed (no session is kept for it any more).
 */
public class ClosedButYouAreStillCalling extends Exception {
	private static final long serialVersionUID = 1L;
}
