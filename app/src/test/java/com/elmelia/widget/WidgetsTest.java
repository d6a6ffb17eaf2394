package com.elmelia.widget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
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
import com.elmelia.widget.view.UI.WidgetIconConfigureActivity;
import com.elmelia.widget.view.UI.WidgetListConfigureActivity;
import com.elmelia.widget.view.WidgetBase;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J27: the message-list and icon widgets on Robolectric's AppWidgetManager as the home screen,
 * configured on their configure screens for the account added through the app, shown from the
 * account's inbox in the app's store, and redrawn when the inbox changes.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class WidgetsTest {
	private static final String ANN = "ann@example.test";
	private GreenMail server;
	private ShadowAppWidgetManager home;
	private int uid;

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

	/** A message as the sync stores it in the account's inbox, and the change the sync announces. */
	private void arrives(String subject) {
		OfflineMailboxMessage message = new OfflineMailboxMessage();
		message.uid = "" + (++uid);
		message.subject = subject;
		message.from = new String[]{"bob@example.test"};
		message.receivedDate = new Date(System.currentTimeMillis() + uid * 1000L);
		message.extra.threadId = uid;
		ServiceLocator.get(OfflineMessageStore.class).addMessage(ANN, FolderNames.INBOX_ID, message);
		AppHelper.broadcastChange(ANN, FolderNames.INBOX_ID);
	}

	/** The home screen adds the widget and opens the provider's configure screen; the account is picked. */
	private int addWidget(Class<? extends AppWidgetProvider> provider, int layout, Class<? extends Activity> configure) {
		int id = home.createWidget(provider, layout);
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		Activity screen = Robolectric.buildActivity(configure, intent).setup().get();
		((ListView) screen.findViewById(R.id.widget_config_select)).setItemChecked(0, true);
		screen.findViewById(R.id.widget_config_add).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return id;
	}

	private String text(int widgetId, int viewId) {
		TextView view = home.getViewFor(widgetId).findViewById(viewId);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
	}

	/** The view's text once the widget is redrawn with the expected one (the app's workers redraw it). */
	private String redrawn(int widgetId, int viewId, String expected) {
		String shown = text(widgetId, viewId);
		for (int i = 0; i < 300 && !expected.equals(shown); i++) {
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

	/** The rows as the home screen's list gets them from the widget's RemoteViewsService. */
	private String rows(int widgetId) {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, WidgetListService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetListService.class).onGetViewFactory(intent);
		factory.onDataSetChanged();
		StringBuilder subjects = new StringBuilder();
		for (int i = 0; i < factory.getCount() - 1; i++) {
			RemoteViews row = factory.getViewAt(i);
			View view = row.apply(app, new FrameLayout(app));
			subjects.append(((TextView) view.findViewById(R.id.subject)).getText()).append(';');
		}
		return subjects.toString();
	}

	@Test
	public void listWidgetShowsTheInboxAndIsRedrawnWhenMailArrives() {
		arrives("Lunch");
		int id = addWidget(WidgetListProviderGlobal.class, R.layout.widget_list, WidgetListConfigureActivity.class);
		assertEquals(ANN, text(id, R.id.widget_list_account));
		assertEquals("1", text(id, R.id.widget_list_unread));
		assertEquals("Lunch;", rows(id));

		arrives("Dinner");
		assertEquals("2", redrawn(id, R.id.widget_list_unread, "2"));
		assertEquals("Dinner;Lunch;", rows(id));
	}

	@Test
	public void iconWidgetShowsTheUnreadCountAndIsRedrawnWhenMailArrives() {
		int id = addWidget(com.elmelia.widget.WidgetIconCounter.class, R.layout.widget_icon_counter, WidgetIconConfigureActivity.class);
		assertEquals(ANN, text(id, R.id.widget_account_name));
		assertEquals("", text(id, R.id.widget_unread));

		arrives("Lunch");
		arrives("Dinner");
		assertEquals("2", redrawn(id, R.id.widget_unread, "2"));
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
