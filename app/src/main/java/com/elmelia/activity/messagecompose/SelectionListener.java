/*
 * Single-method callback that receives the selected account string.
 */
package com.elmelia.activity.messagecompose;

public interface SelectionListener {
	public void onSelected(String account);
}
