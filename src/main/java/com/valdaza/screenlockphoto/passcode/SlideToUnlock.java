package com.valdaza.screenlockphoto.passcode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slider: released at the end it calls OnSlideUnlockListener.onSlideUnlocked, released short of
 * the end it goes back to the start.
 */
public class SlideToUnlock extends SeekBar implements SeekBar.OnSeekBarChangeListener {

	public interface OnSlideUnlockListener {
		void onSlideUnlocked();
	}

	private OnSlideUnlockListener listener;

	public SlideToUnlock(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public void setOnSlideUnlockListener(OnSlideUnlockListener listener) {
		this.listener = listener;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (getProgress() == getMax()) {
			if (listener != null) {
				listener.onSlideUnlocked();
			}
		} else {
			setProgress(0);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
}
