package com.valdaza.screenlockphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public final class LockOverlay {

    private OverlayDialog overlay;

    public final void showOverlay(Activity activity) {
        if (overlay == null) {
            overlay = new OverlayDialog(activity);
            overlay.show();
        }
    }

    private static final class OverlayDialog extends AlertDialog {

        public OverlayDialog(Activity activity) {
            super(activity, R.style.OverlayDialog);
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            params.dimAmount = 0.0f;
            params.width = 0;
            params.height = 0;
            params.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(params);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    0x00ffffff);
            setOwnerActivity(activity);
            setCancelable(false);
        }

        @Override
        protected final void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            final Context context = getContext();
            FrameLayout rootView = new FrameLayout(context);
            rootView.setBackgroundColor(Color.TRANSPARENT);
            setContentView(rootView);
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent ev) {
            return true;
        }

        @Override
        public final void onWindowFocusChanged(boolean hasFocus) {
            if (hasFocus) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                getWindow().getDecorView().setSystemUiVisibility(View.GONE);
            }
            super.onWindowFocusChanged(hasFocus);
        }
    }
}
