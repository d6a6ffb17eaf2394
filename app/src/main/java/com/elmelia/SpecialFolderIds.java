/*
 * Four mutable ints that SpecialFolders fills with per-folder message counts.
 */
package com.elmelia;

class SpecialFolderIds {
	public int drafts;
	public int outbox;
	public int sent;
	public int sentUploadQueue;
}
