// Stand-in for xUtils 3 (org.xutils): the entry point the app calls (x.Ext.init, x.http()).
// Written for this project from its callers; not the library's code.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;

public final class x {

    /** The application given to Ext.init (requests need no more than the main Looper). */
    private static Application app;
    private static HttpManager httpManager;

    private x() {
    }

    public static synchronized HttpManager http() {
        if (httpManager == null) {
            httpManager = new HttpManager();
        }
        return httpManager;
    }

    public static class Ext {
        private Ext() {
        }

        public static void init(Application application) {
            app = application;
        }
    }
}
