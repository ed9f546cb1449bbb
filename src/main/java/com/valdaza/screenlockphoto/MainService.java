package com.valdaza.screenlockphoto;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.valdaza.screenlockphoto.receiver.ReceiverUnLockScreen;

/**
 * The lock service. Screen on/off broadcasts reach only receivers registered at run time, so it
 * holds a ReceiverUnLockScreen for them while it runs.
 */
public class MainService extends Service {

	private ReceiverUnLockScreen receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		receiver = new ReceiverUnLockScreen();
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
