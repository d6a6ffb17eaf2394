/*
 * Empty package-private class with no members.
 */
package com.elmelia.contacts;

class ContactsPlaceholder {

}
