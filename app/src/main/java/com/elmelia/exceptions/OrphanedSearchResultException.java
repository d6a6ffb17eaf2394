/*
 * An unchecked exception, so it can be thrown without being declared, with a localized message
 * about an invalid search result that needs index cleanup.
 */
package com.elmelia.exceptions;

import com.elmelia.Strings;

public class OrphanedSearchResultException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public OrphanedSearchResultException() {
		super(Strings.localize("Invalid search result. Index requires cleanup."));
	}
}
