package com.valdaza.screenlockphoto;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/**
 * Target of the Screen Off shortcut: with "turn_off" it locks the screen at once when device admin
 * is active, else it opens the settings, which ask for admin.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("turn_off") != null) {
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
			if (devicePolicyManager.isAdminActive(new ComponentName(this, DemoDeviceAdminReceiver.class))) {
				devicePolicyManager.lockNow();
			} else {
				startActivity(new Intent(this, MainPreferenceActivity.class));
			}
		}
		finish();
	}
}
