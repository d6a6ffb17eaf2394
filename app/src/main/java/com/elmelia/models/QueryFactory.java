/*
 * Creates a new UidSetImpl for the given account uid on each create call.
 */
package com.elmelia.models;

public class QueryFactory implements RuleEventListener {

	@Override
	public UidSet create(String accountUid) {
		return new UidSetImpl(accountUid);
	}

}
