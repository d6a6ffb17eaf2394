/*
 * Callback that receives the position of a selected popup row.
 */
package com.jalnetor.commons.overflow;

public interface PositionListener {

	void onSelect(int position);

}
