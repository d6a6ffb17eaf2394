package com.jalnetor.clouds.config;

import com.jalnetor.clouds.info.CloudInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of storage the file browser offers, by id; registering an id again replaces it.
 */
public class CloudRegistry {
	private static final List<CloudInfo> types = new ArrayList<>();

	public static synchronized void register(CloudInfo type) {
		CloudInfo old = getType(type.id);
		if (old != null)
			types.remove(old);
		types.add(type);
	}

	public static synchronized CloudInfo getType(int id) {
		for (CloudInfo type : types)
			if (type.id == id)
				return type;
		return null;
	}

	public static synchronized List<CloudInfo> getAllTypes() {
		return new ArrayList<>(types);
	}
}
