package com.valdaza.screenlockphoto.gallery;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.valdaza.screenlockphoto.R;
import com.valdaza.screenlockphoto.UnLockScreenAppActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * The built-in backgrounds under assets/imagebackground/ in a grid. A tap stores the file name in
 * MY_PREFS "imagebackground", where the lock screens read it, and closes back to SettingTheme.
 */
public class GalleryBackground extends Activity {

	String[] images = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			images = getAssets().list("imagebackground");
		} catch (IOException e) {
			e.printStackTrace();
		}
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new ArrayAdapter<String>(this, 0, images) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(GalleryBackground.this);
				try {
					InputStream stream = getAssets().open("imagebackground/" + images[position]);
					image.setImageDrawable(Drawable.createFromStream(stream, null));
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getSharedPreferences(UnLockScreenAppActivity.prefsName, MODE_PRIVATE).edit()
						.putString("imagebackground", images[position]).commit();
				Toast.makeText(GalleryBackground.this, R.string.set_background, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		setContentView(grid);
	}
}
