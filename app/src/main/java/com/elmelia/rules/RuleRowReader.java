package com.elmelia.rules;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;

/**
 * Reads one rules row into a Rule through RuleStorage.readRule.
 */
class RuleRowReader implements RowReader<Rule> {
	private final RuleStorage storage;

	RuleRowReader(RuleStorage storage) {
		this.storage = storage;
	}

	@Override
	public Rule read(Cursor cursor) {
		return storage.readRule(cursor);
	}
}
