/*
 * Holds one entry of the compose screen's recipient or signer lists. An entry has a name or key
 * with a selected flag and sort order, or a list of candidate Recipients with one current choice.
 * Static factories fill different subsets of fields. getDisplayName picks the text shown for the
 * entry, and the shared comparators and converter work on these fields.
 */
package com.elmelia.activity.messagecompose;

import java.util.Comparator;
import java.util.List;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Converter;

public class ComposeRecipient {
	/**
	 * The current choice among recipients; RecipientChoicePicker replaces it when the user picks
	 * another candidate.
	 */
	public Recipient recipient;
	public List<Recipient> recipients;
	public String name;
	public String key;
	public boolean selected;
	public String email;
	public boolean isValid;
	public int status;
	public Recipient identity;
	/**
	 * Defaults to ORDER_FIRST unless the sort-order factory or setSortOrder changes it.
	 */
	public int sortOrder = ORDER_FIRST;

	public static final int ORDER_FIRST = 1;
	public static final int ORDER_SECOND = 2;
	public static final int ORDER_THIRD = 3;
	public static final int ORDER_FOURTH = 4;

	/**
	 * Shared stateless instances, so callers can use them without allocating their own.
	 */
	public static final Converter<ComposeRecipient, Boolean> SELECTED_CONVERTER = new IsSelectedConverter();

	public static Comparator<ComposeRecipient> BY_NAME = new ByNameComparator();
	public static Comparator<ComposeRecipient> BY_DISPLAY_NAME = new ByDisplayNameComparator();

	// to avoid direct instantiation
	private ComposeRecipient() {

	}

	/**
	 * Sets name, selection and sort order but leaves key null, so getDisplayName falls back to the
	 * address or the name.
	 */
	public static ComposeRecipient create(String name, boolean selected, int sortOrder) {
		ComposeRecipient composeRecipient = new ComposeRecipient();
		composeRecipient.name = name;
		composeRecipient.selected = selected;
		composeRecipient.sortOrder = sortOrder;
		return composeRecipient;
	}

	/**
	 * Uses the name as the key as well, so getDisplayName returns the name. The sort order stays
	 * ORDER_FIRST.
	 */
	public static ComposeRecipient create(String name, boolean selected) {
		return create(name, selected, name);
	}

	public static ComposeRecipient create(String name, boolean selected, String key) {
		ComposeRecipient composeRecipient = new ComposeRecipient();
		composeRecipient.name = name;
		composeRecipient.selected = selected;
		composeRecipient.key = key;
		return composeRecipient;
	}

	/**
	 * Leaves name, key and selected unset; the display name then comes from the recipient's full
	 * address when it has one.
	 */
	public static ComposeRecipient create(List<Recipient> recipients, Recipient recipient) {
		ComposeRecipient composeRecipient = new ComposeRecipient();
		composeRecipient.recipients = recipients;
		composeRecipient.recipient = recipient;
		return composeRecipient;
	}

	public static ComposeRecipient create(List<Recipient> recipients, Recipient recipient, String name) {
		ComposeRecipient composeRecipient = new ComposeRecipient();
		composeRecipient.recipients = recipients;
		composeRecipient.recipient = recipient;
		composeRecipient.name = name;
		return composeRecipient;
	}

	public static ComposeRecipient create() {
		return new ComposeRecipient();
	}

	/**
	 * Tries the key first, then the current recipient's full address, then the name. Example: a
	 * null key and a recipient whose fullAddress is set gives the address; a null key and no
	 * recipient gives the name, which may itself be null.
	 */
	public String getDisplayName() {
		if (CollectionUtils.isNotEmpty(key))
			return key;

		if (recipient != null) {
			if (CollectionUtils.isNotEmpty(recipient.fullAddress))
				return recipient.fullAddress;
		}

		return name;
	}

	/**
	 * Overwrites the order on every entry in the list; the list itself is not re-sorted here.
	 */
	public static void setSortOrder(List<ComposeRecipient> recipients, int sortOrder) {
		for (ComposeRecipient composeRecipient : recipients) {
			composeRecipient.sortOrder = sortOrder;
		}
	}

}
