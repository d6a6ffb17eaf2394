/*
 * Maps a Rule to the result of its isEnabled method.
 */
package com.elmelia;

import com.elmelia.rules.Rule;

class RuleEnabledGetter implements Converter<Rule, Boolean> {
	@Override
	public Boolean convert(Rule value) {
		return value.isEnabled();
	}

}
