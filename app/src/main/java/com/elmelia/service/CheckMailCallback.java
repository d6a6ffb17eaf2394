package com.elmelia.service;

/**
 * Told when the mail check interval comes round.
 */
public interface CheckMailCallback {
	void onCheckMail();
}
