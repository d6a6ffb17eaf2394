/*
 * Dialog that asks the user to grant storage permission for the external SD card. The OK button
 * subscribes a result listener on the hosting activity's event bus and then starts a request
 * through StoragePermissionRequester. Each activity result is passed, together with
 * pathSelectedListener, to that requester's handleResult. When the listener gets a path, the path
 * is saved in preferences and handed with selectionContext to the ExternalStoragePathHandler that
 * the bus returns, and then the dialog closes. Cancel only dismisses, and dismissal drops the
 * listeners and the subscription.
 */
package com.jalnetor.filebrowser.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnetor.R;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.callback.SelectionCallback;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.filebrowser.preference.FileBrowserPreferences;
import com.jalnetor.filebrowser.view.storage.StoragePermissionRequester;
import com.jalnetor.filebrowser.entity.ExternalStoragePathHandler;
import com.elmelia.EventHandler;
import com.elmelia.eventing.EventBus2;

public class ChooseRootExtSdToGrantPermsDialog extends AbsDialogFragment {

	private Object selectionContext;
	private View okButton;
	private View cancelButton;
	private View imageView;

	public ChooseRootExtSdToGrantPermsDialog() {
		this(null);
	}

	public ChooseRootExtSdToGrantPermsDialog(Object selectionContext) {
		this.selectionContext = selectionContext;
	}

	private EventBus2 resultSubscription;

	private ActivityResultListener activityResultListener = new ActivityResultListener() {

		@Override
		public void onResult(int requestCode, int resultCode, Intent data) {
			// Results are handled only after requestPermission has created a subscription and
			// before onDismiss clears it.
			if (resultSubscription != null) {
				new StoragePermissionRequester().handleResult(requestCode, resultCode, data, pathSelectedListener);
			}
		}
	};

	private SelectionCallback<String> pathSelectedListener = new SelectionCallback<String>() {
		@Override
		public void onSelected(String path) {
			FileBrowserPreferences.getInstance().setSelectedPath(path);

			Track.me("Dev", "OnSelectExternalStoragePathListener(%s, %s)", path, selectionContext);

			// selectionContext is passed through unchanged, so the handler can tell which caller
			// opened the dialog.
			getActivityBus().get(ExternalStoragePathHandler.class).onPathSelected(path, selectionContext);
			dismiss();
		}
	};
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == cancelButton) {
				dismiss();
			}

			if (v == okButton) {
				requestPermission();
			}

			if (v == imageView) {
				onImageClicked();
			}
		}
	};

	private void requestPermission() {
		// A new subscription token is made for each request, so pressing OK twice subscribes the
		// listener again under a second token.
		resultSubscription = new EventBus2();
		getActivityBus().subscribe(resultSubscription, activityResultListener);
		new StoragePermissionRequester().start(getActivity());
	}

	private void onImageClicked() {
	}

	/**
	 * The hosting activity must be a MyActivity, because the explicit cast here fails for any
	 * other activity.
	 */
	private EventHandler getActivityBus() {
		return ((MyActivity) CommonHelpers.cast((Object) getActivity())).getActivityBus();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The views are looked up here, after onCreateView has inflated the layout, and
		// clickListener tells them apart by identity against these fields.
		okButton = CommonHelpers.findView(this, R.id.ok);
		cancelButton = CommonHelpers.findView(this, R.id.cancel);
		imageView = CommonHelpers.findView(this, R.id.image);

		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		imageView.setOnClickListener(clickListener);
	}

	@Override
	public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle inState) {
		return inf.inflate(R.layout.fbrowse_select_ext_sd, parent, false);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// The listener already subscribed on the bus still reads this field, so a result that
		// arrives after dismissal fails its null check and is ignored.
		resultSubscription = null;
		selectionContext = null;
		activityResultListener = null;
		pathSelectedListener = null;
		clickListener = null;
	}
}
