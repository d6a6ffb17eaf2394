/*
 * Interface holding only a nested plain address record of four strings.
 */
package com.elmelia.offline2;

public interface AddressBook {
	
	public static class Address2 {
		public String name;
		public String email;
		public String label;
		public String value;
	}
	
}
