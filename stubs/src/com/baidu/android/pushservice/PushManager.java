// Stand-in for Baidu push (com.baidu.android.pushservice): there is no push service here, so
// stopping it does nothing. Written for this project from its callers; not the library's code.
package com.baidu.android.pushservice;

import android.content.Context;

public final class PushManager {

    private PushManager() {
    }

    public static void stopWork(Context context) {
    }
}
