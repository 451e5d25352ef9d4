package com.linecorp.lgunityplugin;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import jp.elvivan.android.sdk.LineSdkContextManager;

/**
 * The game's Unity player activity; it creates the SDK context that the web API calls use.
 */
public class LGCSDKUnityPluginActivity extends UnityPlayerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		LineSdkContextManager.initSdkContext(this);
	}
}
