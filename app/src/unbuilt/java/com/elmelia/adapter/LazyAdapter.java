/*
 * Adapter whose rows start with no data and are filled in as a TaskLoader finishes loading them in
 * the background. getView tags each view with its position. For positions with neither a ready nor
 * a pending task, it enqueues a new LoadTask stamped with the current version. Finished batches
 * arrive on the loader thread and are replayed through the handler, where older-version tasks are
 * ignored and the rest are stored and rebound to their row if it is on screen. setTaskLoader must
 * be called before getView, since bindItem uses the loader.
 */
package com.elmelia.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

public class LazyAdapter extends BaseAdapter implements ResultListener, ViewRecycler {
	private LayoutInflater inflater;
	private AdapterView<?> listView;
	private int layoutResId;
	private DataLoader dataLoader;
	private TaskLoader<Object> taskLoader;
	private Handler handler;
	private ViewBinder binder;
	private int count = 0;
	private TaskMap tasks = new TaskMap();
	private int version = 1;

	public LazyAdapter(Context context, AdapterView<?> listView, int layoutResId, ViewBinder binder) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		this.layoutResId = layoutResId;
		// Posts go to the Looper of the thread that builds the adapter, which must have one for
		// this call to succeed.
		handler = new Handler();
		this.binder = binder;
	}

	private View createView(int position, ViewGroup parent) {
		return inflater.inflate(layoutResId, parent, false);
	}

	private void bindItem(int position, View view) {
		LoadTask task = tasks.getReady(position);
		// A row with neither a ready nor a pending task gets a new load. The binder still runs
		// now, with a null task until the data arrives.
		boolean shouldRead = task == null ? !tasks.isPending(position) : false;
		log("position: %s, should read: %s, data: %s", position, shouldRead, task);
		if (shouldRead) {
			LoadTask newTask = new LoadTask();
			newTask.version = version;
			newTask.position = position;
			taskLoader.enqueue(newTask);
			tasks.putPending(position, newTask);
		}
		binder.bind(view, position, task);
	}

	private void bindVisibleItem(int position, LoadTask task) {
		View view = ViewUtils.getVisibleChild(listView, position);
		if (view != null) {
			applyBinding(view, position, task);
		}
	}

	private void applyBinding(View view, int position, LoadTask task) {
		binder.bind(view, position, task);
	}

	private void recycleView(View view) {
		if (view.getTag() == null) {
			throw new RuntimeException("We should always do setTag(position).");
		}
		// getView sets this tag. Clearing the tag and the row's tasks cancels any pending load, so
		// its late result is not stored.
		int position = (Integer) view.getTag();
		view.setTag(null);
		tasks.remove(position);
	}

	private void postOnUi(Runnable r) {
		handler.post(r);
	}

	public void setCount(int count) {
		this.count = count;
		tasks.clear();
		// Example: a task stamped version 1 that finishes after setCount raises the version to 2
		// fails task.version >= version and is ignored.
		version++;
	}

	@Override
	public void recycleViews(ViewGroup recyclerView, int start, int count) {
		for (int i = start; i < start + count; i++) {
			View view = recyclerView.getChildAt(i);
			recycleView(view);
		}
	}

	public void setDataLoader(DataLoader dataLoader) {
		this.dataLoader = dataLoader;
	}

	public void setTaskLoader(TaskLoader<Object> taskLoader) {
		this.taskLoader = taskLoader;
		this.taskLoader.start();
	}

	protected void onTaskReady(LoadTask task) {
		log("onReadyInternal, position: %s, task.version: %s, _version: %s, bitmap: %s", task.position, task.version, version, task.data);
		if (task.version >= version) {
			tasks.markReady(task);
			bindVisibleItem(task.position, task);
		}
	}

	@Override
	public void onResults(final List<LoadTask> results) {
		postOnUi(new Runnable() {
			@Override
			public void run() {
				for (LoadTask task : results) {
					onTaskReady(task);
				}
			}
		});
	}

	private void log(String format, Object... objects) {
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = createView(position, parent);
		}
		view.setTag(position);
		bindItem(position, view);
		return view;
	}
}
