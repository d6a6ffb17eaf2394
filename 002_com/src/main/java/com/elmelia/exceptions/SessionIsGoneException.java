package com.elmelia.exceptions;

/**
 * The session the operation ran in has ended.
 */
public class SessionIsGoneException extends Exception {
	private static final long serialVersionUID = 1L;
}
