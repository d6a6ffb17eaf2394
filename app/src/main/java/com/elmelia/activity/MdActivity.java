package com.elmelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.MenuItem;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.widget.EditText;
import android.widget.ScrollView;

import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.activity.ActivityHost;
import com.jalnetor.activity.ActivityResultListener;
import com.jalnetor.activity.ActivityResultMixin;
import com.jalnetor.activity.UiHost;
import com.jalnetor.activity.UiThreadRunner;
import com.jalnetor.commons.InstanceStateKeeper;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.PackageUtils;
import com.elmelia.EventSource;
import com.elmelia.ThemeHelper;
import com.elmelia.ThemeIds;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;
import com.elmelia.lock.LockController;
import com.elmelia.theme.ColorPalette;
import com.elmelia.theming.ThemedResources;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Base for the app's activities: restores saved instance state, applies the preferred locale,
 * finishes on restart when a lock is needed, and builds its own themed resources.
 */
public class MdActivity extends DiagnosticActivity implements ActivityHost, ActivityCallback, UiHost {
	public EventBus2 eventBus = new EventBus2();
	public EventDispatcher commonService = ServiceLocator.get(EventDispatcher.class);
	private final Handler uiHandler = new Handler(Looper.getMainLooper());
	private final EventSource events = new EventSource();
	protected EventBus eventSubscriber = CollectionUtils.createSubscriber();
	private InstanceStateKeeper instanceState = new InstanceStateKeeper(this);
	private final ActivityResultMixin resultMixin = new ActivityResultMixin(this);
	protected ThemedResources theme;

	public EventBus getActivityBus() {
		return eventSubscriber;
	}

	public EventBus getBus() {
		return getActivityBus();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instanceState.restore(savedInstanceState);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

		CommonHelper.setLocale(this, CommonHelper.getPreferredLocale());

		// Private, so the initAppState methods declared in subclasses never override this call.
		this.initAppState();
	}

	private void initAppState() {
		instanceState.apply();
	}

	public Context getContext() {
		return this;
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home behaves like back: a subclass may consume it, otherwise the activity finishes.
			if (!isBackHandled()) {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (!isBackHandled()) {
			super.onBackPressed();
		}
	}

	protected boolean isBackHandled() {
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
        boolean isLockNeeded = ServiceLocator.get(LockController.class).isLocked();
		// Finishes instead of showing content when LockController reports the app locked.
		if (isLockNeeded) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		resultMixin.deliverResult(requestCode, resultCode, data);
	}

	/**
	 * The listener gets the result when the started screen returns, through onActivityResult.
	 */
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener) {
		resultMixin.startForResult(intent, requestCode, listener);
	}


	public void showToast(final String text) {
        final String text_2 = text;
		// Each message method posts to the UI thread, so it can be called from background threads.
		runOnUiThread(new ToastRunnable(this, text_2));
	}

	public void showAlert(final String text) {
        final String text_2 = text;
		runOnUiThread(new ShowAlertRunnable(this, text_2));
	}

	public void showMessage(final String text) {
        final String text_2 = text;
        this.runOnUiThread(new ShowDialogRunnable(this, text_2));
	}

	/**
	 * This screen's bus: what the screen raises, its parts subscribe to.
	 */
	public EventSource getEvents() {
		return events;
	}

	public void toast(String text) {
		showToast(text);
	}

	public void alert(String text) {
		showAlert(text);
	}

	public void showError(String text) {
		showAlert(text);
	}

	/**
	 * Runs at once when called on the UI thread, else posts there.
	 */
	public void ui(Runnable runnable) {
		runOnUiThread(runnable);
	}

	public void ui(Runnable onAttached, Runnable onDetached) {
		UiThreadRunner.runOnUiThreadIf(this, isFinishing(), onAttached, onDetached);
	}

	public void runOnUi(Runnable runnable) {
		runOnUiThread(runnable);
	}

	public void thread(Runnable runnable) {
		com.jalnetor.commons.threads.ThreadUtils.startThread(getClass(), runnable);
	}

	/**
	 * Always queued on the UI thread, also when called there.
	 */
	public boolean post(Runnable runnable) {
		return uiHandler.post(runnable);
	}

	@Override
	public void finish() {
		super.finish();
	}

	public void invalidateMenu() {
		supportInvalidateOptionsMenu();
	}

    public ActionBar actionBar() {
        return getSupportActionBar();
    }

    public void setHomeButtonEnabled(boolean enabled) {
        getSupportActionBar().setHomeButtonEnabled(enabled);
    }

    public void startActionModeCompat(ActionMode.Callback callback) {
        startSupportActionMode(callback);
    }

    @Override
	public Resources.Theme getTheme() {
		// Theme and resources are built lazily on first access, which can come before onCreate.
		return themeHolder().theme();
	}

	@Override
	public Resources getResources() {
		return themeHolder().resources();
	}

	private ThemedResources themeHolder() {
		if (theme == null) {
			initTheme();
		}
		return theme;
	}

	public void initTheme() {
		int themeId = getThemeId();
		boolean useDarkTheme = useDarkTheme();
		theme = createTheme(useDarkTheme, themeId);
		// ColorPalette gets the same dark flag and theme id as the resources, so both agree.
		ColorPalette.init(useDarkTheme, themeId);
	}

	protected boolean useDarkTheme() {
		return ThemeHelper.isDarkTheme();
	}

	private int getThemeId() {
		// Without the themes package the id falls back to 1 and the accent setting is ignored.
		if (PackageUtils.isPackageInstalled("com.jalnetor.elmelia.themes")) {
			return ThemeHelper.getAccentColor();
		}
		return 1;
	}

	private ThemedResources createTheme(boolean useDarkTheme, int colorId) {
		String colorName = CommonHelper.getColorName(colorId);

		// super.getResources() avoids recursing into the overridden getResources while theme is
		// still null.
		ThemedResources newTheme = new ThemedResources(this,
                super.getResources(), useDarkTheme, colorName);

		if (useDarkTheme) {
			newTheme.theme().applyStyle(ThemeIds.Styles.dark, true);
		} else {
			newTheme.theme().applyStyle(ThemeIds.Styles.light, true);
		}

		// Extras are applied after the base dark or light style.
		int[] ids = useDarkTheme ? new int[]{ThemeIds.Styles.darkExtras}
				: new int[]{ThemeIds.Styles.lightExtras};
		CommonHelper.applyThemes(newTheme.theme(), ids);
		return newTheme;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		instanceState.save(outState);
	}

    private Crouton crouton;
    public void showCrouton(String text) {
        // Only one crouton is shown at a time; the previous one is cancelled first.
        if (crouton != null) {
            crouton.cancel();
        }
        crouton = Crouton.makeText(this, text, Style.ALERT);
        crouton.show();
    }

    public void showMessageAndFocus(String text, ScrollView container, EditText field) {
        showCrouton(text);
        CommonHelper.scrollToField(container, field, field);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending croutons are cancelled when the activity is destroyed.
        Crouton.cancelAllCroutons();
    }
}
