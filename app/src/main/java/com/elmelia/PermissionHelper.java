/*
 * Checks, requests and explains the app's runtime permissions. The checks go through the
 * application context. The rationale dialog and the permission request need an Activity or Context
 * from the caller, and both request overloads use the same request code so their results can be
 * matched in one place.
 */
package com.elmelia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.UnexpectedException;

public class PermissionHelper {

	/**
	 * This is the default set used by the no-argument checks and the one-argument request. It is a
	 * public mutable array, so callers can change it.
	 */
	public static String[] requiredPermissions = { Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	/**
	 * Returns true at the first denied permission. An empty array gives false.
	 */
	public static boolean hasAnyDenied(String[] permissions) {
		boolean result = false;
		for (String permission : permissions) {
			if (isDenied(permission)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * checkSelfPermission returns only GRANTED or DENIED, so isGranted and isDenied are always
	 * opposites.
	 */
	public static boolean isGranted(String permission) {
		return ContextCompat.checkSelfPermission(CommonHelpers.getAppContext(), permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isDenied(String permission) {
		return ContextCompat.checkSelfPermission(CommonHelpers.getAppContext(), permission) == PackageManager.PERMISSION_DENIED;
	}

	/**
	 * Gives the same result as hasAnyDenied(requiredPermissions).
	 */
	public static boolean hasAnyDenied() {
		boolean cleared = false;
		for (String _permission : PermissionHelper.requiredPermissions) {
			if (isDenied(_permission)) {
				cleared = true;
				break;
			}
		}
		return cleared;
	}

	/**
	 * Returns true if the system wants an explanation for at least one required permission. This
	 * is usually false before the first request and after "don't ask again".
	 */
	public static boolean shouldShowRationale(Activity activity) {
		boolean askingFor = false;
		for (String permission : PermissionHelper.requiredPermissions) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				askingFor = true;
				break;
			}
		}
		return askingFor;
	}

	/**
	 * Handles one more permission than requiredPermissions lists: WRITE_CALENDAR. Any other value,
	 * including null, throws, so callers may pass only these three.
	 */
	public static String getRationale(String permission) {
		String html;
		if (CommonHelpers.equalsNullable(permission, Manifest.permission.READ_CONTACTS)) {
			html = "<p><b>Contacts</b> permission is required for auto-suggesting local email addresses stored in your address book when you hit compose in an email. </p>";
		} else if (CommonHelpers.equalsNullable(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			html = "<p><b>Storage</b> permission is required for the app to work so that it can store email locally. It also allows for the ability to save attachments and for importing/exporting settings. </p>";
		} else if (CommonHelpers.equalsNullable(permission, Manifest.permission.WRITE_CALENDAR)) {
			html = "<p><b>Calendar</b> permission is needed for adding an .ics attachment file (standard calendar file) to your calendar</p>";
		} else {
			throw new UnexpectedException(permission);
		}
		return html;
	}

	public static void requestPermissions(Activity activity) {
		// The result arrives in the activity's onRequestPermissionsResult with request code 46.
		ActivityCompat.requestPermissions(activity, requiredPermissions, 46);
	}

	public static void requestPermissions(Activity activity, String[] permissions) {
		ActivityCompat.requestPermissions(activity, permissions, 46);
	}

	/**
	 * An empty array counts as having all permissions.
	 */
	public static boolean hasAllPermissions(String[] permissions) {
		return !PermissionHelper.hasAnyDenied(permissions);
	}

	/**
	 * None of the three actions is checked for null, so a caller must pass a Runnable for each
	 * one.
	 */
	public static void showRationaleDialog(Context context, CharSequence message, final Runnable positiveAction, final Runnable negativeAction, final Runnable dismissAction) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(message);

		builder.setPositiveButton(Strings.positiveButtonText(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				positiveAction.run();
			}
		});

		builder.setNegativeButton(Strings.negativeButtonText(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				negativeAction.run();
			}
		});

		// A dialog is also dismissed after either button is clicked, so dismissAction runs after
		// positiveAction or negativeAction as well as on cancel.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				dismissAction.run();
			}
		});

		builder.show();
	}

	public static boolean hasContactsPermission() {
		return PermissionHelper.isGranted(Manifest.permission.READ_CONTACTS);
	}
}
