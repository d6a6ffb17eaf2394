/*
 * Generic one-way mapping from an input of type T to a result of type R.
 */
package com.elmelia;

public interface Mapper<T, R>
{
	R get( T t );
}
