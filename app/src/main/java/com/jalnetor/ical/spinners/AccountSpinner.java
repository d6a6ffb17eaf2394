/*
 * Fills a spinner with the account names of a parse result and preselects one. The preselection is
 * the index the parse reported; failing that, the account whose name matches the saved default
 * calendar; then the first account whose name or email ends in gmail.com or googlemail.com; and
 * last, position 0. The importer also calls findDefaultPosition directly to pick a calendar
 * without any spinner.
 */
package com.jalnetor.ical.spinners;

import android.content.Context;
import android.widget.Spinner;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.ical.CalendarSettings;
import com.jalnetor.ical.base.Account2;
import com.jalnetor.ical.base.ParseResult;

import java.util.List;

public class AccountSpinner extends BaseSpinnerAdapter {

	public AccountSpinner(Context context, Spinner spinner) {
		super(context, spinner);
	}

	public static int findDefaultPosition(List<Account2> accounts) {
		String defaultCalendar = CalendarSettings.getInstance().getDefaultCalendar();

		if (defaultCalendar != null) {
			for (int i = 0; i < accounts.size(); i++) {
				// The match is exact and case-sensitive, and the first matching account wins.
				if (accounts.get(i).name.equals(defaultCalendar)) {
					return i;
				}
			}
		}

		return findGmailPosition(accounts);
	}

	private List<String> accountNames(ParseResult parseResult) {
		List<String> accountNames = CommonHelpers.newArrayList();
		for (Account2 account : parseResult.accounts) {
			accountNames.add(account.name);
		}

		return accountNames;
	}

	/**
	 * For each account the name is checked before the email, so an earlier account matching only
	 * on email beats a later one matching on name. For example, with accounts Work and Home where
	 * only Home's email ends in googlemail.com, the result is 1. With no match, including an empty
	 * list, the result is 0.
	 */
	private static int findGmailPosition(List<Account2> accounts) {

		for (int i = 0; i < accounts.size(); i++) {
			Account2 c = accounts.get(i);

			if (c.name != null) {
				if (c.name.endsWith("gmail.com")) {
					return i;
				} else if (c.name.endsWith("googlemail.com")) {
					return i;
				}
			}

			if (c.email != null) {
				if (c.email.endsWith("gmail.com")) {
					return i;
				} else if (c.email.endsWith("googlemail.com")) {
					return i;
				}
			}

		}

		return 0;
	}

	public void setAccount(ParseResult parseResult) {
		List<String> accountNames = accountNames(parseResult);
		fillItems(accountNames);

		// Items are added before the adapter is attached, so the setSelection below has entries to
		// index.
		super.attachToSpinner();

		int index = parseResult.defaultAccount;
		if (index == -1) {
			index = findDefaultPosition(parseResult.accounts);
		}

		spinner.setSelection(index);
	}

	public int getSelectedPosition() {
		return spinner.getSelectedItemPosition();
	}
}
