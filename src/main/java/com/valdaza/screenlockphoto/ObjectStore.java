package com.valdaza.screenlockphoto;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Keeps objects as JSON in the SharedPreferences file of the given name. */
public final class ObjectStore {

	private static final Gson GSON = new Gson();
	private final SharedPreferences prefs;

	private ObjectStore(SharedPreferences prefs) {
		this.prefs = prefs;
	}

	public static ObjectStore getInstance(Context context, String name) {
		return new ObjectStore(context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	/** null when nothing is kept under key */
	public <T> T getObject(String key, Class<T> type) {
		String json = prefs.getString(key, null);
		return json == null ? null : GSON.fromJson(json, type);
	}

	/** A null object removes the key. */
	public void putObject(String key, Object object) {
		prefs.edit().putString(key, object == null ? null : GSON.toJson(object)).commit();
	}
}
