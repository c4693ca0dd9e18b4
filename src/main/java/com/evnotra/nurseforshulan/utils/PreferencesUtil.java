/*
 * Thin static wrappers over Android SharedPreferences for saving, reading and removing values in a
 * named file. Every method opens the file afresh from NurseApplicationContext.getContext() in
 * MODE_PRIVATE, so callers share state only through the file name they pass: a value saved under
 * one name is not seen by reads that use another. Writes go through a single Editor ended by
 * apply(), which updates the in-memory copy at once and writes to disk in the background, so a
 * read right after a save already sees the new value. Readers return fixed defaults for a missing
 * key and do not report that it is missing.
 */
package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnotra.nurseforshulan.NurseApplicationContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreferencesUtil {

	/**
	 * 如果项目应用有conf文件，通过APPLICATION
	 * CONTEXT.getSharedPreferences(“config_file”)则不能用本接口来取存储设置
	 * 
	 * @param params
	 *            参数
	 */
	public static void savePreferences(String config_file, String params_name, String params) {
		// Stores the value as a String under params_name; a null params removes the key, because
		// Editor.putString treats null the same as remove.
		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putString(params_name, params);
		// apply() returns immediately and reports no disk failure; later reads in this process see
		// the new value at once.
		editor.apply();
	}

	/**
	 * 清楚整个preference文件
	 * 
	 */
	public static void clearPerfernces(String config_file) {
		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Removes every key in the file, but the file itself remains and later saves fill it
		// again.
		editor.clear().apply();
	}

	/**
	 * 清除指定key的值
	 */
	public static void clearSpecifyPreference(String config_file, String key) {
		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Removing an absent key changes nothing, and afterwards the typed getters return their
		// defaults for it.
		editor.remove(key).apply();
	}

	/**
	 * 如果项目应用有conf文件，通过
	 * NurseApplicationContext.getContext().getSharedPreferences(
	 * “config_file”)则不能用本接口来取存储设置
	 * 
	 * @param config_file
	 *            SharedPreferences文件名
	 * @param params_name
	 *            存储参数名
	 * @param isAdopt
	 *            参数布尔值
	 */
	public static void saveBooleanPreference(String config_file, String params_name, boolean isAdopt) {
		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putBoolean(params_name, isAdopt);
		editor.apply();
	}

	/**
	 * 如果项目应用有conf文件，通过
	 * NurseApplicationContext.getContext().getSharedPreferences(
	 * “config_file”)则不能用本接口来取存储设置
	 * 
	 * @param config_file
	 *            SharedPreferences文件名
	 * @param params_name
	 *            存储参数名
	 * @param params
	 *            参数数值
	 */
	public static void saveIntPreference(String config_file, String params_name, int params) {
		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// Reading this key back with a getter of another type, such as the String getPreferences,
		// makes SharedPreferences throw ClassCastException.
		editor.putInt(params_name, params);
		editor.apply();
	}

	/**
	 * 如果项目应用有conf文件，通过
	 * NurseApplicationContext.getContext().getSharedPreferences(
	 * “config_file”)则不能用本接口来取存储设置
	 * 
	 * @param config_file
	 *            SharedPreferences文件名
	 * @param params_name
	 *            存储参数名
	 * @param params
	 *            参数数值
	 */
	public static void saveLongPreference(String config_file, String params_name, long params) {
		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		editor.putLong(params_name, params);
		editor.apply();
	}

	/**
	 * 如果项目应用有conf文件，通过
	 * NurseApplicationContext.getContext().getSharedPreferences(
	 * “config_file”)则不能用本接口来取存储设置
	 * 
	 * @param config_file
	 *            SharedPreferences文件名
	 * @param MapParams
	 *            存储参数名
	 */
	public static void savePreferences(String config_file, Map<String, String> MapParams) {
		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();

		// All entries go into one editor and one apply(), so the whole map is written together;
		// existing keys not in the map are kept, and a null value removes its key.
		Iterator<String> iterator = MapParams.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			editor.putString(key, MapParams.get(key));
		}
		editor.apply();
	}

	/**
	 * 如果项目应用有conf文件，
	 * 则不能用本接口来取存储设置
	 * 
	 * @param config_file
	 *            SharedPreferences文件名
	 * @param params_name
	 *            存储参数名
	 * @return 存储的字符串，不存在时为空字符串
	 */
	public static String getPreferences(String config_file, String params_name) {
		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		// Returns the empty string both for a missing key and for one stored as empty, so callers
		// cannot tell the two apart.
		String params = preference.getString(params_name, "");
		return params;
	}

	/**
	 * 如果项目应用有conf文件，通过 getActivity().getPreferences(
	 * Context.MODE_PRIVATE)则不能用本接口来取存储设置
	 * 
	 * @param config_file
	 *            SharedPreferences文件名
	 * @param params_name
	 *            存储参数名
	 * @return 返回布尔值存储的数值
	 */
	public static boolean getBooleanPreference(String config_file, String params_name) {

		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		// A missing key reads as false, the same as a stored false.
		boolean params = preference.getBoolean(params_name, false);
		return params;
	}

	/**
	 * 如果项目应用有conf文件，通过 getActivity().getPreferences(
	 * Context.MODE_PRIVATE)则不能用本接口来取存储设置
	 * 
	 * @param config_file
	 *            SharedPreferences文件名
	 * @param params_name
	 *            存储参数名
	 * @return 返回数值存储的内容
	 */
	public static int getIntPreference(String config_file, String params_name) {

		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		// A missing key gives 0; a key saved with saveLongPreference cannot be read here and
		// throws ClassCastException.
		int params = preference.getInt(params_name, 0);
		return params;
	}

	/**
	 * 如果项目应用有conf文件，通过 getActivity().getPreferences(
	 * Context.MODE_PRIVATE)则不能用本接口来取存储设置
	 * 
	 * @param config_file
	 *            SharedPreferences文件名
	 * @param params_name
	 *            存储参数名
	 * @return 返回数值存储的内容
	 */
	public static long getLongPreference(String config_file, String params_name) {

		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		// A missing key gives 0L; a value saved with saveIntPreference is stored as an Integer and
		// throws ClassCastException here.
		long params = preference.getLong(params_name, 0);
		return params;
	}

	/**
	 * 如果项目应用有conf文件，通过 getActivity().getPreferences(
	 * Context.MODE_PRIVATE)则不能用本接口来取存储设置
	 * 
	 * @param config_file
	 *            SharedPreferences文件名
	 * @param keys
	 *            获取设置列表
	 */
	public static Map<String, String> getPreferences(String config_file, List<String> keys) {

		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		// Every requested key gets an entry, and missing ones map to ""; duplicate keys in the
		// list collapse into one entry, and an empty list gives an empty map.
		for (String key : keys) {
			params.put(key, preference.getString(key, ""));
		}
		return params;
	}

	/**
	 * 如果项目应用有conf文件，通过 getActivity().getPreferences(
	 * Context.MODE_PRIVATE)则不能用本接口来取存储设置
	 * 
	 * @param config_file
	 *            SharedPreferences文件名
	 */
	public static Map<String, ?> getPreferences(String config_file) {

		SharedPreferences preference = NurseApplicationContext.getContext().getSharedPreferences(config_file,
				Context.MODE_PRIVATE);
		// getAll() returns every key with its stored type (String, Boolean, Integer, Long and so
		// on); SharedPreferences forbids changing this map, so copy it before editing entries.
		Map<String, ?> params = preference.getAll();
		return params;
	}

}
