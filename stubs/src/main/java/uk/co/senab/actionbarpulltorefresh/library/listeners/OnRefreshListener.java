// Stand-in for ActionBar-PullToRefresh's OnRefreshListener (the served 0.5 lacks this package).
package uk.co.senab.actionbarpulltorefresh.library.listeners;

import android.view.View;

public interface OnRefreshListener {
	void onRefreshStarted(View view);
}
