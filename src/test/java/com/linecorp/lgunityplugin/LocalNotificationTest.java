/*
 * Tests the game's static alarm methods. SetAlarm gives each new key the next number as its id in
 * the default shared preferences and schedules an alarm that many seconds from now. A fired alarm
 * posts a notification that opens the game. releaseAlarm cancels only the alarm stored under its
 * key. Each case starts with the game activity created and resumed.
 */
package com.linecorp.lgunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow records scheduled alarms without firing them, so each case fires or inspects them
	 * itself.
	 */
	private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	@Before
	public void startGame()
	{
		Robolectric.buildActivity(GrowthyActivity.class).setup();
	}

	@Test
	public void setAlarmStoresNewIdsAndSchedulesAtNowPlusSeconds()
	{
		long before = System.currentTimeMillis();
		// The first key gets id 1 and the second id 2, as the preference checks below assert.
		GrowthyActivity.SetAlarm(app, "ticker1", "title1", "message1", 60, "first");
		GrowthyActivity.SetAlarm(app, "ticker2", "title2", "message2", 120, "second");
		long after = System.currentTimeMillis();

		// getInt falls back to 0, so a missing key would fail here.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("first", 0));
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("second", 0));
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		for (ScheduledAlarm alarm : scheduled)
		{
			// id 1 was set for 60 seconds, id 2 for 120.
			long seconds = shadowOf(alarm.operation).getRequestCode() * 60;
			// Bracketing by the two timestamps allows for time spent in the calls. For id 2, the
			// trigger must fall between before + 120000 and after + 120000 milliseconds.
			assertTrue(alarm.triggerAtTime >= before + seconds * 1000 && alarm.triggerAtTime <= after + seconds * 1000);
		}
	}

	@Test
	public void firedAlarmPostsItsNotificationThatOpensTheGame() throws Exception
	{
		GrowthyActivity.SetAlarm(app, "ticker1", "title1", "message1", 60, "first");
		GrowthyActivity.SetAlarm(app, "ticker2", "title2", "message2", 120, "second");

		// Sends the earliest alarm's PendingIntent by hand; that is id 1, due in 60 seconds.
		// Idling the main looper lets its broadcast be handled before the checks.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(manager).getAllNotifications();
		// Only the fired alarm posts; the 120-second alarm is still pending.
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals("title1", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("message1", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("ticker1", notification.tickerText);
		assertNotEquals(0, notification.icon);
		// The icon must be the app_icon drawable of package com.linecorp.LGWSL, and the previous
		// line rules out both sides being 0.
		assertEquals(app.getResources().getIdentifier("app_icon", "drawable", "com.linecorp.LGWSL"), notification.icon);
		// Tapping the notification is expected to start GrowthyActivity.
		assertEquals(GrowthyActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void releaseAlarmCancelsOnlyTheAlarmUnderItsKey()
	{
		GrowthyActivity.SetAlarm(app, "ticker1", "title1", "message1", 60, "first");
		GrowthyActivity.SetAlarm(app, "ticker2", "title2", "message2", 120, "second");

		// A key with no stored id must leave both alarms scheduled.
		GrowthyActivity.releaseAlarm(app, "unknown");
		assertEquals(2, alarms.getScheduledAlarms().size());

		GrowthyActivity.releaseAlarm(app, "first");
		List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(1, scheduled.size());
		// The remaining alarm carries request code 2, the id of the "second" key.
		assertEquals(2, shadowOf(scheduled.get(0).operation).getRequestCode());
	}
}
