/*
 * Shows one item's details in a focusable popup placed on the screen's right edge. setItem must
 * come before show, since show reads the stored item. describe builds the text differently for
 * local files, cloud items and anything else.
 */
package com.jalnetor.filebrowser.popup.submenu;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.filebrowser.adapter.FileAdapter;
import com.jalnetor.filebrowser.view.FileItem;

import java.io.File;

/**
 * The popup a row's size, time or submenu block opens: the item's information (name, size, date
 * and time), shown at the row's height. A tap outside closes it.
 */
public class SubmenuPopup {
	private final MyActivity activity;
	private Object item;

	public SubmenuPopup(MyActivity activity, FileAdapter page) {
		this.activity = activity;
	}

	public void setItem(Object item) {
		this.item = item;
	}

	public void show(int y, int height) {
		// With no item set, nothing is shown.
		if (item == null)
			return;
		TextView text = new TextView(activity);
		text.setText(describe(item));
		// The last argument makes the popup focusable, so it takes touches until it is dismissed.
		PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
		popup.setOutsideTouchable(true);
		// y plus height places the popup's top at the bottom edge of the row it was opened from.
		popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, y + height);
	}

	private static String describe(Object item) {
		// A temporary FileItem formats the size, date and time. A null size omits that line, so
		// the output is name, size, then "date time".
		if (item instanceof File) {
			File file = (File) item;
			FileItem row = new FileItem();
			row.setFile(file);
			String size = row.getSizeText();
			return file.getName() + (size == null ? "" : "\n" + size) + "\n" + row.getDateText() + " " + row.getTimeText();
		}
		// A cloud item shows only its path.
		if (item instanceof CloudItem)
			return ((CloudItem) item).path;
		return item.toString();
	}
}
