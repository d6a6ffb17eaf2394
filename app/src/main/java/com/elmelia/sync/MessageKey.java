/*
 * Keys FolderInfo by path, so Differ.diffMessages pairs entries with equal paths.
 */
package com.elmelia.sync;

import com.elmelia.mailstore.FolderInfo;

class MessageKey implements KeyFunction<FolderInfo> {
	@Override
	public String keyOf(FolderInfo r) {
		return r.path;
	}

}
