/*
 * One blacklist row: its list type, the address as typed, the normalized email, and whether it was
 * auto-created.
 */
package com.elmelia.spam;

import com.jalnetor.dao.base.SimpleRecord;

public class SpamBlacklistEntry extends SimpleRecord {
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_ACTUAL = 2;

	/**
	 * New entries default to the content list and to auto-created.
	 */
	public int type = TYPE_CONTENT;
	public String addressString;
	public String email;
    public boolean isAutoCreated = true;
	public String reason;
}
