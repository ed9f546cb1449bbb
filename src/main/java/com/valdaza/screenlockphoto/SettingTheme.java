/*
 * Lets the user choose the lock screen background and whether the avatar is shown. A gallery pick
 * returns through request code 1 to onActivityResult, which hands the image to CropImageUI. A path
 * arriving in the img_direction_after_crop extra is saved under deviceimagebackground in the
 * default preferences. The avatar choice is stored in MY_PREFS as show_avatar: empty for shown,
 * not_show for hidden. Back, from the key or from the back item, returns to
 * MainPreferenceActivity.
 */
package com.valdaza.screenlockphoto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valdaza.screenlockphoto.gallery.GalleryBackground;

public class SettingTheme extends PreferenceActivity {

	private SharedPreferences lockPrefs;
	private SharedPreferences myPrefs;
	/**
	 * Holds show_avatar; it has the same name as the file MainPreferenceActivity uses for the
	 * passcode.
	 */
	public static String PREFS_NAME = "MY_PREFS";
	public static String PREFERENCES_NAME = "com.securesolution.app.lockscreen_preferences";
	Context context;
	int mode = Context.MODE_PRIVATE;
	static CheckBoxPreference avatarCheckboxPref;
	String cropDirection;
	InterstitialAd interstitialAd;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_theme);
		this.addPreferencesFromResource(R.xml.wallpaper_avatar_preferences);
		context = this;
		Preference select_background = findPreference("background");
		Preference select_back = findPreference("back");
		Preference select_device_background = findPreference("devicebackground");
		avatarCheckboxPref = (CheckBoxPreference) findPreference("show_avatar");

		lockPrefs = getSharedPreferences(PREFERENCES_NAME, mode);
		myPrefs = getSharedPreferences(PREFS_NAME, mode);

		// ads
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_full_id));
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("355764052010701").build();
		interstitialAd.loadAd(adRequest);
		// ===========================================
		// select background picture
		select_device_background.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						// Request code 1 is the only one onActivityResult acts on.
						startActivityForResult(Intent.createChooser(intent,"Select Picture"), 1);
						return false;
					}
				});
		// ===========================================
		// get default background picture
		select_background
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						// Opens the built-in background gallery without waiting for a result.
						Intent dialogIntent = new Intent(context,GalleryBackground.class);
						startActivity(dialogIntent);
						return false;
					}
				});
		// ===========================================
		// go back
		select_back
				.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
					@Override
					public boolean onPreferenceClick(Preference arg0) {
						// Uses the same path as the back key, which reopens
						// MainPreferenceActivity.
						onBackPressed();
						return true;
					}
				});
		// ===========================================
		// show hide avatar
		if ("not_show".equals(myPrefs.getString("show_avatar", ""))) {
			avatarCheckboxPref.setChecked(false);

		} else {
			avatarCheckboxPref.setChecked(true);
		}
		avatarCheckboxPref
				.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference arg0,
							Object arg1) {
						if (arg1.toString() == "true") {
							SharedPreferences.Editor editor = myPrefs.edit();
							editor.putString("show_avatar", "");
							editor.commit();
							avatarCheckboxPref.setChecked(true);
						} else {
							SharedPreferences.Editor editor = myPrefs.edit();
							editor.putString("show_avatar", "not_show");
							editor.commit();
							avatarCheckboxPref.setChecked(false);
						}
						// Returning false stops the framework from applying the new value itself;
						// the setChecked calls above update the box, and MY_PREFS keeps the state
						// that is read back on the next launch.
						return false;
					}
				});
		// ===========================================
		// store the cropped image path
		Intent intent = getIntent();
		cropDirection = intent.getStringExtra("img_direction_after_crop");
		// Present when this screen is started with a cropped image path, which is saved under the
		// same key MainPreferenceActivity uses.
		if (cropDirection != null) {
			SharedPreferences pref = PreferenceManager .getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("deviceimagebackground", cropDirection);
			editor.commit();
			Toast.makeText(SettingTheme.this,getString(R.string.set_avatar),Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		// Continues only after a successful pick with a URI under request code 1; the URI string
		// goes to CropImageUI as img_direction, and this screen closes.
		if (requestCode == 1 && data != null && data.getData() != null
				&& resultCode == RESULT_OK) {
			Log.d("HANV","getDataString" + data.getDataString());
			Intent dialogIntent = new Intent( SettingTheme.this,CropImageUI.class);
			dialogIntent.putExtra("img_direction",data.getDataString());
			startActivity(dialogIntent);
			finish();
		}
	}

	public void onBackPressed() {
		// Starts MainPreferenceActivity first, then lets the default back handling and finish
		// close this screen.
		Intent myIntent = new Intent(context, MainPreferenceActivity.class);
		startActivity(myIntent);
		super.onBackPressed();
		finish();
	}
	
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}
}
