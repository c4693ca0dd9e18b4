/*
 * String helpers that colour or strike through the substituted part of a formatted string
 * resource, format the current time, and test text for blankness or for integer or decimal form.
 */
package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;

import com.evnotra.nurseforshulan.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StringUtils {
	
	/**
	 * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance through
	 * initialValue.
	 */
	private static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
	};
	
	/**
	 * 将一个SpannableString的一部分颜色设置成蓝色
	 * 
	 * @param context
	 *            上下文对象 -- Activity
	 * @param resourceId
	 *            String资源ID -- String资源中的%s表示被替换部分，将被spanText替换
	 * @param spanText
	 *            被替换的部分
	 * @return 设置好颜色的SpannableString
	 */
	public static SpannableString getSpannableString(Context context, int resourceId, String spanText) {
		String resource = context.getString(resourceId);


		SpannableString msp = new SpannableString(context.getString(resourceId, spanText));
		// The span offset is the index of the first '%' in the unformatted resource, which is
		// where the substituted text begins. For example, "Price %s now" with "12" gives part 6
		// and colours 6..8 of "Price 12 now". This holds only when the placeholder is the first
		// '%'.
		int part = resource.indexOf("%");
		msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common_btn_blue)), part, part
				+ spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	
	/**
	 * 设置删除线
	 * 
	 * @param context
	 * @param resourceId
	 * @param spanText
	 * @return 带删除线的SpannableString
	 */
	public static SpannableString getStrikethroughSpan(Context context, int resourceId, String spanText) {
		String resource = context.getString(resourceId);
		SpannableString msp = new SpannableString(context.getString(resourceId, spanText));
		int part = resource.indexOf("%");
		// Unlike the colour variant, the strikethrough starts at 0, so it covers the prefix plus
		// the substituted text. For "Was %s" with "9" it spans 0..5, which is the whole of "Was
		// 9".
		msp.setSpan(new StrikethroughSpan(), 0, part + spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	
	/**
	 * 获取当前日期的字符串，格式为yyyy-MM-dd HH:mm:ss
	 * 
	 * @return 当前时间字符串
	 */
	public static String getCurTimeStr() {
		Calendar cal = Calendar.getInstance();
		String curDate = dateFormater.get().format(cal.getTime());
		return curDate;
	}
	
	
	/**
     * 字符串是否为空，
     *  null or whitespace，集合内容为  ' ', '\t', '\r', '\n'
     *
     * @return boolean
     */
    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input)) return true;
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only space, tab, CR and LF count as blank; any other character, including other
            // Unicode whitespace, makes the string non-empty.
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') return false;
        }
        return true;
    }
    
    /***
     * 是否为整型
     *
     */
    public static boolean isInteger(String value) {
        boolean flag = false;
        if (!BaseUtil.isEmptyTrim(value)) {
            try {
                // parseInt rejects decimals and out-of-range values, so "1.0" and "2147483648"
                // both give false.
                int num = Integer.parseInt(value);
                flag = true;
            } catch (NumberFormatException e) {
                flag = false;
            }
        }
        return flag;
    }
    
    /***
     * 是否为Double
     *
     */
    public static boolean isDouble(String value) {
        boolean flag = false;
        if (!BaseUtil.isEmptyTrim(value)) {
            try {
                double dou = Double.parseDouble(value);
                // A parseable value counts only if it contains a dot. "3.5" is true, but "3" and
                // "1e5" are false, which keeps isDouble and isInteger from both being true for the
                // same input.
                if(value.contains(".")){
                    flag=true;
                }
            } catch (NumberFormatException e) {
                flag = false;
            }
        }
        return flag;
    }
    
    /**
     * 是否为数值型，包括小数和整数
     * @param value
     * @return 是否为数值
     */
    public static boolean isNumber(String value) {
    	return isInteger(value) || isDouble(value);
    }

}
