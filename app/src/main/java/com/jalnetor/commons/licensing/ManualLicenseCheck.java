package com.jalnetor.commons.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalnetor.R;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.Toasts;

/**
 * The licence check a person asks for: the cached status is dropped and the stored key is checked
 * again (LicenseChecker asks the licence server, off the UI thread); then status listeners are
 * told and the result is shown as a toast.
 */
public class ManualLicenseCheck {
	private final Context context;

	public ManualLicenseCheck(Context context) {
		this.context = context;
	}

	public void checkLicense2() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ServiceLocator.get(LicenseCache.class).put(null);
				final LicenseStatus status = ServiceLocator.get(LicenseChecker.class).getStatus();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						ServiceLocator.getService(EventBus.class).raise(LicenseStatusListener.class).onStatusChanged();
						Toasts.show(context, context.getString(messageOf(status)));
					}
				});
			}
		}).start();
	}

	private static int messageOf(LicenseStatus status) {
		if (status == LicenseStatus.Valid) {
			return R.string.license_is_valid;
		} else if (status == LicenseStatus.Invalid) {
			return R.string.license_is_invalid;
		} else {
			return R.string.license_is_expired_or_missing;
		}
	}
}
