/*
 * Base row type, and id -1 tells EntityDao.save to insert rather than update.
 */
package com.jalnetor.database.dao;

import com.elmelia.annotations.Marker;
import com.jalnetor.reflect.FieldLabel;

public class Entity {
	@Marker @FieldLabel(label = "id") public int id = -1;
}
