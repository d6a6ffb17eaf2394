/*
 * Maps a rule to its isDefault field, boxed as a Boolean.
 */
package com.elmelia;

import com.elmelia.rules.Rule;

class RuleDefaultConverter implements Converter<Rule, Boolean> {
	@Override
	public Boolean convert(Rule item) {
		return item.isDefault;
	}
}
