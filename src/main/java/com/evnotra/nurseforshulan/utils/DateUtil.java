package com.evnotra.nurseforshulan.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 日期工具类
 */
public class DateUtil {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd";
	public static final String TIMESTAMP_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String TIMES_YMDHM = "yyyy-MM-dd HH:mm";
	public static final String Y_PATTERN = "yyyy";

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Latest known server clock in epoch milliseconds, written by NetworkConfigUtil.getServerTime
	 * and the licence checks. Starts as the device clock.
	 */
	public static long LATEST_SERVER_TIME = new Date().getTime();

	/** Countdowns started by timeCount, one per TextView. */
	private static final Map<TextView, CountDownTimer> COUNT_DOWN_TIMERS = new WeakHashMap<TextView, CountDownTimer>();

	/**
	 * Formats date with pattern (DEFAULT_PATTERN when pattern is null). A null date gives "".
	 */
	public static String formatDate(String pattern, Date date) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).format(date);
	}

	public static String getCurrentTime(String pattern) {
		return formatDate(pattern, new Date());
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getCurrentDateStr() {
		return formatDate(DEFAULT_PATTERN, new Date());
	}

	/**
	 * The month after the current one, as "yyyy-MM".
	 */
	public static String getNextMonth() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.MONTH, 1);
		return formatDate("yyyy-MM", calendar.getTime());
	}

	/**
	 * State of a period against the device clock: -2 when it has ended, -1 while it is open, 0
	 * when it starts later today, otherwise the number of calendar days until the start day
	 * (1 is tomorrow, 2 the day after).
	 */
	public static int convertTimeToFormat(long startTime, long endTime) {
		long now = System.currentTimeMillis();
		if (now > endTime) {
			return -2;
		}
		if (now >= startTime) {
			return -1;
		}
		return (int) ((startOfDay(startTime) - startOfDay(now) + DAY / 2) / DAY);
	}

	/** "yyyy-MM-dd HH:mm" */
	public static String timeMillis2TimeStr2(long timeMillis) {
		return formatDate(TIMES_YMDHM, new Date(timeMillis));
	}

	/** "MM月dd日" */
	public static String timeMillis2TimeStr3(long timeMillis) {
		return formatDate("MM月dd日", new Date(timeMillis));
	}

	/** "MM月dd日 HH:mm" */
	public static String timeMillis2TimeStr4(long timeMillis) {
		return formatDate("MM月dd日 HH:mm", new Date(timeMillis));
	}

	/**
	 * Day of the week, 0 for Sunday to 6 for Saturday.
	 */
	public static int getWeekOfDate(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/**
	 * Whole minutes from start to end; negative when end is earlier.
	 */
	public static int minutesBetween(Date start, Date end) {
		return (int) ((end.getTime() - start.getTime()) / MINUTE);
	}

	/**
	 * Shows the time left until endTime in textView.
	 */
	public static void setTextTime(TextView textView, long endTime) {
		textView.setText(remainingText(endTime - System.currentTimeMillis()));
	}

	/**
	 * Keeps the time left until endTime in textView up to date every second. A countdown started
	 * earlier on the same TextView (a recycled list row) is stopped first.
	 */
	public static void timeCount(final TextView textView, final long endTime) {
		CountDownTimer old = COUNT_DOWN_TIMERS.remove(textView);
		if (old != null) {
			old.cancel();
		}
		long left = endTime - System.currentTimeMillis();
		if (left <= 0) {
			textView.setText(remainingText(0));
			return;
		}
		CountDownTimer timer = new CountDownTimer(left, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				textView.setText(remainingText(millisUntilFinished));
			}

			@Override
			public void onFinish() {
				textView.setText(remainingText(0));
				COUNT_DOWN_TIMERS.remove(textView);
			}
		};
		COUNT_DOWN_TIMERS.put(textView, timer);
		timer.start();
	}

	/**
	 * How long ago timeMillis was: "刚刚", "5分钟前", "3小时前", "2天前", or the date after 30 days.
	 */
	public static String getSpaceTime(long timeMillis) {
		long diff = System.currentTimeMillis() - timeMillis;
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 30 * DAY) {
			return diff / DAY + "天前";
		}
		return formatDate(DEFAULT_PATTERN, new Date(timeMillis));
	}

	/**
	 * Message-list time: "HH:mm" today, "昨天" yesterday, "MM-dd" this year, else "yyyy-MM-dd".
	 * A null date gives "".
	 */
	public static String getVisualizeTime(Date date) {
		if (date == null) {
			return "";
		}
		long today = startOfDay(System.currentTimeMillis());
		long time = date.getTime();
		if (time >= today && time < today + DAY) {
			return formatDate("HH:mm", date);
		}
		if (time >= today - DAY && time < today) {
			return "昨天";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return formatDate("MM-dd", date);
		}
		return formatDate(DEFAULT_PATTERN, date);
	}

	private static String remainingText(long millis) {
		if (millis <= 0) {
			return "已结束";
		}
		long days = millis / DAY;
		long hours = millis % DAY / HOUR;
		long minutes = millis % HOUR / MINUTE;
		long seconds = millis % MINUTE / 1000;
		StringBuilder text = new StringBuilder("距离结束：");
		if (days > 0) {
			text.append(days).append("天");
		}
		text.append(hours).append("时").append(minutes).append("分").append(seconds).append("秒");
		return text.toString();
	}

	private static long startOfDay(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeMillis);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
