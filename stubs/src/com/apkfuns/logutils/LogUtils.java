// Stand-in for LogUtils (com.apkfuns.logutils): static logging calls handed on to android.util.Log.
// Written for this project from its callers; not the library's code.
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void d(Object message) {
        Log.d(tag(), text(message));
    }

    public static void i(Object message) {
        Log.i(tag(), text(message));
    }

    public static void w(Object message) {
        Log.w(tag(), text(message));
    }

    public static void e(Object message) {
        Log.e(tag(), text(message));
    }

    /** The message followed by each further value, separated by spaces. */
    public static void e(String message, Object... values) {
        StringBuilder text = new StringBuilder(String.valueOf(message));
        for (Object value : values) {
            text.append(' ').append(text(value));
        }
        Log.e(tag(), text.toString());
    }

    /** A Throwable is logged with its stack trace; anything else as String.valueOf. */
    private static String text(Object message) {
        if (message instanceof Throwable) {
            return Log.getStackTraceString((Throwable) message);
        }
        return String.valueOf(message);
    }

    /** The simple name of the class that called LogUtils. */
    private static String tag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(LogUtils.class.getName())) {
                String name = element.getClassName();
                return name.substring(name.lastIndexOf('.') + 1);
            }
        }
        return "LogUtils";
    }
}
