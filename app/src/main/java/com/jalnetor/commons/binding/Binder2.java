/*
 * Static helpers that tie Android views to Binding objects. A view's binding is stored in
 * SynchronizedNestedCache under the key "binding" and read back from there. Bindings without a
 * real view get a placeholder: a Mockito mock when Mockito can be loaded, otherwise a ViewStub.
 * The helpers also build inflating factories, hook a BindingAdapter into a ListView, and create
 * child bindings that stay detached when their parent has no real view.
 */
package com.jalnetor.commons.binding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ListView;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ReflectionUtils;
import com.jalnetor.commons.utils.SynchronizedNestedCache;

@SuppressWarnings("unchecked")
public class Binder2 {
	public static View createPlaceholderView() {
		Class<?> mockitoClass = loadClass("org.mockito.Mockito");
		// A Mockito mock when Mockito is on the classpath, otherwise a ViewStub.
		return null != mockitoClass ? //
				(View) ReflectionUtils.invokePublicMethod((Object) mockitoClass, "mock", new Object[] { Class.class, View.class })//
				: new ViewStub(null);
	}

	public static <TView extends View> TView findView(Binding binding, int id) {
		return (TView) CommonHelpers.findView(binding.getView(), id);
	}

	// Factory

	public static ViewBinderFactory createInflater(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return new ViewBinderFactory(inflater);
	}

	/**
	 * Returns whatever object is stored under "binding" for this view, and Binding.ensureView is
	 * one place that stores it. The cast is unchecked, so a mismatched T only fails where the
	 * caller assigns the result.
	 */
	public static <T extends Binding> T getBinding(View view) {
		return (T) SynchronizedNestedCache.get(view, "binding");
	}

	public static Binding bindView(View view, ViewGroup container, ViewBinderFactory factory, int layoutId) {
		// This follows the convertView pattern: an existing view reuses its registered binding,
		// and otherwise a new binding is inflated from the factory.
		return null != view ? BindingHelper.getBinding(view) : factory.inflate(layoutId);
	}

	/**
	 * Returns null instead of throwing, so callers can test whether an optional library is
	 * present.
	 */
	private static Class<?> loadClass(String name) {
		Class<?> clazz = null;
		try {
			clazz = Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Class is not on the classpath.
		}
		return clazz;
	}

	/**
	 * The binding receives the adapter and an inflater taken from the ListView's own context
	 * before setAdapter. That way the list's first getView calls already find an inflater.
	 */
	public static void bindList(BindingAdapter binding, Activity activity, int id) {
		final ListView view = (ListView) CommonHelpers.findView(activity, id);
		LayoutInflater inflater = inflaterFor(view);
		final BindingListAdapter adapter = new BindingListAdapter(binding);
		binding.attach(adapter, inflater);
		view.setAdapter(adapter);
	}

	private static LayoutInflater inflaterFor(View view) {
		return (LayoutInflater) view.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	// Bindings

	public static CheckBoxBinding createCheckBoxBinding(Binding binding, int id) {
		CheckBoxBinding checkBox = new CheckBoxBinding();
		// When the parent has no real view, the child stays detached and keeps its state in its
		// own fields.
		if (binding.hasView())
			checkBox.bindChildView(binding.getView(), id);
		return checkBox;
	}

	public static TextViewBinding createTextViewBinding(Binding binding, int id) {
		TextViewBinding textView = new TextViewBinding();
		if (binding.hasView())
			textView.bindChildView(binding.getView(), id);
		return textView;
	}
}
