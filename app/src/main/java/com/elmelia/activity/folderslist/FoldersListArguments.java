/*
 * Carries the folders screen's launch parameters between an Intent or Fragment argument Bundle and
 * plain fields. toBundle writes the same eight keys that fromBundle reads, so a round trip keeps
 * every field.
 */
package com.elmelia.activity.folderslist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class FoldersListArguments implements Cloneable {
	public String email;
	public String path;
	public int mode;
	public int requestCode;
	public int cookie;
	public int position;

	public int foldersToShow;
	public TabType tab;

	/**
	 * Object.clone copies the fields shallowly, which is enough because every field is a
	 * primitive, a String or an enum. The class is Cloneable, so the catch cannot trigger.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public static FoldersListArguments fromActivity(Activity activity) {
		Intent intent = activity.getIntent();
		Bundle extras = intent.getExtras();
		return fromBundle(extras);
	}

	/**
	 * Missing keys give null for the strings and the tab and 0 for most ints, but -1 for
	 * RequestCode. The extras bundle itself must not be null.
	 */
	private static FoldersListArguments fromBundle(Bundle extras) {
		FoldersListArguments it = new FoldersListArguments();
		it.email = extras.getString("Email");
		it.path = extras.getString("Path");
		it.requestCode = extras.getInt("RequestCode", -1);
		it.mode = extras.getInt("Mode", 0);
		it.cookie = extras.getInt("Cookie");

		it.foldersToShow = extras.getInt("FoldersToShow");
		it.tab = (TabType) extras.getSerializable("Tab");
		it.position = extras.getInt("Position");
		return it;
	}

	public static FoldersListArguments fromFragment(Fragment fragment) {
		return fromBundle(fragment.getArguments());
	}

	public Bundle toBundle() {
		Bundle it = new Bundle();
		it.putString("Email", email);
		it.putString("Path", path);
		it.putInt("RequestCode", requestCode);
		it.putInt("Mode", mode);
		it.putInt("Cookie", cookie);
		it.putInt("FoldersToShow", foldersToShow);
		it.putSerializable("Tab", tab);
		it.putInt("Position", position);
		return it;
	}
}
