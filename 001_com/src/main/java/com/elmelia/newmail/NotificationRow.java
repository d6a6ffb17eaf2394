package com.elmelia.newmail;

import com.jalnetor.data.orm.BaseEntity;

/**
 * The id comes from BaseEntity.
 */
public class NotificationRow extends BaseEntity {
	public String email;
	public String path;
}
