package com.elmelia.models;

/**
 * One account as the identities screens show and edit it: its row id (-1 until saved), email and
 * settings id, with the per-email preferences AccountManager copies in and out.
 */
public class AccountInfo {
	public int id = -1;
	public String email;
	public int providerSettingsId;
	public String emailPersonal;
	public String signature;
	public String replyTo;
	public String autoCc;
	public String autoBcc;
	public String accountToReuse;
}
