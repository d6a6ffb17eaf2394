/*
 * A factory whose single method hands out a QueryBuilder.
 */
package com.elmelia.database;

public interface QueryBuilderFactory {
	QueryBuilder newQuery();
}
