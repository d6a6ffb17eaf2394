/*
 * Stored entity holding a spam sender string and its date.
 */
package com.elmelia.spam;

import com.jalnetor.database.dao.Entity;

import java.util.Date;

public class SpamRecord extends Entity {
	public String from;
	public Date date;
}
