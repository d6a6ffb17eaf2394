package com.elmelia.database;

/**
 * The statement a QueryBuilder builds; Unknown until a select, update, insert or delete is set.
 */
enum QueryType {
	Unknown, Select, Update, Insert, Delete
}
