package com.valdaza.screenlockphoto;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Device admin for the Screen Off shortcut. Granting it opens the settings with
 * "created_shorcut", which makes the shortcut; removing it opens them with "disable_policy",
 * which removes it.
 */
public class DemoDeviceAdminReceiver extends DeviceAdminReceiver {

	@Override
	public void onEnabled(Context context, Intent intent) {
		openSettings(context, "created_shorcut");
	}

	@Override
	public void onDisabled(Context context, Intent intent) {
		openSettings(context, "disable_policy");
	}

	private void openSettings(Context context, String command) {
		Intent settings = new Intent(context, MainPreferenceActivity.class);
		settings.putExtra(command, command);
		settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(settings);
	}
}
