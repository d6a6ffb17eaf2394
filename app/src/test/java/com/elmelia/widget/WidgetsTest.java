package com.elmelia.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.folderslist.FolderListTab;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.widget.list.WidgetListProviderGlobal;
import com.elmelia.widget.list.WidgetListService;
import com.elmelia.widget.manager.WidgetUtils;
import com.elmelia.widget.manager.WidgetViewManager;
import com.elmelia.widget.model.WidgetAccount;
import com.elmelia.widget.model.WidgetAction;
import com.elmelia.widget.overflow.WidgetListOverflowActivity;
import com.elmelia.widget.view.UI.WidgetIconConfigureActivity;
import com.elmelia.widget.view.UI.WidgetListConfigureActivity;
import com.elmelia.widget.view.WidgetBase;
import com.elmelia.widgethost.WidgetEdgetMoveActivity;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.licensing.LicenseCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.mail.Flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message-list and icon widgets on Robolectric's AppWidgetManager as the home screen,
 * configured on their configure screens for the account added through the app, shown from the
 * account's inbox as the sync brings it from GreenMail, redrawn by the app's own events when mail
 * arrives or is read; a tapped row opens its message, an overflow action changes it on the server.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class WidgetsTest {
	private static final String ANN = "ann@example.test";
	private GreenMail server;
	private ShadowAppWidgetManager home;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		home = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	/**
	 * A message delivered on the server, and the inbox's sync run as AccountSync runs it, on the
	 * queue the account's checks run on (like AccountSync's next run, again when a sync failed);
	 * what the sync stores and announces redraws the widgets.
	 */
	private void arrives(String subject) throws Exception {
		GreenMailUtil.sendTextEmail(ANN, "bob@example.test", subject, "text", server.getSmtp().getServerSetup());
		final CountDownLatch refreshed = new CountDownLatch(1);
		AppHelper.refreshConnection(ANN, refreshed::countDown);
		MessageSteps.await(refreshed);
		synced(subject);
	}

	private static void synced(String subject) throws Exception {
		for (int i = 0; i < 5 && !stored(subject); i++) {
			MessageSteps.syncFolder(FolderNames.INBOX_ID);
		}
		assertTrue(subject, stored(subject));
	}

	private static boolean stored(String subject) {
		for (OfflineMailboxMessage m : ServiceLocator.get(OfflineMessageStore.class).listRange(ANN, FolderNames.INBOX_ID, 0, 100)) {
			if (subject.equals(m.subject)) {
				return true;
			}
		}
		return false;
	}

	/** The home screen adds the widget and opens the provider's configure screen; the account is picked. */
	private int addWidget(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> configure) {
		Activity screen = configureScreen(provider, layout, configure);
		int id = screen.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		((ListView) screen.findViewById(R.id.widget_config_select)).setItemChecked(0, true);
		screen.findViewById(R.id.widget_config_add).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return id;
	}

	/** The widget put on the home screen, which opens its configure screen. */
	private Activity configureScreen(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> configure) {
		int id = home.createWidget(provider, layout);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return Robolectric.buildActivity(configure, intent).setup().get();
	}

	private String text(int widgetId, int viewId) {
		TextView view = home.getViewFor(widgetId).findViewById(viewId);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	/** The view's text once the widget is redrawn with the expected one (the app's workers redraw it). */
	private String redrawn(int widgetId, int viewId, String expected) {
		String shown = text(widgetId, viewId);
		for (int i = 0; i < 600 && !expected.equals(shown); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper();
			shown = text(widgetId, viewId);
		}
		return shown;
	}

	/** The factory that the home screen's list gets the widget's rows from (its RemoteViewsService's). */
	private RemoteViewsService.RemoteViewsFactory factory(int widgetId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WidgetListService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetListService.class).onGetViewFactory(intent);
		factory.onDataSetChanged();
		return factory;
	}

	/** The rows' subjects as the home screen's list shows them. */
	private String rows(int widgetId) {
		Application app = RuntimeEnvironment.getApplication();
		RemoteViewsService.RemoteViewsFactory factory = factory(widgetId);
		StringBuilder subjects = new StringBuilder();
		for (int i = 0; i < factory.getCount() - 1; i++) {
			RemoteViews row = factory.getViewAt(i);
			View view = row.apply(app, new FrameLayout(app));
			subjects.append(((TextView) view.findViewById(R.id.subject)).getText()).append(';');
		}
		return subjects.toString();
	}

	/**
	 * The home screen's tap on a view of a row of the widget's list (the row itself, or a view in
	 * it): its list holds the factory's rows, and the row's fill-in intent goes out through the
	 * list's template.
	 */
	private void tap(int widgetId, int position, int viewId) {
		ListView list = listed(widgetId);
		View row = list.getChildAt(position);
		View target = row.findViewById(viewId);
		if (target == row) {
			list.performItemClick(row, position, position);
		} else {
			target.performClick();
		}
		ShadowLooper.idleMainLooper();
	}

	/** The widget's list as the home screen lays it out, its rows from the widget's factory. */
	private ListView listed(int widgetId) {
		final Application app = RuntimeEnvironment.getApplication();
		ListView list = home.getViewFor(widgetId).findViewById(R.id.widget_email_list);
		final RemoteViewsService.RemoteViewsFactory factory = factory(widgetId);
		list.setAdapter(new BaseAdapter() {
			public int getCount() {
				return factory.getCount();
			}

			public Object getItem(int position) {
				return null;
			}

			public long getItemId(int position) {
				return factory.getItemId(position);
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				RemoteViews row = factory.getViewAt(position);
				row.addFlags(2); // as the host's collection adapter marks its rows (FLAG_WIDGET_IS_COLLECTION_CHILD)
				return row.apply(app, parent);
			}
		});
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/** A row shows its sender, subject and time in readable sizes and colours on the widget's background. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void listWidgetRowsShowSenderSubjectAndTimeReadably() throws Exception {
		arrives("Lunch");
		int id = addWidget(WidgetListProviderGlobal.class, R.layout.widget_list, WidgetListConfigureActivity.class);
		View row = listed(id).getChildAt(0);
		int background = ((ColorDrawable) home.getViewFor(id).findViewById(R.id.widget_list_group).getBackground()).getColor();
		float small = 11 * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity;
		for (int view : new int[] {R.id.sender, R.id.subject, R.id.time}) {
			TextView text = row.findViewById(view);
			String what = text.getText() + " " + text.getTextSize() + "px in " + text.getHeight() + "px, " + Integer.toHexString(text.getCurrentTextColor()) + " on " + Integer.toHexString(background);
			assertTrue(what, text.getTextSize() >= small && text.getHeight() >= text.getTextSize());
			// an unread subject takes the subject colour the user picks in the settings
			double least = view == R.id.subject ? 3 : 4.5;
			assertTrue(what, Color.alpha(text.getCurrentTextColor()) == 255 && Screens.contrast(text.getCurrentTextColor(), background) >= least);
		}
	}

	/** The row's check box, on the side the list's style puts it. */
	private static int checkZone(View row) {
		return row.findViewById(R.id.checkboxes_left).getVisibility() == View.VISIBLE ? R.id.check_zone_left : R.id.check_zone_right;
	}

	/** The texts of the inbox's message pane, once its message is loaded. */
	private static String shownMessage(MessagesHostActivity inbox) throws Exception {
		final View pane = inbox.findViewById(R.id.details);
		MessageSteps.waitFor("the message's headers", () -> MessageSteps.texts(pane).contains("@"));
		return MessageSteps.texts(pane);
	}

	@Test
	public void listWidgetShowsTheInboxIsRedrawnWhenMailArrivesAndOpensAMessage() throws Exception {
		arrives("Lunch");
		int id = addWidget(WidgetListProviderGlobal.class, R.layout.widget_list, WidgetListConfigureActivity.class);
		assertEquals(ANN, text(id, R.id.widget_list_account));
		assertEquals("1", text(id, R.id.widget_list_unread));
		assertEquals("Lunch;", rows(id));

		arrives("Dinner");
		assertEquals("2", redrawn(id, R.id.widget_list_unread, "2"));
		assertEquals("Dinner;Lunch;", rows(id));

		// A tap on Lunch's row: the account's inbox opens and shows the message; read, it leaves
		// one unread.
		tap(id, 1, R.id.widget_list_row);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MessagesHostActivity inbox = Robolectric.buildActivity(MessagesHostActivity.class, opened).setup().get();
		String shown = shownMessage(inbox);
		assertTrue(shown, shown.contains("bob@example.test|") && shown.contains("Lunch|"));
		assertEquals("1", redrawn(id, R.id.widget_list_unread, "1"));
	}

	/** An overflow action on a checked row changes the message on the server and the row. */
	@Test
	public void overflowFlagsTheCheckedMessageOnTheServer() throws Exception {
		arrives("Lunch");
		int id = addWidget(WidgetListProviderGlobal.class, R.layout.widget_list, WidgetListConfigureActivity.class);
		tap(id, 0, checkZone(factory(id).getViewAt(0).apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()))));
		assertEquals("1", redrawn(id, R.id.widget_list_select, "1"));

		String offered = overflow(id, R.string.set_flag);
		// spam and not spam, as the message list offers them
		assertTrue(offered, offered.contains("Spam|") && offered.contains("Not spam|"));

		MailFolder inbox = server.getManagers().getImapHostManager().getInbox(server.getManagers().getUserManager().getUser(ANN));
		for (int i = 0; i < 600 && !inbox.getMessages().get(0).isSet(Flags.Flag.FLAGGED); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(inbox.getMessages().get(0).isSet(Flags.Flag.FLAGGED));
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, factory(id).getViewAt(0).apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication())).findViewById(R.id.flag).getVisibility());
	}

	/**
	 * The header's overflow opens the menu (it finishes at once and relaunches itself as the
	 * floating window); its item of that title is picked. The items offered.
	 */
	private String overflow(int widgetId, int title) {
		home.getViewFor(widgetId).findViewById(R.id.widget_list_overflow).performClick();
		Activity first = Robolectric.buildActivity(WidgetListOverflowActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create().get();
		Activity menu = Robolectric.buildActivity(WidgetListOverflowActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
		ListView items = menu.findViewById(R.id.widget_list_overflow);
		String offered = "";
		int picked = -1;
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			String item = MessageSteps.texts(items.getAdapter().getView(i, null, items));
			offered += item;
			if (item.contains(menu.getString(title) + "|")) {
				picked = i;
			}
		}
		items.performItemClick(null, picked, picked);
		ShadowLooper.idleMainLooper();
		return offered;
	}

	/**
	 * The overflow's "Refresh mail" runs the account's sync as the app's refresh does: its inbox sync
	 * asks the licence check (worked out anew here), which refuses; behind it the sync, run as
	 * AccountSync runs it, brings the server's new message into the widget.
	 */
	@Test
	public void refreshSyncsTheInboxAndShowsTheNewMessage() throws Exception {
		arrives("Lunch");
		int id = addWidget(WidgetListProviderGlobal.class, R.layout.widget_list, WidgetListConfigureActivity.class);
		GreenMailUtil.sendTextEmail(ANN, "bob@example.test", "Supper", "text", server.getSmtp().getServerSetup());
		ServiceLocator.get(LicenseCache.class).put(null);
		overflow(id, R.string.refresh_mail);
		MessageSteps.waitFor("the inbox's sync asked", () -> ServiceLocator.get(LicenseCache.class).get() != null);

		synced("Supper");
		assertEquals("2", redrawn(id, R.id.widget_list_unread, "2"));
		assertEquals("Supper;Lunch;", rows(id));
	}

	/**
	 * The overflow's Move on a checked row: the folder picked in the folders screen gets it on the
	 * server, and the widget lists the rest.
	 */
	@Test
	public void moveTakesTheCheckedMessageToThePickedFolderOnTheServer() throws Exception {
		GreenMailUser ann = server.getManagers().getUserManager().getUser(ANN);
		server.getManagers().getImapHostManager().createMailbox(ann, "Projects");
		arrives("Lunch");
		arrives("Dinner");
		int id = addWidget(WidgetListProviderGlobal.class, R.layout.widget_list, WidgetListConfigureActivity.class);
		tap(id, 1, checkZone(factory(id).getViewAt(1).apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()))));
		assertEquals("1", redrawn(id, R.id.widget_list_select, "1"));
		overflow(id, R.string.move);

		// the system hands the screen a copy of the intent
		Activity move = Robolectric.buildActivity(WidgetEdgetMoveActivity.class,
				new Intent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity())).setup().get();
		ShadowActivity.IntentForResult chooser = shadowOf(move).getNextStartedActivityForResult();
		FoldersListActivity folders = Robolectric.buildActivity(FoldersListActivity.class, chooser.intent).setup().get();
		ListView rows = (ListView) folders.getSupportFragmentManager()
				.findFragmentById(1000 + FolderListTab.Folders.ordinal()).getView().findViewById(android.R.id.list);
		MessageSteps.waitFor("the server's folders", () -> rowOf(rows, "Projects|") >= 0);
		int projects = rowOf(rows, "Projects|");
		rows.performItemClick(rows.getAdapter().getView(projects, null, rows), projects, projects);
		folders.findViewById(R.id.done).performClick();
		shadowOf(move).receiveResult(chooser.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());

		MailFolder target = server.getManagers().getImapHostManager().getFolder(ann, "Projects");
		MessageSteps.waitFor("moved on the server", () -> target.getMessageCount() == 1);
		assertEquals("Lunch", target.getMessages().get(0).getMimeMessage().getSubject());
		assertTrue(move.isFinishing());
		// once the store has dropped it, the widget no longer lists it
		MessageSteps.waitFor("Lunch gone from the store", () -> !stored("Lunch"));
		assertEquals("Dinner;", rows(id));
	}

	/** The list's row that starts with the text (-1: none). */
	private static int rowOf(ListView list, String text) {
		for (int row = 0; row < list.getAdapter().getCount(); row++) {
			if (MessageSteps.texts(list.getAdapter().getView(row, null, list)).startsWith(text)) {
				return row;
			}
		}
		return -1;
	}

	@Test
	public void iconWidgetShowsTheUnreadCountAndIsRedrawnWhenMailArrives() throws Exception {
		int id = addWidget(com.elmelia.widget.WidgetIconCounter.class, R.layout.widget_icon_counter, WidgetIconConfigureActivity.class);
		assertEquals(ANN, text(id, R.id.widget_account_name));
		assertEquals("", text(id, R.id.widget_unread));

		arrives("Lunch");
		arrives("Dinner");
		assertEquals("2", redrawn(id, R.id.widget_unread, "2"));
	}

	/**
	 * Each widget's configure screen, as the home screen opens it: the icons stand apart, a finger on
	 * the third picks it (the highlight follows), and once the account is tapped and Add, the widget
	 * draws that icon.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void theIconTappedOnTheConfigureScreenIsDrawnOnTheWidget() {
		for (boolean list : new boolean[] {true, false}) {
			Activity screen = configureScreen(list ? WidgetListProviderGlobal.class : com.elmelia.widget.WidgetIconCounter.class,
					list ? R.layout.widget_list : R.layout.widget_icon_counter, list ? WidgetListConfigureActivity.class : WidgetIconConfigureActivity.class);
			int id = screen.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
			Gallery icons = screen.findViewById(R.id.widget_config_icon_gallery);
			// the fling to the tapped icon ends at once (the test's clock stands still while the looper idles)
			icons.setAnimationDuration(0);
			Screens.tap(icons.getChildAt(2 - icons.getFirstVisiblePosition()));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals(2, icons.getSelectedItemPosition());
			assertTrue(((ColorDrawable) icons.getSelectedView().getBackground()).getColor() != Color.TRANSPARENT);
			assertTrue(((ColorDrawable) icons.getChildAt(0 - icons.getFirstVisiblePosition()).getBackground()).getColor() == Color.TRANSPARENT);
			assertTrue("icons apart", icons.getChildAt(1).getLeft() >= icons.getChildAt(0).getRight() && icons.getChildAt(2).getLeft() >= icons.getChildAt(1).getRight());

			Screens.tap(((ListView) screen.findViewById(R.id.widget_config_select)).getChildAt(0));
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list's tap is its click after the press shows
			Screens.tap(screen.findViewById(R.id.widget_config_add));
			assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
			ImageView drawn = home.getViewFor(id).findViewById(list ? R.id.widget_list_icon : R.id.widget_account_icon);
			assertEquals(R.drawable.notification_envelope, shadowOf(drawn.getDrawable()).getCreatedFromResId());
		}
	}

	/** The count a widget shows: its account's, the sum for the combined inbox, and the change an action makes. */
	@Test
	public void countsFollowTheAccountsAndTheActions() {
		WidgetBase view = WidgetViewManager.createView(new WidgetAccount("Ann", 0, "combined-inbox@"),
				home.createWidget(com.elmelia.widget.WidgetIconCounter.class, R.layout.widget_icon_counter),
				com.elmelia.widget.model.WidgetType.counter);
		List<WidgetAccount> accounts = Arrays.asList(new WidgetAccount("Ann", 3, ANN), new WidgetAccount("Bob", 4, "bob@example.test"));
		WidgetViewManager.updateViewCount(view, accounts);
		assertEquals(7, view.getStateHolder().unreadCount);

		EmailMessageInfo read = new EmailMessageInfo();
		read.messageId = "1";
		EmailMessageInfo unread = new EmailMessageInfo();
		unread.messageId = "2";
		unread.unread = true;
		List<EmailMessageInfo> messages = new java.util.ArrayList<>(Arrays.asList(read, unread));
		assertEquals(1, WidgetUtils.applyAction(messages, Arrays.asList("1", "2"), WidgetAction.markAsUnread));
		assertEquals(-2, WidgetUtils.applyAction(messages, Arrays.asList("1", "2"), WidgetAction.markAsRead));
		assertEquals(0, WidgetUtils.applyAction(messages, Arrays.asList("1"), WidgetAction.deleteLoc));
		assertEquals(1, messages.size());
		assertTrue(WidgetUtils.applyAction(messages, Arrays.asList("2"), WidgetAction.setFlag) == 0 && messages.get(0).isFlagged);
	}
}
