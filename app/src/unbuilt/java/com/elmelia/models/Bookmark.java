/*
 * Exportable bookmark record naming a path for an email, with an ordering value; its id starts at
 * -1 and carries RuntimeMarker.
 */
package com.elmelia.models;

import com.jalnetor.commons.debug.InstanceTracker;
import com.elmelia.annotations.RuntimeMarker;
import com.elmelia.helpers.AppHelper;
import com.elmelia.importexport.Exportable;

public class Bookmark implements Exportable {
	@RuntimeMarker
	public int id = -1;
	public String name;

	public String path;

	public String email;

	public long ordering;

	public Bookmark() {
		InstanceTracker.track(this);
	}

	/**
	 * Passes path and name to AppHelper.getDisplayNameOrDefault and returns its result.
	 */
	public String getFullPath() {
		String r = AppHelper.getDisplayNameOrDefault(path, name);
		return r;
	}
}
