/*
 * Address-book group with a database id, a display name and member addresses; the id stays -1
 * until the group is saved.
 */
package com.elmelia.activity.addressbook;

import com.elmelia.annotations.RuntimeMarker;
import com.elmelia.importexport.Exportable;

public class Group implements Exportable {
	@RuntimeMarker
	public int id = -1;

	public String name;

	@RuntimeMarker
	public AddressList addresses = new AddressList();
}
