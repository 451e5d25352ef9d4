package com.nhn.npush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK's base service (not rebuilt). A push intent delivered to it goes to
 * one callback, chosen by its action: com.nhn.npush.MESSAGE (extra "message"), REGISTERED,
 * UNREGISTERED (extra "pushToken") or ERROR (extra "errorId"); extra "pushType" is handed on.
 */
public abstract class NPushBaseIntentService extends Service {

	public abstract void onRegistered(Context context, String pushToken, int pushType);

	protected abstract void onUnregistered(Context context, String registrationId, int pushType);

	protected abstract void onMessage(Context context, Intent intent, String message, int pushType);

	protected abstract void onError(Context context, String errorId, int pushType);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		int pushType = intent.getIntExtra("pushType", 0);
		switch (String.valueOf(intent.getAction()))
		{
		case "com.nhn.npush.MESSAGE":
			onMessage(this, intent, intent.getStringExtra("message"), pushType);
			break;
		case "com.nhn.npush.REGISTERED":
			onRegistered(this, intent.getStringExtra("pushToken"), pushType);
			break;
		case "com.nhn.npush.UNREGISTERED":
			onUnregistered(this, intent.getStringExtra("pushToken"), pushType);
			break;
		case "com.nhn.npush.ERROR":
			onError(this, intent.getStringExtra("errorId"), pushType);
			break;
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
