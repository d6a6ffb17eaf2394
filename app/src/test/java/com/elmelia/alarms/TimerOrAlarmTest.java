/*
 * Two anonymous schedulers, with ids 7 and 8, record their alarm callbacks in a latch and a
 * counter. Only the first schedules an alarm. The test reads that alarm from Robolectric's shadow
 * AlarmManager and checks its type. It then passes the alarm's saved intent straight to
 * AlarmBroadcastReceiver rather than letting time run out.
 */
package com.elmelia.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.elmelia.AppTestRunner;
import com.jalnetor.commons.di.ServiceLocator;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

/** The alarm schedule: a wakeup alarm is set with the system, and its broadcast reaches the scheduler that set it, not the others. */
@RunWith(AppTestRunner.class)
public class TimerOrAlarmTest {

	@Test
	public void alarmFiresOnlyForItsOwnScheduler() throws Exception {
		// The count of one drops to zero on mine's first alarm callback, so the await below can
		// pass.
		final CountDownLatch fired = new CountDownLatch(1);
		// Counts the other scheduler's alarm callbacks, which must stay at zero.
		final AtomicInteger otherFired = new AtomicInteger();
		TimerOrAlarm mine = new TimerOrAlarm(7) {
			@Override
			protected void onAlarmFired() {
				fired.countDown();
			}

			@Override
			protected void onTimerFired() {
			}
		};
		TimerOrAlarm other = new TimerOrAlarm(8) {
			@Override
			protected void onAlarmFired() {
				otherFired.incrementAndGet();
			}

			@Override
			protected void onTimerFired() {
			}
		};

		// Mine is the only scheduler with an alarm set at this point, so the next scheduled alarm
		// read below is mine.
		mine.schedule(AlarmType.Alarm, 5);

		Context context = ServiceLocator.get(Context.class);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		// The intent saved in the alarm's PendingIntent is the broadcast the system would deliver
		// when the alarm goes off.
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		new AlarmBroadcastReceiver().onReceive(context, broadcast);

		assertTrue(fired.await(5, TimeUnit.SECONDS));
		assertEquals(0, otherFired.get());
		// The bus holds listeners weakly: the other scheduler must stay reachable through the broadcast.
		other.schedule(AlarmType.Alarm, Integer.MAX_VALUE);
	}
}
