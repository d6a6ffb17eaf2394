/*
 * Maps an integer label id to a label string.
 */
package com.elmelia;

public interface LabelSource {
	String getLabel(int labelId);
}
