/*
 * Starts the game through Android's intent resolution twice: once with the launcher intent and
 * once with an LGWSL link. Each start must become Unity's current activity, and only the link
 * start saves a launch URI. The launch helper is also used by the push test.
 */
package com.linecorp.lgunityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Also the README's start: launches the game as Android's launcher does and as an LGWSL:// link
 * does, and prints what came of each.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLaunchTest {

	@Test
	public void launcherAndLinkLaunches() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences growthy = app.getSharedPreferences("growthy", Context.MODE_PRIVATE);

		// getLaunchIntentForPackage gives the app's main launcher intent, as a tap on its icon
		// would.
		Activity game = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		System.out.println("launcher: Unity's current activity " + UnityPlayer.currentActivity
				+ ", saved launch URI " + growthy.getString("launchUri", null));
		assertSame(game, UnityPlayer.currentActivity);
		// The launcher intent carries no data, so no launch URI is saved.
		assertNull(growthy.getString("launchUri", null));

		game = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("LGWSL://?trtype=push&trid=42")));
		System.out.println("link: Unity's current activity " + UnityPlayer.currentActivity
				+ ", saved launch URI " + growthy.getString("launchUri", null));
		assertSame(game, UnityPlayer.currentActivity);
		// The same preferences object now reads the value written by the link launch.
		assertEquals("LGWSL://?trtype=push&trid=42", growthy.getString("launchUri", null));
	}

	/** Starts the activity that Android resolves the intent to. */
	public static Activity launch(Intent intent) throws Exception
	{
		// resolveActivity returns null when nothing matches, and the next line then fails with
		// NullPointerException.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// Loads the resolved class by name and builds it with the intent, so the activity sees
		// that intent. setup runs create, start and resume.
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
	}
}
