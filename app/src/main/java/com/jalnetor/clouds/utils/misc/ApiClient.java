package com.jalnetor.clouds.utils.misc;

import java.util.Collection;
import java.util.List;

/**
 * Packs a list of strings into one string, to keep it in a single setting, and unpacks it.
 */
public interface ApiClient {
	String join(Collection<String> items);

	String join(String... values);

	List<String> split(String value);
}
