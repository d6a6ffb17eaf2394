/*
 * Shared constants and do-nothing listeners for places where a value or callback is required but
 * nothing should happen. Every field is a public static final constant of the interface, so each
 * listener instance is shared by all its users and holds no state.
 */
package com.jalnetor.commons.utils;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.jalnetor.commons.Defaults;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.elmelia.Task;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.models.Attachment2;
import com.elmelia.models.FoldersChangedCallback;

import java.util.List;

import javax.mail.internet.InternetAddress;

public interface UiDefaults extends Defaults {

	/**
	 * Stands in for the content of an attachment whose content is gone: it reads as empty.
	 */
	public static final String missingAttachmentUri = "file:///dev/null";

	/**
	 * A single shared monitor object for synchronized blocks.
	 */
	public static final Object lock = new Object();

	/**
	 * A view built with this background keeps none of its own.
	 */
	public static final Drawable DEFAULT_BACKGROUND = null;

	/**
	 * The sort order an account starts with (Account.sortOrder's initial value).
	 */
	public static final int DEFAULT = 0;

	/**
	 * A shared zero-length array for callers that need an address array that is not null.
	 */
	public static final InternetAddress[] emptyAddresses = new InternetAddress[0];

	public static final DialogInterface.OnClickListener noOpClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	};

	public static final List<Attachment2> emptyAccounts = CommonHelpers.emptyList();

	public static final BaseListener noOpActionListener = new BaseListener() {

		@Override
		public void onNotification(Task task) {
		}
	};

	/**
	 * Returning false reports the editor action as not handled, so the TextView's own handling
	 * still runs.
	 */
	public static final TextView.OnEditorActionListener noOpEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
	};

	public static final OnProgressListener noOpProgressListener = new OnProgressListener() {
		@Override
		public void onProgress(Object aQueue, long aPosition, long aSize) {
		}

	};

	public static final FoldersChangedCallback noOpListListener = new FoldersChangedCallback() {
		@Override
		public void onFoldersChanged(List<String> folders) {
		}
	};
}
