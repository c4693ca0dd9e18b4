// Stand-in for Baidu statistics (com.baidu.mobstat): page statistics are not collected here, so
// these calls do nothing. Written for this project from its callers; not the library's code.
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {

    private StatService() {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
