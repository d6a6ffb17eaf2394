package com.jalnetor.database.dao;

import com.elmelia.annotations.Marker;

public class Entity {
	/**
	 * -1 marks an entity not yet stored; save() inserts it and then assigns the real row id.
	 */
	@Marker public int id = -1;
}
