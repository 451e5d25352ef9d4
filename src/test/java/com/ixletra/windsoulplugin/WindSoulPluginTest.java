/*
 * Robolectric tests that start the game activity before each case. They check, through captured
 * log output, what the plugin passes to its ad and conversion calls, and that nothing reaches them
 * when Unity has no current activity.
 */
package com.ixletra.windsoulplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.linecorp.lgunityplugin.GrowthyActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WindSoulPluginTest {

	private Activity game;

	@Before
	public void startGame()
	{
		// setup runs create, start and resume, after which the plugin's getActivity is expected to
		// return this activity.
		game = Robolectric.buildActivity(GrowthyActivity.class).setup().get();
	}

	@Test
	public void getActivityReturnsTheRunningGame()
	{
		assertSame(game, WindSoulPlugin.getInstance().getActivity());
	}

	@Test
	public void initAppangHandsKeyAndActivityToTheAdSdk()
	{
		new WindSoulPlugin().initAppang("app-key", true);

		// The single expected entry joins the app key with the activity's toString.
		assertEquals(List.of("run app-key " + game), logs("NASRun"));
	}

	@Test
	public void conversionCallsReachTheirReporters()
	{
		WindSoulPlugin plugin = new WindSoulPlugin();
		plugin.enableGoogleConversionUsage("id1", false);
		plugin.reportGoogleConversion("id2", "label", "9.99", true, false);
		// The array is read as name-value pairs. The trailing "odd" has no value and is expected
		// to be left out of the reported map.
		plugin.reportGoogleRemarketing(false, "id3", new String[] { "a", "1", "b", "2", "odd" });

		List<String> reported = logs("AdWords");
		// Three calls, three log lines, in call order.
		assertEquals(3, reported.size());
		assertEquals("enableAutomatedUsageReporting id1", reported.get(0));
		// The fifth argument, false, does not appear in the logged line.
		assertEquals("reportWithConversionId id2 label 9.99 true", reported.get(1));
		// The reported map has no fixed order, so the pattern accepts either order of its two
		// pairs.
		assertTrue(reported.get(2), reported.get(2).matches("remarketing reportWithConversionId id3 \\{(a=1, b=2|b=2, a=1)\\}"));
	}

	@Test
	public void withNoCurrentActivityNothingIsReported()
	{
		// With Unity's current activity cleared, none of the three conversion calls below may log
		// anything.
		UnityPlayer.currentActivity = null;
		WindSoulPlugin plugin = new WindSoulPlugin();
		plugin.enableGoogleConversionUsage("id1", false);
		plugin.reportGoogleConversion("id2", "label", "9.99", true, false);
		plugin.reportGoogleRemarketing(false, "id3", new String[] { "a", "1" });

		assertEquals(List.of(), logs("AdWords"));
	}

	@Test
	public void fTestLogs()
	{
		GrowthyActivity.FTest();

		// The static FTest is expected to log exactly one message under the "Unity" tag.
		assertEquals(List.of("FTest called!"), logs("Unity"));
	}

	/**
	 * Returns the messages logged under the tag, in the order they were logged.
	 */
	private static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
		{
			messages.add(item.msg);
		}
		return messages;
	}
}
