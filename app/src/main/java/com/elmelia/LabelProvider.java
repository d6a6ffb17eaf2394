/*
 * Maps an integer position to a string label for that position.
 */
package com.elmelia;

public interface LabelProvider {
	String getLabel(int position);
}
