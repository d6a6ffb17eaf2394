package com.elmelia.models;

/**
 * A message waiting in the outbox: its id there, the account that sends it and the notice shown
 * while it can still be taken back.
 */
public class OutgoingMessage {
	public int id;
	public String accountEmail;
	public String notice;
}
