package com.valdaza.screenlockphoto.passcode;

import android.content.Intent;

import com.valdaza.screenlockphoto.R;

/** Asks for the current passcode before ActivityPassCodeNew takes a new one. */
public class ActivityPassCodeChange extends PassCodeActivity {

	@Override
	void onPassCode(String code) {
		if (code.equals(savedPassCode())) {
			startActivity(new Intent(this, ActivityPassCodeNew.class));
			finish();
		} else {
			resultText.setText(R.string.error_password);
		}
	}
}
