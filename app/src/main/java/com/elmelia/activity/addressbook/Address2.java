/*
 * Holds one group member's email address as a plain mutable field.
 */
package com.elmelia.activity.addressbook;

public class Address2 {

	public String email;

}
