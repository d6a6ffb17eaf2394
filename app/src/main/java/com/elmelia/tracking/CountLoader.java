/*
 * Computes one count for a name and folder id pair.
 */
package com.elmelia.tracking;

interface CountLoader {
	int load(String name, String folderId);
}
