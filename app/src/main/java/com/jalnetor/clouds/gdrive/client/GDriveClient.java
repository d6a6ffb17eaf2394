/*
 * Logs into GDrive on a background thread and posts every dialog and result step to the activity's
 * UI thread through small runnables. The worker shows the auth dialog, then blocks on the session
 * latch until CodeCallback stores the authorization code. It then shows a progress dialog and
 * exchanges the code for credentials. Finally it notifies the provider and delivers the result.
 * progressDialog is shared state: ShowProgressRunnable assigns it, and DeliverResultRunnable or
 * ReportErrorRunnable dismisses it.
 */
package com.jalnetor.clouds.gdrive.client;

import android.app.ProgressDialog;

import com.jalnetor.clouds.base.CloudClient;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.gdrive.model.auth.AuthSession;
import com.jalnetor.clouds.gdrive.operations.GDriveUrls;
import com.jalnetor.clouds.upload.ErrorChecker;
import com.jalnetor.clouds.upload.ResponseUtils;
import com.jalnetor.clouds.model.Credentials;
import com.jalnetor.clouds.model.LoginRequest;
import com.jalnetor.clouds.model.auth.TokenResponse;
import com.jalnetor.commons.threading.TaskRunner;
import com.jalnetor.commons.utils.CollectionUtils;

import my.apache.http.client.methods.HttpPost;
import my.apache.http.entity.mime.MultipartEntity;

public class GDriveClient extends CloudClient {

    ProgressDialog progressDialog;

    public GDriveClient() {
        super("GDrive");
    }

    @Override
    public Credentials login(final LoginRequest request) throws CloudException {
        super.login(request);
        TaskRunner.execute(getClass(), new LoginRunnable(this, request));
        // Returns null at once. The real credentials reach request.listener later, from the task
        // that TaskRunner started.
        return null;
    }

    /**
     * Blocking login sequence, run on the worker thread. It must never run on the UI thread,
     * because the await would then stop the auth dialog from delivering the code.
     */
    final void runLogin(LoginRequest request) {
        try {
            AuthSession account = new AuthSession(request.activity);
            account.credentials = request.listener;
            showAuthDialog(account);
            // Blocks until the auth dialog has delivered the code.
            CollectionUtils.await(account.latch);
            // Queued on the UI thread before deliverResult or reportError, so the dialog is
            // normally created before one of them dismisses it.
            showProgress(request);
            Credentials credentials = exchangeCodeForAccount(account.code, request);
            // The provider is told on this worker thread, before the listener is told on the UI
            // thread.
            request.provider.onLoggedIn(credentials);
            deliverResult(request, credentials);
        } catch (Exception e) {
            try {
                // The listener hears of the failure only when ErrorChecker.check throws. It then
                // receives the original e, not e1. If check returns normally, the failure is not
                // reported.
                ErrorChecker.check(e);
            } catch (Exception e1) {
                reportError(request, e);
            }
        } finally {
            // Releases the inherited httpClient on success and on failure alike.
            if (httpClient != null) {
                ErrorChecker.release(httpClient);
            }
        }
    }

    private void showProgress(LoginRequest request) {
        request.activity.runOnUiThread(new ShowProgressRunnable(this, request));
    }

    private void deliverResult(LoginRequest request, Credentials credentials) {
        request.activity.runOnUiThread(new DeliverResultRunnable(this, request, credentials));
    }

    private void reportError(LoginRequest request, Exception e) {
        request.activity.runOnUiThread(new ReportErrorRunnable(this, request, e));
    }

    /**
     * Performs the OAuth 2.0 authorization-code grant with the out-of-band redirect. It posts the
     * code and client fields as a multipart form, parses the JSON reply into a TokenResponse, and
     * builds Credentials from it together with the request's username and password.
     */
    protected Credentials exchangeCodeForAccount(String code, LoginRequest request) throws Exception {
        String url = GDriveUrls.getTokenUrl();
        HttpPost post = new HttpPost(url);
        MultipartEntity entity = new MultipartEntity();
        ResponseUtils.addPart(entity, "code", code);
        ResponseUtils.addPart(entity, "client_id", GDriveConstants.clientId);
        ResponseUtils.addPart(entity, "client_secret", GDriveConstants.clientSecret);
        ResponseUtils.addPart(entity, "redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
        ResponseUtils.addPart(entity, "grant_type", "authorization_code");
        post.setEntity(entity);
        String json = execute(post, url);
        TokenResponse response = new TokenResponse(json);
        log("GDrive account: %s", response);
        Credentials credentials = response.toCredentials(request.username, request.password);
        log("Login account: %s", credentials);
        return credentials;
    }

    private void showAuthDialog(AuthSession account) {
        account.activity.runOnUiThread(new ShowAuthDialogRunnable(this, account));
    }

    @Override
    protected String getServiceName() {
        return GDriveConstants.authUrl;
    }

}
