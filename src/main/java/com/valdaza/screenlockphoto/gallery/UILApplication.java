package com.valdaza.screenlockphoto.gallery;

import android.app.Application;

/** The app's Application, reachable from code that has no Context, such as StorageUtils. */
public class UILApplication extends Application {

	private static UILApplication instance;

	public static UILApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
