package com.evnotra.nurseforshulan.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音
 */
public class CharacterParser {

	/**
	 * The first character of each initial letter in the GB2312 level-1 characters, which GB2312
	 * orders by pinyin; used before Android 10, which has no ICU transliterator.
	 */
	private static final String LETTER_BOUNDARY_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private static CharacterParser instance;

	private Object transliterator;
	private int[] boundaries;

	private CharacterParser() {
	}

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/**
	 * Pinyin of each Chinese character in chs, lower case and without tones; other characters are
	 * kept. Before Android 10 a Chinese character gives only its initial letter, and one outside
	 * the GB2312 level-1 set is kept as it is.
	 */
	public synchronized String getSelling(String chs) {
		if (chs == null) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			if (c < 0x80) {
				out.append(c);
			} else if (Build.VERSION.SDK_INT >= 29) {
				out.append(transliterate(String.valueOf(c)));
			} else {
				out.append(initialOf(c));
			}
		}
		return out.toString();
	}

	private String transliterate(String text) {
		if (transliterator == null) {
			transliterator = android.icu.text.Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return ((android.icu.text.Transliterator) transliterator).transliterate(text).trim();
	}

	private String initialOf(char c) {
		int code = gb2312Code(c);
		if (boundaries == null) {
			boundaries = new int[LETTER_BOUNDARY_CHARS.length()];
			for (int i = 0; i < boundaries.length; i++) {
				boundaries[i] = gb2312Code(LETTER_BOUNDARY_CHARS.charAt(i));
			}
		}
		// Level 1 ends with row 55 (0xD7xx); level 2 is ordered by radical.
		if (code < boundaries[0] || code > 0xD7F9) {
			return String.valueOf(c);
		}
		int index = 0;
		while (index + 1 < boundaries.length && code >= boundaries[index + 1]) {
			index++;
		}
		return String.valueOf(Character.toLowerCase(LETTERS.charAt(index)));
	}

	private static int gb2312Code(char c) {
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			if (bytes.length != 2) {
				return -1;
			}
			return ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}
}
