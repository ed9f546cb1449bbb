package com.valdaza.screenlockphoto.passcode;

import android.content.Intent;

import com.valdaza.screenlockphoto.MainPreferenceActivity;
import com.valdaza.screenlockphoto.R;

/** Takes a new passcode, entered twice, into MY_PREFS "password" and goes back to the settings. */
public class ActivityPassCodeNew extends PassCodeActivity {

	private String firstCode;

	@Override
	void onPassCode(String code) {
		if (firstCode == null) {
			firstCode = code;
			resultText.setText(R.string.confirm_passcode);
		} else if (!firstCode.equals(code)) {
			firstCode = null;
			resultText.setText(R.string.passcode_mismatch);
		} else {
			getSharedPreferences(MainPreferenceActivity.PREFS_NAME, MODE_PRIVATE).edit()
					.putString("password", code).commit();
			startActivity(new Intent(this, MainPreferenceActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
		}
	}
}
