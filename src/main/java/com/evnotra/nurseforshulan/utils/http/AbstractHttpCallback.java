package com.evnotra.nurseforshulan.utils.http;

import com.alibaba.fastjson.JSON;

/**
 * 网络回调的公共父类
 */
public abstract class AbstractHttpCallback {

	/**
	 * True when str is a JSON object or a JSON array that fastjson can parse.
	 */
	public boolean isJsonStr(String str) {
		if (str == null) {
			return false;
		}
		String text = str.trim();
		if (!(text.startsWith("{") && text.endsWith("}"))
				&& !(text.startsWith("[") && text.endsWith("]"))) {
			return false;
		}
		try {
			JSON.parse(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
