/*
 * Maps a rule to the result of its isEnabled method.
 */
package com.elmelia;

import com.elmelia.rules.Rule;

class RuleEnabledConverter implements Converter<Rule, Boolean> {
	@Override
	public Boolean convert(Rule item) {
		return item.isEnabled();
	}
}
