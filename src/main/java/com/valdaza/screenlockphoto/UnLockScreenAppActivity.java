package com.valdaza.screenlockphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mikhaellopez.circularimageview.CircularImageView;

import gueei.binding.Binder;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class UnLockScreenAppActivity extends Activity implements LockPatternView.PatternListener {

    private TextView resultText;
    private LockPatternView patternView;
    private ActivityManager activityManager;
    private SharedPreferences appPrefs;
    public String showAvatar;
    View contentView;
    private RelativeLayout screenLayout;
    private RelativeLayout hiddenLayout;
    TextView dateTimeText;
    int layoutMode;
    public static String prefsName = "MY_PREFS";
    private SharedPreferences lockPrefs;
    private int counter = 0;
    public WindowManager windowManager;
    public RelativeLayout rootLayout;
    ImageView unlockImageView;
    DevicePolicyManager devicePolicyManager;
    ComponentName adminComponent;
    int privateMode = Context.MODE_PRIVATE;
    boolean adminActive = false;
    private int timeoutSeconds = 60;
    private CircularImageView avatarImage;
    private CallStateListener callStateListener;
    private final Handler relockHandler = new Handler();

    AdView adView;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //Khoi tao 1 cua so he thong
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        rootLayout = new RelativeLayout(getBaseContext());

        getWindow().setAttributes(params);

        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        final KeyguardManager.KeyguardLock kl = km.newKeyguardLock("keyguard");
        kl.disableKeyguard();
        appPrefs = getSharedPreferences(prefsName, privateMode);
        showAvatar = appPrefs.getString("show_avatar", "");
        if ("not_show".equals(showAvatar)) {
            Binder.setAndBindContentView(UnLockScreenAppActivity.this, R.layout.activity_unlock_pattern, this);
            layoutMode = 1;
            contentView = View.inflate(this,
                    R.layout.activity_unlock_pattern, rootLayout);
        } else {

            Binder.setAndBindContentView(UnLockScreenAppActivity.this, R.layout.activity_unlock_pattern_avatar_not_frame, this);
            layoutMode = 2;

            contentView = View.inflate(this,
                    R.layout.activity_unlock_pattern_avatar_not_frame, rootLayout);

        }

        //show
        windowManager.addView(rootLayout, params);


        patternView = (LockPatternView) contentView.findViewById(R.id.pattern);
        resultText = (TextView) contentView.findViewById(R.id.result);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        patternView.setOnPatternListener(this);
        patternView.setVisibility(View.VISIBLE);
        resetPattern();


        //Dismiss the keyguard while this window is shown
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        unlockImageView = (ImageView) contentView.findViewById(R.id.img_unlock);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            unlockImageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            unlockImageView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            this.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        }


        screenLayout = (RelativeLayout) contentView.findViewById(R.id.layout_screen);

        hiddenLayout = (RelativeLayout) findViewById(R.id.layout_screen);

        hiddenLayout.setVisibility(View.GONE);
        String backgroundImage = appPrefs.getString("imagebackground", "");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String deviceBackgroundImage = prefs.getString("deviceimagebackground", "");
        if (!backgroundImage.equals("")) {
            try {
                InputStream ims = getAssets().open("imagebackground/" + backgroundImage);

                Drawable d = Drawable.createFromStream(ims, null);
                ims.close();
                screenLayout.setBackgroundDrawable(d);
                unlockImageView.setBackgroundDrawable(d);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } else {
            screenLayout.setBackgroundResource(R.drawable.bg1);
            unlockImageView.setBackgroundResource(R.drawable.bg1);
        }
        if (layoutMode != 1) {
            avatarImage = (CircularImageView) contentView.findViewById(R.id.circularImage);
            if (!deviceBackgroundImage.equalsIgnoreCase("")) {
                avatarImage.setImageDrawable(BitmapDrawable.createFromPath(deviceBackgroundImage));
            }
            // An image that can no longer be opened falls back to the default avatar.
            if (avatarImage.getDrawable() == null) {
                avatarImage.setImageResource(R.drawable.avatar_default);
            }
        }


        unlockImageView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {

                patternView.setVisibility(View.VISIBLE);
                return false;
            }
        });

        //Get current date and time
        dateTimeText = (TextView) contentView.findViewById(R.id.datetime);
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("EEE, yyyy MMM dd");
        String formattedDate = df.format(c.getTime());
        dateTimeText.setText(formattedDate);


        // For call listener
        callStateListener = new CallStateListener();
        TelephonyManager mTM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        mTM.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        adView = (AdView) contentView.findViewById(R.id.adView);

        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       // test ads on the emulator
                .addTestDevice("YOUR_TEST_DEVICE_ID")        // test device
                .build();
        adView.loadAd(adRequest);

    }

    Runnable relockTask = new Runnable() {
        @Override
        public void run() {
            lockIfTimedOut();
        }
    };

    final void lockIfTimedOut() {
        lockPrefs = getSharedPreferences("com.securesolution.app.lockscreen_preferences", privateMode);
        int recentUnlock = lockPrefs.getInt("recent_unlock", 0);

        Calendar c = Calendar.getInstance();

        int hours = c.get(Calendar.HOUR);
        int mins = c.get(Calendar.MINUTE);
        int secs = c.get(Calendar.SECOND);
        int nowTime = hours * 60 * 60 + mins * 60 + secs;

        int elapsedSeconds = nowTime - recentUnlock;
        // The count restarts at noon and midnight, so a negative difference crossed one.
        if (elapsedSeconds < 0) {
            elapsedSeconds += 12 * 60 * 60;
        }
        if (elapsedSeconds >= timeoutSeconds + 2) {


            devicePolicyManager = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
            adminComponent = new ComponentName(this, DemoDeviceAdminReceiver.class);
            adminActive = devicePolicyManager.isAdminActive(adminComponent);
            if(adminActive)
            {
                devicePolicyManager.lockNow();
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        Log.d("onpause", "ok");
        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
        if (!cn.getPackageName().equals(getPackageName())) {

            lockPrefs = getSharedPreferences("com.securesolution.app.lockscreen_preferences", privateMode);
            int recentUnlock = lockPrefs.getInt("recent_unlock", 0);
            Calendar c = Calendar.getInstance();
            int hours = c.get(Calendar.HOUR);
            int mins = c.get(Calendar.MINUTE);
            int secs = c.get(Calendar.SECOND);
            int nowTime = hours * 60 * 60 + mins * 60 + secs;
            Boolean callState = lockPrefs.getBoolean("incomming_state", false);
            if ( ((nowTime - recentUnlock) >= 3) || (nowTime < recentUnlock)) {
                if (callState != true) {
                    Intent intent1 = new Intent();
                    intent1.setAction("com.securesolution.app.lockscreen.receiver.CUSTOM_INTENT");
                    sendBroadcast(intent1);
                }
            }

        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        relockHandler.postDelayed(relockTask, timeoutSeconds * 1000);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
        if (!cn.getPackageName().equals(getPackageName())) {
            intent.setAction("com.securesolution.app.lockscreen.receiver.CUSTOM_INTENT");
            sendBroadcast(intent);
            Log.d("OnPause", "OK");
        }
    }

    @Override
    public void onDestroy() {
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        relockHandler.removeCallbacks(relockTask);

        try {
            if (rootLayout != null && windowManager != null) {

                windowManager.removeView(rootLayout);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (rootLayout != null)
                rootLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    @Override
    public void onPatternCleared() {
        resultText.setText("");
    }

    @Override
    public void onPatternStarted(List<LockPatternView.PatternCell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {

        if (loadSavedPattern(this.getApplicationContext()) != null) {
            Context context = this.getApplicationContext();
            List<LockPatternView.PatternCell> patternCells =
                    loadSavedPattern(context);
            Boolean same = true;

            if (pattern.size() == patternCells.size()) {
                for (int i = 0; i < patternCells.size(); i++) {

                    LockPatternView.PatternCell patternCell =
                            patternCells.get(i);
                    LockPatternView.PatternCell patternCellTest = pattern.get(i);
                    int row = patternCell.getRow();
                    int column = patternCell.getColumn();
                    int rowTest = patternCellTest.getRow();
                    int columnTest = patternCellTest.getColumn();

                    if (row != rowTest || column != columnTest) {
                        same = false;
                        break;
                    }
                }
            } else {
                same = false;
            }
            if (same) {
                patternView.setDisplayMode(LockPatternView.DisplayMode.YELLOW);
                saveUnlock(context);
                finish();
                onDestroy();
            } else {

                patternView.setDisplayMode(LockPatternView.DisplayMode.RED);
                resultText.setText(R.string.error_password);

            }
        } else {
            finish();
            onDestroy();
        }
    }

    /** Restores the volume saved at screen off and records the unlock; the passcode screen shares it. */
    public static void saveUnlock(Context context) {
        SharedPreferences appPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int currentVolume = appPrefs.getInt("current_volume",1001);
        if (currentVolume != 1001 && currentVolume != 0) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, currentVolume, 0);
        }

        SharedPreferences lockPrefs = context.getSharedPreferences("com.securesolution.app.lockscreen_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = lockPrefs.edit();

        Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR);
        int mins = c.get(Calendar.MINUTE);
        int secs = c.get(Calendar.SECOND);
        int nowTime = hours * 60 * 60 + mins * 60 + secs;

        editor.putString("current_state", "unlock");
        editor.putBoolean("incomming_state", false);
        editor.putInt("recent_unlock", nowTime);
        editor.commit();
    }

    @Override
    public void resetPattern() {

        resultText.setText("");
        patternView.setDisplayMode(LockPatternView.DisplayMode.RED);
    }

    static List<LockPatternView.PatternCell> loadSavedPattern(Context context) {
        final SavedPattern savedPattern = ObjectStore.getInstance(
                context, PreferenceKeys.cloudFileKey).getObject(
                PreferenceKeys.cloudFileValue, SavedPattern.class);
        return savedPattern == null ? null : savedPattern.getPattern();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bReturn = false;

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                Log.d("Back", "ok");
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_MENU: {
                bReturn = true;
                break;
            }
            default: {
                bReturn = false;
                break;
            }
        }

        return bReturn;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("onpause", "ok");
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bReturn = false;

        // get current event's type
        int action = event.getAction();

        // KEYDOWN event
        if (action == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_HOME: {

                    bReturn = true;
                    break;
                }
                default:
                    bReturn = super.dispatchKeyEvent(event);
                    break;
            }
        }

        // KEYUP event
        else if (action == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {

                case KeyEvent.KEYCODE_BACK: {
                    event.isCanceled();
                    bReturn = true;
                    break;
                }
                case KeyEvent.KEYCODE_HOME: {
                    event.isCanceled();
                    bReturn = true;
                    break;
                }
                default:
                    bReturn = super.dispatchKeyEvent(event);
                    break;
            }
        }

        // let all other key event types pass by
        else {
            bReturn = super.dispatchKeyEvent(event);
        }

        return bReturn;
    }

    final class CallStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state,
                                       String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {

                case TelephonyManager.CALL_STATE_RINGING:
                    UnLockScreenAppActivity.this.finish();
                    UnLockScreenAppActivity.this.onDestroy();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    UnLockScreenAppActivity.this.finish();
                    UnLockScreenAppActivity.this.onDestroy();
                    break;
            }
        }


    }


}
