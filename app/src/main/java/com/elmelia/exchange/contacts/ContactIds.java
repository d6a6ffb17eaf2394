/*
 * Shares a single converter that reads a contact entry's id, which the cache uses to find entries
 * by id.
 */
package com.elmelia.exchange.contacts;

import com.elmelia.Converter;

public interface ContactIds {
	public final Converter<ContactEntry, String> idExtractor = new ContactIdExtractor();}
