package com.elmelia.embedded;

/**
 * Raised when the embedded images being served are no longer wanted; each pending PipeRequest
 * then completes.
 */
interface CancelListener {
	void onEvent();
}
