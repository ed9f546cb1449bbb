/*
 * Runs a full-screen lock activity that draws a background picked from preferences, shows a clock,
 * a date line and a slide control, and finishes itself when the slider reports an unlock or the
 * phone starts ringing. onCreate sets up the window, background, system bars, clock, date, overlay
 * and call listener in that order, and onDestroy unregisters the call listener. While the activity
 * is shown, the back, menu and home key-down events are consumed, and the system bars are hidden
 * again each time the window regains focus. If it is paused while another package's activity is on
 * top, it sends the broadcast that ReceiverUnLockScreen answers by starting a lock activity again.
 */
package com.valdaza.screenlockphoto.passcode;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DigitalClock;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valdaza.screenlockphoto.R;
import com.valdaza.screenlockphoto.LockOverlay;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class UnlockSliderActivity extends Activity implements SlideToUnlock.OnSlideUnlockListener {

	/**
	 * Slide to unlock
	 */
	private SlideToUnlock slider;
	TextView dateTimeView;
	DigitalClock clockView;
    int prefsMode = Context.MODE_PRIVATE;
    /**
     * The same preferences file name is read by ReceiverUnLockScreen, which stores the saved
     * system volume there.
     */
    public static String prefsName = "MY_PREFS";
    private SharedPreferences prefs;
    private RelativeLayout slideLayout;
    private PhoneStateListener phoneListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		decorView = getWindow().getDecorView();
		
		// Asks the system to dismiss a non-secure keyguard so this activity is shown in its place.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		
		setContentView(R.layout.activity_unlock_slider);
		slideLayout = (RelativeLayout)findViewById(R.id.activityslidetounlock);
		prefs = getSharedPreferences(prefsName, prefsMode);
		 String backgroundAsset = prefs.getString(
                 "imagebackground", "");
				 String uriImage = PreferenceManager.getDefaultSharedPreferences(this).getString("deviceimagebackground", "");
				 
				 // The background is chosen as follows: an asset name with no device path loads
				 // that asset, a device path with no asset name decodes the file, and both set or
				 // both empty fall through to bg1.
				 if(!backgroundAsset.equals("") && uriImage.equalsIgnoreCase("")){
					 try {
						 InputStream ims = getAssets().open("imagebackground/"+backgroundAsset);
						 Drawable d = Drawable.createFromStream(ims, null);
						 ims.close();
						 slideLayout.setBackgroundDrawable(d);
						} catch (IOException e) {
							e.printStackTrace();
						}		
					 } else if(!uriImage.equalsIgnoreCase("") && backgroundAsset.equals("")){
						 DisplayMetrics dm = new DisplayMetrics();
						 getWindowManager().getDefaultDisplay().getMetrics(dm);
						 int screenHeight = dm.heightPixels;
						 int  screenWidth  = dm.widthPixels;
							// The device preference holds a plain file path, so it is wrapped as a
							// file Uri that getContentResolver can open.
							Uri mImageUri = Uri.fromFile(new File(uriImage));
							   // The file is decoded at about screen size rather than full
							   // resolution, to limit memory use for large photos.
							   Bitmap backgroundBitmap = decodeScaledBitmap(mImageUri,screenWidth,screenHeight);
							   BitmapDrawable background = new BitmapDrawable(getResources(), backgroundBitmap);
							   slideLayout.setBackgroundDrawable(background);
							   // An image that can no longer be opened falls back to bg1.
							   if(backgroundBitmap == null){
								   slideLayout.setBackgroundResource(R.drawable.bg1);
							   }
					 } else {
						 slideLayout.setBackgroundResource(R.drawable.bg1);
					 }
				  
		 
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB && currentapiVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			findViewById( R.id.activityslidetounlock ).setSystemUiVisibility( View.SYSTEM_UI_FLAG_LOW_PROFILE );
		} else if ( currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH ){
			findViewById( R.id.activityslidetounlock ).setSystemUiVisibility( View.SYSTEM_UI_FLAG_LOW_PROFILE );
		}
		if( currentapiVersion >= Build.VERSION_CODES.HONEYCOMB && currentapiVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			getWindow().
			getDecorView().
			setSystemUiVisibility(View.GONE);
		} else if(currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			getWindow().
			getDecorView().
			setSystemUiVisibility(View.GONE);
		}
		//clock
		clockView = (DigitalClock)findViewById(R.id.digitalClock);
		Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/abc.ttf");
		clockView.setTypeface(typeFace);
		
		slider = (SlideToUnlock) findViewById(R.id.slidetounlock);
		slider.setOnSlideUnlockListener(UnlockSliderActivity.this);
		dateTimeView = (TextView)findViewById(R.id.datetime);
		Calendar cal = Calendar.getInstance();
		String dayNow = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
		// Calendar.MONTH counts from zero, so a stored month of 2 prints as 3, and fields are not
		// zero-padded. The text is set once here and does not change while the activity stays
		// open.
		String dateNow = new StringBuilder().append(cal.get(Calendar.YEAR)).append("/").append(cal.get(Calendar.MONTH) + 1)
		        .append("/").append(cal.get(Calendar.DAY_OF_MONTH)).append(", ").append(dayNow).toString();
		dateTimeView.setText(dateNow);
		
		final LockOverlay overlay = new LockOverlay();
		overlay.showOverlay(this);
		//check phone state
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
		// Ending the activity when the phone rings takes the lock screen out of the way so the
		// call can be answered.
		phoneListener=new PhoneStateListener()
	    	    {
	    	    	@Override
	    	    	public final void onCallStateChanged(int state, String incomingNumber)
	    	    	{
	    	    		if(state==TelephonyManager.CALL_STATE_RINGING)
	    	    		{
	    	    		finish();
	    	    		}
	    	    	}
	    	    };
	    	    telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE); 
	}
	/**
	 * Decodes in two passes. The first reads only the image size, and the second decodes with a
	 * sample size equal to the smaller rounded ratio of image to target. For a 4000x3000 image and
	 * a 1080x1920 screen, the width ratio rounds 3.70 to 4 and the height ratio rounds 1.56 to 2,
	 * so 2 is used and about 2000x1500 is decoded. Any exception returns null.
	 */
	private Bitmap decodeScaledBitmap(Uri uri, int w, int h) {
	    try {
	    	int inSampleSize = 1;
	        BitmapFactory.Options o = new  BitmapFactory.Options();
	        o.inJustDecodeBounds = true;     // tell decoder read sizes, not bitmap

	        InputStream is = getContentResolver().openInputStream(uri);
	        BitmapFactory.decodeStream(is, null, o); // read the bitmap dimensions
	        is.close();
	 
	        int width = o.outWidth;
	        int height = o.outHeight;
	        // An image no larger than the target in either dimension keeps inSampleSize at 1 and
	        // is decoded at full size.
	        if (height > h || width > w) {
	            final int heightRatio = Math.round((float) height	/ (float) h);
	            final int widthRatio = Math.round((float) width	/ (float) w);
	            // Choose the smallest ratio as inSampleSize value, this will
	            // guarantee
	            // a final image with both dimensions larger than or equal to the
	            // requested height and width.
	            inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);
	        }
	  
	        // Decode bitmap with new inSampleSize set
	        o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = false;
	        o.inSampleSize = inSampleSize;
	        is = getContentResolver().openInputStream(uri);
	        Bitmap scaledBitmap = BitmapFactory.decodeStream(is, null, o);
	        is.close();
	        
	        return scaledBitmap;
	    
	    } catch(Exception e) {		}
	    return null;
	}
	@Override
	public final void onSlideUnlocked() {
		/**
		 * Finish the activity
		 */
		finish();
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key so no default handling runs, and all other keys return
		// false.
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			Log.d("HOME", "ok");
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("BACK", "ok");
			return true;
		} else if(keyCode == KeyEvent.KEYCODE_MENU){
			return true;
		}
		return false;
	}

	private ActivityManager activityManager;
	View decorView;
	/**
	 * When user navigates to another activity, automatically restart
	 * this lock activity.
	 */
	@Override
	protected void onPause() {
		
		// Uses activityManager from onCreate. The single entry returned is the foreground task,
		// and only a top activity from another package triggers the broadcast.
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
	    
		if(!taskInfo.get(0).topActivity.getPackageName().equals(getPackageName())){
			
			Intent intent = new Intent();
			// This action string matches the branch in ReceiverUnLockScreen that starts the lock
			// activity for the saved lock type.
			intent.setAction("com.securesolution.app.lockscreen.receiver.CUSTOM_INTENT");
			sendBroadcast(intent);
			Log.d("OnPause", "OK");
			
		}
		super.onPause();
	}
	
	/**
	 * Hide navigation bar when the window gains focus
	 */
	@SuppressLint("NewApi")
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if(hasFocus){
			// The immersive flags are set again on every focus gain, because the system can show
			// the bars after dialogs or swipes.
			decorView.setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					);
	
			getWindow().
			getDecorView().
			setSystemUiVisibility(View.GONE);
		}
		
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onDestroy() {
		((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

}
