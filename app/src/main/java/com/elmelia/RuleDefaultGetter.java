/*
 * Maps a Rule to its isDefault field, read directly without a method.
 */
package com.elmelia;

import com.elmelia.rules.Rule;

class RuleDefaultGetter implements Converter<Rule, Boolean> {
	@Override
	public Boolean convert(Rule value) {
		return value.isDefault;
	}

}
