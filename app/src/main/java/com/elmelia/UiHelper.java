/*
 * Static helpers for the mail app's screens. They build state-list, ripple and shape drawables for
 * toolbars, swipe actions and list rows, style message-list rows from a MessagesListTheme, and map
 * enums such as MessageAction2 and ActionType to labels and icons. They also start other screens,
 * send delete, move and flag requests to the EventHandler's MenuCommands and MenuActions handlers,
 * and import settings from a zip archive. Two static caches are shared across calls: drawableCache
 * keeps action icons by resource id, and screenConfig is read once from the Config style. Color
 * picking is split between pickAccountColor and applyColorFromIntent, which must agree on the
 * extras they use.
 */
package com.elmelia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnetor.activity.UiHost;
import com.jalnetor.commons.callbacks.BooleanCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.overflow.MenuItem2;
import com.jalnetor.commons.overflow.OverflowPopup;
import com.jalnetor.commons.overflow.ToolbarItemListener;
import com.jalnetor.commons.spans.SpanUtils;
import com.jalnetor.commons.utils.AlertUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DimensionUtils;
import com.jalnetor.commons.utils.DrawableStates;
import com.jalnetor.commons.utils.ToggleDrawables;
import com.jalnetor.commons.utils.ExceptionUtils2;
import com.jalnetor.commons.utils.HtmlUtils;
import com.jalnetor.commons.utils.IoUtils;
import com.jalnetor.commons.utils.UriUtils;
import com.jalnetor.commons.utils.ThemeUtils;
import com.jalnetor.commons.utils.ToastHelper;
import com.jalnetor.commons.utils.UiDefaults;
import com.jalnetor.commons.utils.ZipUtils;
import com.jalnetor.crypto.plugin.CanNotBindToService;
import com.jalnetor.crypto.plugin.PgpServiceException;
import com.jalnetor.crypto.plugin.WrongCryptoPluginVersion;
import com.jalnetor.pgp.exceptions.InvalidPasswordException;
import com.jalnetor.pgp.exceptions.UserMessageException;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.jalnetor.reflect.LayoutBuilder;
import com.elmelia.activity.EditorActivity;
import com.elmelia.activity.FaqActivity;
import com.elmelia.activity.account.AccountSetupActivity;
import com.elmelia.activity.menu.MenuActions;
import com.elmelia.activity.menu.MenuCommands;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messagecompose.ComposeIntents;
import com.elmelia.activity.messagecompose.SignerItem2;
import com.elmelia.activity.messageslist.ListState;
import com.elmelia.activity.messageslist.MessageFromPacket;
import com.elmelia.activity.messageslist.MessageItemHolder;
import com.elmelia.activity.messageslist.MessageListItem;
import com.elmelia.activity.messageslist.MessageViewHolder;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListFragment;
import com.elmelia.activity.messageslist.MessagesListTheme;
import com.elmelia.activity.messageslist.MessagesListTheme.ListStyle;
import com.elmelia.checks.FolderNames;
import com.elmelia.contentprovider.settings.SettingsStore;
import com.elmelia.crypto.CryptoMode;
import com.elmelia.crypto.PgpUtils;
import com.elmelia.dialogs.ThemedDialog;
import com.elmelia.errors.ErrorContext;
import com.elmelia.errors.ErrorDialog;
import com.elmelia.filter.SearchCriteria;
import com.elmelia.helpers.AppHelper;
import com.elmelia.history.HistoryEntry;
import com.elmelia.holder.ValueHolder;
import com.elmelia.importexport.ExportFileLoader;
import com.elmelia.importexport.ExportedAccount;
import com.elmelia.importexport.ExportedData;
import com.elmelia.models.AccountRecord;
import com.elmelia.models.LocalFolders;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.NotificationChannelsDialog;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.PreviewSubjectColor;
import com.elmelia.rules.Rule;
import com.elmelia.swipe.SwipeIcons;
import com.elmelia.theme.TabColors;
import com.elmelia.theme.ThemeStyles;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.mail.Flags;

import my.org.json.JSONArray;
import my.org.json.JSONObject;

import org.openintents.colorpicker.ColorPickerActivity;
import com.jalnetor.pgp.UnexpectedException;

public class UiHelper {
    /**
     * Lives for the whole process and is never cleared. Each resource id maps to one Drawable
     * built by createScaledBitmapDrawable, and getActionIcon returns that same instance to every
     * caller.
     */
    private static Map<Integer, Drawable> drawableCache = CommonHelpers.<Integer, Drawable>newHashMap();
    /**
     * Null until isLargeScreen's first call fills it.
     */
    private static ScreenConfig screenConfig;

    /**
     * Maps an index after the entry at removedIndex is removed. The removed index itself yields
     * -1. Indexes above it take one more off the value from MessageFromPacket.decrement, and
     * indexes below it get that value unchanged.
     */
    private static int adjustIndex(int index, int removedIndex) {
        int result = MessageFromPacket.decrement(index);
        return index == removedIndex ? -1 : (index > removedIndex ? result - 1 : result);
    }

    /**
     * Paints a group header in the light or dark palette and returns the text color it used, so
     * callers can color more views to match. The divider gets a circle background built from
     * currentRowColor, buttonView gets the toolbar background, and groupView gets a two-tone
     * rounded rectangle.
     */
    public static int applyTheme(boolean lightMode, int currentRowColor, View headerView, View groupView,
            View divider, View buttonView, TextView summaryView, TextView unreadView) {
        int root;
        int container1;
        int container2;
        int color;

        // lightMode picks four ARGB values: the root background, the two container tones, and the
        // text color (near-black on light, near-white on dark).
        if (lightMode) {
            root = 0xffeeeeee;
            container1 = 0xffffffff;
            container2 = 0xffdcdcdc;
            color = 0xff222222;
        } else {
            root = 0xff303030;
            container1 = 0xff3b3b3b;
            container2 = 0xff272727;
            color = 0xfff0f0f0;
        }

        // The circle shape is colored from the caller's row color, so the divider matches that row
        // rather than the palette.
        Drawable button = new ShapeDrawable(
            new AvatarDrawables.CircleBackgroundShape(currentRowColor));
        Drawable container = new ShapeDrawable(
            new AvatarDrawables.TwoToneRoundRectShape(container1, container2));
        // Wraps the circle with the default highlight so the divider still shows feedback when
        // touched.
        button = AvatarDrawables.withDefaultHighlight(button);

        CommonHelpers.setBackgroundColorSafe(headerView, root);
        // divider is optional. The header and text views go through the Safe setters instead of an
        // explicit check.
        if (divider != null) {
            CommonHelpers.setBackgroundAll(button, divider);
        }
        applyToolbarBackground(buttonView);
        CommonHelpers.setBackgroundAll(container, groupView);

        CommonHelpers.setTextColorSafe(summaryView, color);
        CommonHelpers.setTextColorSafe(unreadView, color);

        return color;
    }

    /**
     * Builds a background that stays transparent until pressed, then fills with color.
     */
    public static Drawable createPressedDrawable(int color) {
        StateListDrawable result = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the wildcard must come
        // after the pressed entry or it would hide it.
        result.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(color));
        result.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        return result;
    }

    /**
     * Row background: pressed shows the flat normal color, while checked, selected or activated
     * show a bordered rectangle made from stroke and selected. Matching stops at the first hit, so
     * a view that is both pressed and checked shows the pressed color.
     */
    public static Drawable createSelectableDrawable(int normal, int selected, int stroke) {

        AvatarDrawables.BorderedRectShape borderedRectShape = new AvatarDrawables.BorderedRectShape(stroke,
            selected);
        ShapeDrawable shapeDrawable = new ShapeDrawable(borderedRectShape);

        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(normal));
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, shapeDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, shapeDrawable);
        // state_activated exists only from API 11, so that entry is added only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            stateListDrawable.addState(new int[]{android.R.attr.state_activated}, shapeDrawable);
        }
        // Fallback for every other state set; it has to stay last.
        stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        return stateListDrawable;
    }

    /**
     * Returns the swipe icon for an action, or null for ActionType.None so the caller draws
     * nothing. An action without a branch throws UnexpectedException, so a new ActionType needs a
     * branch here.
     */
    public static Drawable getSwipeActionIcon(ActionType action) {
        Drawable drawable;
        if (action == ActionType.None) {
            drawable = null;
        } else if (action == ActionType.Archive) {
            drawable = createIcon(R.drawable.ic_swipe_archive);
        } else if (action == ActionType.Move) {
            drawable = createIcon(R.drawable.ic_swipe_move);
        } else if (action == ActionType.MoveToSpam) {
            drawable = createIcon(R.drawable.ic_swipe_move_to_spam);
        } else if (action == ActionType.Delete) {
            drawable = createIcon(R.drawable.ic_swipe_delete);
        } else if (action == ActionType.SaneBox) {
            // This icon is drawn by a custom Shape that rescales the app drawable to the canvas
            // clip bounds on every draw, so it fits whatever size the swipe area gives it.
            drawable = SwipeIcons.tintedIcon(SwipeIcons.shapeIcon(new Shape() {
                @Override
                public void draw(Canvas canvas, Paint paint) {
                    int resourceId = R.drawable.ic_sanebox_03;
                    Rect bounds = canvas.getClipBounds();
                    // The cast only works if the resource decodes to a BitmapDrawable; a vector or
                    // other drawable type would fail here at draw time.
                    BitmapDrawable source = CommonHelpers.cast(CommonHelpers.getAppDrawable(resourceId));
                    Bitmap bitmap = source.getBitmap();
                    // A new scaled bitmap is created on each draw call; filtering is enabled to
                    // smooth the resize.
                    Bitmap target = Bitmap.createScaledBitmap(bitmap, bounds.width(), bounds.height(), true);
                    canvas.drawBitmap(target, bounds.left, bounds.top, paint);
                }
            }), -1);
        } else if (action == ActionType.Delete) {
            drawable = createIcon(R.drawable.ic_swipe_delete);
        } else if (action == ActionType.Overflow) {
            // The overflow icon is a DotRowShape, with 2dp passed for both of its values.
            drawable = SwipeIcons.tintedIcon(
                SwipeIcons.shapeIcon(
                    new AvatarDrawables.DotRowShape(
                        DimensionUtils.dipToPx(2),
                        DimensionUtils.dipToPx(2))),
                -1);
        } else {
            // Reached for any ActionType without a branch above.
            throw new UnexpectedException(action);
        }
        return drawable;
    }

    /**
     * Inflates a toolbar ImageButton, gives it the themed icon background and appends it to layout
     * as a 46dp square. The caller wires its listeners.
     */
    public static View addToolbarButton(LinearLayout layout, int iconResource) {
        Context context = layout.getContext();
        // Inflated with a null parent, so the only layout params are the LinearLayout.LayoutParams
        // added below.
        ImageButton uiButton = (ImageButton) View.inflate(context, R.layout.toolbar_button, null);
        Drawable background = UiHelper.createIconBackground(context);
        CommonHelpers.setBackgroundAll(background, uiButton);
        uiButton.setImageResource(iconResource);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            DimensionUtils.dipToPx(46),
            DimensionUtils.dipToPx(46));
        layout.addView(uiButton, params);
        return uiButton;
    }

    /**
     * Same button as addToolbarButton, plus listeners: a click passes the given id to rc, and a
     * long press shows title in a short toast.
     */
    public static View addToolbarButtonWithActions(LinearLayout buttons, final int id, final String title,
            int iconResource, final IntCallback rc) {
        Context context = buttons.getContext();
        ImageButton uiButton = (ImageButton) View.inflate(context, R.layout.toolbar_button, null);
        Drawable background = UiHelper.createIconBackground(context);
        CommonHelpers.setBackgroundAll(background, uiButton);
        uiButton.setImageResource(iconResource);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            DimensionUtils.dipToPx(46),
            DimensionUtils.dipToPx(46));
        buttons.addView(uiButton, params);
        // long press shows the button title
        uiButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ToastHelper.showShortToast(title);
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
        uiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rc.call(id);
            }
        });
        return uiButton;
    }

    /**
     * Finds the list state of the active messages list behind a message fragment. Returns null
     * when the fragment's activity is not a MessagesHostActivity, which includes a fragment with
     * no activity, or when the host has no active list fragment.
     */
    public static ListState getListViewHolder(MessageFragment me) {
        Activity activity = me.getActivity();
        if (activity instanceof MessagesHostActivity) {
            MessagesHostActivity host = (MessagesHostActivity) activity;
            MessagesListFragment listFragment = host.getActiveListFragment();
            if (listFragment != null) {
                return listFragment.getListState();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Registers a fresh holder for ListState with the fragment's ListenerRegistry. It then returns
     * whatever the holder's value field contains right after register returns, cast to ListState.
     */
    public static ListState createListHolder(MessagesListFragment fragment) {
        EventHandler eventHandler = fragment.getEvents();

        ValueHolder result = AppHelper.createHolder();
        eventHandler.getHandler(ListenerRegistry.class).register(ListState.class, result);
        return (ListState) result.value;
    }

    /**
     * Builds the colored status caption for a signer position. Positions 1 and 2 mean signed and
     * are grey; 3 and 4 mean encrypted and are light red. For positions 2 and 3 the S/MIME or PGP
     * wording follows cryptoMode; any position outside 1 to 4 throws.
     */
    public static CharSequence getSecurityStatusText(SignerItem2 signerItem, CryptoMode cryptoMode) {
        String statusText;
        int foregroundColor;
        if (signerItem.position == 1) {
            statusText = Strings.signedLabel();
            foregroundColor = 0xff666666;
        } else if (signerItem.position == 2) {
            statusText = cryptoMode == CryptoMode.SMIME ? Strings.signedSmimeLabel() : Strings.signedPgpLabel();
            foregroundColor = 0xff666666;
        } else if (signerItem.position == 3) {
            statusText = cryptoMode == CryptoMode.SMIME ? Strings.encryptedSmimeLabel() : Strings.encryptedPgpLabel();
            foregroundColor = 0xffff6666;
        } else if (signerItem.position == 4) {
            statusText = Strings.encryptedLabel();
            foregroundColor = 0xffff6666;
        } else {
            throw new UnexpectedException(signerItem.position);
        }
        SpannableString styledText = new SpannableString(statusText);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted later at either edge from taking the color.
        SpanUtils.setSpan(styledText, SpanUtils.foregroundColorSpan(foregroundColor), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    /**
     * Maps each MessageAction2 to its label. An action without a branch throws, so a new enum
     * value needs a label here and an icon in getActionIconRes.
     */
    public static String getActionLabel(MessageAction2 action) {
        String result;
        if (action == MessageAction2.Archive) {
            result = Strings.archiveLabel();
        } else if (action == MessageAction2.DeleteDeviceAndServer) {
            result = Strings.deleteDeviceAndServerLabel();
        } else if (action == MessageAction2.DeleteDeviceOnly) {
            result = Strings.deleteDeviceOnlyLabel();
        } else if (action == MessageAction2.Flag) {
            result = Strings.flagLabel();
        } else if (action == MessageAction2.MarkAsRead) {
            result = Strings.markAsReadLabel();
        } else if (action == MessageAction2.Forward) {
            result = Strings.forwardLabel();
        } else if (action == MessageAction2.None) {
            result = Strings.noneLabel();
        } else if (action == MessageAction2.Reply) {
            result = Strings.replyLabel();
        } else if (action == MessageAction2.ReplyAll) {
            result = Strings.replyAllLabel();
        } else {
            throw new UnexpectedException(action);
        }
        return result;
    }

    /**
     * Normalizes the HTML and trims it. Any exception is swallowed and its message returned in
     * place of content, so callers may get an error text or null.
     */
    public static String trimDecoded(String encoded) {
        try {
            String normalized = HtmlUtils.normalizeHtml(encoded);
            return StringUtils.trim(normalized);
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }

    private static void setNormalTypeface(TextView... views) {
        setTextStyle(Typeface.NORMAL, views);
    }

    private static void setBoldTypeface(TextView... views) {
        setTextStyle(Typeface.BOLD, views);
    }

    /**
     * Null entries are skipped, which lets applyRowState pass views that a holder lacks.
     */
    private static void setTextStyle(int textStyle, TextView... views) {
        for (TextView view : views) {
            if (view == null) {
                continue;
            }
            // A null typeface with a style makes TextView use the default family in that style.
            view.setTypeface(null, textStyle);
        }
    }

    public static void noop(Activity me) {
    }

    /**
     * Starts compose for a result with request code 23, passing the entry's subtitle, detail and
     * extra; the activity's onActivityResult must expect that code.
     */
    public static void showHistoryDialog(final Activity me, final HistoryEntry entry) {
        ComposeIntents.startComposeForResult(me, 23,
            entry.subtitle, entry.detail, entry.extra);
    }

    /**
     * Starts the color picker with the account's current color preselected. The result comes back
     * under request code 17 and is applied by applyColorFromIntent, which reads the same two
     * extras.
     */
    public static void pickAccountColor(Activity me, String account) {
        // The account must exist, because the color field is read straight off the lookup result.
        AccountRecord accountRecord = AppHelper.getSettingsModel().getAccountByEmail(account);
        int color = accountRecord.color;

        Intent intent = new Intent(me, ColorPickerActivity.class);
        intent.putExtra("Email", account);
        intent.putExtra("org.openintents.extra.COLOR", color);
        me.startActivityForResult(intent, 17);
    }

    /**
     * Opens a folder in the messages host and reports an OpenFolderByUser event. If the folder is
     * the account's configured drafts folder, the local drafts id is opened instead, and the event
     * records that replaced id.
     */
    public static void openFolderByUser(Activity me, String account, String folder, String folderName) {
        if (isDraftsFolder(account, folder)) {
            folder = LocalFolders.getDraftsId();
        }

        // The host is started before the event is sent, so listeners see the event after the start
        // request.
        MessagesHostActivity.start(me, account, folder, folderName);
        ViewEventListener.Event event = new ViewEventListener.Event();
        event.type = ViewEventListener.EventType2.OpenFolderByUser;
        // The event stores the account in folderName and the folder id in uid.
        event.folderName = account;
        event.uid = folder;
        ViewEventListener viewEventListener = CommonHelpers.getService(ViewEventListener.class);
        viewEventListener.onEvent(event);
    }

    /**
     * False when the account has no saved preferences or no drafts folder set; otherwise a
     * null-aware string comparison.
     */
    private static boolean isDraftsFolder(String account, String folder) {
        AccountPreferences preferences = AccountPreferences.load(account);
        return preferences != null && preferences.draftsFolder != null &&
            CommonHelpers.equalsNullable(preferences.draftsFolder, folder);
    }

    /**
     * Starts a new message from the given account, remembering the folder it was started from.
     */
    public static void compose(Context context, String account, String path) {
        android.content.Intent intent = new android.content.Intent(context,
                com.elmelia.activity.messagecompose.MessageComposeActivity.class);
        intent.putExtra("Action", com.elmelia.activity.messagecompose.RequestCodes.ACTION_NEW);
        intent.putExtra("Email", account);
        intent.putExtra("Path", path);
        context.startActivity(intent);
    }

    /**
     * The theme's pressed-state background for the clickable folder location in the action bar.
     */
    public static Drawable getLocationBackground(Context context) {
        android.content.res.TypedArray a = context.obtainStyledAttributes(
                new int[] { android.R.attr.selectableItemBackground });
        // The TypedArray must be recycled even if reading fails, so recycle sits in finally; the
        // drawable is taken out before that runs.
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Opens the app's page in the store.
     */
    public static void rateApp(Context context) {
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_VIEW,
                android.net.Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK is needed because context may not be an Activity, and starting an activity from
        // a plain Context without it throws.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The state a messages list starts from: its screen, the rest at their defaults.
     */
    public static com.elmelia.activity.messageslist.ListState getListDefaults(
            com.elmelia.activity.messageslist.MessagesListFragment fragment) {
        com.elmelia.activity.messageslist.ListState defaults = new com.elmelia.activity.messageslist.ListState();
        defaults.activity = fragment.getActivity();
        return defaults;
    }

    /**
     * Shows the device and app details that a bug report carries.
     */
    public static void openDiagnostics(Context context) {
        FaqActivity.startWithHtml(context, Strings.get("Diagnostics"), AppHelper.getDeviceInfo());
    }

    public static void openFaq(Context me) {
        // Shows the bundled FAQ page from a raw resource under a translated title.
        FaqActivity.startWithResource(me, Strings.getString("FAQ"), R.raw.faq_gui_redesign);
    }

    /**
     * Reads the icon choice from preferences and resolves it through getNotificationIcon.
     */
    public static int getNotificationIconRes() {
        int notificationIconResource = Preferences.getInstance().notificationIcon;
        return getNotificationIcon(notificationIconResource);
    }

    /**
     * Maps an icon choice from 1 to 5 to a drawable id. Zero means unset and is replaced by
     * AppHelper.getDefaultCount(). Any other value outside 1 to 5, including a default outside
     * that range, throws UnexpectedException. For example, 0 with a default of 2 yields
     * notification_envelope.
     */
    public static int getNotificationIcon(int notificationIconResource) {
        if (notificationIconResource == 0) {
            notificationIconResource = AppHelper.getDefaultCount();
        }
        int icon_id;
        if (notificationIconResource == 1) {
            icon_id = com.elmelia.R.drawable.notification_airplane_material;
        } else if (notificationIconResource == 2) {
            icon_id = com.elmelia.R.drawable.notification_envelope;
        } else if (notificationIconResource == 3) {
            icon_id = com.elmelia.R.drawable.notification_mailbox;
        } else if (notificationIconResource == 4) {
            icon_id = com.elmelia.R.drawable.spider_48;
        } else if (notificationIconResource == 5) {
            icon_id = com.elmelia.R.drawable.winbox_notification;
        } else {
            throw new UnexpectedException(notificationIconResource);
        }
        return icon_id;
    }

    /**
     * Picks the light or dark full dialog frame to match the current theme and sets it as the
     * window background.
     */
    public static void applyDialogBackground(Activity activity) {
        int background = Preferences.isLightTheme() ? R.drawable.dialog_full_holo_light
                : R.drawable.dialog_full_holo_dark;
        activity.getWindow().setBackgroundDrawableResource(background);
    }

    /**
     * Applies the HasActionBar style to the passed context's theme first, and that style stays on
     * that context after the dialog closes. The dialog then shows the title, an up button when an
     * action bar exists, and one checkbox inside 16dp padding.
     */
    public static void showTitledDialog(Context context, final CharSequence title) {
        context.getTheme().applyStyle(R.style.HasActionBar, true);
        new ThemedDialog(context, android.R.style.Theme_Material_Light) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // getSupportActionBar can return null, so both calls are guarded.
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setHomeButtonEnabled(true);
                }

                Context context = getContext();
                setTitle(title);

                LayoutBuilder builder = LayoutBuilder.wrap(new LinearLayout(context))
                    .orientation(LinearLayout.VERTICAL).paddingAll(DimensionUtils.dipToPx(16));

                // The tag lets other code find the checkbox with findViewWithTag.
                LayoutBuilder.addChild(builder, new AppCompatCheckBox(context)).matchWidthWrapHeight().tag("CheckBox");

                setContentView(builder.getView());
            }
        }.show();
    }

    /**
     * Does nothing when ex is null. Otherwise it wraps ex in an ErrorContext, adds label to the
     * front of its details and shows the error dialog.
     */
    public static void reportError(Context dialogContext, Exception ex, String label) {
        if (ex != null) {
            ErrorContext context = new ErrorContext(ex);
            AppHelper.prefixDetails(context, label);
            ErrorDialog.showException(dialogContext, context);
        }
    }

    /**
     * Starts compose for hostId. The mailbox path is passed on as a one-element array only when
     * uid is a root child id and its mailbox key has a non-empty path; otherwise null is passed.
     */
    public static void openMessage(Context me, String hostId, String uid) {
        String[] selectedHostIds = null;
        if (FolderNames.isRootChildId(uid)) {
            SearchCriteria mailboxKey = AppHelper.getMailboxKey(hostId, uid);
            if (mailboxKey != null && CommonHelpers.isNotNullOrEmpty(mailboxKey.path)) {
                selectedHostIds = CommonHelpers.arrayOf(mailboxKey.path);
            }
        }
        // Shared state is reset before compose starts, so the new screen does not see leftovers
        // from the previous one.
        AppHelper.resetState();
        ComposeIntents.startComposeTo(me, hostId, selectedHostIds);
    }

    /**
     * Sends an implicit intent with the KEY_INFO action, putting isSecretKey under the IsPgp extra
     * and the fingerprint under Guid.
     */
    public static void showKeyInfo(Context me, boolean isSecretKey, String fingerprint) {
        Intent intent = new Intent("com.jalnetor.crypto.plugin.KEY_INFO");
        intent.putExtra("IsPgp", isSecretKey);
        intent.putExtra("Guid", fingerprint);
        me.startActivity(intent);
    }

    /**
     * Reads back the result of pickAccountColor: the account comes from Email and the color from
     * the color extra, which is 0 if absent. The color is saved in the settings model first and
     * then assigned through the rows service.
     */
    public static void applyColorFromIntent(Intent data) {
        String account = data.getStringExtra("Email");
        int color = data.getIntExtra("org.openintents.extra.COLOR", 0);

        AppHelper.getSettingsModel().setColor(account, color);

        AppHelper.getRowsService().assign(account, color);
    }

    /**
     * Gives view the dotted toolbar background from createToolbarBackground.
     */
    public static void applyToolbarBackground(View view) {
        Context context = view.getContext();
        Drawable background = createToolbarBackground(context);
        CommonHelpers.setBackgroundAll(background, view);
    }

    public static void noopBind(View view, MessageItemHolder holder, SyncFlags syncFlags) {

    }

    /**
     * Binds a tappable eye icon to the edit text. The same eye drawable is used checked and
     * unchecked, so the checked state only records the toggle. Pressing adds a half-transparent
     * grey layer on top.
     */
    public static void setupPasswordToggle(final EditText edit, final BooleanCallback onToggle) {
        Resources resources = edit.getContext().getResources();

        StateListDrawable toggle = new StateListDrawable();
        toggle.addState(new int[]{android.R.attr.state_checked}, resources.getDrawable(R.drawable.eye));
        toggle.addState(new int[]{}, resources.getDrawable(R.drawable.eye));

        final Drawable overlay = new ColorDrawable(0x80808080);

        Drawable toggleWithOverlay = new LayerDrawable(new Drawable[]{toggle, overlay});

        StateListDrawable backgroundToggle = new StateListDrawable();
        backgroundToggle.addState(new int[]{android.R.attr.state_pressed}, toggleWithOverlay);
        backgroundToggle.addState(new int[]{}, toggle);

        final StateListDrawable toggleBackground = backgroundToggle;

        // Each tap flips state_checked on the shared drawable. It then passes onToggle the state
        // read before the flip: true means state_checked was set and has just been cleared.
        ToggleDrawables.bind(edit, toggleBackground, new Runnable() {
            @Override
            public void run() {
                boolean passwordVisible = DrawableStates.containsState(toggleBackground.getState(), android.R.attr.state_checked);
                if (passwordVisible) {
                    DrawableStates.removeDrawableState(toggleBackground, android.R.attr.state_checked);
                } else {
                    DrawableStates.addDrawableState(toggleBackground, android.R.attr.state_checked);
                }
                onToggle.onResult(passwordVisible);
            }
        });
    }

    /**
     * Fills spinner from options, using the app's item layout and the platform dropdown layout.
     * selectedOption is selected only if it is found in options; null or a value not in the list
     * leaves the spinner's default selection.
     */
    public static void fillSpinner(Spinner spinner, List<String> options, String selectedOption) {
        Context context = spinner.getContext();
        ArrayAdapter<String> keysAdapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, options);
        keysAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(keysAdapter);
        if (selectedOption != null) {
            int index = CommonHelpers.indexOfItem(options, selectedOption);
            if (index != -1) {
                spinner.setSelection(index);
            }
        }
    }

    /**
     * Offers the three crypto modes in the fixed order S/MIME, PGP/MIME, PGP inline, with an empty
     * before-change hook.
     */
    public static void setupSecurityMode(TextView modeView, CryptoMode[] mode, Runnable onAfter) {
        List<CryptoMode> modes = CommonHelpers.<CryptoMode>listOf(CryptoMode.SMIME, CryptoMode.PGP_MIME,
            CryptoMode.PGP_INLINE);

        List<CharSequence> modeLabels = CommonHelpers.cast(CryptoMode.getLabels(modes));

        TextOptions labelOptions = new TextOptions(modeLabels);

        setupSecurityModeSelector(modeView, mode, UiDefaults.EMPTY_RUNNABLE, onAfter,
            modes, labelOptions);
    }

    /**
     * mode is a one-element array used as an in/out cell: the current mode is read from mode[0]
     * and the chosen one is written back. onBefore and onAfter run around the write only when the
     * choice differs from the current mode, so picking the same mode again does nothing.
     */
    public static void setupSecurityModeSelector(TextView modeView, final CryptoMode[] mode, final Runnable onBefore,
            final Runnable onAfter, final List<CryptoMode> modes, TextOptions labelOptions) {
        int modeIndex = CommonHelpers.indexOfItem(modes, mode[0]);
        // A mode not found in modes shows the first option, index 0.
        int selectedIndex = modeIndex == -1 ? 0 : modeIndex;

        OptionSelector optionSelector = new OptionSelector(modeView, labelOptions, selectedIndex) {
            @Override
            protected void onOptionSelected(int index) {
                CryptoMode selectedMode = modes.get(index);
                if (mode[0] != selectedMode) {
                    onBefore.run();
                    mode[0] = selectedMode;
                    onAfter.run();
                }
            }
        };
        // Stored as a view tag so the selector stays referenced by modeView and can be looked up
        // from it.
        modeView.setTag(R.id.tag1, optionSelector);
    }

    /**
     * Logs ex on the calling thread, then handles it on the UI thread through host.ui, because the
     * handlers open screens and dialogs.
     */
    public static void showErrorOnUi(UiHost host, final Exception ex, final StringCallback onError) {
        Track.it(ex);

        final Context context = host.getContext();
        host.ui(new Runnable() {
            @Override
            public void run() {
                handleBindError(context, ex, onError);
            }
        });
    }

    /**
     * Checks the cause chain in a fixed order and acts on the first match. A failed service
     * binding or a missing activity opens the plugin install screen, and a version mismatch shows
     * the version error. A PgpServiceException is split by its own cause: invalid-password and
     * user-message causes go to onError as text, and anything else opens the error dialog.
     */
    private static void handleBindError(Context context, final Exception ex, final StringCallback onError) {
        if (ExceptionUtils2.hasCauseOfType(ex, CanNotBindToService.class)) {
            PgpUtils.openPluginInstall(context);
        } else if (ExceptionUtils2.hasCauseOfType(ex, ActivityNotFoundException.class)) {
            PgpUtils.openPluginInstall(context);
        } else if (ExceptionUtils2.hasCauseOfType(ex, WrongCryptoPluginVersion.class)) {
            PgpUtils.showVersionError(context, ex);
        } else if (ExceptionUtils2.hasCauseOfType(ex, PgpServiceException.class)) {
            PgpServiceException exception = ExceptionUtils2.getCauseOfType(ex, PgpServiceException.class);
            // Only the direct cause of the PgpServiceException is checked here, not its whole
            // chain.
            if (exception.cause instanceof InvalidPasswordException) {
                onError.onString(Strings.invalidPasswordMessage());
            } else if (exception.cause instanceof UserMessageException) {
                onError.onString(exception.cause.getMessage());
            } else {
                // display error message for unknown exception type
                reportError(context, ex, "M007");
            }
        } else {
            // display error message for unknown exception type
            reportError(context, ex, "M007");
        }
    }

    /**
     * Opens uri in whichever app handles ACTION_VIEW. If none does, an alert shows the no-app
     * message, a blank line and the URI.
     */
    public static void openUri(Context context, String uri) {
        Uri uriObject = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uriObject);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            AlertUtils.showAlert(context, Strings.noAppForUrlMessage() + "\n\n" + uri);
        }
    }

    /**
     * Lays out a row by sync state. Enabled rows get 20dp right padding and a header date right
     * margin of 12; disabled rows get no padding and a margin of 24. A pending row sets the
     * divider's right margin to 0 and leaves its left margin unchanged. Otherwise the divider gets
     * a left margin of 8 and a right margin of 8 (enabled) or 20 (disabled).
     */
    private static void applyRowDisplay(View view, MessageItemHolder holder, SyncFlags syncFlags) {
        boolean isEnabled = syncFlags.enabled;
        boolean isPending = syncFlags.pending;

        if (isEnabled) {
            AppHelper.setPaddingRight(view, DimensionUtils.dipToPx(20));

            setRowTextColor(holder, 12);
            if (isPending) {
                AppHelper.setRightMargin(holder.dividerView, 0);
            } else {
                AppHelper.setRightMargin(holder.dividerView, 8);
                AppHelper.setLeftMargin(holder.dividerView, 8);
            }
        } else {
            AppHelper.setPaddingRight(view, DimensionUtils.dipToPx(0));

            setRowTextColor(holder, 24);
            if (isPending) {
                AppHelper.setRightMargin(holder.dividerView, 0);
            } else {
                AppHelper.setRightMargin(holder.dividerView, 20);
                AppHelper.setLeftMargin(holder.dividerView, 8);
            }
        }

        // The first color mark is shown whatever the sync state.
        AppHelper.showViews(holder.colorMark1);
    }

    /**
     * The sender label takes the snippet size and the subject takes the subject size, both in dip.
     */
    public static void applyViewTextSizes(MessageViewHolder holder, ListStyle style) {
        DimensionUtils.setDipTextSize(holder.senderView, style.snippetSize);
        DimensionUtils.setDipTextSize(holder.subjectView, style.subjectSize);
    }

    /**
     * The message view has no time or container view, so nulls are passed; setTextStyle skips the
     * null time view.
     */
    public static void applyViewState(MessageViewHolder holder, MessagesListTheme theme, boolean starred) {
        applyRowState(theme, starred, holder.senderView, null, holder.subjectView, null);
    }

    public static void applyViewSenderColor(MessageViewHolder holder, ListStyle style) {
        CommonHelpers.setTextColorSafe(holder.senderView, style.primaryColor);
    }

    /**
     * Colors the divider and sets the header date and day labels bold.
     */
    public static void applyRowBackground(MessageItemHolder holder, ListStyle style) {
        holder.dividerView.setBackgroundColor(style.dividerColor);
        setBoldTypeface(holder.headerDateView, holder.headerDayView);
    }

    /**
     * Time and sender take style.snippetSize; subject, spam label and counter take
     * style.subjectSize.
     */
    public static void applyRowLabels(MessageItemHolder holder, ListStyle style) {
        DimensionUtils.setDipTextSize(holder.timeView, style.snippetSize);
        DimensionUtils.setDipTextSize(holder.senderView, style.snippetSize);
        DimensionUtils.setDipTextSize(holder.subjectView, style.subjectSize);
        DimensionUtils.setDipTextSize(holder.spamView, style.subjectSize);
        DimensionUtils.setDipTextSize(holder.counterView, style.subjectSize);
    }

    public static void applyRowExtras(MessageItemHolder holder, ListStyle style) {
    }

    /**
     * Paints the header in the tab indicator color and picks a label color that contrasts with it.
     */
    public static void applyRowColors(MessageItemHolder holder) {
        int headerColor = TabColors.tabIndicatorColor;
        boolean isDark = AppHelper.isLightColor(headerColor);

        int textColor;
        // Taken when AppHelper.isLightColor reports the header color as light, so the labels get
        // near-black text; otherwise near-white.
        if (isDark) {
            textColor = 0xee303030;
        } else {
            textColor = 0xeeefefef;
        }

        holder.headerView.setBackgroundColor(headerColor);
        holder.headerDayView.setTextColor(textColor);
        holder.headerDateView.setTextColor(textColor);
    }

    /**
     * Only sets the header date view's right margin to the given value; no text color changes
     * here.
     */
    private static void setRowTextColor(MessageItemHolder holder, int date) {
        AppHelper.setRightMargin(holder.headerDateView, date);
    }

    /**
     * Builds the icon once per resource id and returns the cached instance afterwards, so every
     * caller shares one Drawable, and its state, for a given action.
     */
    private static Drawable getCachedDrawable(int resourceId) {
        Drawable drawable = drawableCache.get(resourceId);
        if (drawable == null) {
            drawable = createScaledBitmapDrawable(resourceId);
            drawableCache.put(resourceId, drawable);
        }
        return drawable;
    }

    /**
     * Decodes the resource, scales it to a square of AppHelper.swipeIconSize, and redraws it onto
     * itself through a black SRC_ATOP filter, which turns the drawn shape black. The result is
     * centered, tinted through SwipeIcons.tintedIcon and layered over the circle from
     * createCircleDrawable.
     */
    private static Drawable createScaledBitmapDrawable(int resourceId) {
        int size = AppHelper.swipeIconSize;
        Resources resources = CommonHelpers.getAppResources();
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resourceId);
        bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0, 0, paint);

        BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
        bitmapDrawable.setGravity(Gravity.CENTER);

        Drawable layerDrawable = AppHelper.toLayerDrawable(
            createCircleDrawable(),
            SwipeIcons.tintedIcon(bitmapDrawable, -1));
        return layerDrawable;
    }

    /**
     * Returns null for MessageAction2.None, whose id is -1; otherwise the shared cached drawable.
     */
    public static Drawable getActionIcon(MessageAction2 action) {
        int resourceId = getActionIconRes(action);
        if (resourceId == -1) {
            return null;
        } else {
            return getCachedDrawable(resourceId);
        }
    }

    /**
     * Resource id for each action. -1 marks an action with no icon and is the value getActionIcon
     * checks for; unknown actions throw.
     */
    public static int getActionIconRes(MessageAction2 action) {
        int result;

        if (action == MessageAction2.Archive) {
            result = R.drawable.ic_archive_white_36dp;
        } else if (action == MessageAction2.DeleteDeviceAndServer) {
            result = R.drawable.ic_delete_both_white_36dp;
        } else if (action == MessageAction2.DeleteDeviceOnly) {
            result = R.drawable.ic_delete_white_36dp;
        } else if (action == MessageAction2.Flag) {
            result = R.drawable.ic_flag_white_32dp;
        } else if (action == MessageAction2.MarkAsRead) {
            result = R.drawable.ic_panorama_fish_eye_white_36dp;
        } else if (action == MessageAction2.Forward) {
            result = R.drawable.ic_forward_white_36dp;
        } else if (action == MessageAction2.None) {
            result = -1;
        } else if (action == MessageAction2.Reply) {
            result = R.drawable.ic_reply_white_36dp;
        } else if (action == MessageAction2.ReplyAll) {
            result = R.drawable.ic_reply_all_white_36dp;
        } else {
            throw new UnexpectedException(action);
        }
        return result;
    }

    /**
     * Styles one row from the theme. applyRowItemState passes !item.unread as starred, so a read
     * item counts as starred here. When starred is set the subject takes style.readColor,
     * otherwise theme.getSubjectColor().
     */
    private static void applyRowState(MessagesListTheme theme, boolean starred, TextView senderView,
            TextView timeView, TextView subjectView, View messageView) {
        ListStyle style = theme.listStyle;

        if (starred) {
            CommonHelpers.setTextColorSafe(subjectView, style.readColor);
        } else {
            CommonHelpers.setTextColorSafe(subjectView, theme.getSubjectColor());
        }

        // boldMode 1 bolds the subject, 2 bolds sender, time and subject, and 3 bolds sender and
        // time, leaving the subject's typeface as it was. When starred is set, each mode resets
        // its views to normal (mode 3 resets all three). Any other boldMode leaves typefaces
        // untouched.
        if (style.boldMode == 1) {
            if (starred) {
                setNormalTypeface(subjectView);
            } else {
                setBoldTypeface(subjectView);
            }
        } else if (style.boldMode == 2) {
            if (starred) {
                setNormalTypeface(senderView, timeView, subjectView);
            } else {
                setBoldTypeface(senderView, timeView, subjectView);
            }
        } else if (style.boldMode == 3) {
            if (starred) {
                setNormalTypeface(senderView, timeView, subjectView);
            } else {
                setBoldTypeface(senderView, timeView);
            }
        }

        // With unread highlighting on, the container gets selectedColor when starred is set and
        // highlightColor otherwise.
        if (style.highlightUnread) {
            CommonHelpers.setBackgroundColorSafe(messageView,
                starred ? style.selectedColor : style.highlightColor);
        }
    }

    public static void applyRowItemState(MessageItemHolder holder, MessagesListTheme theme, MessageListItem item) {
        applyRowState(theme, !item.unread, holder.senderView, holder.timeView, holder.subjectView, holder.containerSecond);
    }

    /**
     * Dividers are hidden when dividersMode is 0 or the item is deleted, and shown otherwise.
     */
    public static void applyRowVisibility(MessageItemHolder holder, ListStyle style, MessageListItem item) {
        int dividerVisibility = style.dividersMode == 0 ? View.GONE
                : (item.deleted ? View.GONE : View.VISIBLE);
        CommonHelpers.setVisibilityAll(dividerVisibility, holder.dividerView);
    }

    /**
     * Both getters read colorControlHighlight from the context's theme.
     */
    public static int getHighlightColor(Context context) {
        return getControlHighlightColor(context);
    }

    public static int getControlHighlightColor(Context context) {
        Resources.Theme theme = resolveTheme(context);
        return ThemeUtils.getColorAttr(theme, R.attr.colorControlHighlight);
    }

    private static Resources.Theme resolveTheme(Context context) {
        return context.getTheme();
    }

    /**
     * Reads the background attribute from inside the theme's actionDropDownStyle and resolves it
     * to a drawable.
     */
    public static Drawable getDropDownBackground(Context context) {
        Resources.Theme theme = context.getTheme();
        Drawable background = ThemeUtils.resolveDrawable(context,
            ThemeUtils.getValueAttr(theme, R.attr.actionDropDownStyle, android.R.attr.background));
        return background;
    }

    /**
     * Passes the tab text color with alpha 0x4d as both the pressed and the selected color, and
     * with alpha 0x9a as the stroke.
     */
    public static Drawable createDefaultBackground() {
        return createSelectableDrawable(
                CommonHelpers.replaceAlpha(0x4d, TabColors.tabTextColor),
                CommonHelpers.replaceAlpha(0x4d, TabColors.tabTextColor),
                CommonHelpers.replaceAlpha(0x9a, TabColors.tabTextColor));
    }

    /**
     * Lollipop and later get a ripple in the highlight color; earlier versions get a state
     * drawable with the same fill.
     */
    public static Drawable getHighlightBackground(Context context) {
        Drawable background;
        if (AppHelper.isLollipopOrLater()) {
            background = createRippleBackground(context);
        } else {
            background = createBorderBackground(context);
        }
        return background;
    }

    public static Drawable createRippleBackground(Context context) {
        int highlightColor = getHighlightColor(context);
        return createColorDrawable(highlightColor);
    }

    /**
     * Wraps color in a ColorStateList and builds a ripple with null for both remaining arguments.
     */
    public static Drawable createColorDrawable(int color) {
        ColorStateList color1 = ColorStateList.valueOf(color);
        return RippleDrawables.createRippleDrawable(color1, null, null);
    }

    /**
     * The fill and pressed colors are both the highlight color, and the 2dp value is passed as a
     * negative number.
     */
    public static Drawable createBorderBackground(Context context) {
        int fillColor = getHighlightColor(context);
        int radius = DimensionUtils.dipToPx(2);
        return AvatarDrawables.solidStateDrawable(fillColor, fillColor, -radius);
    }

    /**
     * Tints the resource through SwipeIcons with -1, the same value the other swipe icons pass.
     */
    private static Drawable createIcon(int resourceId) {
        return SwipeIcons.tintedIcon(resourceId, -1);
    }

    public static void doNothing() {
    }

    /**
     * Reads Config_isLargeScreen from the Config style on first use and keeps it in screenConfig
     * for later calls; a missing attribute reads as false.
     */
    public static boolean isLargeScreen() {
        if (screenConfig == null) {
            screenConfig = loadScreenConfig();
        }

        return screenConfig.isLargeScreen;
    }

    private static ScreenConfig loadScreenConfig() {
        // The Context comes from the ServiceLocator, so callers need not supply one.
        Context context = ServiceLocator.getService(Context.class);
        TypedArray attributes = context.obtainStyledAttributes(R.style.Config, R.styleable.Config);
        try {
            ScreenConfig screenConfig = new ScreenConfig();
            screenConfig.isLargeScreen = attributes.getBoolean(R.styleable.Config_isLargeScreen, false);
            return screenConfig;
        } finally {
            // Recycled in finally so the TypedArray is released even if reading throws.
            attributes.recycle();
        }
    }

    /**
     * Shows the notification channels dialog.
     */
    public static void showPreferences(Context context) {
        NotificationChannelsDialog settingsDialog = new NotificationChannelsDialog(context);
        settingsDialog.show();
    }

    public static void openAccountSetup(Context context) {
        AccountSetupActivity.start(context);

    }

    public static boolean handleUrl(Context context, String url) {
        if (StringUtils.startsWith(url, "settings://")) {
            String href = url.replace("settings://", "");
            if (href.equals("messages/style")) {
                context.startActivity(new Intent(context, PreviewSubjectColor.class));
            } else if (href.equals("spam/plugin")) {
                CommonHelpers.startActivity(context, GlobalPreferencesActivity.class);
            }
        } else {
            openUri(context, url);
        }

        return true;
    }

    /**
     * Layers a dot-row shape, with 2dp for both values, over a state drawable filled with the
     * highlight color and given 16dp.
     */
    public static Drawable createToolbarBackground(Context context) {
        int radius = DimensionUtils.dipToPx(2);
        int margin = DimensionUtils.dipToPx(2);
        Drawable foreground = new ShapeDrawable(new AvatarDrawables.DotRowShape(radius, margin));
        int fillColor = getHighlightColor(context);
        Drawable background = AvatarDrawables.solidStateDrawable(fillColor, fillColor,
            DimensionUtils.dipToPx(16));
        return AvatarDrawables.layered(foreground, background);
    }

    /**
     * On Lollipop and later, the ripple uses the highlight color, with a white ring shape of 20dp
     * radius as its third argument. Earlier versions get a state drawable filled with the
     * highlight color and the same 20dp.
     */
    public static Drawable createIconBackground(Context context) {
        int radius = DimensionUtils.dipToPx(20);
        int fillColor = getHighlightColor(context);
        Drawable background;
        if (AppHelper.isLollipopOrLater()) {
            Drawable rippleBackground = new ShapeDrawable(
                new AvatarDrawables.RingShape(Color.WHITE, radius));
            background = RippleDrawables.createRippleDrawable(ColorStateList.valueOf(fillColor), null, rippleBackground);
        } else {
            background = AvatarDrawables.solidStateDrawable(fillColor, fillColor, radius);
        }
        return background;
    }

    /**
     * The ring's radius is half of AppHelper.swipeCircleSize by integer division, so 49 gives 24.
     * Setting intrinsic sizes makes the drawable report the full diameter as its own size, for
     * example inside the layer built in createScaledBitmapDrawable.
     */
    public static Drawable createCircleDrawable() {
        int diameter = AppHelper.swipeCircleSize;
        ShapeDrawable drawable = new ShapeDrawable(new AvatarDrawables.RingShape(0xccffffff, diameter / 2));
        drawable.setIntrinsicWidth(diameter);
        drawable.setIntrinsicHeight(diameter);
        return drawable;
    }

    /**
     * With a primary color set, the icon theme follows whether that color is light. Without one,
     * icon set 8 picks the light icons and any other value the dark ones.
     */
    public static ThemeIcons getIconTheme(Context context) {
        if (ThemeStyles.hasColorPrimary()) {
            if (ThemeStyles.isPrimaryLight()) {
                return UiHelper.createLightIconTheme(context);
            } else {
                return UiHelper.createDarkIconTheme(context);
            }
        } else {
            // Checked only when the theme has no primary color.
            if (Preferences.getIconSet() == 8) {
                return UiHelper.createLightIconTheme(context);
            } else {
                return UiHelper.createDarkIconTheme(context);
            }
        }
    }

    /**
     * Builds a fresh Resources.Theme, so applying the icon style leaves the context's own theme
     * unchanged. With a primary color, the overflow tint is passed as well.
     */
    public static ThemeIcons createLightIconTheme(Context context) {
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(R.style.LightTheme_Icons, true);
        if (ThemeStyles.hasColorPrimary()) {
            return new ThemeIcons(theme, ThemeStyles.getOverflowTintColor());
        } else {
            return new ThemeIcons(theme);
        }
    }

    /**
     * Dark counterpart of createLightIconTheme, with the same tint rule.
     */
    public static ThemeIcons createDarkIconTheme(Context context) {
        Resources.Theme theme = context.getResources().newTheme();
        theme.applyStyle(R.style.DarkTheme_Icons, true);
        if (ThemeStyles.hasColorPrimary()) {
            return new ThemeIcons(theme, ThemeStyles.getOverflowTintColor());
        } else {
            return new ThemeIcons(theme);
        }
    }

    /**
     * With a primary color, icons use white or black according to the light-icons preference;
     * otherwise ThemeIcons is built from the context alone.
     */
    public static ThemeIcons createContextTheme(Context context) {
        if (ThemeStyles.hasColorPrimary()) {
            if (Preferences.isLightIcons()) {
                return new ThemeIcons(context, Color.WHITE);
            } else {
                return new ThemeIcons(context, Color.BLACK);
            }
        } else {
            return new ThemeIcons(context);
        }
    }

    /**
     * Holds the values read once from the Config style.
     */
    private static class ScreenConfig {
        public boolean isLargeScreen;
    }

    /**
     * Lets the user choose where to delete: item 71 deletes on the device only, item 72 on the
     * device and server. After a click the notice toast shows first if requested, then the
     * deletion runs, then onDone. onDone runs only from a click.
     */
    private static void showDeletePopup(final EventHandler handler, View view, final String uid,
            final boolean showNotice, final Runnable onDone) {
        List<MenuItem2> items = CommonHelpers.newArrayList();
        items.add(new MenuItem2(71, Strings.deleteDeviceOnlyLabel()));
        items.add(new MenuItem2(72, Strings.deleteDeviceAndServerLabel()));
        OverflowPopup.showMenuPopup(view, items, new ToolbarItemListener() {
            @Override
            public void onItemClick(int id, View itemView) {
                if (showNotice) {
                    ToastHelper.showShortToast(Strings.deleteNotice());
                }
                if (id == 71) {
                    delete(handler, uid, SyncPolicy.DeviceOnly);
                } else if (id == 72) {
                    delete(handler, uid, SyncPolicy.DeviceAndServer);
                } else {
                    // Any id other than the two items added above throws.
                    throw new UnexpectedException(id);
                }
                onDone.run();
            }

            @Override
            public boolean isDismissOnMenuKey() {
                return true;
            }
        });
    }

    /**
     * With askWhere, the choice is left to showDeletePopup and onDone waits for it. Otherwise the
     * deletion uses the preference-based policy and onDone runs right away.
     */
    public static void deleteMessage(EventHandler handler, String uid, View view, boolean askWhere,
            boolean showNotice, Runnable onDone) {
        if (askWhere) {
            showDeletePopup(handler, view, uid, showNotice, onDone);
        } else {
            if (showNotice) {
                ToastHelper.showShortToast(Strings.deleteNotice());
            }
            delete(handler, uid, SyncPolicy.BasedOnPreferences);
            onDone.run();
        }
    }

    /**
     * Wraps the single uid in an array and passes it, with the policy, to MenuCommands.onMove.
     */
    private static void delete(EventHandler handler, String uid, SyncPolicy policy) {
        String[] uids = {uid};
        handler.getHandler(MenuCommands.class).onMove(uids, policy);
    }

    /**
     * Passes a one-element uid array to MenuCommands.onRemove with no completion callback and the
     * flags false then true. The five-argument moveMessages passes option then false instead.
     */
    public static void copyMessage(EventHandler handler, String folder, String uid) {
        String[] uids = {uid};
        handler.getHandler(MenuCommands.class).onRemove(folder, uids, null, false, true);
    }

    /**
     * This overload calls MenuCommands.onMarkSpam rather than onRemove.
     */
    public static void moveMessages(EventHandler handler, String folder, String[] uids) {
        handler.getHandler(MenuCommands.class).onMarkSpam(folder, uids);
    }

    /**
     * Forwards to onRemove with the caller's onDone, then option, then false as the last flag.
     */
    public static void moveMessages(EventHandler handler, String folder, String[] uids, Runnable onDone,
            boolean option) {
        handler.getHandler(MenuCommands.class).onRemove(folder, uids, onDone, option, false);
    }

    /**
     * Null or empty lists are skipped before the flag is checked, so an unsupported flag throws
     * only when there are uids. FLAGGED maps to setStarred and SEEN to setRead.
     */
    private static void applyFlag(EventHandler handler, List<String> uids, boolean value, Flags.Flag flag) {
        if (!CommonHelpers.isNullOrEmpty(uids)) {
            String[] array = CommonHelpers.toArray(uids, String.class);
            if (flag == Flags.Flag.FLAGGED) {
                handler.getHandler(MenuActions.class).setStarred(array, value);
            } else if (flag == Flags.Flag.SEEN) {
                handler.getHandler(MenuActions.class).setRead(array, value);
            } else {
                throw new UnexpectedException(flag);
            }
        }
    }

    /**
     * Splits the map by value and sends at most two batched calls, one to set and one to clear.
     * For {a=true, b=false} with SEEN, this is setRead([a], true) then setRead([b], false).
     */
    public static void applyFlags(EventHandler handler, Map<String, Boolean> values, Flags.Flag flag) {
        List<String> toSet = CommonHelpers.newArrayList();
        List<String> toClear = CommonHelpers.newArrayList();
        for (Map.Entry<String, Boolean> entry : values.entrySet()) {
            // A null map value throws NullPointerException when it is unboxed here.
            if (entry.getValue().booleanValue()) {
                toSet.add(entry.getKey());
                continue;
            }
            toClear.add(entry.getKey());
        }
        applyFlag(handler, toSet, true, flag);
        applyFlag(handler, toClear, false, flag);
    }

    /**
     * Copies a settings archive from the content URI into the file returned by
     * AppHelper.getCacheDir and imports it. Cleanup runs inner first: the file goes to
     * AppHelper.cacheFile once the import finishes or fails, and then the input stream is closed.
     */
    public static void autoImportSettings() throws Exception {
        Track.me("Bug5", "autoImportSettings()");

        Uri uri = Uri.parse("content://com.elmelia.settings/hola");
        InputStream bridgeStream = UriUtils.openInputStream(uri);
        try {
            File file = AppHelper.getCacheDir();
            try {
                IoUtils.writeStreamToFile(bridgeStream, file);
                importSettingsFromZipFile(file);
            } finally {
                AppHelper.cacheFile(file);
            }
        } finally {
            bridgeStream.close();
        }
    }

    /**
     * Unzips file into the cache directory, finds the main XML there and loads it into
     * ExportedData. It then hands the data, with the directory's URI, to SettingsStore; the
     * account-created notification follows only a successful import.
     */
    public static void importSettingsFromZipFile(File file) throws IOException, Exception {
        Track.me("Bug5", "importSettingsFromZipFile()");

        File cacheDir = AppHelper.getCacheDir();
        try {
            ZipUtils.unzip(file, cacheDir);
            Uri uri = AppHelper.toUriFromFile(cacheDir);
            Uri mainXmlUri = ExportFileLoader.getMainXmlUri(uri);
            ExportedData data = ExportFileLoader.loadExport(mainXmlUri);

            // When tracing is on, logs the main XML URI and a JSON dump of the loaded accounts and
            // rules, indented by 2 spaces.
            if (Track.isEnabled("Bug5")) {
                Track.me("Bug5", "uri = %s", mainXmlUri);

                JSONObject json = new JSONObject();
                {
                    JSONArray array = new JSONArray();
                    for (ExportedAccount e : data.accounts) {
                        array.put(AppHelper.toJson(e));
                    }
                    json.append("accounts", array);
                }
                {
                    JSONArray array = new JSONArray();
                    for (Rule e : data.rules) {
                        array.put(AppHelper.toJson(e));
                    }
                    json.append("rules", array);
                }
                Track.me("Bug5", "data = %s", json.toString(2));
            }

            // The URI of the unpacked directory goes along with the data, so anything importData
            // reads from that directory must be read before this method returns.
            SettingsStore.getInstance().importData(data, uri);
            AppHelper.notifyAccountCreated();
        } finally {
            // The unpacked directory is deleted recursively whether the import succeeds or throws.
            AppHelper.deleteRecursively(cacheDir);
        }
    }

    /**
     * Opens the editor with the initial text and converts the edited content to HTML before
     * passing it to resultCallback.
     */
    public static void editTextDialog(String title, final Activity activity, final String initial,
            final ObjectCallback resultCallback) {
        ObjectCallback callback = new ObjectCallback() {
            @Override
            public void onEvent(Object type) {
                // The editor hands back its EditText as the event object, and this cast depends on
                // that.
                EditText editText = (EditText) type;
                String html = HtmlUtils.toHtml(editText.getText(), editText);
                resultCallback.onEvent(html);
            }
        };
        EditorActivity.open(title, activity, initial, false, callback);
    }

    /**
     * Opens the same editor with the flag set to true, and passes the text on as a plain string
     * without HTML conversion.
     */
    public static void editTextDialogUntrimmed(String title, final Activity activity, final String initial,
            final ObjectCallback resultCallback) {
        ObjectCallback callback = new ObjectCallback() {
            @Override
            public void onEvent(Object type) {
                EditText eventEditText = (EditText) type;
                String html = CommonHelpers.stringOf(eventEditText.getText());
                resultCallback.onEvent(html);
            }
        };
        EditorActivity.open(title, activity, initial, true, callback);
    }
}
