/*
 * Login screen that collects an email and password and hands them to a background LoginTask. A
 * LoginState reaches this activity through LoginStateHolder: launch stores it against the intent,
 * and onCreate reads it back. Submitting writes the fields into the state's credentials and runs
 * the task. When the task succeeds, its listener sets RESULT_OK and finishes the activity. Leaving
 * any other way keeps the RESULT_CANCELED that onCreate sets.
 */
package com.jalnetor.filebrowser.login.logic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.filebrowser.login.listeners.ActionListener;
import com.jalnetor.filebrowser.login.model.LoginCredentials;
import com.jalnetor.filebrowser.login.model.LoginState;
import com.jalnetor.filebrowser.login.model.LoginViews;
import com.jalnetor.filebrowser.util.LoginStateHolder;
import com.jalnetor.filebrowser.util.Messages;
import com.jalnetor.pub.commons.utils.StringUtils;

public class BaseLoginActivity extends MyActivity {
    /**
     * Both launch overloads start whatever class this holds, so assigning a subclass here
     * redirects every launch through this class.
     */
    public static Class<?> activityClass = BaseLoginActivity.class;

    private LoginState state;
    private LoginViews views;

    public static void launch(LoginState state) {
        launch(state, -1);
    }

    /**
     * A requestCode of -1 means no result is wanted and uses startActivity, so the single-argument
     * overload never receives onActivityResult.
     */
    public static void launch(LoginState state, int requestCode) {
        Intent intent = new Intent(state.activity, activityClass);
        LoginStateHolder.getInstance().putState(intent, state);
        if (requestCode == -1) {
            state.activity.startActivity(intent);
        } else {
            state.activity.startActivityForResult(intent, requestCode);
        }
    }

    private void bindClickListeners() {
        views.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
    }

    private void submitLogin() {
        String email = views.emailField.getText().toString();
        String password = views.passwordField.getText().toString();

        // Either field being empty stops here with a message, before the state is touched and
        // before any task starts.
        if (StringUtils.isNullOrEmpty(email) || StringUtils.isNullOrEmpty(password)) {
            Messages.show(R.string.fbrowse_clouds_email_pwd_not_be_blank);
            return;
        }

        // Repoints the shared state at this screen, because LoginTask shows its progress dialog
        // and posts its result on state.activity rather than on the launcher.
        state.activity = this;

        // Credentials are created lazily, so a caller may preset them or leave them null.
        if (state.credentials == null) {
            state.credentials = new LoginCredentials();
        }

        state.credentials.email = email;
        state.credentials.password = password;

        new LoginTask(state).execute(
            new ActionListener() {
                @Override
                public int onAction(Object data) {
                    // Runs only on success; on error the task calls state.callback.onError
                    // instead, and the screen stays open so the user can retry.
                    setResult(RESULT_OK);
                    finish();
                    return 0;
                }
            }
        );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // pick up the state that same/subclass had put
        state = (LoginState) LoginStateHolder.getInstance().getState(this);

        // Set before anything else so that every exit path, including the early finish below,
        // reports a cancel unless a successful login overrides it.
        setResult(RESULT_CANCELED);

        // State is missing when the activity was not started through launch, and the form cannot
        // work without it.
        if (state == null) {
            finish();
        } else {
            setContentView(R.layout.fbrowse_cloud_login);
            views = new LoginViews(this);
            bindClickListeners();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the holder's entry before finishing, so an abandoned login leaves no state
        // behind.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // clean up
            LoginStateHolder.getInstance().clearState(this);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Gives the holder a chance to keep the state for this activity, so the getState call in
        // onCreate can find it again when the activity is recreated.
        LoginStateHolder.getInstance().saveState(this);
    }
}
