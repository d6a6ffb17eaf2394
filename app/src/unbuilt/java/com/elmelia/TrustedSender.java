/*
 * Database record of one trusted sender, holding its email address.
 */
package com.elmelia;

import com.jalnetor.dao.base.SimpleRecord;

public class TrustedSender extends SimpleRecord {

	public String email;
}
