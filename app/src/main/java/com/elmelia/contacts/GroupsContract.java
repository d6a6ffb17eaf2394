/*
 * Column names and content URI used to query contact groups from the provider.
 */
package com.elmelia.contacts;

import android.net.Uri;

class GroupsContract {

	public static final String idColumn = "_id";

	public static final String titleColumn = "title";

	public static final Uri groupsUri = Uri.parse("content://com.android.contacts/groups");
}
