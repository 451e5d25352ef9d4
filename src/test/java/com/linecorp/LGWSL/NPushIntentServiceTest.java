/*
 * Delivers two pushes to the push service the way the push SDK does. It checks that each push
 * becomes its own notification with the game's title, text and icon, and that the first one's link
 * starts the game activity, which saves that link as its launch URI.
 */
package com.linecorp.LGWSL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.linecorp.lgunityplugin.GameLaunchTest;
import com.linecorp.lgunityplugin.GrowthyActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NPushIntentServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void pushesShowNotificationsWhoseLinkOpensTheGame() throws Exception
	{
		push("first message", "7");
		push("second message", "8");

		List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Two pushes must give two notifications, so the second must not replace the first.
		assertEquals(2, posted.size());
		Notification first = posted.get(0);
		assertEquals("[LINE]WindSoul", first.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("first message", first.extras.getString(Notification.EXTRA_TEXT));
		assertNotEquals(0, first.icon);
		// getIdentifier returns 0 for an unknown drawable. The previous assertion rules out both
		// sides matching as zero.
		assertEquals(app.getResources().getIdentifier("ic_stat", "drawable", app.getPackageName()), first.icon);
		assertEquals("second message", posted.get(1).extras.getString(Notification.EXTRA_TEXT));

		Intent link = shadowOf(first.contentIntent).getSavedIntent();
		// The push's trackId "7" is expected as the link's trid parameter.
		assertEquals("LGWSL://?trtype=push&trid=7", link.getDataString());
		// Resolving the link as Android does checks that the LGWSL scheme is routed to
		// GrowthyActivity.
		Activity game = GameLaunchTest.launch(link);
		assertTrue(game instanceof GrowthyActivity);
		// Launching from the link stores it under launchUri in the "growthy" preferences.
		assertEquals("LGWSL://?trtype=push&trid=7",
				app.getSharedPreferences("growthy", Context.MODE_PRIVATE).getString("launchUri", null));
	}

	/** Delivers a push to the service as the push SDK does. */
	private void push(String message, String trackId)
	{
		Intent intent = new Intent("com.nhn.npush.MESSAGE").setClass(app, NPushIntentService.class)
				.putExtra("message", message).putExtra("trackId", trackId);
		// Passes the intent to onStartCommand with flags 0 and start id 1, as the system would
		// start the service.
		Robolectric.buildService(NPushIntentService.class, intent).create().startCommand(0, 1);
	}
}
