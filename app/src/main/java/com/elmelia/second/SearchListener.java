package com.elmelia.second;

/**
 * Hears a search of an account with its status text.
 */
public interface SearchListener {
	void onSearch(String email, String message);
}
