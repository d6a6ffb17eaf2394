package com.elmelia.filter;

/**
 * Direction for ordering boolean values in the sort comparators.
 */
public enum SortOrder {
	// true to false
	TrueToFalse,
	// false to true
	FalseToTrue
}
