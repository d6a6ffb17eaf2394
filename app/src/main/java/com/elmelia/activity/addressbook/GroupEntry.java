/*
 * Plain mutable holder with a single public name field and no behavior.
 */
package com.elmelia.activity.addressbook;

public class GroupEntry {

    public String name;

}
