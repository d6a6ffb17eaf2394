/*
 * An address group: an id that stays -1 until the group is first saved, a name, and the member
 * addresses.
 */
package com.elmelia.activity.addressbook;

import com.elmelia.annotations.Marker;
import com.elmelia.importexport.Exportable;

public class Group implements Exportable {
	@Marker
	public int id = -1;
	public String name;
	@Marker
	public AddressList addresses = new AddressList();
}
