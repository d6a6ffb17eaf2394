package com.jalnetor.clouds.interfaces;

/**
 * Hears the login and password a user typed on a cloud's sign-in page.
 */
public interface LoginDataListener {
	void onGetLoginData(String login, String password);
}
