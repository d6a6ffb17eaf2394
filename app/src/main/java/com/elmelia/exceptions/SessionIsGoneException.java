package com.elmelia.exceptions;

/**
 * The server session the work ran in has ended.
 */
public class SessionIsGoneException extends Exception {
	private static final long serialVersionUID = 1L;
}
