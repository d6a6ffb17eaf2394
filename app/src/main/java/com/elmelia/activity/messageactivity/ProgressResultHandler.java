/*
 * Handles a finished EmlExporter download job: it shows the job's error message in a dialog, or a
 * short done toast when there is no error.
 */
package com.elmelia.activity.messageactivity;

import com.jalnetor.commons.utils.DialogUtils;
import com.elmelia.DownloadJob;
import com.elmelia.Strings;
import com.elmelia.ToastHelper;
import com.elmelia.jobs.ResultCallback;

class ProgressResultHandler implements ResultCallback {
    final EmlExporter exporter;

    ProgressResultHandler(EmlExporter aExporter) {
        exporter = aExporter;
    }

    @Override
    public void onResult(DownloadJob job) {
        // The progress dialog is hidden first, on both the success and the failure path.
        exporter.fragment.hideProgressDialog();
        if (job.error != null) {
            DialogUtils.showMessage(exporter.fragment.getActivity(), job.error.getMessage());
        } else {
            ToastHelper.showShort(Strings.done());
        }
    }
}
