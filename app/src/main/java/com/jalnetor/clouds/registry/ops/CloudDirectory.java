/*
 * Declares folder listing, either with no argument or for a given CloudFolder; both may throw
 * CloudException.
 */
package com.jalnetor.clouds.registry.ops;

import com.jalnetor.clouds.model.files.CloudFolder;
import com.jalnetor.clouds.exceptions.CloudException;

public interface CloudDirectory {
	public CloudFolder dir() throws CloudException;

	public CloudFolder dir(CloudFolder folder) throws CloudException;
}
