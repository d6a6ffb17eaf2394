/*
 * An abstract source of list rows in which each row is a Binding and not a raw view;
 * BindingListAdapter forwards the list's calls here. attach must supply the adapter and inflater
 * before rows are requested. Subclasses build their rows through getOrCreateBinding.
 */
package com.jalnetor.commons.binding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalnetor.commons.utils.CommonHelpers;

public abstract class BindingAdapter {
	protected BaseAdapter adapter;
	protected LayoutInflater inflater;

	public abstract int getCount();

	public abstract long getItemId(int position);

	public abstract Object getItem(int position);

	public abstract Binding getView(int position, View convertView, ViewGroup parent);

	/**
	 * With an inflater, convertView is reused when present or inflated from resource. The binding
	 * registered for that view is returned, or a new one is made by the factory and attached.
	 * Without an inflater, a fresh placeholder is used and any new binding is left detached.
	 */
	protected <T extends Binding> T getOrCreateBinding(View convertView, ViewGroup parent, int resource, BindingFactory<T> factory) {
		View view = null;
		if (null != this.inflater)
			view = CommonHelpers.inflateIfNull(convertView, parent, this.inflater, resource);
		else
			view = Binder2.createPlaceholderView();
		T binding = (T) Binder2.getBinding(view);
		if (null == binding) {
			binding = factory.create();
			if (null != this.inflater)
				binding.attachView(view);
		}
		return binding;
	}

	public void bindActivity(Activity activity, int id) {
		Binder2.bindList(this, activity, id);
	}

	/**
	 * Called by Binder2.bindList before the list adapter is installed.
	 */
	public void attach(BaseAdapter adapter, LayoutInflater inflater) {
		this.adapter = adapter;
		this.inflater = inflater;
	}
}
