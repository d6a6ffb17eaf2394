/*
 * Database record for one account's recently used folder with its time; getKey derives a key from
 * path and name through AppHelper.
 */
package com.elmelia.recentfolders;

import com.jalnetor.dao.base.SimpleRecord;
import com.elmelia.helpers.AppHelper;

import java.util.Date;

public class RecentFolder extends SimpleRecord{
	public String email;
	public String path;
	public String name;
	public Date timestamp;

	public String getKey() {
		return AppHelper.getDisplayNameOrDefault(path, name);
	}
}
