/*
 * Flattens an ordered list of sections, each either one fixed view or a whole adapter, into a
 * single run of positions. Every positional lookup walks the sections from the start, adding up
 * their counts until it reaches the section that covers the position. It then stores that
 * section's starting offset so the section can turn the global position into a local index. View
 * types are numbered by stacking each section's type range after the ranges of the sections before
 * it.
 */
package com.jalnetor.commons.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class AdapterList {
	/**
	 * Exactly one of view or adapter is set, depending on the constructor used. The offset field
	 * is rewritten by findSection just before each positional call, so getView, getItem and
	 * getItemId subtract a fresh value.
	 */
	private static class Section {
		public int offset;
		public View view;
		public Adapter adapter;

		public Section(View view) {
			this.view = view;
		}

		public Section(BaseAdapter adapter) {
			this.adapter = adapter;
		}

		public int getViewTypeCount() {
			return null != view ? 1 : adapter.getViewTypeCount();
		}

		public int getItemViewType(int position) {
			return null != view ? 0 : adapter.getItemViewType(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return null != view ? view : adapter.getView(position - offset, convertView, parent);
		}

		public int getCount() {
			return null != view ? 1 : adapter.getCount();
		}

		public Object getItem(int position) {
			return null != view ? null : adapter.getItem(position - offset);
		}

		public long getItemId(int position) {
			return null != view ? -1 : adapter.getItemId(position - offset);
		}
	}

	private ArrayList<Section> sections = new ArrayList<Section>();

	/**
	 * Throws for a negative position or one at or past the total count. Example with a one-view
	 * section followed by a three-item adapter, at position 2: the view covers [0,1), so the
	 * offset becomes 1; the adapter covers [1,4), which holds 2, so its offset is set to 1 and it
	 * is asked for local index 1.
	 */
	private Section findSection(int position) {
		int offset = 0;
		for (Section section : sections) {
			int count = section.getCount();
			if (position >= offset && position < offset + count) {
				section.offset = offset;
				return section;
			}
			offset += count;
		}
		throw new IndexOutOfBoundsException(position + "");
	}

	public int countItems() {
		int count = 0;
		for (Section section : sections)
			count += section.getCount();
		return count;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Section section = findSection(position);
		return section.getView(position, convertView, parent);
	}

	public Object getItem(int position) {
		Section section = findSection(position);
		return section.getItem(position);
	}

	public void addView(View view) {
		sections.add(new Section(view));
	}

	public void addAdapter(BaseAdapter adapter) {
		sections.add(new Section(adapter));
	}

	public int getViewTypeCount() {
		int count = 0;
		for (Section section : sections)
			count += section.getViewTypeCount();
		return count;
	}

	public long getItemId(int position) {
		Section section = findSection(position);
		return section.getItemId(position);
	}

	/**
	 * Does not go through findSection; it tracks the local index itself. Example with a view
	 * section (1 type) followed by an adapter with 2 types, at position 1: the view covers [0,1),
	 * so typeCount becomes 1; the adapter is asked for index 0 and its type t is returned as 1 +
	 * t.
	 */
	public int getItemViewType(int position) {
		int count = 0;
		int typeCount = 0;
		for (Section section : sections) {
			int last = count;
			count += section.getCount();
			if (position < count) {
				return typeCount + section.getItemViewType(position - last);
			}
			typeCount += section.getViewTypeCount();
		}
		throw new RuntimeException("Unexpected " + position);
	}
}
