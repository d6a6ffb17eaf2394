/*
 * Runs a login off the UI thread and routes its outcome back to the caller. onPreExecute shows a
 * progress dialog, then doInBackground passes the credentials to state.loader. The loader's return
 * value doubles as the outcome: an Exception means failure, and anything else means success.
 * onPostExecute posts to the activity, dismisses the dialog and dispatches to state.callback. On
 * success, it first calls the ActionListener that was passed to execute.
 */
package com.jalnetor.filebrowser.login.logic;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.filebrowser.login.listeners.ActionListener;
import com.jalnetor.filebrowser.login.model.LoginState;

public class LoginTask extends AsyncTask<ActionListener, Void, Object> {
    private final LoginState state;
    /**
     * Set on the worker thread in performLogin and read later in onPostExecute; the AsyncTask
     * ordering guarantees that the write happens first.
     */
    private ActionListener callback;
    private ProgressDialog progressDialog;

    public LoginTask(LoginState state) {
        this.state = state;
    }

    /**
     * Dismissal failures, such as the dialog's window being gone, are logged, and the reference is
     * dropped so the dialog is not touched again.
     */
    @SuppressWarnings("NestedTryStatement")
    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            Track.it(e);
            progressDialog = null;
        }
    }

    /**
     * Protected so subclasses can replace the background work; only the first listener passed to
     * execute is kept.
     */
    protected Object performLogin(ActionListener... callbacks) {
        Object result;

        callback = callbacks[0];
        result = state.loader.load(state.credentials);

        return result;
    }

    @Override
    protected Object doInBackground(ActionListener... callbacks) {
        return performLogin(callbacks);
    }

    @Override
    protected void onPostExecute(final Object result) {
        state.activity.ui(new Runnable() {
            @SuppressWarnings("ProhibitedExceptionThrown")
            @Override
            public void run() {
                dismissProgress();

                // The loader reports failure by returning the exception instead of throwing it, so
                // it is matched by type here.
                if (result instanceof Exception) {
                    state.callback.onError((Exception) result, state.activity);
                } else {
                    // The listener runs before onResult; in BaseLoginActivity this sets RESULT_OK
                    // and finishes the login screen before the caller sees the result.
                    callback.onAction(null);

                    Object manager = result;
                    state.callback.onResult(manager);
                }
            }
        });
    }

    /**
     * Failing to show the dialog is logged and otherwise ignored, so the login still proceeds
     * without progress UI.
     */
    @Override
    protected void onPreExecute() {
        try {
            progressDialog = new ProgressDialog(state.activity);
            progressDialog.setMessage(state.email);
            progressDialog.show();
        } catch (Exception e) {
            Track.it(e);

            dismissProgress();
        }
    }
}
