/*
 * Shared do-nothing listeners, callbacks, a discarding stream and empty arrays, which can be
 * passed where a callback or buffer is required but no work should happen.
 */
package com.jalnetor.commons;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public interface Defaults {

	public static final Runnable EMPTY_RUNNABLE = new Runnable() {
		public void run() {
		}
	};

	public static final View.OnClickListener EMPTY_CLICK_LISTENER = new View.OnClickListener() {
		public void onClick(View v) {
		}
	};

	public static final View.OnLongClickListener EMPTY_LONG_CLICK_LISTENER = new View.OnLongClickListener() {
		// Returning false reports the long click as not consumed, so the platform's normal
		// long-click handling still runs.
		public boolean onLongClick(View v) {
			return false;
		}
	};

	/**
	 * A type nested in an interface is implicitly public and static, and its fields are implicitly
	 * public static final.
	 */
	interface DialogDefaults {

		public static final DialogInterface.OnClickListener EMPTY_DIALOG_CLICK_LISTENER = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		};

	}

	public static final OnCopyProgress EMPTY_COPY_PROGRESS = new OnCopyProgress() {
		public void onProgress(int progress) {
		}
	};

	public static final BreakFlag NO_BREAK_FLAG = new BreakFlag() {
		// A loop that checks this flag is never told to stop.
		public boolean isBreak() {
			return false;
		}
	};

	public static final OutputStream NULL_OUTPUT_STREAM = new OutputStream() {
		// Every byte is discarded; the inherited array write methods of OutputStream pass each
		// byte through here, so they discard too.
		public void write(int oneByte) throws IOException {
		}
	};

	/**
	 * A zero-length array has no elements to change, so one shared instance can be handed out
	 * freely.
	 */
	public static final byte[] EMPTY_BYTES = new byte[0];

	public static final String[] EMPTY_STRINGS = new String[0];

	public static final List<String> EMPTY_LIST = CommonHelpers.emptyList();

	public static final AdapterView.OnItemClickListener ON_ITEM_CLICK_LISTENER = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		}
	};

}
