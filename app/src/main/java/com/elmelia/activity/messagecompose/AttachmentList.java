/*
 * Keeps the ordered attachments of the message being composed, and each Attachment2's attached
 * flag serves as its checked state. setChecked changes that flag in place. The checked and
 * unchecked getters filter on it into new lists, so each item lands in exactly one of the two.
 * Duplicates are kept as added.
 */
package com.elmelia.activity.messagecompose;

import static com.jalnetor.commons.utils.CommonHelpers.copyToList;

import com.elmelia.models.Attachment2;

import java.util.ArrayList;
import java.util.List;

public class AttachmentList {
	private ArrayList<Attachment2> items = new ArrayList<Attachment2>();

	public int getCount() {
		return items.size();
	}

	/**
	 * Positions follow ArrayList rules, so an index outside 0..getCount()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public Attachment2 getItem(int position) {
		return items.get(position);
	}

	public void setChecked(int position, boolean checked) {
		getItem(position).attached = checked;
	}

	public void add(Attachment2 a) {
		items.add(a);
	}

	public ArrayList<Attachment2> getCheckedItems() {
		ArrayList<Attachment2> checked = new ArrayList<Attachment2>();

		for (Attachment2 a : items) {
			if (!a.attached) {
				continue;
			}
			checked.add(a);
		}

		return checked;
	}

	public ArrayList<Attachment2> getUncheckedItems() {
		ArrayList<Attachment2> checked = new ArrayList<Attachment2>();

		for (Attachment2 a : items) {
			if (a.attached) {
				continue;
			}
			checked.add(a);
		}

		return checked;
	}

	public List<Attachment2> getAllItems() {
		return copyToList(items);
	}
}
