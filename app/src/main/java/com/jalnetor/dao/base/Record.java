/*
 * Base row type; an id of -1 marks a record not yet inserted.
 */
package com.jalnetor.dao.base;

import com.jalnetor.reflect.FieldLabel;
import com.elmelia.annotations.RuntimeMarker;

public class Record {
	@RuntimeMarker
	@FieldLabel(label = "id")
	public int id = -1;
}
