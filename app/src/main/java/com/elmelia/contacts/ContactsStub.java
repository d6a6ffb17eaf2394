/*
 * Empty public class with no members or behaviour.
 */
package com.elmelia.contacts;

public class ContactsStub {

}
