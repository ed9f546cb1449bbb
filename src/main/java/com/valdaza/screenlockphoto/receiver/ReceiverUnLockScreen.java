/*
 * Reacts to screen-off, screen-on, boot-completed and the lock screen's own relaunch action by
 * starting the lock activity that matches the saved lock type. On screen-off it saves the system
 * stream volume, mutes it and locks. On screen-on it restores that volume and locks again only
 * once 30 or more seconds have passed since the stored time. Both screen branches do nothing while
 * the stored incoming-call flag is true. On boot, the service and lock activity start only if the
 * service is enabled in preferences.
 */
package com.valdaza.screenlockphoto.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.util.Log;

import com.valdaza.screenlockphoto.MainService;
import com.valdaza.screenlockphoto.UnLockScreenAppActivity;
import com.valdaza.screenlockphoto.passcode.UnlockPassCodeActivity;
import com.valdaza.screenlockphoto.passcode.UnlockPassCodeIMGActivity;
import com.valdaza.screenlockphoto.passcode.UnlockSliderActivity;

import java.util.Calendar;

public class ReceiverUnLockScreen extends BroadcastReceiver {
	int prefsMode = Context.MODE_PRIVATE;
    public static String prefsName = "MY_PREFS";	
    /**
     * This file holds incomming_state, incomming_recent, service_enabled, typelock and
     * current_state, while prefsName holds the saved volume.
     */
    public static String lockPrefsName = "com.securesolution.app.lockscreen_preferences";
    
    private SharedPreferences prefs;
    private SharedPreferences lockPrefs;
    int savedVolume;
	@Override
	public void onReceive(Context context, Intent intent) {
		
		
		lockPrefs = context.getSharedPreferences(lockPrefsName, prefsMode);
		Boolean inCommingCall = lockPrefs.getBoolean("incomming_state", false);

			
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if(!inCommingCall){
				//check time
				int timeSave = lockPrefs.getInt("incomming_recent", 0);
				Calendar cal = Calendar.getInstance();
				// Calendar.HOUR is the 12-hour field, running 0 to 11, so number is seconds since
				// the last noon or midnight, from 0 to 43199.
				int hour = cal.get(Calendar.HOUR);
				int minute = cal.get(Calendar.MINUTE);
				int second = cal.get(Calendar.SECOND);
				
				int number = hour*3600+minute*60+second;
				Log.d("screenlock", "current: "+number);
				Log.d("screenlock", "save: "+timeSave);
				long elapsedSeconds = number - timeSave;
				// The count restarts at noon and midnight, so a negative difference crossed one.
				if(elapsedSeconds < 0){
					elapsedSeconds += 12*3600;
				}
				prefs = context.getSharedPreferences(prefsName, prefsMode);
				// 1001 means no volume has been saved, and a saved 0 is also left as is, so only a
				// real nonzero level is restored.
				int saveVolume = prefs.getInt("current_volume", 1001);
				if(saveVolume != 1001 && saveVolume != 0){
					AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, saveVolume, 0);
				}	
				// A shorter gap restores the volume but does not start a second lock activity.
				if(elapsedSeconds >= 30){
					startLockActivity(context);
				}
				
			}
			
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			
			if(!inCommingCall){
				prefs = context.getSharedPreferences(prefsName, prefsMode);
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
				// The level is committed before muting so the screen-on branch can put it back.
				savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM); 
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("current_volume", savedVolume);
				editor.commit();
				
	            
	            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
				startLockActivity(context);
				
			}
			
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			
			Log.d("ACTION","BOOT_COMPLETED" );
			prefs = context.getSharedPreferences(lockPrefsName, prefsMode);
			Boolean flag = prefs.getBoolean("service_enabled", false);
			
			if(flag==true){
				Intent intents = new Intent(context, MainService.class);
		        intents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        context.startService(intents);
		        
		        // The lock activity is started only when service_enabled is true, in the same step
		        // as the service.
		        startLockActivity(context);
			}
			
        } else if (intent.getAction().equals("com.securesolution.app.lockscreen.receiver.CUSTOM_INTENT")) {			
			startLockActivity(context);
			Log.d("ACTION","CUSTOM_INTENT" );	
        }
			
		
	}
	
	/**
	 * Marks current_state as lock, then maps typelock: "4" to the slider, "3" to the image
	 * passcode, "2" to the numeric passcode, and any other value, including empty, to
	 * UnLockScreenAppActivity.
	 */
	private void startLockActivity(Context context){
		prefs = context.getSharedPreferences(lockPrefsName, prefsMode);
		
		String savedString = prefs.getString("typelock", "");
		SharedPreferences.Editor editor = prefs.edit();
	    editor.putString("current_state", "lock");
	    editor.commit();
		Intent i;
		if (savedString.equals("4")){
			i = new Intent(context, UnlockSliderActivity.class);
		} else if(savedString.equals("3")){
			i = new Intent(context, UnlockPassCodeIMGActivity.class);
		} else if(savedString.equals("2")){
			i = new Intent(context, UnlockPassCodeActivity.class);
		} else {
			i = new Intent(context, UnLockScreenAppActivity.class);
		}
		// A receiver's Context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to start
		// the activity from here.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
	}
	

	

}
