/*
 * Inflates a license banner into a placeholder LinearLayout of an activity and wires its two
 * buttons: one opens a store search and the other shows a license check dialog. The constructor
 * registers a BannerValidityListener on the shared EventDispatcher. When the license status
 * changes, that listener posts a HideBannerTask to the UI thread, and the task calls hideIfValid.
 */
package com.elmelia.license;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.licensing.LicenseCheckDialog;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.elmelia.ResourceIds;
import com.elmelia.ResourceLayouts;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventSubscriptions;
import com.elmelia.parsing.MailUtils;

/**
 * 
 * Shows On-Screen Banner asking a user to 'Buy' application OR 'Check License'.
 * 
 * 
 */
public class LicenseBanner {
	/**
	 * Package-private so the listener classes can reach the activity for UI-thread posting, the
	 * store Context and the dialog.
	 */
	MdActivity activity;
	private EventDispatcher eventBus;
	private EventSubscriptions events = new EventSubscriptions();
	/**
	 * Null until show runs. hideIfValid checks it, so a status change that arrives before show
	 * does no harm.
	 */
	private View bannerView;

	public LicenseBanner(MdActivity activity) {
		super();

		this.activity = activity;

		// subscribe uses eventBus, so eventBus must be fetched first.
		eventBus = ServiceLocator.get(EventDispatcher.class);

		subscribe();
	}

	private void subscribe() {
		eventBus.register(events, new BannerValidityListener(this));
	}

	protected void hideIfValid() {
		// Only Valid hides the banner, and it does so by setting the view GONE, not by removing
		// it. Every other status leaves the banner as it is.
		if (ServiceLocator.get(LicenseChecker.class).getStatus() == LicenseStatus.Valid) {
			if (bannerView != null) {
				bannerView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Must run on the UI thread, because it adds views to the activity's layout.
	 */
	public void show(int placeholderId, String message) {
		// Inflated with a null parent, so the layout params are supplied to addView below.
		bannerView = activity.getLayoutInflater().inflate(ResourceLayouts.invalid_license_notification, null);

		// placeholderId must name a LinearLayout in the activity's current layout. Otherwise the
		// cast throws, or container is null and addView throws.
		LinearLayout container = (LinearLayout) activity.findViewById(placeholderId);
		// Full width, with the height of the banner's own content.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(bannerView, layout);

		container.invalidate();

		Button buy = (Button) bannerView.findViewById(ResourceIds.buy);
		Button checkLicense = (Button) bannerView.findViewById(ResourceIds.check_license);

		buy.setOnClickListener(new BuyClickListener(this));
		checkLicense.setOnClickListener(new CheckLicenseClickListener(this));
	}

	protected void showLicenseDialog(MdActivity activity) {
		new LicenseCheckDialog(activity).show();
	}

	protected void openMarket(Context context) {
		MailUtils.openUrl(
				context,
				"http://market.android.com/search?q=pname:com.elmelia.pro");
	}
}
