/*
 * Breaks as soon as any non-null member flag does; with no members it never breaks.
 */
package com.jalnetor.commons.flags;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.util.Collection;

public class CompositeBreakFlag implements BreakFlag {
	private Collection<BreakFlag> flags;

	public CompositeBreakFlag(final Collection<BreakFlag> flags) {
		// The caller's collection is kept as is, so later changes to it affect isBreak.
		this.flags = flags;
	}

	public CompositeBreakFlag(final BreakFlag... flags) {
		this.flags = CommonHelpers.asListOrEmpty(flags);
	}

	@Override
	public boolean isBreak() {
		// Stops at the first flag that breaks, so later flags are not queried.
		for (final BreakFlag flag : flags)
			if (flag != null)
				if (flag.isBreak())
					return true;
		return false;
	}
}
