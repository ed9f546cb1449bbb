package com.valdaza.screenlockphoto.passcode;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.valdaza.screenlockphoto.R;
import com.valdaza.screenlockphoto.UnLockScreenAppActivity;

import java.io.IOException;
import java.io.InputStream;

/** The lock screen for typelock "3": the passcode over the chosen background, else bg1. */
public class UnlockPassCodeIMGActivity extends UnlockPassCodeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View screen = findViewById(R.id.layout_screen);
		String background = getSharedPreferences(UnLockScreenAppActivity.prefsName, MODE_PRIVATE)
				.getString("imagebackground", "");
		screen.setBackgroundResource(R.drawable.bg1);
		if (!background.equals("")) {
			try {
				InputStream image = getAssets().open("imagebackground/" + background);
				screen.setBackgroundDrawable(Drawable.createFromStream(image, null));
				image.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
