/*
 * Groups two StringPair values, each created with the holder.
 */
package com.elmelia.activity.messagecompose;

import com.elmelia.StringPair;

public class ComposeListHolder {
	public StringPair first = new StringPair();
	public StringPair second = new StringPair();
}
