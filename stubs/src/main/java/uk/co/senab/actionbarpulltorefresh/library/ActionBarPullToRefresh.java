// Stand-in for ActionBar-PullToRefresh's ActionBarPullToRefresh (the served 0.5 lacks it): the
// set-up chain that hands the pullable children, options and listener to a PullToRefreshLayout.
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class ActionBarPullToRefresh {

	public static SetupWizard from(Activity activity) {
		return new SetupWizard();
	}

	public static class SetupWizard {
		private int[] pullableIds;
		private Options options = new Options.Builder().build();
		private OnRefreshListener listener;

		public SetupWizard theseChildrenArePullable(int[] viewIds) {
			pullableIds = viewIds;
			return this;
		}

		public SetupWizard options(Options options) {
			this.options = options;
			return this;
		}

		public SetupWizard listener(OnRefreshListener listener) {
			this.listener = listener;
			return this;
		}

		public void setup(PullToRefreshLayout layout) {
			layout.setUp(pullableIds, options.refreshScrollDistance, listener);
		}
	}
}
