/*
 * Records the phone's call state in the lock preferences file whenever a call broadcast arrives,
 * and brings the lock screen back when a call ends while the device was locked. Outgoing, ringing
 * and off-hook set incomming_state to true, idle sets it to false, and each stores a time stamp in
 * incomming_recent.
 */
package com.valdaza.screenlockphoto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Calendar;

public class MyOutgoingCallHandler extends BroadcastReceiver {

	private SharedPreferences prefs;
	public static String PREFS_NAME = "com.securesolution.app.lockscreen_preferences";
	int mode = Context.MODE_PRIVATE;
	Boolean incomingState;
	@Override
	public void onReceive(Context context, Intent intent) {
		prefs = context.getSharedPreferences(PREFS_NAME, mode);
		// The outgoing-call branch is tested first, so state is never compared for that broadcast.
		String state = intent.getExtras().getString("state");
		
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		// Seconds since the start of the current half day, since Calendar.HOUR runs from 0 to 11:
		// at 3:04:05 this is 3*3600+4*60+5 = 11045.
		int recent = hour*60*60+minute*60+second;
		
		SharedPreferences.Editor editor = prefs.edit();
		if (intent.getAction().equals(
				"android.intent.action.NEW_OUTGOING_CALL")) {
			
			incomingState = true;
			editor.putBoolean("incomming_state", incomingState);
			editor.putInt("incomming_recent", recent);
			editor.commit();
		} else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			
			incomingState = true;
			editor.putBoolean("incomming_state", incomingState);
			editor.putInt("incomming_recent", recent);
			editor.commit();
		} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			
			incomingState = true;
			editor.putBoolean("incomming_state", incomingState);
			editor.putInt("incomming_recent", recent);
			editor.commit();
		} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
			
			incomingState = false;
			editor.putBoolean("incomming_state", incomingState);
			editor.putInt("incomming_recent", recent);
			editor.commit();
			// call ended while locked: show the lock screen again
			String currentState = prefs.getString("current_state", "");
			if(currentState.equals("lock")){
				Intent phonecall = new Intent(context, UnLockScreenAppActivity.class);
				// A receiver's context is not an activity, so starting one from it needs
				// FLAG_ACTIVITY_NEW_TASK.
				phonecall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(phonecall);
			}
		}
	}
}
