package com.elmelia.exceptions;

/**
 * The message is no longer in the folder it was listed in: it was moved or deleted meanwhile.
 */
public class MessageHasMovedException extends Exception {
	private static final long serialVersionUID = 1L;
}
