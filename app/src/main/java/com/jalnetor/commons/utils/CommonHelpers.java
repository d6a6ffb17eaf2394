package com.jalnetor.commons.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnetor.activity.MyActivity;
import com.jalnetor.activity.MyPreferenceActivity;
import com.jalnetor.commons.CommonsR;
import com.jalnetor.commons.ContextGuard;
import com.jalnetor.commons.ContextHost;
import com.jalnetor.commons.FileDeleter;
import com.jalnetor.commons.FileIterator;
import com.jalnetor.commons.Predicate;
import com.jalnetor.commons.ScreenState;
import com.jalnetor.commons.WeakKeyHashMap;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.network.NetworkStatus;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.BiPredicate;
import com.elmelia.EventHandler;
import com.elmelia.Mapper;
import com.jalnetor.pgp.UnexpectedException;
import com.elmelia.collections.MultiMap;
import com.elmelia.eventing.EventBus2;
import com.elmelia.holder.ValueHolder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Every member is static; the only state is the static fields below, which cache lookups, a random
 * source and converted dimensions.
 */
public class CommonHelpers {
    /**
     * ONE and TWO serve as the y index and the array length of the x/y location arrays filled by
     * getLocationOnScreen.
     */
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final String UTF8 = "utf-8";
    public static final int KILOBYTE = 1024;
    /**
     * Used as literal return values and as the condition of the endless loops that exit through
     * break or return.
     */
    public static final boolean ALWAYS_TRUE = true;
    public static final boolean ALWAYS_FALSE = false;

    /**
     * Filled lazily by getServiceLocator and read by getService; once set it is not refreshed.
     */
    private static EventBus serviceLocator;

    /**
     * Set by setAppContext or resolved on the first getAppContext call; every app-level helper
     * reads it through getAppContext rather than directly.
     */
    private static Context appContext;
    /**
     * Cached by getNetworkService after its first resolution.
     */
    private static NetworkStatus networkService;

    public static final Locale ENGLISH = new Locale("en");

    /**
     * Seeded from System.nanoTime when the class loads and shared by every randomFloat call.
     */
    private static Random random = new Random(System.nanoTime());

    /**
     * Maps a dip value to the pixel count getCachedDimen computed for it; entries are added and
     * never removed.
     */
    private static Map<Integer, Integer> dimenCache = newHashMap();

    /**
     * Returns a value in [0, 1) from the shared generator.
     */
    public static float randomFloat() {
        return random.nextFloat();
    }

    /**
     * Builds a header line and then one indented "type, name" line per account; each line ends in
     * a newline through appendLineFormatted.
     */
    public static String dumpAccounts() {
        AccountManager accountManager = accountManager();
        Account[] accountArrays = accountManager.getAccounts();

        StringBuilder sb = new StringBuilder();
        appendLineFormatted(sb, "Accounts:");

        for (Account p : accountArrays) {
            appendLineFormatted(sb, "  type: %s, name: %s", p.type, p.name);
        }
        return sb.toString();
    }

    /**
     * Bound to the application context, so it does not depend on any activity's lifetime.
     */
    public static AccountManager accountManager() {
        return AccountManager.get(getAppContext());
    }

    /**
     * Resolved once; later calls return the same instance even if the locator's registration
     * changes.
     */
    public static NetworkStatus getNetworkService() {
        if (networkService == null) {
            networkService = ServiceLocator.resolve(NetworkStatus.class);
        }

        return networkService;
    }

    public static PowerManager powerManager() {
        return getSystemServiceByName(Context.POWER_SERVICE);
    }

    /**
     * Unlike getNetworkService, this resolves through the locator on every call and stores
     * nothing.
     */
    public static ScreenState screenState() {
        return ServiceLocator.resolve(ScreenState.class);
    }

    /**
     * Starting value for hashOf; changing it changes every hash hashOf produces, including any
     * that were stored.
     */
    public static int baseHashSeed() {
        return 4660;
    }

    public static AlarmManager alarmManager() {
        return getSystemServiceByName(Context.ALARM_SERVICE);
    }

    public static int currentPid() {
        return android.os.Process.myPid();
    }

    public static long currentThreadId() {
        return Thread.currentThread().getId();
    }

    public static FingerprintManager fingerprintManager() {
        return CommonHelpers.getSystemServiceByName(Context.FINGERPRINT_SERVICE);
    }

    /**
     * getIdentifier returns 0 when the platform has no such dimension, and the check then leaves
     * the result at 0 pixels.
     */
    public static int statusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getAppResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getAppResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * The authority is the package name plus ".proxy"; for a package "a.b" it is "a.b.proxy", and
     * toContentUri builds content URIs on it.
     */
    public static String getProxyAuthority() {
        return format("%s.proxy", CommonHelpers.getAppPackageName());
    }

    private static FileDeleter getFileOps() {
        return ServiceLocator.resolve(FileDeleter.class);
    }

    /**
     * Both branches yield pixels: a dip-sized span is converted through MetricsUtils, and a
     * pixel-sized span is returned as it is.
     */
    public static float getSpanSizeDip(final AbsoluteSizeSpan span) {
        return span.getDip() ? MetricsUtils.dipToPxFloat(span.getSize()) : span.getSize(); // In PX
    }

    /**
     * Keeps the low 24 RGB bits of color and puts alpha in the top byte; alpha 0x80 with color
     * 0xFF112233 gives 0x80112233. Alpha should be 0 to 255, since higher bits shift out.
     */
    public static int withAlpha(final int alpha, final int color) {
        return (alpha << 24) | (0x00FFFFFF & color);
    }

    /**
     * Multiplies the running hash by 37 and adds the object's hash, with null counting as 0; int
     * overflow simply wraps.
     */
    public static int combineHash(final int totalHash, final Object object) {
        final int partialHash = object == null ? 0 : object.hashCode();
        return totalHash * 37 + partialHash;
    }

    /**
     * A null editable gives null text, which indexOfSafe turns into -1.
     */
    public static int indexOfText(final Editable editable, final String substring) {
        return indexOfSafe(textOf(editable), substring);
    }

    public static int indexOfText(final EditText editText, final String substring) {
        return indexOfSafe(textOf(editText), substring);
    }

    public static int indexOfChar(final CharSequence string, final char ch) {
        return indexOfCharFrom(string, ch, 0);
    }

    /**
     * A null string has length 0, so the loop does not run and -1 comes back; a start at or past
     * the end also gives -1.
     */
    public static int indexOfCharFrom(final CharSequence string, final char ch, int from) {
        int l = lengthOf(string);
        for (int i = from; i < l; i++) {
            char cc = string.charAt(i);
            if (cc == ch)
                return i;
        }
        return -1;
    }

    /**
     * A null list gives -1; otherwise the predicate is tested on each item in order and the first
     * hit's index is returned.
     */
    public static <T> int indexOfMatch(List<T> list, Predicate<T> predicate) {
        if (list == null)
            return -1;

        for (int i = 0; i < list.size(); i++) {
            if (predicate.test(list.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both sides are lowercased with the default locale before equals; a null value gives -1,
     * while the list and its items must be non-null.
     */
    public static int indexOfIgnoreCase(List<String> list, String value) {
        if (value == null)
            return -1;

        String needle = value.toLowerCase();
        int s = list.size();
        for (int i = 0; i < s; i++) {
            String item = list.get(i);
            String haystack = item.toLowerCase();
            if (haystack.equals(needle)) {
                return i;
            }
        }
        return -1;
    }

    public static int lengthOf(final byte[] data) {
        return data == null ? 0 : data.length;
    }

    public static int lengthOf(final int[] data) {
        return data == null ? 0 : data.length;
    }

    /**
     * Fragments implementing ContextHost supply their own host activity; any other fragment falls
     * back to getActivity. The cast to T is unchecked.
     */
    public static <T extends Activity> T getHostActivity(final Fragment fragment) {
        return fragment instanceof ContextHost ? (T) ((ContextHost) fragment).getHostActivity() : (T) fragment.getActivity();
    }

    /**
     * getConfig can return null for some bitmaps, in which case ARGB_8888 is used so callers
     * always get a usable config.
     */
    public static Bitmap.Config getConfigOrDefault(final Bitmap bm) {
        final Bitmap.Config cfg = bm.getConfig();
        return cfg == null ? Bitmap.Config.ARGB_8888 : cfg;
    }

    /**
     * The drawable writes its padding into the new rect; the rect stays all zero when the drawable
     * has none.
     */
    public static Rect getPaddingRect(final Drawable itemSwitch) {
        final Rect rect = new Rect();
        itemSwitch.getPadding(rect);
        return rect;
    }

    /**
     * Starts from the item's locally visible rect and offsets it by the item's screen position and
     * then by the list's screen position.
     */
    public static Rect getScreenOffsetRect(final ListView listView, final View itemView) {
        final Rect ofs = new Rect();
        itemView.getLocalVisibleRect(ofs);

        final int[] itemLocation = new int[TWO];
        itemView.getLocationOnScreen(itemLocation);
        ofs.offset(itemLocation[0], itemLocation[ONE]);

        final int[] listLocation = new int[TWO];
        listView.getLocationOnScreen(listLocation);

        ofs.offset(listLocation[0], listLocation[ONE]);

        return ofs;
    }

    /**
     * Uses the untheme'd Resources.getDrawable overload, so theme attributes in the drawable are
     * not resolved.
     */
    public static Drawable getDrawable(final Context context, int id) {
        final Resources resources = context.getResources();
        return resources.getDrawable(id);
    }

    public static IBinder getWindowToken(final Dialog dlg) {
        final Window window = getWindow(dlg);
        return getWindowToken(window);
    }

    /**
     * The token comes from the decor view and is null until the window is attached.
     */
    public static IBinder getWindowToken(final Window window) {
        final View c = window.getDecorView();
        return c.getWindowToken();
    }

    public static <TView extends View> TView findView(final Activity activity, final int id) {
        return (TView) activity.findViewById(id);
    }

    public static <TView extends View> TView findView(final Dialog dialog, final int id) {
        return (TView) dialog.findViewById(id);
    }

    public static <T extends View> T inflateView(Context context, int resource, ViewGroup root, boolean attachToRoot) {
        return (T) getLayoutInflater(context).inflate(resource, root, attachToRoot);
    }

    /**
     * Before the fragment has created its view, the lookup falls back to the host activity's
     * hierarchy, which needs the fragment to be attached.
     */
    public static <TView extends View> TView findView(final Fragment fragment, final int id) {
        final View fragmentView = fragment.getView();
        if (fragmentView != null)
            return (TView) fragmentView.findViewById(id);
        else
            return (TView) fragment.getActivity().findViewById(id);
    }

    public static <TView extends View> TView findView(final View view, final int id) {
        return (TView) view.findViewById(id);
    }

    /**
     * Reuses a recycled view when one is given; otherwise inflates without attaching, so root only
     * supplies the layout params.
     */
    public static View inflateIfNull(final View whatever, final ViewGroup root, final LayoutInflater inflater, final int layout) {
        return whatever == null ? inflater.inflate(layout, root, false) : whatever;
    }

    public static File childFile(final File dir, final String name) {
        return new File(dir, name);
    }

    /**
     * Wraps the enumeration in an iterator whose remove throws, then in a single-pass Iterable.
     */
    public static <T> Iterable<T> asIterable(final Enumeration<T> enumeration) {
        return CommonHelpers.asIterable(new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            @Override
            public T next() {
                return enumeration.nextElement();
            }

            @Override
            public void remove() {
                throw new RuntimeException("Not supported.");
            }
        });
    }

    /**
     * Every iterator() call returns the same iterator, so the Iterable can be walked only once; a
     * second loop sees nothing.
     */
    public static <T> Iterable<T> asIterable(final Iterator<?> iterator) {
        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                final Iterator r = iterator;
                return r;
            }
        };
    }

    public static <T> T getSystemService(final Context c, final String service) {
        return (T) c.getSystemService(service);
    }

    /**
     * A null view yields null; the tag is cast unchecked to T.
     */
    public static <T> T getTagValue(final View view) {
        if (view == null)
            return null;
        return (T) view.getTag();
    }

    /**
     * Reads the tag stored under id; a missing or null tag yields def, which is how the
     * translation helpers default to 0.
     */
    private static <T> T getTagOrDefault(final View view, final int id, final T def) {
        Object value = view.getTag(id);
        return value != null ? (T) value : def;
    }

    /**
     * Resolves through the locator cached by getServiceLocator.
     */
    public static <T> T getService(final Class<T> serviceType) {
        final EventBus c = getServiceLocator();
        return c.resolve(serviceType);
    }

    public static <T> T firstOrNull(final Iterable<T> iterable) {
        return firstOrDefault(iterable, null);
    }

    /**
     * Only the first element is read; a null or empty iterable gives def.
     */
    public static <T> T firstOrDefault(final Iterable<T> iterable, final T def) {
        if (iterable != null) {
            final Iterator<T> iterator = iterable.iterator();
            if (iterator.hasNext()) {
                return iterator.next();
            }
        }

        return def;
    }

    public static <T> T deref(WeakReference<T> ref) {
        return ref == null ? null : ref.get();
    }

    /**
     * A null or empty collection gives null; otherwise the winner starts at the first element and
     * each item is compared against it.
     */
    public static <T> T minWith(final Collection<T> set, final Comparator<T> comparator) {
        if (isNullOrEmpty(set)) {
            return null;
        } else {
            T winner = firstElement(set);
            for (T item : set) {
                final int cmp = comparator.compare(winner, item);
                if (cmp == 1) {
                    winner = item;
                }
            }
            return winner;
        }
    }

    /**
     * A null or empty collection gives null; otherwise the winner starts at the first element and
     * each item is compared against it.
     */
    public static <T> T maxWith(final Collection<T> set, final Comparator<T> comparator) {
        if (isNullOrEmpty(set)) {
            return null;
        } else {
            T winner = firstElement(set);
            for (T item : set) {
                final int cmp = comparator.compare(item, winner);
                if (cmp == 1) {
                    winner = item;
                }
            }
            return winner;
        }
    }

    /**
     * Removes and returns the final element; a null or empty list gives null and is left
     * unchanged.
     */
    public static <T> T removeLast(final List<T> list) {
        if (list == null) {
            return null;
        } else {
            final int s = list.size();
            if (s == 0) {
                return null;
            }

            return list.remove(s - 1);
        }
    }

    public static <T> T getOrNull(final List<T> list, final int index) {
        return getOrDefault(list, index, null);
    }

    /**
     * The index is checked against sizeOf, which counts a null list as 0, so a null list or
     * out-of-range index returns def.
     */
    public static <T> T getOrDefault(final List<T> list, final int index, final T def) {
        if (index >= 0 && index < sizeOf((Collection<?>) list))
            return list.get(index);
        else
            return def;
    }

    /**
     * The predicate receives each item and the value, in that order; a null list or no match gives
     * null.
     */
    public static <T> T findFirst(final List<T> items, final BiPredicate<T, T> predicate, final T value) {
        if (items == null)
            return null;

        for (T item : items) {
            if (predicate.test(item, value))
                return item;
        }
        return null;
    }

    /**
     * The list must hold at least one item, since get(0) is called without a check.
     */
    public static <Obj, Prop> Prop firstProperty(final List<Obj> items, final Mapper<Obj, Prop> propertyOf) {
        final Obj item = items.get(0);
        return propertyOf.get(item);
    }

    public static <T> T findFirstEqual(final List<T> items, final Object value) {
        if (items == null)
            return null;

        for (T item : items) {
            if (equalsNullable(item, value))
                return item;
        }
        return null;
    }

    /**
     * Compares the mapped property of each item to value with equalsNullable, so a null value
     * matches the first item whose property is null.
     */
    public static <Base, Obj extends Base, Prop> Obj findFirstByProperty(final List<Obj> items, final Prop value, final Mapper<Base, Prop> propertyOf) {
        if (items == null)
            return null;

        for (Obj item : items) {
            final Prop prop = propertyOf.get(item);
            if (equalsNullable(value, prop))
                return item;
        }
        return null;
    }

    public static <T> T getAt(final T[] data, final int index) {
        return data[index];
    }

    /**
     * A null array or an index at or past the end returns def; the index must not be negative.
     */
    public static <T> T getAtOrDefault(final T[] data, final int index, final T def) {
        return data == null || index >= data.length ? def : data[index];
    }

    public static Process exec(final String... command) throws IOException {
        final Runtime r = Runtime.getRuntime();
        return r.exec(command);
    }

    public static String toHex(final long value) {
        return Long.toHexString(value);
    }

    public static String getScheme(final Uri uri) {
        return uri == null ? null : uri.getScheme();
    }

    public static String textOf(final Editable editable) {
        return stringOf(editable);
    }

    public static String getUrl(final URLSpan span) {
        return span == null ? null : span.getURL();
    }

    public static String textOf(final TextView view) {
        return stringOf(view.getText());
    }

    /**
     * Null-safe: a null exception yields null.
     */
    public static String messageOf(final Exception ex) {
        return ex == null ? null : ex.getMessage();
    }

    public static String stringOf(final Object object) {
        return object == null ? null : object.toString();
    }

    /**
     * String.format here uses the default locale, so numbers may be formatted with locale-specific
     * digits and separators.
     */
    @Deprecated
    public static String format(final String format, final Object... args) {
        return String.format(format, args);
    }

    /**
     * Captures the full trace, including causes, into a string through a PrintWriter.
     */
    public static String stackTraceOf(final Throwable ex) {
        final StringWriter sw = new StringWriter();
        ex.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static <T> List<T> emptyList() {
        return Collections.emptyList();
    }

    /**
     * Only direct children are checked; nested descendants are not visited.
     */
    public static List<View> findChildren(final ViewGroup parent, final Mapper<View, Boolean> accept) {
        final List<View> allItems = newArrayList();
        final int s = parent.getChildCount();
        for (int i = 0; i < s; i++) {
            final View view = parent.getChildAt(i);
            final boolean inc = accept.get(view);
            if (inc) {
                allItems.add(view);
            }
        }
        return allItems;
    }

    /**
     * listFiles returns null when dir is not a directory or cannot be read, which becomes an
     * immutable empty list; otherwise the result is a mutable ArrayList.
     */
    public static List<File> listFilesOrEmpty(final File dir) {
        final File[] files = dir.listFiles();
        return files == null ? Collections.<File>emptyList() : listOf(files);
    }

    public static List<File> listFilesOrEmpty(final File dir, final FileFilter filter) {
        final File[] files = dir.listFiles(filter);
        return files == null ? Collections.<File>emptyList() : listOf(files);
    }

    /**
     * A null input gives an immutable empty list; otherwise a new mutable copy.
     */
    public static <T> List<T> copyToList(final Collection<? extends T> c) {
        return c == null ? Collections.<T>emptyList() : new ArrayList<T>(c);
    }

    public static <T> List<T> filterToList(final Collection<T> items, final Mapper<T, Boolean> accept) {
        return filterToListLimit(items, accept, Integer.MAX_VALUE);
    }

    /**
     * The size check runs before each item, so at most limit items are kept; with limit 2 and five
     * accepted items the first two are returned.
     */
    public static <T> List<T> filterToListLimit(final Collection<T> items, final Mapper<T, Boolean> accept, final int limit) {
        if (items == null)
            return Collections.emptyList();

        List<T> allItems = new ArrayList<T>();

        for (T item : items) {
            if (allItems.size() >= limit)
                break;

            final boolean inc = accept.get(item);
            if (inc) {
                allItems.add(item);
            }
        }

        return allItems;
    }

    /**
     * Keeps every item whose mapped property equals value, with null matching null; a null
     * collection gives an immutable empty list.
     */
    public static <Obj, Prop> List<Obj> filterByProperty(final Collection<Obj> items, final Prop value, final Mapper<Obj, Prop> propertyOf) {
        if (items == null)
            return emptyList();

        List<Obj> oneItem = new ArrayList<Obj>();

        for (Obj item : items) {
            Prop prop = propertyOf.get(item);
            if (equalsNullable(value, prop)) {
                oneItem.add(item);
            }
        }

        return oneItem;
    }

    /**
     * An in-range start returns a subList view that shares the source list; [a, b, c] from 1 gives
     * [b, c]. A null list or out-of-range start gives a new empty list.
     */
    public static <T> List<T> tail(final List<T> list, final int from) {
        if (list == null)
            return new ArrayList<T>();

        return from >= 0 && from < list.size() ? list.subList(from, list.size()) : new ArrayList<T>();
    }

    /**
     * For each ref, every target item whose property equals the ref's property is removed through
     * the iterator and collected in removal order. The target must support Iterator.remove.
     */
    public static <T, Property> List<T> removeMatching(final List<T> target, final Iterable<T> refs, final Mapper<T, Property> propertyOf) {
        final List<T> r = newArrayList();

        for (T ref : refs) {
            final Property tf = propertyOf.get(ref);
            final Iterator<T> i = target.iterator();
            while (i.hasNext()) {
                T tt = i.next();
                final Property ttf = propertyOf.get(tt);
                final boolean doRemove = equalsNullable(tf, ttf);
                if (doRemove) {
                    i.remove();

                    r.add(tt);
                }
            }
        }

        return r;
    }

    /**
     * The predicate gets each item and value; matches are removed from target through the iterator
     * and returned in their original order.
     */
    public static <A, B> List<A> removeWhere(final List<A> target, final B value, final BiPredicate<A, B> predicate) {
        final List<A> r = newArrayList();

        final Iterator<A> i = target.iterator();
        while (i.hasNext()) {
            A tt = i.next();
            final boolean doRemove = predicate.test(tt, value);
            if (doRemove) {
                i.remove();

                r.add(tt);
            }
        }

        return r;
    }

    /**
     * An item is added once for each value it matches, so values [1, 1] add a matching item twice;
     * a null items list gives an empty list.
     */
    public static <Base, Obj extends Base, Prop> List<Obj> filterByAny(final List<Obj> items, final List<Prop> values, final Mapper<Base, Prop> propertyOf) {
        final List<Obj> r = newArrayList();
        if (items == null)
            return r;

        for (Obj item : items) {
            final Prop t = propertyOf.get(item);
            for (Prop v : values) {
                final boolean test = equalsNullable(v, t);
                if (test) {
                    r.add(item);
                }
            }
        }
        return r;
    }

    /**
     * Copies each key with its value as an untyped object; a null bundle gives an empty map.
     */
    public static Map<String, Object> bundleToMap(final Bundle bundle) {
        final Map<String, Object> map = newHashMap();
        if (bundle == null)
            return map;

        final Set<String> keys = bundle.keySet();
        for (String key : keys) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    /**
     * When two items map to the same key, the later one overwrites the earlier.
     */
    public static <Obj, Key> Map<Key, Obj> indexBy(final Iterable<Obj> list, final Mapper<Obj, Key> keyOf) {
        final Map<Key, Obj> m = newHashMap();
        for (Obj item : list) {
            Key k = keyOf.get(item);
            m.put(k, item);
        }
        return m;
    }

    /**
     * A shallow copy: keys and values are shared with the source.
     */
    public static <K, V> Map<K, V> copyMap(final Map<? extends K, ? extends V> source) {
        return new HashMap<K, V>(source);
    }

    /**
     * Every requested key is put in the result, so a key missing from source maps to null.
     */
    public static <K, V> Map<K, V> subMap(final Map<K, V> source, final Collection<K> keys) {
        final Map<K, V> r = newHashMap();
        for (K k : keys) {
            final V v = source.get(k);
            r.put(k, v);
        }
        return r;
    }

    /**
     * Converts to milliseconds and sleeps through sleepMillis, which turns an interruption into a
     * RuntimeException.
     */
    public static void sleepSeconds(final int seconds) {
        final int ms = seconds * 1000;
        sleepMillis(ms);
    }

    /**
     * Null entries are skipped, and setVisibility skips views already at the requested state.
     */
    public static void setVisibilityAll(final int visibility, final View... views) {
        for (View view : views) {
            if (view != null) {
                setVisibility(view, visibility);
            }
        }
    }

    /**
     * Sets the soft input mode to SOFT_INPUT_STATE_ALWAYS_HIDDEN on the activity's window.
     */
    public static void setAdjustPan(final Activity activity) {
        final Window w = getWindow(activity);
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void setContentView(final Activity activity, final View view) {
        activity.setContentView(view);
    }

    public static void setContentViewFrom(final Activity activity, final LayoutBuilder layoutBuilder) {
        final View view = layoutBuilder.getView();
        activity.setContentView(view);
    }

    /**
     * The third argument is passed on as the request code, together with an empty extras bundle.
     */
    public static void startActivityForResult(final Activity context, final Class<? extends Activity> targetActivity, final int resultCode) {
        startActivityForResult(context, targetActivity, resultCode, new Bundle());
    }

    public static void startActivityForResult(final Activity context, final Class<? extends Activity> target, final int requestCode, final Bundle args) {
        final Intent intent = new Intent(context, target);
        intent.putExtras(args);
        context.startActivityForResult(intent, requestCode);
    }

    public static void setDialogContent(final Dialog dlg, final View view) {
        dlg.setContentView(view);
    }

    public static void setDialogContent(final Dialog dlg, final LayoutBuilder layoutBuilder) {
        final View view = layoutBuilder.getView();
        dlg.setContentView(view);
    }

    /**
     * On API 12 and up, dismissAllowingStateLoss avoids the exception raised when dismissing after
     * the host's state is saved.
     */
    public static void dismissSafely(final DialogFragment dlg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            dlg.dismissAllowingStateLoss();
        } else {
            dlg.dismiss();
        }
    }

    /**
     * Overrides whatever getAppContext would resolve; later calls to app-level helpers use this
     * context.
     */
    public static void setAppContext(final Context context) {
        appContext = context;
    }

    public static void startActivity(final Context context, final Class<? extends Activity> activityClass) {
        final Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
    }

    public static void startActivity(final Context context, final Class<? extends Activity> activityClass, final Bundle extras) {
        final Intent intent = new Intent(context, activityClass);
        intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * describeIntent clears the component of the intent it is given, so the caller's intent is
     * changed by logging it.
     */
    public static void logIntent(final Intent intent) {
        printFormatted("%s", describeIntent(intent));
    }

    /**
     * Each ContentValues entry is added through putExtraObject, so null values are skipped and
     * unsupported types throw.
     */
    public static void putAll(final Intent intent, final ContentValues extras) {
        final Set<String> keys = extras.keySet();
        for (String key : keys) {
            final Object value = extras.get(key);
            putExtraObject(intent, key, value);
        }
    }

    /**
     * Null values add nothing. Checks run in order, so a String goes through the String overload
     * before CharSequence, and an object that is both Serializable and Parcelable goes through the
     * Serializable one. Any type not listed throws UnexpectedException.
     */
    public static void putExtraObject(final Intent intent, final String key, final Object value) {
        if (value != null) {
            if (value instanceof Boolean) {
                intent.putExtra(key, (Boolean) value);
            } else if (value instanceof Byte) {
                intent.putExtra(key, (Byte) value);
            } else if (value instanceof Character) {
                intent.putExtra(key, (Character) value);
            } else if (value instanceof Short) {
                intent.putExtra(key, (Short) value);
            } else if (value instanceof Integer) {
                intent.putExtra(key, (Integer) value);
            } else if (value instanceof Long) {
                intent.putExtra(key, (Long) value);
            } else if (value instanceof Float) {
                intent.putExtra(key, (Float) value);
            } else if (value instanceof Double) {
                intent.putExtra(key, (Double) value);
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof CharSequence) {
                intent.putExtra(key, (CharSequence) value);
            } else if (value instanceof Bundle) {
                intent.putExtra(key, (Bundle) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof boolean[]) {
                intent.putExtra(key, (boolean[]) value);
            } else if (value instanceof byte[]) {
                intent.putExtra(key, (byte[]) value);
            } else if (value instanceof byte[]) {
                intent.putExtra(key, (byte[]) value);
            } else if (value instanceof short[]) {
                intent.putExtra(key, (short[]) value);
            } else if (value instanceof int[]) {
                intent.putExtra(key, (int[]) value);
            } else if (value instanceof long[]) {
                intent.putExtra(key, (long[]) value);
            } else if (value instanceof float[]) {
                intent.putExtra(key, (float[]) value);
            } else if (value instanceof double[]) {
                intent.putExtra(key, (double[]) value);
            } else if (value instanceof String[]) {
                intent.putExtra(key, (String[]) value);
            } else if (value instanceof CharSequence[]) {
                intent.putExtra(key, (CharSequence[]) value);
            } else if (value instanceof Bundle[]) {
                intent.putExtra(key, (Bundle[]) value);
            } else if (value instanceof Serializable[]) {
                intent.putExtra(key, (Serializable[]) value);
            } else if (value instanceof Parcelable[]) {
                intent.putExtra(key, (Parcelable[]) value);
            } else {
                throw new UnexpectedException(value.getClass());
            }
        }
    }

    /**
     * API 16 added setBackground; older releases use setBackgroundDrawable for the same effect.
     */
    public static void setBackgroundAll(final Drawable background, final View... items) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            for (View item : items) {
                item.setBackground(background);
            }
        } else {
            for (View item : items) {
                item.setBackgroundDrawable(background);
            }
        }
    }

    /**
     * Puts the cursor after the last character; a null text counts as length 0.
     */
    public static void selectEnd(final Spannable text) {
        final int size = CommonHelpers.lengthOf(text);
        Selection.setSelection(text, size);
    }

    public static void appendIfNotNull(final SpannableStringBuilder result, final CharSequence value) {
        if (value != null) {
            result.append(value);
        }
    }

    public static void setClickListenerAll(final View.OnClickListener listener, final Collection<? extends View> source) {
        for (View v : source) {
            v.setOnClickListener(listener);
        }
    }

    public static void setClickListenerAll(final View.OnClickListener listener, final View... source) {
        for (View v : source) {
            v.setOnClickListener(listener);
        }
    }

    public static void setLongClickListenerAll(final View.OnLongClickListener listener, final List<? extends View> source) {
        for (View v : source) {
            v.setOnLongClickListener(listener);
        }
    }

    public static void setLongClickListenerAll(final View.OnLongClickListener listener, final View... source) {
        for (View v : source) {
            v.setOnLongClickListener(listener);
        }
    }

    /**
     * Does nothing when the current translation already equals ofs; otherwise uses the native
     * property on API 11 and up and the margin emulation below it.
     */
    public static void setTranslationXCompat(final View v, float ofs) {
        if (getTranslationXCompat(v) == ofs)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setTranslationX(ofs);
        } else {
            applyHorizontalOffset(v, ofs);
        }
    }

    // Before API 11 the translation is emulated by shifting the margins; the applied offset is kept in a tag.
    private static void applyHorizontalOffset(final View v, final float ofs) {
        // The change is the new offset minus the one stored in the tag, cut to an int; from 0 to
        // 10.7 the left margin grows by 10, the right shrinks by 10, and 10.7 is stored. The
        // view's layout params must be MarginLayoutParams.
        final int diff = (int) (ofs - CommonHelpers.getTagX(v));
        final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        p.leftMargin += diff;
        p.rightMargin -= diff;
        v.setLayoutParams(p);
        v.setTag(CommonsR.id.translation_x, ofs);
    }

    public static void setBackgroundCompat(final View v, final Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    public static void setClickListener(final View view, final View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void setTag(final View view, final Object value) {
        view.setTag(value);
    }

    /**
     * Compares by identity; target becomes selected and every other view in the list is
     * deselected.
     */
    public static void setSelectedOnly(final View target, final List<View> service) {
        for (View item : service) {
            if (item == target) {
                setSelectedCompat(item, ALWAYS_TRUE);
            } else {
                setSelectedCompat(item, ALWAYS_FALSE);
            }
        }
    }

    /**
     * Null-safe, and skips views already in the requested state, so no redundant state change or
     * redraw happens.
     */
    public static void setSelectedCompat(final View view, final boolean selected) {
        if (view == null)
            return;
        if (view.isSelected() == selected)
            return;

        view.setSelected(selected);
    }

    public static void toggle(final CheckBox cb) {
        final boolean newState = !(cb.isChecked());
        cb.setChecked(newState);
    }

    /**
     * Null-safe, and skips the call when the state is already value, so a checked-change listener
     * does not fire for it.
     */
    public static void setCheckedSafe(final Checkable checkable, final boolean value) {
        if (checkable == null)
            return;
        if (checkable.isChecked() == value)
            return;
        checkable.setChecked(value);
    }

    /**
     * Each view must be a CompoundButton, or the cast throws ClassCastException.
     */
    public static void setCheckedChangeListenerAll(final CompoundButton.OnCheckedChangeListener listener, final View... views) {
        for (View view : views) {
            final CompoundButton cb = (CompoundButton) view;
            cb.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * EditText text is an Editable, which is Spannable, so the cast holds for the platform
     * EditText.
     */
    public static void moveCursorToEnd(final EditText editCaption) {
        final Spannable item = (Spannable) editCaption.getText();
        selectEnd(item);
    }

    public static void setInputTypeSafe(final EditText editText, final int type) {
        if (editText != null) {
            editText.setInputType(type);
        }
    }

    /**
     * Returning true for IME_ACTION_DONE marks the action handled; other actions return false so
     * the default handling still runs.
     */
    public static void setOnDoneAction(final EditText editText, final Runnable action) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    action.run();
                    return ALWAYS_TRUE;
                } else {
                    return ALWAYS_FALSE;
                }
            }
        });
    }

    /**
     * Null list or null selector returns early, so only a platform RippleDrawable selector is
     * jumped.
     */
    public static void jumpSelectorToCurrentState(final ListView listView) {
        if (listView == null)
            return;

        Drawable background = listView.getSelector();
        if (background == null)
            return;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) //the RippleDrawable is available in API 21+
            return;
        if (!(background instanceof RippleDrawable)) //the ListView may use a different drawable
            return;

        RippleDrawable rb = (RippleDrawable) background;
        rb.jumpToCurrentState();
    }

    /**
     * Runs only below API 11; it sets private fast-scroller fields by reflection, and any failure
     * is printed and otherwise ignored.
     */
    public static void setFastScrollThumb(final ListView listView, final Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        try {
            final Object mFastScroller = ReflectionUtils.getFieldValue(AbsListView.class, listView, "mFastScroller");
            final String sFastScroller = "android.widget.FastScroller";
            Class<?> mFastScrollerClass = Class.forName(sFastScroller);
            ReflectionUtils.setFieldValue(mFastScrollerClass, mFastScroller, "mThumbDrawable", drawable);
            ReflectionUtils.setFieldValue(mFastScrollerClass, mFastScroller, "mThumbW", 40);
            ReflectionUtils.setFieldValue(mFastScrollerClass, mFastScroller, "mThumbH", 40);
            ReflectionUtils.setFieldValue(mFastScrollerClass, mFastScroller, "mChangedBounds", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null view is ignored; otherwise the color is wrapped in a single-color ColorStateList and
     * applied.
     */
    public static void setTextColorSafe(final TextView view, final int color) {
        if (view == null)
            return;

        final ColorStateList old = view.getTextColors();
        final ColorStateList required = ColorStateList.valueOf(color);
        if (old == required)
            return;

        view.setTextColor(required);
    }

    /**
     * Sets the text only when it differs by equalsNullable, so an unchanged label is not reset; a
     * null label is ignored.
     */
    public static void setTextIfChanged(final TextView label, final CharSequence text) {
        if (label != null && !equalsNullable(label.getText(), text)) {
            label.setText(text);
        }
    }

    public static void hideView(final LayoutBuilder layoutBuilder) {
        final View view = layoutBuilder.getView();
        CommonHelpers.goneAll(view);
    }

    public static void setClickListener(LayoutBuilder layoutBuilder, View.OnClickListener listener) {
        layoutBuilder.onClick(listener);
    }

    /**
     * Starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added; the
     * platform requires it outside an activity.
     */
    public static void startActivityNewTask(final Class<? extends Activity> activityClass, final Bundle cfg) {
        final Context context = CommonHelpers.getAppContext();
        final Intent intent = new Intent(context, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(cfg);
        context.startActivity(intent);
    }

    /**
     * A null or empty path is ignored; otherwise the file's modification time is set to now.
     */
    public static void touchFile(final String path) {
        if (!StringUtils.isNullOrEmpty(path)) {
            final File file = new File(path);
            touchFile(file);
        }
    }

    /**
     * Adds the separator only when the builder already holds text; appending "a" then "b" with ",
     * " gives "a, b".
     */
    public static void appendSeparated(final StringBuilder sb, final String item, final String separator) {
        if (CommonHelpers.isNotEmptyBuilder(sb)) {
            sb.append(separator);
        }
        sb.append(item);
    }

    /**
     * Formats with String.format and ends the line with "\n".
     */
    public static void appendLine(final StringBuilder target, final String data, final Object... args) {
        final String ls = String.format(data, args);
        target.append(ls);
        target.append("\n");
    }

    /**
     * A null collection is skipped without calling the consumer.
     */
    public static <T> void forEachItem(final Collection<T> source, final Actions.Consumer<T> consumer) {
        if (source != null) {
            for (T item : source) {
                consumer.accept(item);
            }
        }
    }

    /**
     * Exchanges the elements at a and b; both indexes must be in range.
     */
    public static <T> void swap(final List<T> view, final int a, final int b) {
        final T temp = view.get(a);
        view.set(a, view.get(b));
        view.set(b, temp);
    }

    public static <T> void sortList(final List<T> source, final Comparator<? super T> comparator) {
        Collections.sort(source, comparator);
    }

    /**
     * Removes one case-insensitive match from target for each entry of data, so a duplicate in
     * data removes a second match.
     */
    public static void removeAll(final List<String> target, final List<String> data) {
        for (String needle : data) {
            removeFirstEqual(target, needle);
        }
    }

    public static void setSelectedAll(final List<View> views, final boolean selected) {
        for (View p : views) {
            p.setSelected(selected);
        }
    }

    /**
     * Sizes must match exactly, else a RuntimeException naming both sizes is thrown; elements are
     * then copied by index.
     */
    public static <T> void copyToArray(final List<T> list, final T[] target) {
        final int ls = list.size(), ts = target.length;
        if (ls != ts)
            throw new RuntimeException(format("Source: %s, target: %s", ls, ts));
        for (int i = 0; i < target.length; i++)
            target[i] = list.get(i);
    }

    /**
     * Blocks until the latch reaches zero; an interruption is rethrown wrapped in a
     * RuntimeException.
     */
    public static void awaitLatch(final CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setEnabledAll(final boolean state, final Collection<? extends View> list) {
        for (View v : list) {
            v.setEnabled(state);
        }
    }

    public static void setEnabledAll(final boolean state, final View... views) {
        for (View v : views) {
            v.setEnabled(state);
        }
    }

    /**
     * Null entries are skipped; each remaining view goes through setVisibility, which skips views
     * already GONE.
     */
    public static void goneAll(final View... all) {
        for (View p : all) {
            if (p != null) {
                CommonHelpers.setVisibility(p, View.GONE);
            }
        }
    }

    public static void enableLinkMovement(final TextView... items) {
        for (TextView v : items) {
            v.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public static <T> void sortArray(T[] target, Comparator<? super T> comparator) {
        Arrays.sort(target, comparator);
    }

    /**
     * Compares schemes ignoring case; a null uri gives a null scheme for
     * StringUtils.equalsIgnoreCase to judge.
     */
    public static boolean hasScheme(Uri uri, String scheme) {
        final String s = CommonHelpers.getScheme(uri);
        return StringUtils.equalsIgnoreCase(s, scheme);
    }

    /**
     * Calls isScreenOn by reflection and unboxes the result, so a null result would throw.
     */
    public static boolean isScreenOn(final PowerManager powerManager) {
        return (Boolean) ReflectionUtils.invokePublicMethod(powerManager, "isScreenOn");
    }

    public static boolean isEmptyText(final CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Two nulls are equal, one null is not, and otherwise the first value's equals decides.
     */
    public static <T> boolean equalsNullable(final T value, final T other) {
        if (value == null && other == null) {
            return true;
        }

        if (value != null && other != null) {
            return value.equals(other);
        }

        return false;
    }

    /**
     * Matches the "Stub!" message thrown by platform stub classes.
     */
    public static boolean isStub(final RuntimeException t) {
        return equalsNullable(t.getMessage(), "Stub!");
    }

    public static boolean equalsIgnoreCase(String lhs, String rhs) {
        return StringUtils.equalsIgnoreCase(lhs, rhs);
    }

    public static boolean isEmptyBuilder(final CharSequence sb) {
        return sb == null || sb.length() == 0;
    }

    /**
     * Returns whether the count reached zero within the timeout; an interruption is rethrown as a
     * RuntimeException.
     */
    public static boolean awaitLatchTimeout(final CountDownLatch latch, final long timeout, final TimeUnit timeUnit) {
        try {
            return latch.await(timeout, timeUnit);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static boolean arraysEqual(byte[] a, byte[] a2) {
        return Arrays.equals(a, a2);
    }

    public static boolean arraysEqual(char[] a, char[] a2) {
        return Arrays.equals(a, a2);
    }

    public static boolean arraysEqual(double[] a, double[] a2) {
        return Arrays.equals(a, a2);
    }

    public static boolean arraysEqual(float[] a, float[] a2) {
        return Arrays.equals(a, a2);
    }

    public static boolean arraysEqual(int[] a, int[] a2) {
        return Arrays.equals(a, a2);
    }

    public static boolean arraysEqual(long[] a, long[] a2) {
        return Arrays.equals(a, a2);
    }

    /**
     * A null array gives false; items are compared with equalsNullable, so a null needle matches a
     * null element.
     */
    public static <T> boolean containsItem(T[] haystack, T needle) {
        if (haystack == null)
            return ALWAYS_FALSE;
        for (T item : haystack) {
            if (equalsNullable(item, needle))
                return ALWAYS_TRUE;
        }
        return ALWAYS_FALSE;
    }

    public static boolean arraysEqual(Object[] v1, Object[] v2) {
        return Arrays.equals(v1, v2);
    }

    public static boolean allNonEmpty(final Collection<?>... args) {
        for (final Collection<?> col : args) {
            if (isNotEmptyCollection(col)) {
                return ALWAYS_FALSE;
            }
        }
        return ALWAYS_TRUE;
    }

    public static boolean arraysEqual(short[] a, short[] a2) {
        return Arrays.equals(a, a2);
    }

    public static boolean arraysEqual(boolean[] a, boolean[] a2) {
        return Arrays.equals(a, a2);
    }

    public static byte[] toBytes(final BigInteger value) {
        return value == null ? null : value.toByteArray();
    }

    /**
     * Returns a new array and leaves items unchanged; multiplyInPlace is the variant that
     * overwrites.
     */
    public static float[] multiplyScalar(final float[] items, final float multiplier) {
        final float[] result = new float[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = items[i] * multiplier;
        }
        return result;
    }

    /**
     * The event's x and y are relative to the view, so adding them to the view's screen position
     * gives screen coordinates, truncated to int.
     */
    public static int[] getEventLocationOnScreen(final View view, final MotionEvent event) {
        final int[] locationInScreen = getScreenLocation(view);
        locationInScreen[0] += event.getX();
        locationInScreen[ONE] += event.getY();
        return locationInScreen;
    }

    /**
     * Looks up each id under view; ids that are not found leave null at their slot.
     */
    public static View[] findViewsByIds(final View view, final int[] buttonIds) {
        final View[] result = new View[buttonIds.length];
        for (int i = 0; i < buttonIds.length; i++) {
            result[i] = findView(view, buttonIds[i]);
        }
        return result;
    }

    /**
     * type must be the element class, used to create the array; a null list gives null, and
     * copyToArray fills the array.
     */
    public static <T> T[] toArray(final List<T> set, final Class<?> type) {
        if (set == null)
            return null;
        final T[] r = (T[]) Array.newInstance(type, set.size());
        copyToArray(set, r);
        return r;
    }

    @SafeVarargs
    public static <T> T[] arrayOf(final T... args) {
        return args;
    }

    /**
     * Below API 9 the elements are copied and cast one by one into an array of newType's component
     * type; otherwise Arrays.copyOfRange converts in one call.
     */
    public static <T, U> T[] copyArrayOf(final U[] source, final Class<? extends T[]> newType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            final Class<?> componentType = newType.getComponentType();
            final T[] result = (T[]) Array.newInstance(componentType, source.length);
            for (int i = 0; i < source.length; i++) {
                result[i] = (T) source[i];
            }
            return result;
        } else {
            return Arrays.copyOfRange(source, 0, source.length, newType);
        }
    }

    public static float getTextSizePx(final TextView textView) {
        return textView.getTextSize();
    }

    /**
     * Counts items whose mapped property equals value, with null matching null; a null collection
     * gives 0.
     */
    public static <Obj, Prop> int countByProperty(final Collection<Obj> items, final Prop value, final Mapper<Obj, Prop> propertyOf) {
        if (items == null)
            return 0;

        int count = 0;

        for (Obj item : items) {
            Prop prop = propertyOf.get(item);
            if (equalsNullable(value, prop)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Each mapped Long is unboxed while adding, so the mapper must not return null and items must
     * be non-null.
     */
    public static <T> long sumOf(final Collection<T> items, final Mapper<T, Long> sizeOf) {
        long result = 0;
        for (T item : items) {
            Long size = sizeOf.get(item);
            result += size;
        }
        return result;
    }

    /**
     * Returns the position of the first item whose mapped property equals value, or -1 for a null
     * list or no match.
     */
    public static <Base, Obj extends Base, Prop> int indexOfByProperty(final List<Obj> items, final Prop value, final Mapper<Base, Prop> propertyOf) {
        if (items == null)
            return -1;

        final int l = items.size();
        for (int i = 0; i < l; i++) {
            final Obj item = items.get(i);
            final Prop prop = propertyOf.get(item);
            if (equalsNullable(value, prop)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The locally visible rect offset by the view's screen position gives the visible part in
     * screen coordinates.
     */
    public static Rect getScreenRect(final View view) {
        final Rect ofs = new Rect();
        view.getLocalVisibleRect(ofs);

        final int[] xy = new int[TWO];
        view.getLocationOnScreen(xy);

        ofs.offset(xy[0], xy[ONE]);
        return ofs;
    }

    public static IBinder getWindowToken(Activity activity) {
        final Window window = getWindow(activity);
        return getWindowToken(window);
    }

    public static LayoutInflater getLayoutInflater(final Context context) {
        return LayoutInflater.from(context);
    }

    public static Window getWindow(final Dialog dlg) {
        return dlg.getWindow();
    }

    /**
     * Items sharing a key are all kept under it, unlike indexBy; a null list gives an empty map.
     */
    public static <Key, T> MultiMap<Key, T> indexByKey(final List<T> list, final Mapper<T, Key> keyOf) {
        final MultiMap<Key, T> map = new MultiMap<Key, T>();

        if (list != null) {
            for (T item : list) {
                Key key = keyOf.get(item);
                map.add(key, item);
            }
        }

        return map;
    }

    public static File newFile(String patrent, String child) {
        return new File(patrent, child);
    }

    /**
     * Each iterator() call builds a new FileIterator, so the Iterable can be walked more than
     * once.
     */
    public static Iterable<File> iterateFiles(final File file, final FileFilter filter) {
        return new Iterable<File>() {
            @Override
            public Iterator<File> iterator() {
                return new FileIterator(file, filter);
            }
        };
    }

    /**
     * Calls the public clone method by reflection; a null value gives null.
     */
    public static <T> T cloneValue(final T other) {
        return other == null ? null : ReflectionUtils.invokePublicMethod(other, "clone");
    }

    public static <T> T removeFirstOrNull(final List<T> list) {
        return isNullOrEmptyList(list) ? null : list.remove(0);
    }

    /**
     * Removes only the first item the predicate accepts and returns it, or null when none matches.
     */
    public static <A, B> A removeFirstWhere(final List<A> items, final B value, final BiPredicate<A, B> predicate) {
        final Iterator<A> i = items.iterator();
        while (i.hasNext()) {
            A t = i.next();
            boolean r = predicate.test(t, value);
            if (r) {
                i.remove();
                return t;
            }
        }
        return null;
    }

    /**
     * fromLast 0 means the last element; with length 5 and fromLast 1 the index is 3.
     */
    public static <T> T getFromEnd(final T[] list, final int fromLast) {
        return list[list.length - fromLast - 1];
    }

    /**
     * Builds a multi-line text of the intent's fields and extras, then lists the activities that
     * resolve it; a null intent gives an empty string.
     */
    public static String describeIntent(final Intent intent) {
        final StringBuilder result = new StringBuilder();

        if (intent != null) {
            appendLine(result, "getAction = %s", intent.getAction());

            if (intent.getCategories() != null) {
                appendLine(result, "getCategories = %s", StringUtils.join(intent.getCategories(), ", "));
            }

            appendLine(result, "getData = %s", intent.getData());
            appendLine(result, "getFlags = %s", intent.getFlags());
            appendLine(result, "getScheme = %s", intent.getScheme());
            appendLine(result, "getType = %s", intent.getType());

            appendLine(result, "getPackage = %s", intent.getPackage());

            appendLine(result, "getExtras");
            final Bundle extras = intent.getExtras();
            if (extras != null) {
                for (final String key : extras.keySet()) {
                    appendLine(result, "  %s = %s", key, extras.get(key));
                }
            }

            // Clearing the component makes queryIntentActivities match on action, data and
            // categories instead of the one explicit target, and it changes the intent passed in.
            intent.setComponent(null);
            List<ResolveInfo> resultList = getAppPackageManager().queryIntentActivities(intent, 0);
            appendLine(result, "queryIntentActivities()");

            for (ResolveInfo resolve : resultList) {
                appendLine(result, "  preferredOrder = %s", resolve.preferredOrder);

                if (resolve.activityInfo != null) {
                    appendLine(result, "  activityInfo.name = %s", resolve.activityInfo.name);
                    appendLine(result, "  activityInfo.packageName = %s", resolve.activityInfo.packageName);
                    appendLine(result, "  activityInfo.processName = %s", resolve.activityInfo.processName);
                }

                if (resolve.serviceInfo != null) {
                    appendLine(result, "  serviceInfo.name = %s", resolve.serviceInfo.name);
                    appendLine(result, "  serviceInfo.packageName = %s", resolve.serviceInfo.packageName);
                    appendLine(result, "  serviceInfo.processName = %s", resolve.serviceInfo.processName);
                }

                appendLine(result, "  --");
            }
            return result.toString();
        } else {
            return result.toString();
        }
    }

    /**
     * Feeds the file byte by byte into the digest through a buffered stream that is closed in
     * finally, and returns the digest as lowercase hex.
     */
    public static final String hashFile(final File file, String algorithm) throws Exception {
        MessageDigest digest = MessageDigest.getInstance(algorithm);

        InputStream fis = IoUtils.openBufferedInput(file);
        try {
            while (ALWAYS_TRUE) {
                int b = fis.read();
                if (b == -1)
                    break;
                digest.update((byte) b);
            }
        } finally {
            fis.close();
        }
        byte[] d = digest.digest();
        return toHexString(d);
    }

    /**
     * String.getBytes uses the platform default charset, so the hash depends on it for non-ASCII
     * text.
     */
    public static final String hashString(String str, String algorithm) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(str.getBytes());

        byte[] data = md.digest();
        return toHexString(data);
    }

    /**
     * Each byte becomes two lowercase hex digits: -1 masks to 255 giving "ff", and 10 gives "a",
     * padded to "0a".
     */
    private static String toHexString(byte[] data) {
        final StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            String st = Integer.toHexString(0xff & b);
            while (st.length() < 2)
                st = "0" + st;
            sb.append(st);
        }
        return sb.toString();
    }

    public static <T> List<T> toList(final Enumeration<T> enumeration) {
        List<T> result = newArrayList();
        while (enumeration.hasMoreElements()) {
            T value = enumeration.nextElement();
            result.add(value);
        }
        return result;
    }

    /**
     * Items are cast unchecked to T; a null iterator gives an empty list.
     */
    public static <T> List<T> toList(final Iterator<?> values) {
        final List<T> r = newArrayList();
        if (values == null)
            return r;
        while (values.hasNext()) {
            final T item = (T) values.next();
            r.add(item);
        }
        return r;
    }

    public static <T> List<T> toList(final T[] items) {
        return listOf(items);
    }

    public static <T> Set<T> toSet(final T[] items) {
        return setOf(items);
    }

    /**
     * With count at least the size, a new copy comes back; otherwise a subList view, so size 5 and
     * count 2 gives positions 3 and 4.
     */
    public static <T> List<T> takeLast(final List<T> items, final int count) {
        if (items == null) {
            return newArrayList();
        }

        final int s = items.size();
        if (s <= count) {
            return copyToList(items);
        } else {
            return items.subList(s - count, s);
        }
    }

    /**
     * The end is clamped to the size; with size 5, from 3 and count 10 the view covers 3 to 5.
     * from must not exceed that end.
     */
    public static <T> List<T> subListSafe(final List<T> source, final int from, final int count) {
        final int lim = Math.min(sizeOf((Collection<?>) source), from + count);
        return source.subList(from, lim);
    }

    /**
     * A null list gives null here, unlike most filters in this class, which return an empty list.
     */
    public static <T> List<T> filterList(final List<T> items, final BiPredicate<T, T> predicate, final T value) {
        if (items == null) {
            return null;
        } else {
            final List<T> result = newArrayList();
            for (T item : items) {
                final boolean include = predicate.test(item, value);
                if (include) {
                    result.add(item);
                }
            }
            return result;
        }
    }

    /**
     * A null array gives an immutable empty list; otherwise a mutable copy detached from the
     * array.
     */
    @SafeVarargs
    public static <T> List<T> listOf(final T... items) {
        return items == null ? Collections.<T>emptyList() : new ArrayList<T>(Arrays.asList(items));
    }

    public static <T> Set<T> emptySet() {
        return Collections.<T>emptySet();
    }

    /**
     * A null collection gives an immutable empty set; otherwise a new HashSet, so duplicates
     * collapse.
     */
    public static <T> Set<T> setOf(final Collection<? extends T> items) {
        return items == null ? Collections.<T>emptySet() : new HashSet<T>(items);
    }

    /**
     * The argument is passed to Thread.sleep as milliseconds; an interruption becomes a
     * RuntimeException.
     */
    public static void sleepMillis(int seconds) {
        try {
            Thread.sleep(seconds);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static void setContentView(final Activity activity, final int screen) {
        activity.setContentView(screen);
    }

    public static void startActivityForResultWithoutExtras(final Activity activity, final Class<? extends Activity> target, final int requestCode) {
        final Intent intent = new Intent(activity, target);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Does nothing when the current translation already equals ofs; otherwise uses the native
     * property on API 11 and up and the margin emulation below it.
     */
    public static void setTranslationYCompat(final View v, float ofs) {
        if (getTranslationYCompat(v) == ofs)
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            v.setTranslationY(ofs);
        } else {
            applyVerticalOffset(v, ofs);
        }
    }

    // Before API 11 the translation is emulated by shifting the margins; the applied offset is kept in a tag.
    private static void applyVerticalOffset(final View v, final float ofs) {
        // Moving from a stored 4 to 10 gives diff 6: the top margin grows by 6, the bottom shrinks
        // by 6, and 10 is stored. The layout params must be MarginLayoutParams.
        final int diff = (int) (ofs - CommonHelpers.getTagY(v));
        final ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        p.topMargin += diff;
        p.bottomMargin -= diff;
        v.setLayoutParams(p);
        v.setTag(CommonsR.id.translation_y, ofs);
    }

    private static float getTranslationYCompat(final View v) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? v.getTranslationY() : getTagY(v);
    }

    /**
     * Null-safe, and skips the call when the view already has this visibility.
     */
    public static void setVisibility(final View view, final int visibility) {
        if (view == null)
            return;
        if (view.getVisibility() == visibility)
            return;

        view.setVisibility(visibility);
    }

    public static void showView(final LayoutBuilder layoutBuilder) {
        final View view = layoutBuilder.getView();
        CommonHelpers.showAll(view);
    }

    /**
     * A null file is ignored; the result of setLastModified is not checked.
     */
    public static void touchFile(final File file) {
        if (file != null) {
            final Date date = new Date();
            file.setLastModified(date.getTime());
        }
    }

    public static void ensureParentDirPath(final String path) {
        final File file = new File(path);
        ensureParentDir(file);
    }

    /**
     * Printing is suppressed while Track reports the "SystemOut" channel disabled.
     */
    public static void printFormatted(final String format, final Object... args) {
        if (!Track.isDisabled("SystemOut")) {
            System.out.println(String.format(format, args));
        }
    }

    public static void appendFormatted(final StringBuilder target, final String data, final Object... args) {
        final String ls = String.format(data, args);
        target.append(ls);
    }

    /**
     * Removes only the first case-insensitive match; target must not contain null items.
     */
    public static void removeFirstEqual(final List<String> target, final String needle) {
        final int index = indexOfIgnoreCase(target, needle);
        if (index != -1) {
            target.remove(index);
        }
    }

    public static void multiplyInPlace(final float[] items, final float multiplier) {
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i] * multiplier;
        }
    }

    public static void sortInts(final int[] items) {
        Arrays.sort(items);
    }

    public static void showAll(final View... all) {
        for (View p : all) {
            if (p != null) {
                CommonHelpers.setVisibility(p, View.VISIBLE);
            }
        }
    }

    public static boolean isNextOf(int a, int b) {
        return a + 1 == b;
    }

    public static boolean isMailto(final Uri uri) {
        return CommonHelpers.hasScheme(uri, "mailto");
    }

    public static boolean isNotEmpty(final CharSequence item) {
        return !CommonHelpers.isEmptyText(item);
    }

    public static <T> boolean notEquals(final T a, final T b) {
        return !CommonHelpers.equalsNullable(a, b);
    }

    public static boolean isNotEmptyBuilder(final CharSequence result) {
        return !CommonHelpers.isEmptyBuilder(result);
    }

    /**
     * Checks positions from startFrom to the end with equalsNullable; used by distinct to look
     * ahead.
     */
    private static <T> boolean containsFrom(final List<T> source, final int startFrom, final T item) {
        final int s = source.size();
        for (int i = startFrom; i < s; i++) {
            final T other = source.get(i);
            if (equalsNullable(item, other)) {
                return ALWAYS_TRUE;
            }
        }

        return ALWAYS_FALSE;
    }

    public static <T> boolean containsItem(List<T> haystack, Object needle) {
        return indexOfItem(haystack, needle) != -1;
    }

    public static boolean isNotEmptyMap(Map<?, ?> values) {
        return !isNullOrEmptyMap(values);
    }

    /**
     * A zero timeout does not block; it reports whether the latch is already at zero.
     */
    public static boolean awaitLatchNow(CountDownLatch latch) {
        return awaitLatchTimeout(latch, 0, TimeUnit.MILLISECONDS);
    }

    public static boolean isNotEmptyBytes(byte[] data) {
        return !CommonHelpers.isNullOrEmptyBytes(data);
    }

    /**
     * Clears the mask's bits: 0b1111 with mask 0b0101 gives 0b1010.
     */
    public static int clearBits(int value, int mask) {
        return value & ~mask;
    }

    public static int lengthOf(final CharSequence data) {
        return data == null ? 0 : data.length();
    }

    /**
     * Compares with equalsNullable, so a null item finds the first null element; a null list gives
     * -1.
     */
    public static <T> int indexOfItem(final List<T> list, final Object item) {
        if (list == null)
            return -1;

        final int s = list.size();
        for (int i = 0; i < s; i++) {
            T test = list.get(i);
            if (equalsNullable(item, test)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The dialog's context is unwrapped through getActivityFromContext, which throws for context
     * types it cannot unwrap.
     */
    public static Activity getActivity(final Dialog dlg) {
        final Context context = dlg.getContext();
        return CommonHelpers.getActivityFromContext(context);
    }

    /**
     * The activity the fragment is attached to; null while it is detached.
     */
    public static FragmentActivity activityOf(final Fragment fragment) {
        return fragment.getActivity();
    }

    public static PackageManager getPackageManager(final Context context) {
        return context.getPackageManager();
    }

    /**
     * Like getScreenRect, but offset by the view's position in its window rather than on the
     * screen.
     */
    public static Rect getWindowRect(final View view) {
        final Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        rect.offset(location[0], location[1]);
        return rect;
    }

    public static Window getWindow(final Activity a) {
        return a.getWindow();
    }

    public static long folderSize(final String file) {
        return folderSize(new File(file));
    }

    public static <T> T getAt(final List<T> items, int i) {
        return items.get(i);
    }

    public static String concat(final String a, final String b) {
        return a + b;
    }

    /**
     * A null builder gives null text, which is then passed to StringUtils.trim.
     */
    public static String trimmedString(final StringBuilder value) {
        final String r1 = stringOf(value);
        return trim(r1);
    }

    public static <T> List<T> newArrayList() {
        return new ArrayList<T>();
    }

    public static <T> List<T> newList() {
        return newArrayList();
    }

    /**
     * A new list holding the given items, in order; the array itself is not kept.
     */
    @SafeVarargs
    public static <T> List<T> newList(T... items) {
        return new ArrayList<T>(Arrays.asList(items));
    }

    /**
     * Returns the dummy strings from createDummyStrings typed as a list of objects.
     */
    public static List<Object> createDummyList(int count) {
        return (List<Object>) cast(createDummyStrings(count));
    }

    /**
     * Walks breadth-first: each directory's children are tested by the filter, and every
     * subdirectory is queued whether or not it was accepted. Accepted directories appear in the
     * result too.
     */
    public static List<File> listFilesRecursive(final File dir, final FileFilter filter) {
        List<File> result = newArrayList();

        File current = dir;
        LinkedList<File> queue = newLinkedList();
        while (ALWAYS_TRUE) {
            final List<File> children = listFilesOrEmpty(current);
            for (File child : children) {
                final boolean include = filter.accept(child);
                if (include) {
                    result.add(child);
                }

                if (child.isDirectory()) {
                    queue.add(child);
                }
            }

            if (queue.isEmpty())
                break;

            current = queue.removeFirst();
        }

        return result;
    }

    /**
     * Keeps order and size, mapping each item to its property; a null collection gives an
     * immutable empty list.
     */
    public static <Base, Obj extends Base, Prop> List<Prop> mapToList(final Collection<Obj> items, final Mapper<Base, Prop> propertyOf) {
        if (items == null) {
            return Collections.emptyList();
        } else {
            final List<Prop> result = new ArrayList<Prop>(items.size());
            for (Obj item : items) {
                final Prop prop = propertyOf.get(item);
                result.add(prop);
            }
            return result;
        }
    }

    /**
     * Each item is cloned through cloneValue, so every non-null item must expose a public clone;
     * null items stay null.
     */
    public static <T> List<T> copyOfValues(final List<T> list) {
        if (list == null) {
            return null;
        } else {
            final List<T> result = new ArrayList<T>();
            for (T item : list) {
                final T t = cloneValue(item);
                result.add(t);
            }
            return result;
        }
    }

    /**
     * Arrays.asList gives a fixed-size view backed by the array, so writes go through to it and
     * add or remove throws.
     */
    @SafeVarargs
    public static <T> List<T> asListOrEmpty(final T... items) {
        return items == null ? Collections.<T>emptyList() : Arrays.asList(items);
    }

    /**
     * Later items overwrite earlier ones under the same key.
     */
    public static <K, O> Map<K, O> toMap(final List<O> list, final Mapper<O, K> mapper) {
        final Map<K, O> result = CommonHelpers.newHashMap();
        for (final O item : list) {
            final K key = mapper.get(item);
            result.put(key, item);
        }
        return result;
    }

    public static void sendBroadcast(final Intent intent) {
        getAppContext().sendBroadcast(intent);
    }

    /**
     * Throws when the theme marks hardware acceleration off or the view has no background, since
     * elevation shadows need both.
     */
    public static void setElevationChecked(final View view, float value) {
        Context context = view.getContext();
        Resources.Theme theme = context.getTheme();
        boolean attr = ThemeUtils.getBooleanAttr(theme, android.R.attr.hardwareAccelerated, true);
        if (!attr)
            throw new UnexpectedException("setElevation() / hardwareAccelerated can't be 'false'");
        final Drawable background = view.getBackground();
        if (background == null)
            throw new UnexpectedException("setElevation() / Background should not be transparent.");
        view.setElevation(value);
    }

    /**
     * Only MarginLayoutParams get the new left margin, yet setLayoutParams runs in both cases and
     * requests a new layout.
     */
    public static void setLeftMargin(final View view, final int margin) {
        final ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p instanceof ViewGroup.MarginLayoutParams) {
            final ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) p;
            mp.leftMargin = margin;
        }
        view.setLayoutParams(p);
    }

    public static void makeInvisibleView(final LayoutBuilder layoutBuilder) {
        final View view = layoutBuilder.getView();
        CommonHelpers.makeInvisibleAll(view);
    }

    /**
     * The file must have a parent path, since getParentFile returns null for a bare name; the
     * mkdirs result is not checked.
     */
    public static void ensureParentDir(final File file) {
        file.getParentFile().mkdirs();
    }

    /**
     * The caller must hold value's monitor, or Object.wait throws IllegalMonitorStateException; an
     * interruption becomes a RuntimeException.
     */
    public static void waitOn(final Object value) {
        try {
            value.wait();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same output as appendLine, but formatted through the deprecated format helper.
     */
    public static void appendLineFormatted(final StringBuilder target, final String data, final Object... args) {
        final String ls = format(data, args) + "\n";
        target.append(ls);
    }

    /**
     * Calls setVisibility on the view directly, without the same-state check that goneAll and
     * showAll apply.
     */
    public static void makeInvisibleAll(final View... all) {
        for (View p : all) {
            if (p != null) {
                p.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static boolean isFileUri(final Uri uri) {
        return CommonHelpers.hasScheme(uri, "file");
    }

    public static boolean isNullOrEmpty(final Collection<?> set) {
        return set == null ? ALWAYS_TRUE : set.isEmpty();
    }

    /**
     * The list must be non-null; returns true at the first item the predicate accepts for value.
     */
    public static <A, B> boolean containsWhere(final List<A> items, final B value, final BiPredicate<A, B> predicate) {
        for (A a : items) {
            final boolean r = predicate.test(a, value);
            if (r) {
                return ALWAYS_TRUE;
            }
        }

        return ALWAYS_FALSE;
    }

    /**
     * Case-insensitive membership built on indexOfIgnoreCase.
     */
    public static boolean containsIgnoreCase(List<String> listDir, String folder) {
        return indexOfIgnoreCase(listDir, folder) != -1;
    }

    public static boolean isNullOrEmptyMap(Map<?, ?> map) {
        return map == null || map.size() == 0;
    }

    public static boolean isNullOrEmptyBytes(final byte[] data) {
        return data == null || data.length == 0;
    }

    public static int bitOr(final int value1, final int value2) {
        return value1 | value2;
    }

    public static int sizeOf(final Collection<?> set) {
        return set == null ? 0 : set.size();
    }

    public static int sizeOfMap(final Map<?, ?> map) {
        return map == null ? 0 : map.size();
    }

    /**
     * Unwraps base contexts until it finds an Activity; a null context gives null, and any
     * non-wrapper context that is not an Activity throws. The guard is checked on each step of the
     * walk.
     */
    public static <T extends Activity> T getActivityFromContext(final Context context0) {
        Context context = context0;
        final ContextGuard guard = new ContextGuard(100);
        while (ALWAYS_TRUE) {
            guard.check();

            if (context == null) {
                return null;
            }

            if (context instanceof Activity) {
                return (T) (Activity) context;
            }

            if (!(context instanceof ContextThemeWrapper)) {
                throw new UnexpectedException(context);
            }

            ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
            context = wrapper.getBaseContext();
        }
    }

    public static Uri resolveUri(final Uri uri) {
        if (isFileUri(uri)) {
            return parseUri(toContentUri(uriToFile(uri)));
        }

        return uri;
    }

    private static File uriToFile(final Uri uri) {
        final String path = uri.getPath();
        return new File(path);
    }

    public static <T> T cast(final Object item) {
        return (T) item;
    }

    public static <T> T firstOrNull(final List<T> items) {
        return firstOrDefault(items, null);
    }

    /**
     * A null or empty list gives def; otherwise the element at index 0.
     */
    public static <T> T firstOrDefault(final List<T> items, final T def) {
        return items == null || items.size() == 0 ? def : items.get(0);
    }

    /**
     * The list must be non-null; gives the first item the predicate accepts for value, or null.
     */
    public static <A, B> A findFirstWhere(final List<A> items, final B value, final BiPredicate<A, B> predicate) {
        for (A a : items) {
            final boolean r = predicate.test(a, value);
            if (r) {
                return a;
            }
        }
        return null;
    }

    public static String getAction(final Intent intent) {
        return intent == null ? null : intent.getAction();
    }

    /**
     * Drops as many trailing characters as tail is long without checking they match: "photo.jpg"
     * with ".jpg" gives "photo". tail must not be longer than s.
     */
    public static String removeSuffix(final String s, final String tail) {
        final int from = 0;
        final int till = s.length() - tail.length();
        return s.substring(from, till);
    }

    public static <T> LinkedList<T> newLinkedList() {
        return new LinkedList<T>();
    }

    /**
     * Produces "String # 0", "String # 1" and so on, count strings in all.
     */
    public static List<String> createDummyStrings(int count) {
        final List<String> result = newArrayList();
        for (int i = 0; i < count; i++) {
            result.add("String # " + i);
        }
        return result;
    }

    public static void finishSafely(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    public static void setBackgroundColorSafe(final View view, final int color) {
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    /**
     * Applies only on releases above API 11; on older ones the views are left as they are.
     */
    public static void useSoftwareLayer(final View... views) {
        for (final View view : views) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public static boolean mkdirsCompat(File file) {
        return file.mkdirs();
    }

    /**
     * Null and all-whitespace text count as blank; the first non-whitespace character returns
     * false.
     */
    public static boolean isBlank(final CharSequence text) {
        if (text == null)
            return ALWAYS_TRUE;

        final int count = text.length();
        for (int i = 0; i < count; i++) {
            final char ch = text.charAt(i);
            if (Character.isWhitespace(ch))
                continue;
            return ALWAYS_FALSE;
        }
        return ALWAYS_TRUE;
    }

    public static boolean isNullOrEmptyString(final String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Reads the density-scaled touch slop from the application context's configuration.
     */
    public static float getTouchSlop() {
        final ViewConfiguration configuration = ViewConfiguration.get(getAppContext());
        return configuration.getScaledTouchSlop();
    }

    /**
     * A null array gives an immutable empty set; otherwise duplicates collapse in a new HashSet.
     */
    @SafeVarargs
    public static <T> Set<T> setOf(T... items) {
        return items == null ? Collections.<T>emptySet() : new HashSet<T>(Arrays.asList(items));
    }

    /**
     * Every item is evaluated with no early exit, so the mapper runs for all items; an empty
     * collection gives true.
     */
    public static <T> boolean allMatch(final Collection<T> items, final Mapper<T, Boolean> function) {
        boolean result = ALWAYS_TRUE;
        for (T value : items) {
            boolean call = function.get(value);
            result &= call;
        }
        return result;
    }

    /**
     * Stops at the first item that maps to true; an empty collection gives false.
     */
    public static <T> boolean anyMatch(final Collection<T> items, final Mapper<T, Boolean> function) {
        for (T value : items) {
            boolean call = function.get(value);
            if (call)
                return ALWAYS_TRUE;
        }
        return ALWAYS_FALSE;
    }

    public static int[] getWindowLocation(View anchor) {
        final int[] location = new int[2];
        anchor.getLocationInWindow(location);
        return location;
    }

    public static int[] getScreenLocation(View anchor) {
        final int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        return location;
    }

    /**
     * Same result as withAlpha: the RGB bits of color with alpha as the top byte.
     */
    public static int replaceAlpha(final int alpha, final int color) {
        return (color & 0x00ffffff) | (alpha << 24);
    }

    public static int lengthOfText(final CharSequence text) {
        return CommonHelpers.lengthOf(text);
    }

    /**
     * A null text gives -1; otherwise String.indexOf, so substring must be non-null.
     */
    public static int indexOfSafe(final String text, final String substring) {
        if (text == null)
            return -1;
        return text.indexOf(substring);
    }

    /**
     * Returns the index just past the first occurrence: "key=value" with "key=" gives 0 + 4 = 4;
     * no occurrence gives -1.
     */
    public static int endIndexOf(final String line1, final String prefix) {
        final int at = line1.indexOf(prefix);
        return at != -1 ? at + lengthOfText(prefix) : at;
    }

    /**
     * Sums file lengths recursively; a missing path or an unreadable directory counts as 0.
     */
    public static long folderSize(File directory) {
        if (!directory.exists())
            return 0;

        long length = 0;
        File[] files = directory.listFiles();
        if (files == null)
            return 0;

        for (File file : files) {
            if (file.isDirectory()) {
                length += folderSize(file);
            } else {
                length += file.length();
            }
        }
        return length;
    }

    /**
     * Only the two host activity types carry a bus; any other activity throws UnexpectedException.
     */
    public static EventHandler getActivityBus(Activity activity) {
        if (activity instanceof MyActivity) {
            MyActivity host = (MyActivity) activity;
            return host.getActivityBus();
        }
        if (activity instanceof MyPreferenceActivity) {
            MyPreferenceActivity host = (MyPreferenceActivity) activity;
            return host.getActivityBus();
        }
        throw new UnexpectedException(activity);
    }

    public static <T> T lastOrNull(final List<T> list) {
        return lastOrDefault(list, null);
    }

    public static <T> T lastOrNull(final T[] list) {
        return lastOrNullArray(list);
    }

    public static <T> T getFromEnd(final List<T> list, final int fromLast) {
        return list.get(list.size() - fromLast - 1);
    }

    /**
     * A null or empty list gives def; otherwise the element at size - 1.
     */
    public static <T> T lastOrDefault(final List<T> list, final T def) {
        if (list == null)
            return def;
        final int s = list.size();
        return s == 0 ? def : list.get(s - 1);
    }

    public static <T> T firstOrNullArray(final T[] list) {
        if (list == null || list.length == 0)
            return null;
        else
            return list[0];
    }

    public static <T> T lastOrNullArray(final T[] list) {
        if (list == null || list.length == 0)
            return null;
        else
            return list[list.length - 1];
    }

    /**
     * Returns the element the collection's iterator yields first, or null when empty; the
     * collection must be non-null.
     */
    public static <T> T firstElement(final Collection<T> items) {
        final Iterator<T> iterator = items.iterator();
        return iterator.hasNext() ? iterator.next() : null;
    }

    /**
     * A null or empty collection gives null; otherwise starts from the first element and compares
     * each property through Comparable.
     */
    public static <T, P extends Number & Comparable> T maxByProperty(final Collection<T> items, final Mapper<T, P> propertyOf) {
        if (isNullOrEmpty(items)) {
            return null;
        } else {
            T winner = firstElement(items);
            Number best = propertyOf.get(winner);
            for (T item : items) {
                final P value = propertyOf.get(item);
                if (((Comparable) value).compareTo(best) == 1) {
                    winner = item;
                    best = value;
                }
            }
            return winner;
        }
    }

    /**
     * Null-safe through sizeOf: returns the element at index + 1, or null when there is none.
     */
    public static <T> T nextOrNull(final List<T> list, final int index) {
        return index + 1 < sizeOf((Collection<?>) list) ? list.get(index + 1) : null;
    }

    public static String toHexString(int value) {
        return Integer.toHexString(value);
    }

    public static String intToHex(int value) {
        return Integer.toHexString(value);
    }

    public static String identity(String x) {
        return x;
    }

    /**
     * The first of the addresses (a message's sender), or null when there is none.
     */
    public static String identity(String[] x) {
        // Returns element 0; a null or empty array gives null.
        return x == null || x.length == 0 ? null : x[0];
    }

    /**
     * The items list must be non-null; keeps the items the predicate accepts for value.
     */
    public static <A, B> List<A> filterList(final List<A> items, final B value, final BiPredicate<A, B> predicate) {
        List<A> r = newArrayList();
        for (A a : items) {
            boolean inc = predicate.test(a, value);
            if (inc) {
                r.add(a);
            }
        }
        return r;
    }

    public static <T> Set<T> newHashSet() {
        return new HashSet<T>();
    }

    /**
     * Takes value's monitor itself, as Object.notifyAll requires, and wakes every thread waiting
     * on it.
     */
    public static void notifyAllOn(final Object value) {
        synchronized (value) {
            value.notifyAll();
        }
    }

    public static boolean isNotEmptyCollection(Collection<?> items) {
        return !isNullOrEmpty(items);
    }

    public static <K, V> Map<K, V> newHashMap() {
        return new HashMap<K, V>();
    }

    public static <K, V> Map<K, V> newMap() {
        return newHashMap();
    }

    /*
     * Short names the callers use for the helpers above.
     */

    public static <T> Set<T> newSet() {
        return newHashSet();
    }

    public static boolean areEqual(Object value, Object other) {
        return equalsNullable(value, other);
    }

    public static boolean isEqual(String value, String other) {
        return equalsNullable(value, other);
    }

    public static boolean equal(String value, String other) {
        return equalsNullable(value, other);
    }

    @SafeVarargs
    public static <T> List<T> asList(T... items) {
        return newList(items);
    }

    public static boolean isEmpty(String s) {
        return isNullOrEmptyString(s);
    }

    public static boolean isEmpty(Collection<?> items) {
        return isNullOrEmpty(items);
    }

    public static boolean isEmpty(Object[] items) {
        return items == null || items.length == 0;
    }

    public static int size(Collection<?> items) {
        return sizeOf(items);
    }

    public static void show(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hide(View... views) {
        setVisibilityAll(View.GONE, views);
    }

    public static <T> T last(List<T> items) {
        return lastOrNull(items);
    }

    /**
     * The item after position, or null for the last one.
     */
    public static <T> T getNext(List<T> items, int position) {
        // items must be non-null; the position is not checked against 0.
        return position + 1 < items.size() ? items.get(position + 1) : null;
    }

    public static <TView extends View> TView findInView(View view, int id) {
        return findView(view, id);
    }

    public static <TView extends View> TView findChild(View view, int id) {
        return findView(view, id);
    }

    public static <TView extends View> TView findViewIn(View view, int id) {
        return findView(view, id);
    }

    public static void showSoftKeyboard(final View view) {
        final InputMethodManager imm = getInputMethodManager();
        // Requests the keyboard for view through the input method manager from the application
        // context.
        imm.showSoftInput(view, 1); // InputMethodManager.SHOW_IMPLICIT
    }

    /**
     * Calls remove(Object) until it returns false, so every occurrence is removed; each pass
     * rescans from the start.
     */
    public static <T> void removeAllItems(final List<T> list, final T item) {
        while (list.remove(item)) {
        }
    }

    /**
     * Goes through the FileDeleter resolved from the locator on each call.
     */
    public static boolean deleteFile(File protectedFile) {
        return getFileOps().deleteFile(protectedFile);
    }

    public static File toFile(String file) {
        return file == null ? null : new File(file);
    }

    public static boolean isNotNullOrEmpty(String account) {
        return !isNullOrEmptyString(account);
    }

    public static boolean isNullOrEmptyList(List<?> items) {
        return items == null ? ALWAYS_TRUE : items.isEmpty();
    }

    public static Drawable getAppDrawable(int id) {
        final Resources resources = CommonHelpers.getAppResources();
        return resources.getDrawable(id);
    }

    public static IBinder getWindowToken(final View view) {
        return view.getWindowToken();
    }

    public static String toLowerCase(String value) {
        return StringUtils.toLowerCase(value);
    }

    public static <T> WeakReference<T> weakRef(T value) {
        return new WeakReference<T>(value);
    }

    public static <T> WeakReference<T> weakReferenceTo(T value) {
        return new WeakReference<T>(value);
    }

    public static <K, V> WeakHashMap<K, V> newWeakHashMap() {
        return new WeakHashMap<K, V>();
    }

    public static String getPath(File file) {
        return file == null ? null : file.getPath();
    }

    public static void reverse(List<?> list) {
        if (list != null) {
            Collections.reverse(list);
        }
    }

    /**
     * Removes every element from index to the end through a list iterator; an index at or past the
     * size leaves the list alone, and a null list counts as size 0.
     */
    public static <T> void removeFrom(final List<T> list, final int index) {
        final int s = CommonHelpers.sizeOf(list);
        if (s > index) {
            final ListIterator<T> it = list.listIterator(index);
            while (it.hasNext()) {
                it.next();
                it.remove();
            }
        }
    }

    public static <T> boolean isNullOrEmptyArray(T[] list) {
        return list == null || list.length == 0;
    }

    /**
     * Delegates the tree deletion to the FileDeleter resolved from the locator.
     */
    public static boolean deleteRecursive(File file) {
        return CommonHelpers.getFileOps().deleteTree(file);
    }

    /**
     * Below API 11 the position is the layout left plus the emulated translation kept in the view
     * tag.
     */
    public static float getX(final View self) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            final float translation = getTranslationXCompat(self);
            final int left = self.getLeft();
            return left + translation;
        } else {
            return self.getX();
        }
    }

    private static float getTranslationXCompat(final View v) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? v.getTranslationX() : getTagX(v);
    }

    /**
     * The emulated horizontal offset stored by applyHorizontalOffset, or 0 if none has been set.
     */
    private static float getTagX(final View view) {
        return getTagOrDefault(view, CommonsR.id.translation_x, 0f);
    }

    public static long sizeOfFile(final File file) {
        return file == null ? 0 : file.length();
    }

    public static <K, V> WeakKeyHashMap<K, V> newCache() {
        return new WeakKeyHashMap<K, V>();
    }

    public static String toUpperCase(final String name) {
        return StringUtils.toUpperCase(name);
    }

    public static void requireNonNull(Object value) {
        if (value == null)
            throw new UnexpectedException();
    }

    /**
     * asListOrEmpty wraps the array itself, so reversing the list reverses the array in place; a
     * null array is ignored.
     */
    public static <T> void reverseArray(T[] items) {
        if (items != null) {
            List<T> list = asListOrEmpty(items);
            Collections.reverse(list);
        }
    }

    /**
     * Converts the dip threshold to pixels and compares it with the display width from the
     * application resources.
     */
    public static boolean isScreenWideEnough(final int dips) {
        final int p = DimensionUtils.dipToPx(dips);
        return CommonHelpers.getAppDisplayMetrics().widthPixels >= p;
    }

    public static boolean isNotEmptyList(final List<?> list) {
        return !isNullOrEmptyList(list);
    }

    /**
     * Each dip value is converted once; later calls reuse the stored pixel count for the rest of
     * the process.
     */
    public static int getCachedDimen(final int dip) {
        Integer i = dimenCache.get(dip);
        if (i == null) {
            i = DimensionUtils.dipToPx(dip);
            dimenCache.put(dip, i);
        }
        return i;
    }

    public static int getVisibility(final View view) {
        return view.getVisibility();
    }

    public static int lengthOf(final Object[] data) {
        return data == null ? 0 : data.length;
    }

    /**
     * The single iterator is built here and returned by every iterator() call, so the Iterable can
     * be walked once. It starts from the size at creation and walks from the last index down to 0.
     */
    public static <T> Iterable<T> reverseIterable(final List<T> list) {
        final Iterator<T> i = new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return index >= 0;
            }

            @Override
            public T next() {
                return list.get(index--);
            }

            @Override
            public void remove() {
                throw new RuntimeException("Not implemented");
            }

            private int index = list.size() - 1;
        };

        return new Iterable<T>() {
            @Override
            public Iterator<T> iterator() {
                return i;
            }
        };
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static EventBus2 newEventBus() {
        return new EventBus2();
    }

    public static String trim(String value) {
        return StringUtils.trim(value);
    }

    public static List<String> toLowerCaseAll(final List<String> value) {
        final List<String> r = newArrayList();
        for (String item : value) {
            final String item1 = StringUtils.toLowerCase(item);
            r.add(item1);
        }
        return r;
    }

    /**
     * The view must be a CompoundButton, or the cast throws.
     */
    public static boolean isCheckedView(final View view) {
        return ((CompoundButton) view).isChecked();
    }

    /**
     * A missing file also has length 0, so it counts as empty.
     */
    public static boolean isEmptyFile(final File file) {
        return file.length() == 0;
    }

    public static <T> boolean isNotEmptyArray(T[] list) {
        return !isNullOrEmptyArray(list);
    }

    /**
     * Climbs parents while they are views; the first non-view parent (or null) stops the walk and
     * the last view is returned.
     */
    public static View getRootView(final View view) {
        View root = view;
        while (ALWAYS_TRUE) {
            final ViewParent parent = root.getParent();
            if (parent instanceof View) {
                root = (View) parent;
            } else {
                return root;
            }
        }
    }

    /**
     * The length is captured when the iterator is made, and a null array counts as length 0; like
     * the other wrappers it can be walked once.
     */
    public static <T> Iterable<T> iterateArray(final T[] list) {
        final Iterator<T> i = new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return index < length;
            }

            @Override
            public T next() {
                return list[index++];
            }

            @Override
            public void remove() {
                throw new RuntimeException("Not supported.");
            }

            int index = 0;
            int length = lengthOf(list);
        };

        return CommonHelpers.asIterable(i);
    }

    /**
     * Looks up the service through the application context, so getAppContext must be able to
     * resolve one.
     */
    public static <T> T getSystemServiceByName(final String name) {
        return getSystemService(getAppContext(), name);
    }

    public static String randomUuidString() {
        return UUID.randomUUID().toString();
    }

    public static String toContentUri(final File file) {
        final String format = "content://%s%s";
        return format(format, getProxyAuthority(), file.getAbsolutePath());
    }

    private static Uri parseUri(final String value) {
        return value == null ? null : Uri.parse(value);
    }

    public static List<String> toUpperCaseAll(final List<String> value) {
        final List<String> r = newArrayList();
        for (String item : value) {
            final String item1 = StringUtils.toUpperCase(item);
            r.add(item1);
        }
        return r;
    }

    /**
     * text must be non-empty, since length 0 gives charAt(-1).
     */
    public static char lastChar(final String text) {
        return text.charAt(text.length() - 1);
    }

    /**
     * Resolved once from the locator unless setAppContext ran first; the result is then reused by
     * every app-level helper.
     */
    public static Context getAppContext() {
        if (appContext == null) {
            appContext = ServiceLocator.resolve(Context.class);
        }
        return appContext;
    }

    /**
     * An ArrayList is returned as the same instance, so changes reach the caller's list; other
     * lists are copied.
     */
    public static <T> ArrayList<T> asArrayList(final List<T> list) {
        return list instanceof ArrayList ? (ArrayList<T>) list : new ArrayList<T>(list);
    }

    /**
     * A latch with count 1, released by a single countDown.
     */
    public static CountDownLatch newCountDownLatch() {
        return new CountDownLatch(1);
    }

    /**
     * A null array has length 0 and passes; the first null element throws with its index in the
     * message.
     */
    public static <T> void requireNoNulls(T[] list) {
        final int s = CommonHelpers.lengthOf(list);
        for (int i = 0; i < s; i++) {
            if (list[i] == null)
                throw new UnexpectedException("Unexpected NULL element with index: " + i);
        }
    }

    private static float getTagY(final View view) {
        return getTagOrDefault(view, CommonsR.id.translation_y, 0f);
    }

    /**
     * Folds each value into the seed with combineHash in order; a single null gives 4660 * 37 + 0
     * = 172420.
     */
    public static int hashOf(final Object... values) {
        int h = baseHashSeed();
        for (Object value : values) {
            h = combineHash(h, value);
        }
        return h;
    }

    public static <Key, T> MultiMap<Key, T> newMultiMap() {
        return new MultiMap<>();
    }

    public static String toAppFileUri(String file) {
        String packageName = CommonHelpers.getAppPackageName();
        Uri uri = Uri.parse(file);
        return "file:///data/data/" + packageName + uri.getPath();
    }

    /**
     * A null or empty list, or one holding only strings, comes back as the same list cast rather
     * than a copy; otherwise each item is converted with stringOf, so nulls stay null.
     */
    public static List<String> toStringList(final List<?> list) {
        if (isNullOrEmptyList(list)) {
            return (List<String>) cast(list);
        }

        final boolean allStrings = allStrings(list);
        if (allStrings) {
            return (List<String>) cast(list);
        }

        final int s = list.size();
        final List<String> result = new ArrayList<>(s);
        for (final Object item : list) {
            final String value = stringOf(item);
            result.add(value);
        }
        return result;
    }

    private static boolean allStrings(final List<?> list) {
        for (final Object item : list) {
            if (!(item instanceof String))
                return ALWAYS_FALSE;
        }
        return ALWAYS_TRUE;
    }

    public static PackageManager getAppPackageManager() {
        return CommonHelpers.getAppContext().getPackageManager();
    }

    public static NotificationManager getNotificationManager() {
        return getSystemServiceByName(Context.NOTIFICATION_SERVICE);
    }

    public static ActivityManager getActivityManager() {
        return getSystemServiceByName(Context.ACTIVITY_SERVICE);
    }

    /**
     * Resolved once from the locator and then reused by getService.
     */
    public static EventBus getServiceLocator() {
        if (serviceLocator == null) {
            serviceLocator = ServiceLocator.resolve(EventBus.class);
        }
        return serviceLocator;
    }

    /**
     * A null array gives an immutable empty list; otherwise a new list without the null entries,
     * in order.
     */
    @SafeVarargs
    public static <T> List<T> nonNullListOf(final T... items) {
        if (items == null) {
            return Collections.emptyList();
        }

        final List<T> result = newArrayList();
        for (final T item : items) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Runs each non-null runnable in list order on the calling thread; an exception stops the
     * remaining ones.
     */
    public static void runAll(final List<Runnable> list) {
        for (final Runnable runnable : list) {
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    public static <T> ValueHolder<T> newRefList() {
        return new ValueHolder<T>();
    }

    public static ContentResolver getAppContentResolver() {
        return CommonHelpers.getAppContext().getContentResolver();
    }

    public static Resources getAppResources() {
        return getAppContext().getResources();
    }

    public static int getOrientation() {
        return CommonHelpers.getAppResources().getConfiguration().orientation;
    }

    public static DisplayMetrics getAppDisplayMetrics() {
        return CommonHelpers.getAppResources().getDisplayMetrics();
    }

    public static String getAppPackageName() {
        return getAppContext().getPackageName();
    }

    /**
     * A null list counts as size 0 and passes; the first null element throws with its index.
     */
    public static void requireNoNullElements(final List<?> list) {
        final int s = CommonHelpers.sizeOf(list);
        for (int i = 0; i < s; i++) {
            final Object value = list.get(i);
            if (value == null)
                throw new UnexpectedException("Unexpected NULL element with index: " + i);
        }
    }

    /**
     * Keeps a value only when it does not occur again later, so the last occurrence wins: [a, b,
     * a] gives [b, a]. Each step scans the rest of the list.
     */
    public static <T> List<T> distinct(List<T> values) {
        final List<T> result = newArrayList();
        final int s = sizeOf(values);
        for (int i = 0; i < s; i++) {
            T value = values.get(i);
            boolean contains = containsFrom(values, i + 1, value);
            if (!contains) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Resolved from the application context through getSystemServiceByName.
     */
    public static InputMethodManager getInputMethodManager() {
        return getSystemServiceByName(Context.INPUT_METHOD_SERVICE);
    }
}
