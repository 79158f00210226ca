/*
 * Keeps a search history per category as one comma-joined string in a SharedPreferences file whose
 * name also serves as the key. Adding moves the trimmed entry to the front and removes an earlier
 * equal one. Reading splits the string and drops empty pieces, and clearing stores an empty
 * string; commit writes synchronously.
 */
package com.garritia.mcollege.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchHistoryUtils {
	
	/**
	 * 保存搜索历史
	 * @param historyName 存储名称（按类区分）
	 * @param inputText 输入文本
	 */
	public static void addSearchHistory(Context context, String historyName, String inputText){
		String key = inputText.trim();
		if (key.length() >= 1) {
			SharedPreferences preferences = context.getSharedPreferences(historyName, 0);

			// An empty store splits to [""], so the first key is saved as "key,,", which reads
			// back as just the key.
			String[] tmpArray = preferences.getString(historyName, "").split(",");
			List<String> des = new ArrayList<String>(Arrays.asList(tmpArray));
			if (des.size() > 0) {
				for (int i = 0; i < des.size(); i ++) {
					if (key.equals(des.get(i))) {
						des.remove(i);
						break;
					}
				}

				// The list has no length cap, so the stored string grows with each distinct entry.
				des.add(0, key);
			}

			if (des.size() > 0) {
				StringBuilder sb = new StringBuilder();
				for(int j = 0 ; j < des.size() ; j++){
					sb.append(des.get(j)+",");
				}
				preferences.edit().putString(historyName, sb.toString()).commit();
			} else {
				preferences.edit().putString(historyName, key + ",").commit();
			}
		}
	}
	
	/**
	 * 获取搜索历史
	 * @param historyName 存储名称（按类区分）
	 */
	public static List<String> getSearchHistory(Context context, String historyName, List<String> list){
		String[] tmpArray = context.getSharedPreferences(historyName, 0).getString(historyName, "").split(",");
		List<String> data = new ArrayList<String>();
		for(int i=0;i<tmpArray.length;i++) {
			if (tmpArray[i].length() > 0) {
				data.add(tmpArray[i]);
			}
		}
		return data;
	}
	
	/**
	 * 删除搜索历史
	 */
	public static void clearSearchHistory(Context context, String historyName){
		SharedPreferences preferences = context.getSharedPreferences(historyName, 0);
		preferences.edit().putString(historyName, "").commit();
	}
}
