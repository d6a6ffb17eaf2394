package com.elmelia.errorbars;

/**
 * Snapshot of the error that ErrorHolder keeps.
 */
class ErrorInfo {
	// Short text shown in the bar.
	String message;

	// The actual exception, shown in the details dialog.
	Exception exception;
}
