/*
 * Stored row holding one trusted sender's email.
 */
package com.elmelia;

import com.jalnetor.database.dao.SimpleEntity;

public class TrustedSender extends SimpleEntity {

	public String email;

}
