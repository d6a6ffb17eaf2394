/*
 * Holds parallel argument-type and argument-value arrays, plus their count, for reflective
 * lookups.
 */
package com.jalnetor.commons.utils;

class ParamPack {
	public int count;
	public Class<?>[] types;
	public Object[] values;
}
