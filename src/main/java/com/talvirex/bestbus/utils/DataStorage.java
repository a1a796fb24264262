/*
 * Reads and writes single typed values in one private SharedPreferences file named by
 * Constants.SHARED_PREFERENCES_NAME, so all callers share the same key space whichever Context
 * they pass. Each call looks the file up again from the given Context. Writes go through apply(),
 * which updates the in-memory values at once and saves to disk in the background, so a get right
 * after a put already sees the new value. A missing key reads back as a type default rather than
 * failing.
 */
package com.talvirex.bestbus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class DataStorage {

	private static DataStorage dataStorage;
	
	/**
	 * Creates the single instance lazily on the first call; the object holds no state, so any
	 * instance behaves the same.
	 */
	public static DataStorage getInstance() {
		if(dataStorage == null) {
			dataStorage = new DataStorage();
		}
		
		return dataStorage;
	}
	
	/**
	 * 存储配置信息
	 * @param key 键值
	 * @param value 需要存储的数值
	 */
	public void putString(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.apply();
	}
	
	/**
	 * 存储配置信息
	 * @param key 键值
	 * @param value 需要存储的数值
	 */
	public void putBoolean(Context context, String key, boolean value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(key, value);
		editor.apply();
	}
	
	public void putLong(Context context, String key, long value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		editor.apply();
	}
	
	public void putInt(Context context, String key, int value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		editor.apply();
	}
	
	/**
	 * After a key is removed, the getters return their defaults for it again.
	 */
	public void remove(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove(key);
		editor.apply();
	}
	
	/**
	 * 返回String类型数值
	 * @param key 键值，存储时使用的key
	 * @return 键值为key的存储值
	 */
	public String getString(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// An absent key yields the empty string, so a stored empty string and a missing key cannot
		// be told apart.
		return sharedPreferences.getString(key, "");
	}
	
	/**
	 * 返回boolean类型数值
	 * @param key 键值，存储时使用的key
	 * @return 键值为key的存储值
	 */
	public boolean getBoolean(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Reading a key that was stored under another type throws ClassCastException instead of
		// returning this default.
		return sharedPreferences.getBoolean(key, false);
	}
	
	public long getLong(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(key, 0);
	}
	
	public int getInt(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(key, 0);
	}
	
}
