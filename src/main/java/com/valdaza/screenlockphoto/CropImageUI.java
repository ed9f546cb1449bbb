package com.valdaza.screenlockphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.FileNotFoundException;

/**
 * Shows the picked image ("img_direction", its content URI). OK crops it to a centred square,
 * saves it under StorageUtils.storageRoot + StorageUtils.imagesDir and opens SettingTheme with the
 * file's path in "img_direction_after_crop".
 */
public class CropImageUI extends Activity {

	Bitmap image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			image = BitmapFactory.decodeStream(getContentResolver().openInputStream(
					Uri.parse(getIntent().getStringExtra("img_direction"))));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (image == null) {
			finish();
			return;
		}
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(image);
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveSquare();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		layout.addView(ok);
		setContentView(layout);
	}

	private void saveSquare() {
		int side = Math.min(image.getWidth(), image.getHeight());
		Bitmap square = Bitmap.createBitmap(image, (image.getWidth() - side) / 2,
				(image.getHeight() - side) / 2, side, side);
		String path = StorageUtils.storageRoot + StorageUtils.imagesDir + "avatar.jpg";
		StorageUtils.saveBitmap(square, path);
		Intent intent = new Intent(this, SettingTheme.class);
		intent.putExtra("img_direction_after_crop", path);
		startActivity(intent);
		finish();
	}
}
