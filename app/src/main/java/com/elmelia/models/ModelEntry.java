package com.elmelia.models;

/**
 * A stored message as the drafts and offline lists keep it: the id of its row.
 */
public class ModelEntry {
	public int id = -1;

	public static ModelEntry fromDetails(MessageDetails details) {
		ModelEntry entry = new ModelEntry();
		entry.id = details.id;
		return entry;
	}
}
