/*
 * Blacklist entry whose type is TYPE_ADDRESS (1) or TYPE_EMAIL (2). New entries default to the
 * address type and to auto-created.
 */
package com.elmelia.spam;

import com.jalnetor.database.dao.SimpleEntity;

public class SpamBlacklistItem extends SimpleEntity {
    public int type = TYPE_ADDRESS;

    public String addressString;
    public String email;
    public boolean isAutoCreated = true;

    public static final int TYPE_ADDRESS = 1;
    public static final int TYPE_EMAIL = 2;
}
