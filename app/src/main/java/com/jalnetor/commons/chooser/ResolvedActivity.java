package com.jalnetor.commons.chooser;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * One chooser entry: the resolved activity, its label and extra line, and the intent it was
 * resolved from.
 */
public class ResolvedActivity {
	public final ResolveInfo info;
	public final CharSequence label;
	public final CharSequence extendedInfo;
	public final Intent intent;

	public ResolvedActivity(ResolveInfo info, CharSequence label, CharSequence extendedInfo, Intent intent) {
		this.info = info;
		this.label = label;
		this.extendedInfo = extendedInfo;
		this.intent = intent;
	}
}
