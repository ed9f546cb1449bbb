package com.valdaza.screenlockphoto.passcode;

import android.os.Bundle;
import android.view.WindowManager;

import com.valdaza.screenlockphoto.R;
import com.valdaza.screenlockphoto.UnLockScreenAppActivity;

/** The lock screen for typelock "2": the saved passcode unlocks it. */
public class UnlockPassCodeActivity extends PassCodeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	@Override
	void onPassCode(String code) {
		if (code.equals(savedPassCode())) {
			UnLockScreenAppActivity.saveUnlock(this);
			finish();
		} else {
			resultText.setText(R.string.error_password);
		}
	}

	@Override
	public void onBackPressed() {
	}
}
