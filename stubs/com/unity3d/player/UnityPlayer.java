package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's player (not rebuilt): only the activity that runs the game.
 */
public class UnityPlayer {
	public static Activity currentActivity;
}
