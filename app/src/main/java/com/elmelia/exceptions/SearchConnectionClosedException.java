package com.elmelia.exceptions;

/**
 * The connection a server search ran on was closed before the search ended.
 */
public class SearchConnectionClosedException extends Exception {
	private static final long serialVersionUID = 1L;
}
