package com.valdaza.screenlockphoto.passcode;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdaza.screenlockphoto.MainPreferenceActivity;
import com.valdaza.screenlockphoto.R;

/** The code entry that the passcode screens share: OK hands the entered code to onPassCode. */
abstract class PassCodeActivity extends Activity {

	TextView resultText;
	EditText passcodeText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_passcode);
		resultText = (TextView) findViewById(R.id.result);
		passcodeText = (EditText) findViewById(R.id.passcode);
		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String code = passcodeText.getText().toString();
				passcodeText.setText("");
				onPassCode(code);
			}
		});
	}

	/** The passcode in MY_PREFS "password", where MainPreferenceActivity reads it. */
	String savedPassCode() {
		return getSharedPreferences(MainPreferenceActivity.PREFS_NAME, MODE_PRIVATE).getString("password", "");
	}

	abstract void onPassCode(String code);
}
