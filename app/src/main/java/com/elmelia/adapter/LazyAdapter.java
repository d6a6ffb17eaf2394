/*
 * List adapter that shows rows at once and fills them in as background loads finish. Binding a row
 * asks the position tracker for a finished task and, if there is none and none was requested,
 * enqueues a new task stamped with the current version. The loader reports batches from its
 * worker, and these are posted to the handler's thread. There, stale versions are dropped, while
 * fresh ones are stored and rebound into the row if it is still visible. setLoader must run before
 * the first getView, because binding enqueues on the loader.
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

public class LazyAdapter extends BaseAdapter implements ResultListener,
		RecyclableAdapter {
	private PositionTracker positions = new PositionTracker();

	/**
	 * Generation stamped on each task. Bumping it in updateCount makes the results of earlier
	 * tasks stale.
	 */
	private int version = 1;
	/**
	 * Set only by updateCount. Items are not kept here, so getItem and getItemId return
	 * placeholders.
	 */
	private int count = 0;

	private ViewBinder binder;
	private LayoutInflater inflater;
	private AdapterView<?> adapterView;
	private int layoutResId;
	private Handler handler;
	private AsyncLoader<Object> loader;
	private DataLoader dataLoader;

	public LazyAdapter(Context context, AdapterView<?> adapterView,
			int layoutResId, ViewBinder binder) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.adapterView = adapterView;
		this.layoutResId = layoutResId;
		// A Handler built with no arguments is tied to the constructing thread's Looper, so posted
		// results run on the thread that created the adapter.
		this.handler = new Handler();
		this.binder = binder;
	}

	public void setLoader(AsyncLoader<Object> loader) {
		this.loader = loader;
		// Starts the loader's worker at once, so results can arrive as soon as tasks are enqueued.
		loader.start();

	}

	public void setDataLoader(DataLoader loader) {
		this.dataLoader = loader;
	}

	public void updateCount(int count) {
		this.count = count;
		// Clearing the tracker and bumping the version together make every row load again and
		// cause in-flight tasks to be ignored when they return.
		this.positions.clear();
		this.version++;
	}

	@Override
	public int getCount() {
		return this.count;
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
		if (convertView == null) {
			convertView = inflateRow(position, parent);
		}

		// The position tag lets recycleView release the row later, and recycleView requires it on
		// every bound view.
		convertView.setTag(position);

		bindPosition(position, convertView);

		return convertView;
	}

	private void bindPosition(int position, View convertView) {
		LoadTask data = this.positions.get(position);

		boolean qualifyForLoading = false;
		// A task is enqueued only when the tracker holds no task and reports the position as not
		// requested, so repeated binds of a requested row do not queue it again.
		if (data == null) {
			if (!this.positions.isRequested(position)) {
				qualifyForLoading = true;
			}
		}

		log("position: %s, should read: %s, data: %s", position, qualifyForLoading, data);
		if (qualifyForLoading) {
			LoadTask task = new LoadTask();
			task.version = this.version;
			task.position = position;
			this.loader.enqueue(task);
			this.positions.put(position, task);
		}

		// Binds even when data is null, so the binder must handle a row that has not loaded yet.
		// The row is bound again in showLoaded once its result arrives.
		bindData(convertView, position, data);
	}

	private void bindData(View view, int position, LoadTask task) {
		this.binder.bindData(view, position, task);
	}

	private View inflateRow(int position, ViewGroup parent) {
		View view = this.inflater.inflate(this.layoutResId, parent, false);
		return view;
	}

	private void postToUi(Runnable runnable) {
		this.handler.post(runnable);
	}

	@Override
	public void onResults(List<LoadTask> tasks) {
		// Called on the loader's worker thread. The batch is posted so that views are touched only
		// on the handler's thread.
		postToUi(new ReadyRunnable(LazyAdapter.this, tasks));
	}

	protected void onReady(LoadTask task) {
		log("onReadyInternal, position: %s, task.version: %s, _version: %s, bitmap: %s",
				task.position, task.version, this.version, task.result);
		// Results queued before the last count update are stale
		if (task.version >= this.version) {
			// For example, a task made at version 3 after updateCount moved the version to 4 is
			// dropped, while one made at 4 is stored and shown.
			this.positions.store(task);
			showLoaded(task.position, task);
		}
	}

	private void showLoaded(int position, LoadTask task) {
		// The row may have scrolled out of view. Only a visible row is rebound; otherwise the
		// stored task is picked up by the next getView.
		View view = AdapterViews
				.getVisibleView(this.adapterView, position);

		if (view != null) {
			bindData(view, position, task);
		}
	}

	@Override
	public void recycleViews(ViewGroup parent, int firstVisibleItem,
			int visibleItemCount) {
		for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
			View view = parent.getChildAt(i);
			recycleView(view);
		}

	}

	private void recycleView(View view) {
		Object tag = view.getTag();
		// A view without a tag never went through getView, and this is treated as a programming
		// error.
		if (tag == null) {
			throw new RuntimeException("We should always do setTag(position).");
		}
		int position = (Integer) tag;
		// Clearing the tag first means a second recycle of the same view throws instead of
		// releasing the position twice.
		view.setTag(null);
		this.positions.release(position);
	}

	private void log(String message, Object... args) {

	}
}
