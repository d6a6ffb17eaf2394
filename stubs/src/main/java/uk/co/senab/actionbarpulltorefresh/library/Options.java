// Stand-in for ActionBar-PullToRefresh's Options (the served 0.5 lacks it): how far, as a share
// of the layout's height, a pull must go before a refresh starts.
package uk.co.senab.actionbarpulltorefresh.library;

public class Options {
	final float refreshScrollDistance;

	Options(float refreshScrollDistance) {
		this.refreshScrollDistance = refreshScrollDistance;
	}

	public static class Builder {
		private float refreshScrollDistance = 0.5f;

		public Builder scrollDistance(float refreshScrollDistance) {
			this.refreshScrollDistance = refreshScrollDistance;
			return this;
		}

		public Options build() {
			return new Options(refreshScrollDistance);
		}
	}
}
