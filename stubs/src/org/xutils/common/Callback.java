// Stand-in for xUtils 3 (org.xutils): the callback types the app's HTTP helpers implement.
// Written for this project from its callers; not the library's code.
package org.xutils.common;

public interface Callback {

    /** Result of a request: exactly one of onSuccess, onError or onCancelled, then onFinished. */
    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    /** Adds the waiting/started/progress steps, all delivered on the main thread. */
    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    /** Handle of a running request. */
    interface Cancelable {
        void cancel();

        boolean isCancelled();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
