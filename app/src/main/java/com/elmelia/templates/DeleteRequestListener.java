/*
 * Callback that receives the list position of a row whose deletion was requested.
 */
package com.elmelia.templates;

public interface DeleteRequestListener {

	void onItemDelete(int position);
}
