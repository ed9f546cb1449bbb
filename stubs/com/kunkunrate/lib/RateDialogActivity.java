package com.kunkunrate.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the rate-dialog library's activity. Each showing adds one to the int m in the
 * preferences file k; the dialog asks the user to rate the app and closes on its buttons, and
 * "Rate" opens this package's store page.
 */
public class RateDialogActivity extends Activity {

    public static String k = "rate_dialog";
    public static String m = "rate_dialog_shown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(k, 0);
        prefs.edit().putInt(m, prefs.getInt(m, 0) + 1).commit();
        new AlertDialog.Builder(this)
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + getPackageName())));
                        finish();
                    }
                })
                .setNegativeButton("Later", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }
}
