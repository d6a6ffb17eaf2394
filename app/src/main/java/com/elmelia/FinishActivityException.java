package com.elmelia;

/**
 * Thrown while a screen reads its intent when there is nothing it can show: the screen finishes.
 */
public class FinishActivityException extends Exception {
	private static final long serialVersionUID = 1L;
}
