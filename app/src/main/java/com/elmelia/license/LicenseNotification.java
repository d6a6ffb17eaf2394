/*
 * Shows an in-layout banner while the app is unlicensed and hides it once the license becomes
 * valid. Construction subscribes to license status changes. show inflates the banner into a
 * LinearLayout and wires its buy and check buttons. Status callbacks are moved to the UI thread
 * before they touch the view.
 */
package com.elmelia.license;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.jalnetor.commons.licensing.ManualLicenseCheck;
import com.jalnetor.commons.licensing.LicenseStatusListener;
import com.elmelia.R;
import com.elmelia.activity.MdActivity;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;

public class LicenseNotification {
	private MdActivity activity;
	private View notificationView;
	private EventBus licenseService;

	private EventBus2 eventBus = new EventBus2();

	public LicenseNotification(MdActivity activity) {
		this.activity = activity;
		licenseService = ServiceLocator.getService(EventBus.class);
		listenForLicenseChanges();
	}

	private void listenForLicenseChanges() {
		// The subscription is made in the constructor, before show, so a change can arrive while
		// notificationView is still null.
		licenseService.subscribe(eventBus, new LicenseStatusListener() {
			@Override
			public void onStatusChanged() {
				activity.ui(new Runnable() {
					@Override
					public void run() {
						hideIfLicensed();
					}
				});
			}
		});
	}

	/**
	 * Hides only when the status is Valid and a banner exists. Each show call replaces
	 * notificationView, so only the last banner shown is hidden.
	 */
	protected void hideIfLicensed() {
		LicenseChecker checker = ServiceLocator.getService(LicenseChecker.class);
		LicenseStatus status = checker.getStatus();

		if (status != LicenseStatus.Valid) {
			return;
		}
		if (notificationView == null) {
			return;
		}

		notificationView.setVisibility(View.GONE);
	}

	/**
	 * container must be the id of a LinearLayout in the activity. The banner is added at full
	 * width and its own height.
	 */
	public void show(int container, String message) {
		notificationView = activity.getLayoutInflater().inflate(R.layout.invalid_license_notification, null);
		LinearLayout ll = (LinearLayout) activity.findViewById(container);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.addView(notificationView, lp);
		ll.invalidate();

		Button buy = (Button) notificationView.findViewById(R.id.buy);
		Button check = (Button) notificationView.findViewById(R.id.check_license);

		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openBuyPage(activity);
			}
		});

		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLicense(activity);
			}
		});
	}

	/**
	 * Opens the store search for the pro package.
	 */
	protected void openBuyPage(Context context) {
		String url = "http://market.android.com/search?q=pname:com.elmelia.pro";
		AppHelper.openUrl(context, url);
	}

	protected void checkLicense(MdActivity activity) {
		new ManualLicenseCheck(activity).checkLicense2();
	}
}
