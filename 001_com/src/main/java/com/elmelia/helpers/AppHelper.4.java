package com.elmelia.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.internal.widget.TintEditText;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.R;
import com.jalnetor.activity.MyActivity;
import com.jalnetor.activity.MyFragment;
import com.jalnetor.activity.MyListFragment;
import com.jalnetor.activity.UiHost;
import com.jalnetor.ads.AdStatistic;
import com.jalnetor.ads.ProviderStatistic;
import com.jalnetor.commons.callbacks.BooleanCallback;
import com.jalnetor.commons.diagnostic.StackTraces;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.jalnetor.commons.spans.ClickSpan;
import com.jalnetor.commons.spans.SpanRange;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.ThreadTools;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.MenuItemUtils;
import com.jalnetor.commons.utils.MotionEvents;
import com.jalnetor.commons.utils.PasswordToggles;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.commons.views.ViewListeners;
import com.jalnetor.graphics.BitmapFiles;
import com.jalnetor.reflect.LayoutBuilder;
import com.jalnetor.smartinbox.CategoryRow;
import com.jalnetor.smartinbox.CategoryRowCache;
import com.elmelia.SortOrders;
import com.elmelia.Extractors;
import com.elmelia.ErrorMessages;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;
import com.elmelia.contentcache.IndexFiles;
import com.elmelia.ValueHolder;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;
import javax.mail.util.SharedFileInputStream;
import my.org.json.JSONArray;
import my.org.json.JSONException;
import my.org.json.JSONObject;

public class AppHelper {

	private static String appName;
	/**
	 * MIN_DATE and MAX_DATE are the earliest and latest representable instants, for use as open
	 * range bounds.
	 */
	public static final Date MIN_DATE = new Date(Long.MIN_VALUE);
	public static final Date MAX_DATE = new Date(Long.MAX_VALUE);
	private static ValueHolder<Boolean> cleanupRunning = AppHelper.wrapValue(false);
	public static boolean enabled2 = true;
	public static DisplayMode displayMode = DisplayMode.Mode2;

	public static enum DisplayMode {
		Mode1, Mode2,
	}

	public static enum AccountNavigation {
		SwitchToAccount, GoToInbox,
	}

	public static MimeMessage readMessage(File file, boolean asShared) throws IOException, MessagingException {
		SharedFileInputStream in = new SharedFileInputStream(file, asShared);
		// The stream is closed after parsing, even when parsing throws.
		try {
			return parseSharedMessage(in);
		} finally {
			in.close_v2();
		}
	}

	public static MimeMessage parseMessage(InputStream in) throws IOException, MessagingException {
		return new MimeMessage(null, in);
	}

	public static MimeMessage readMessageFromPath(String path) throws IOException, MessagingException {
		File file = new File(path);
		return readMessage(file);
	}

	public static MimeMessage openMessage(String path, boolean asShared) throws IOException, MessagingException {
		File file = new File(path);
		return readMessage(file, asShared);
	}

	public static MimeMessage parseSharedMessage(SharedFileInputStream in) throws IOException, MessagingException {
		return new MimeMessage(null, in);
	}

	public static MimeMessage parseMessageBytes(byte[] bytes) throws IOException, MessagingException {
		InputStream in = new ByteArrayInputStream(bytes);
		// The byte stream is closed even when parsing fails.
		try {
			return parseMessage(in);
		} finally {
			in.close();
		}
	}

	public static JSONObject adStatisticToJson(AdStatistic stats) throws JSONException {
		JSONArray a = new JSONArray();
		for (String id : stats.getIds()) {
			ProviderStatistic provider = stats.get(id);
			JSONObject p = providerStatisticToJson(provider);
			a.put(p);
		}

		JSONObject root = new JSONObject();
		root.put("rotateAd", stats.rotateAd);
		root.put("rollover", stats.rollover);
		root.put("providers", a);

		return root;
	}

	private static JSONObject providerStatisticToJson(ProviderStatistic provider) throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("id", provider.id);
		obj.put("requests", provider.requests);
		obj.put("failed", provider.failed);
		obj.put("networkIsDown", provider.networkIsDown);
		obj.put("loaded", provider.loaded);
		obj.put("impressions", provider.impressions);
		obj.put("clicked", provider.clicked);
		return obj;
	}

	public static JSONObject objectToJson(Object o, boolean parseTrackable) {
		return objectToJson(o, parseTrackable, CommonHelpers.<Object> newHashSet());
	}

	/**
	 * Dumps o's public non-final fields and its public zero-argument methods not inherited from
	 * Object, and recurses into values that isTrackable accepts. Returns null for a null object.
	 * visited is shared across the whole walk.
	 */
	public static JSONObject objectToJson(Object o, boolean parseTrackable, Set<Object> visited) {
		if (o == null) {
			return null;
		}

		// o is recorded before its members are read, so isTrackable sees it through visited when a
		// member leads back to it.
		visited.add(o);

		JSONObject data = new JSONObject();
		Class<?> type = o.getClass();

		try {
			for (Field f : type.getFields()) {
				int m = f.getModifiers();
				if (Modifier.isPublic(m) && !Modifier.isFinal(m)) {
					Object value = f.get(o);
					if (isTrackable(value, parseTrackable, visited)) {
						value = objectToJson(value, parseTrackable, visited);
					}
					data.append(f.getName(), value);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		try {
			// Collect the public methods that are not inherited from Object
			Method[] objectMethods = Object.class.getMethods();
			Method[] typeMethods = type.getMethods();
			List<Method> properties = CommonHelpers.newArrayList();
			for (Method typeMethod : typeMethods) {
				boolean isFound = false;
				for (Method objectMethod : objectMethods) {
					if (typeMethod.equals(objectMethod)) {
						isFound = true;
						break;
					}
				}
				if (!isFound) {
					properties.add(typeMethod);
				}
			}

			for (Method method : properties) {
				if (Modifier.isPublic(method.getModifiers())) {
					if (!excludedMethodNames.contains(method.getName())) {
						if (method.getReturnType() != null) {
							if (CommonHelpers.lengthOf(method.getParameterTypes()) <= 0) {
								Object value = null;
								// A getter that throws does not abort the dump. Its entry holds
								// the exception text instead.
								try {
									value = method.invoke(o);
								} catch (Exception e) {
									value = "[ERROR] " + e.toString();
								}
								if (isTrackable(value, parseTrackable, visited)) {
									value = objectToJson(value, parseTrackable, visited);
								}
								// The "()" suffix keeps a getter's entry apart from a field of the
								// same name.
								data.append(method.getName() + "()", value);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

		return data;
	}

	/**
	 * These names are skipped even when a class overrides them publicly, so they are never invoked
	 * during a dump.
	 */
	private static final Set<String> excludedMethodNames = CommonHelpers.setOf(new String[] { "toString", "clone" });

	public static void waitFor(int waitSeconds) {
		CommonHelpers.sleepSeconds(waitSeconds);
	}

	public static void lockOrientation(Activity activity) {
		int apiLevel = AppVersion.getSdkVersion();

		// specify landscape if API level is lower than
		// 9. Otherwise, use the sensor landscape
		// rotation

		if (apiLevel < 9) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	public static void startActivityForResult(Activity activity, Class<? extends Activity> cls, int requestCode) {
		Intent intent = new Intent(activity, cls);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void showDialogAndFinish(final Activity activity, String message) {
		AlertUtils.showMessageOnDismiss(activity, message, new Runnable() {

			@Override
			public void run() {
				activity.finish();
			}

		});
	}

	public static void openUrlForResult(Activity activity, String url, int requestCode) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		activity.startActivityForResult(myIntent, requestCode);
	}

	public static void openIntent(Context context, Intent intent, String packageName) {
		setComponentForPackage(context, intent, packageName);
	}

	public static void startActivity(Context context, Class<? extends Activity> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}

	public static void openUrl(Context context, String url) {
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(myIntent);
	}

	public static void showConfirmDialog(Context ctx, String message, final Runnable onOk, final Runnable onCancel) {
		AlertDialog.Builder alert = new AlertDialog.Builder(ctx);

		LinearLayout wrapper = new LinearLayout(ctx);
		wrapView(wrapper).orientation(LinearLayout.VERTICAL).paddingAll(DimensionUtils.dipToPx(24));

		TextView tv = new TextView(ctx);
		LayoutBuilder.addToGroup(wrapper, tv).matchWidthWrapHeightExact().text(message);

		alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				onOk.run();
			}
		});

		AlertDialog dialog = alert.create();

		// onCancel is tied to dismissal, so it also runs after OK, once onOk has run. Callers must
		// tolerate both running.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				onCancel.run();
			}
		});

		dialog.setView(wrapper, 0, 0, 0, 0);
		dialog.show();
	}

	public static <T> void showSingleChoiceDialog(Context ctx, String title, final List<T> items, List<CharSequence> values, T initialValue,
			final T[] preselectedItem, final Runnable onOk) {
		Context c = ContextThemes.createDialogContext(ctx);

		AlertDialog.Builder alert = new AlertDialog.Builder(c);
		alert.setTitle(title);

		// initialValue not in items gives -1, which leaves no entry checked. items and values must
		// be parallel lists, because the click index selects from items.
		int selectedIndex = items.indexOf(initialValue);
		CharSequence[] charValues = CommonHelpers.<CharSequence> toArray(values, CharSequence.class);
		alert.setSingleChoiceItems(charValues, selectedIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The choice is stored before onOk runs, so onOk can read preselectedItem[0].
				preselectedItem[0] = items.get(which);
				onOk.run();
				dialog.dismiss();
			}
		});
		alert.show();
	}

	public static void showChoiceDialog(Context context, List<CharSequence> entries, final DialogInterface.OnClickListener actionListener) {
		CharSequence[] array = CommonHelpers.<CharSequence> toArray(entries, CharSequence.class);
		showSingleChoice(context, array, actionListener);
	}

	public static void setLocale(Context context, Locale locale) {
		// A null locale leaves the current configuration untouched.
		if (locale != null) {
			Resources res = context.getResources();
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = locale;
			res.updateConfiguration(conf, dm);
		}
	}

	public static void showCategoryPicker(Context context, final CategoryRow[] preselectedCategory, final Runnable onOk) {
		List<CategoryRow> rows = CategoryRowCache.getInstance().getVisibleRows();
		CommonHelpers.sortList(rows, SortOrders.CATEGORY_BY_ORDERING);
		CategoryRow unclassified = new CategoryRow();
		// id -1 marks the synthetic "Unclassified" entry.
		unclassified.id = -1;
		unclassified.name = Strings.label("Unclassified");
		rows.add(0, unclassified);
		final List<CategoryRow> items = rows;
		// Labels are built after the insert at index 0, so the label and row lists stay aligned.
		List<CharSequence> entries = mapToList(rows, Extractors.categoryName);
		// null is never in rows, so no entry starts checked.
		CategoryRow selectedCategory = null;
		showSingleChoiceDialog(context, null, items, (List<CharSequence>) CommonHelpers.cast((Object) entries), selectedCategory, preselectedCategory, onOk);
	}

	public static void showSingleChoice(Context context, final CharSequence[] values, final DialogInterface.OnClickListener actionListener) {
		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		// -1 starts with no entry checked. The listener receives the tapped index.
		int checkedItem = -1;
		ad.setSingleChoiceItems(values, checkedItem, actionListener);
		ad.show();
	}

	/**
	 * text[0] is the initial value on entry and receives the typed text only when OK is pressed.
	 * onCompleted runs on every dismissal, whether OK was pressed or not.
	 */
	public static void showTextInputDialog(Context context, final String[] text, String hint, final Runnable onCompleted) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);

			LinearLayout root = new LinearLayout(context);
			wrapView(root).orientation(LinearLayout.VERTICAL).paddingAll(DimensionUtils.dipToPx(24));

			final TextView name = addAndWrap(root, new TintEditText(context)).matchWidthWrapHeightExact().hint(hint).text(text[0]).getView();

			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					text[0] = CommonHelpers.textOf(name);
					dialog.dismiss();
				}
			});

			AlertDialog dialog = alert.create();

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					onCompleted.run();
				}
			});

			dialog.setView(root, 0, 0, 0, 0);
			dialog.show();

			name.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (RuntimeException e) {
			onCompleted.run();
			throw e;
		}
	}

	/**
	 * tmp[0] is set only when OK is pressed. The latch is counted down on every dismissal, so a
	 * waiting thread resumes after a cancel too.
	 */
	public static void showPassphraseDialog(Context context, final String[] tmp, final CountDownLatch latch) {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);

			LinearLayout root = new LinearLayout(context);
			wrapView(root).orientation(LinearLayout.VERTICAL).paddingAll(DimensionUtils.dipToPx(8));

			final TextView name = addAndWrap(root, new TintEditText(context)).matchWidthWrapHeightExact().hint("Pass-phrase").getView();

			alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					tmp[0] = CommonHelpers.textOf(name);
					dialog.dismiss();
				}
			});

			AlertDialog dialog = alert.create();

			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					latch.countDown();
				}
			});

			dialog.setView(root, 0, 0, 0, 0);
			dialog.show();

			name.requestFocus();
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} catch (RuntimeException e) {
			latch.countDown();
			throw e;
		}
	}

	public static void applyStyles(Resources.Theme theme, int... styles) {
		for (int style : styles) {
			// force=true lets each style override attributes already set, so later styles in the
			// list win over earlier ones.
			theme.applyStyle(style, true);
		}
	}

	public static void saveBitmap(Bitmap b, File outFile) throws IOException {
		BitmapFiles.save(b, outFile);
	}

	public static void applyDrawable(Drawable d, View... views) {
		CommonHelpers.setBackgroundAll(d, views);
	}

	public static void setSize(ShapeDrawable d, int size) {
		d.setIntrinsicHeight(size);
		d.setIntrinsicWidth(size);
	}

	public static void copyUriToFile(Uri uri, File outFile) throws IOException {
		InputStream in = UriUtils.openStream(uri);
		// The source stream is closed even when the copy fails.
		try {
			IoUtils.copyStreamToFile2(in, outFile);
		} finally {
			in.close();
		}
	}

	public static void setListEntries(ListPreference listPreference, List<String> entries, List<String> values) {
		CharSequence[] entries2 = CommonHelpers.<CharSequence> toArray(entries, CharSequence.class);
		CharSequence[] values2 = CommonHelpers.<CharSequence> toArray(values, CharSequence.class);
		listPreference.setEntries(entries2);
		listPreference.setEntryValues(values2);
	}

	public static void hidePreference(PreferenceGroup preferenceGroup, Preference preference) {
		// This throws if the preference was not in the group. setPreferenceVisible below ignores
		// that result instead.
		if (!preferenceGroup.removePreference(preference)) {
			throw new RuntimeException("Can't hide preference.");
		}
	}

	public static void setPreferenceVisible(PreferenceGroup preferenceGroup, Preference preference, boolean visible) {
		if (visible) {
			preferenceGroup.addPreference(preference);
		} else {
			preferenceGroup.removePreference(preference);
		}
	}

	public static void addDisplayOptions(ActionBar ab, int options) {
		int value = ab.getDisplayOptions();
		// ORing keeps the display options already set and only adds the new bits.
		ab.setDisplayOptions(value | options);
	}

	public static void prepareSpannable(Spannable spannable) {
		CommonHelpers.selectEnd(spannable);
	}

	public static void addTextWatcher(TextWatcher watcher, TextView... views) {
		for (TextView view : views) {
			view.addTextChangedListener(watcher);
		}
	}

	public static void limitShownMenuItems(Menu menu, final int maxCount) {
		int size = menu.size();
		// With more items than maxCount, one slot is held back. For example, 6 items and maxCount
		// 4 give limit 3; with one item already ALWAYS, the first two other items in menu order
		// are promoted. 3 items and maxCount 4 give limit 4, so all 3 become ALWAYS. Items are
		// never demoted, so nothing changes when shownCount already reaches limit.
		int limit = size > maxCount ? maxCount - 1 : maxCount;
		int shownCount = 0;
		for (int i = 0; i < size; i++) {
			if (MenuItemUtils.getShowAsAction2(menu.getItem(i)) == MenuItem.SHOW_AS_ACTION_ALWAYS) {
				shownCount++;
			}
		}
		for (int i = 0; i < size; i++) {
			if (shownCount >= limit) {
				break;
			}
			MenuItem item = menu.getItem(i);
			if (MenuItemUtils.getShowAsAction2(item) != MenuItem.SHOW_AS_ACTION_ALWAYS) {
				MenuItemUtils.setShowAsAction2(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
				shownCount++;
			}
		}
	}

	public static void setClickListeners(View.OnClickListener listener, View... views) {
		for (View view : views) {
			view.setOnClickListener(listener);
		}
	}

	public static void setFocusListeners(View.OnFocusChangeListener listener, View... views) {
		for (View view : views) {
			view.setOnFocusChangeListener(listener);
		}
	}

	@TargetApi(21)
	public static void setElevation(View v, float elevation) {
		// A null view is ignored. View.setElevation exists only from API 21, so older devices skip
		// it.
		if (v != null && Build.VERSION.SDK_INT >= 21) {
			v.setElevation(elevation);
		}
	}

	public static void showPopupMenu(View anchor, List<MenuItem2> items, final PopupMenu.OnMenuItemClickListener listener) {
		PopupMenu menu = new PopupMenu(anchor.getContext(), anchor);
		for (MenuItem2 item : items) {
			menu.getMenu().add(0, item.id, 0, item.title).setIcon(item.iconRes);
		}
		menu.setOnMenuItemClickListener(listener);
		menu.show();
	}

	public static void showMenu(View anchor, List<MenuItem2> items, final ToolbarItemListener listener) {
		OverflowPopup.showMenuPopup(anchor, items, listener);
	}

	public static void setVisibleOrGone(View v, boolean visible) {
		if (visible) {
			// GONE also frees the view's layout space, unlike INVISIBLE.
			CommonHelpers.setVisibilityAll(View.VISIBLE, new View[] { v });
		} else {
			CommonHelpers.setVisibilityAll(View.GONE, new View[] { v });
		}
	}

	/**
	 * Checks the direct children of group before descending into nested groups. group itself is
	 * never tested.
	 */
	private static void findViewsById(ViewGroup group, int id, List<View> list) {
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = group.getChildAt(i);
			if (child.getId() == id) {
				list.add(child);
			}
		}
		for (int i = 0; i < count; i++) {
			View child = group.getChildAt(i);
			if (child instanceof ViewGroup) {
				findViewsById((ViewGroup) child, id, list);
			}
		}
	}

	public static void enableContextMenu(WebView webview) {
		webview.setOnCreateContextMenuListener(createContextMenuListener(webview));
	}

	public static void setWebViewClient(WebView webview, WebViewClient client) {
		// The caller trace is gathered only while this tracking tag is enabled. Frames from
		// StackTraces itself are excluded.
		if (Track.isEnabled("WebViewUrls")) {
			Track.me("WebViewUrls", "getMultiplier(%s).addWebViewClient(%s)", webview, client);

			Class<?>[] classesToExclude = new Class<?>[] { StackTraces.class };
			List<StackTraceElement> elements = StackTraces.collectCallers(3, classesToExclude);
			String s = StackTraces.formatElements(elements);
			Track.me("WebViewUrls", "%s", s);
		}

		getOrCreateWebViewClient(webview).addWebViewClient(client);
	}

	public static void toggleCheckBox(CheckBox checkBox) {
		checkBox.setChecked(!checkBox.isChecked());
	}

	public static void setImageSpanClickListener(EditText editText, final Runnable runnable) {
		ViewListeners.addOnTouchListener(editText, new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				boolean handled = false;
				if (MotionEvents.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
					EditText editText = (EditText) v;
					float x = event.getX();

					Class<?>[] types = new Class<?>[] { ImageSpan.class };
					List<SpanRange> ranges = SpanUtils.findSpans((Spanned) editText.getText(), types);
					SpanRange range = CommonHelpers.firstOrNull(ranges);

					if (range != null) {
						// Only the first ImageSpan is tested. The image is treated as square, so
						// its height is used as its width. For example, a span ending at x=300
						// with height 48 removes itself for taps with 252 < x < 300. The vertical
						// position is not checked.
						float xLast = editText.getLayout().getPrimaryHorizontal(range.end);
						int size = getImageSpanHeight((ImageSpan) range.span);
						if (x < xLast) {
							if (x > xLast - size) {
								editText.getText().replace(range.start, range.end, "");
								runnable.run();
							}
						}
						// The touch is consumed whenever an image span exists, even if the tap
						// falls outside it.
						handled = true;
					}
				}
				return handled;
			}
		});
	}

	public static void setPasswordVisibilityToggle(EditText editText, boolean alsoToggleInputType) {
		Resources res = editText.getContext().getResources();
		Drawable hideDrawable = res.getDrawable(R.drawable.ic_password_hide_holo_dark);
		Drawable showDrawable = res.getDrawable(R.drawable.ic_password_show_holo_dark);
		setPasswordToggleDrawables(editText, alsoToggleInputType, hideDrawable, showDrawable);
	}

	public static void setPasswordToggleDrawables(EditText editText, boolean alsoToggleInputType, Drawable hideDrawable, Drawable showDrawable) {
		PreferenceFlags flags = new PreferenceFlags();
		// The flags are stored on the view under R.id.tag1, the same object handed to
		// bindCheckedDrawables.
		editText.setTag(R.id.tag1, flags);

		final BooleanCallback callback = PasswordToggles.passwordVisibilityListener(editText, alsoToggleInputType, false);
		bindCheckedDrawables(flags, editText, hideDrawable, showDrawable, new BooleanCallback() {
			@Override
			public void onResult(boolean isChecked) {
				callback.onResult(isChecked);
			}
		});
	}

	public static void scrollToAndFocus(ScrollView scrollView, View target, EditText editText) {
		// The negative offset scrolls to a point 40dp above the target.
		int delta = -DimensionUtils.dipToPx(40);
		ScrollViewUtils.scrollToView(scrollView, target, delta);
		editText.requestFocus();
	}

	public static void selectSpinnerItem(Spinner spinner, int stringArrayId, String value) {
		String[] array = getResources3().getStringArray(stringArrayId);
		List<String> items = Arrays.asList(array);
		// A value that is not in the array gives index -1.
		int index = items.indexOf(value);
		spinner.setSelection(index);
	}

	public static void resetLinks(TextView textview) {
	}

	public static void removeTextWatcher(TextView textview, TextWatcher textWatcher) {
	}

	public static void setLinkClickListener(TextView target, final Runnable onClick) {
		ClickSpan clickListener = new ClickSpan() {
			@Override
			public void onClick(View view) {
				onClick.run();
			}
		};

		ForegroundColorSpan spanHighlight = new ForegroundColorSpan(0xff0a74ff);
		// Only the plain text is kept, so spans already on the view's text are dropped.
		SpannableString text = new SpannableString(target.getText().toString());

		SpanUtils.setSpan(text, clickListener, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpanUtils.setSpan(text, spanHighlight, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		target.setMovementMethod(LinkMovementMethod.getInstance());
		target.setText(text);
	}

	public static void setClickableText(TextView textView, String text, ClickableSpan clickableSpan) {
		CharSequence cs = formatLinkText(text, clickableSpan);
		textView.setText(cs);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	public static void finishActivity(MyFragment<MdActivity> myFragment) {
		FragmentActivity activity = myFragment.getActivity();
		// The activity is null once the fragment is detached. Then nothing is finished.
		if (activity != null) {
			activity.finish();
		}
	}

	public static void invalidateMenu(final MyListFragment<?> fragment2) {
		if (fragment2 != null) {
			MyActivity activity = fragment2.getMyActivity();
			if (activity != null) {
				activity.supportInvalidateOptionsMenu();
			}
		}
	}

	public static void runIndexCleanup(final UiHost uiHost) {
		// This flag guards against a second cleanup while one is running. It is set before the
		// thread starts, so a repeat call made before the thread runs is still rejected.
		if (cleanupRunning.value) {
			// Re-entered call
			// Ignore.
			// Another call is running.
			// User notified about that.
			ErrorMessages.show(Strings.message("Running..."));
		} else {
			cleanupRunning.value = true;

			String name = Strings.message("cleanup index");
			ThreadTools.startNamedThread(name, new Runnable() {
				@Override
				public void run() {
					try {
						IndexFiles.init();
						showStatus(uiHost, Strings.doneMessage());
					} catch (Exception e) {
						Track.it(e);
						showStatus(uiHost, ExceptionUtils2.getMessage(e));
					} finally {
						// The flag is cleared even when the cleanup fails, so a later call can
						// retry.
						cleanupRunning.value = false;
					}
				}
			});
		}
	}

}
