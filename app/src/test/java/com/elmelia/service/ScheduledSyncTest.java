package com.elmelia.service;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.elmelia.AppTestRunner;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.alarms.AlarmBroadcastReceiver;
import com.elmelia.tasks.background.TaskQueues;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the schedule: with an account, the app sets a wakeup alarm for its check interval; when
 * the clock reaches it the alarm's broadcast reaches the app's receiver, the accounts' mail check
 * runs (its sync stands behind the licence check) and the next alarm is set.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ScheduledSyncTest {
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	@Test
	public void alarmReachesTheReceiverAndTheCheckIsScheduledAgain() throws Exception {
		Context context = ServiceLocator.get(Context.class);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
		// The account's check interval (15 minutes) from now, set once the new account has started.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		for (int i = 0; i < 600 && alarm == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			alarm = alarms.getNextScheduledAlarm();
		}
		assertNotNull(alarm);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000, alarm.getTriggerAtMs(), 60 * 1000);

		ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmBroadcastReceiver.class.getName(), broadcast.getComponent().getClassName());
		context.sendBroadcast(broadcast);
		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		for (int i = 0; i < 600 && (next == null || next.getTriggerAtMs() == alarm.getTriggerAtMs()); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			next = alarms.getNextScheduledAlarm();
		}
		assertEquals(SystemClock.elapsedRealtime() + 15 * 60 * 1000, next.getTriggerAtMs(), 60 * 1000);
		// The check's sync runs on the check-mail queue: it ends within this test.
		CountDownLatch drained = new CountDownLatch(1);
		TaskQueues.checkMailQueue.execute(drained::countDown);
		assertTrue(drained.await(60, TimeUnit.SECONDS));
		ShadowLooper.idleMainLooper();
	}
}
