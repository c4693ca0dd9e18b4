/*
 * Static helpers for empty checks, trimming a separated list, URL checks, dp and screen sizes,
 * hiding the keyboard, the device's IPv4 address and keyword highlighting; each method stands
 * alone, and the compiled URL pattern is their only shared state.
 */
package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * 基础工具类
 */
public class BaseUtil {

	/**
	 * Compiled once. The flag makes the scheme match in any case; the first character after "://"
	 * may not be whitespace, '/', '$', '.', '?' or '#', and no whitespace may follow.
	 */
	private static final Pattern URL_PATTERN = Pattern.compile(
			"^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

	/**
	 * null or ""
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * null or no elements
	 */
	public static boolean isEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	/**
	 * null, "" or only whitespace
	 */
	public static boolean isEmptyTrim(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Keeps the first count entries of str, each ending with separator. For example
	 * getStr("a;b;c;", 2, ";") gives "a;b;". A null str gives "".
	 */
	public static String getStr(String str, int count, String separator) {
		if (str == null) {
			return "";
		}
		int end = 0;
		for (int i = 0; i < count; i++) {
			int index = str.indexOf(separator, end);
			// Fewer than count separators returns str whole: getStr("a;b", 2, ";") finds ";" at 1,
			// then none, and gives "a;b". A count of zero or less skips the loop and gives "".
			if (index < 0) {
				return str;
			}
			// Moves past the separator so the next search starts after it.
			end = index + separator.length();
		}
		return str.substring(0, end);
	}

	/**
	 * An absolute http, https or ftp address.
	 */
	public static boolean isURL(String str) {
		// Trimming lets surrounding spaces pass.
		return str != null && URL_PATTERN.matcher(str.trim()).matches();
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to nearest: 3dp at density 1.5 is
		// 4.5 + 0.5 = 5px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * The first non-loopback IPv4 address of the device, or "" when there is none.
	 */
	public static String getPhoneIp() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface networkInterface = interfaces.nextElement();
				Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// Returns the first match in enumeration order; IPv6 and loopback addresses
					// are skipped.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Shows text in textView with every occurrence of keyword (ignoring case) drawn in color.
	 */
	public static void matchTextShow(TextView textView, String text, String keyword, int color) {
		if (text == null) {
			textView.setText("");
			return;
		}
		if (isEmpty(keyword)) {
			textView.setText(text);
			return;
		}
		SpannableString spannable = new SpannableString(text);
		String lowerText = text.toLowerCase();
		String lowerKey = keyword.toLowerCase();
		int start = lowerText.indexOf(lowerKey);
		while (start >= 0) {
			int end = start + lowerKey.length();
			spannable.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The search resumes at end, so matches never overlap: "aaa" with keyword "aa" colors
			// only the first two letters. An empty keyword would loop forever, which the isEmpty
			// check above rules out.
			start = lowerText.indexOf(lowerKey, end);
		}
		textView.setText(spannable);
	}
}
