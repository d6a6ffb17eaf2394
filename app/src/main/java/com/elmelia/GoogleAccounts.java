/*
 * Wraps the Android AccountManager for accounts of type com.google and for OAuth tokens with the
 * mail scope. Each method gets the manager from the app context unless one is passed in. A token
 * comes either asynchronously, when requestAuthToken returns a future that getAuthTokenResult
 * later resolves, or in one blocking step through fetchAuthToken. invalidateAuthToken drops a
 * token so that the next request fetches a fresh one.
 */
package com.elmelia;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.os.Bundle;

import com.jalnetor.commons.utils.CommonHelpers;

import java.util.List;

public class GoogleAccounts {

	private interface GmailScopes {
		String OAUTH_SCOPE = "oauth2:https://mail.google.com/";
	}

	private interface GoogleAccountTypes {
		String ACCOUNT_TYPE = "com.google";
	}

	public static Account getGoogleAccount() {
		return getFirstGoogleAccount(getAccountManager());
	}

	public static Account getFirstGoogleAccount(AccountManager accountManager) {
		Account[] accountArray = accountManager.getAccountsByType(GoogleAccountTypes.ACCOUNT_TYPE);
		return CommonHelpers.firstOrNullArray(accountArray);
	}

	public static Account findAccount(AccountManager accounts, String type, String username) {
		List<Account> list = getAccountsOfType(accounts, type);
		return findAccountInList(list, username);
	}

	public static Account getAccountByName(String accountName) {
		AccountManager accounts = getAccountManager();
		return findAccount(accounts, GoogleAccountTypes.ACCOUNT_TYPE, accountName);
	}

	/**
	 * Names compare case-insensitively and the first match wins; the result is null when no name
	 * matches.
	 */
	private static Account findAccountInList(List<Account> list, String username) {
		for (Account account : list) {
			if (CommonHelpers.equalsIgnoreCase(account.name, username)) {
				return account;
			}
		}
		return null;
	}

	/**
	 * Passing an Activity lets AccountManager launch any needed consent screen from it. With no
	 * callback, the caller must read the returned future.
	 */
	public static AccountManagerFuture<Bundle> requestAuthToken(AccountManager accounts, Account account, Activity parent) {
		AccountManagerFuture<Bundle> accountManagerFuture = accounts.getAuthToken(account, GmailScopes.OAUTH_SCOPE,
				null, parent, null, null);
		return accountManagerFuture;
	}

	/**
	 * getResult blocks until the request finishes and throws if the request failed or was
	 * cancelled, so this must not run on the main thread.
	 */
	public static String getAuthTokenResult(AccountManagerFuture<Bundle> accountManagerFuture) throws Exception {
		Bundle authTokenBundle = accountManagerFuture.getResult();
		return authTokenBundle.getString(AccountManager.KEY_AUTHTOKEN);
	}

	private static List<Account> getAccountsOfType(AccountManager accounts, String type) {
		Account[] array = accounts.getAccountsByType(type);
		return CommonHelpers.listOf(array);
	}

	public static List<Account> getGoogleAccounts() {
		AccountManager accountManager = getAccountManager();
		return getGoogleAccountList(accountManager);
	}

	public static List<Account> getGoogleAccountList(AccountManager accountManager) {
		Account[] array = accountManager.getAccountsByType(GoogleAccountTypes.ACCOUNT_TYPE);
		return CommonHelpers.listOf(array);
	}

	/**
	 * Removes the token only from the AccountManager cache for this account type; the caller then
	 * requests a new one.
	 */
	public static void invalidateAuthToken(String token) {
		AccountManager accountManager = getAccountManager();
		accountManager.invalidateAuthToken(GoogleAccountTypes.ACCOUNT_TYPE, token);
	}

	public static AccountManager getAccountManager() {
		return AccountManager.get(CommonHelpers.getAppContext());
	}

	/**
	 * Blocks, so call it off the main thread. Because notifyAuthFailure is true, AccountManager
	 * posts a notification and returns null when the user still has to grant access.
	 */
	public static String fetchAuthToken(String accountName) throws Exception {
		AccountManager accountManager = getAccountManager();

		Account account = findAccount(accountManager, GoogleAccountTypes.ACCOUNT_TYPE, accountName);
		return accountManager.blockingGetAuthToken(account, GmailScopes.OAUTH_SCOPE, true);
	}

}
