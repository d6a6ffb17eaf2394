/*
 * Row object for one stored purchase: its item type, original JSON and signature.
 */
package com.elmelia.billing;

import com.jalnetor.database.dao.SimpleEntity;

public class Purchase extends SimpleEntity {
	public String itemType;
	public String originalJson;
	public String signature;
}
