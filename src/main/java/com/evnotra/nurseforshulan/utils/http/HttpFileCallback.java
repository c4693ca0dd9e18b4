/*
 * Base callback for file transfers of any result type T, with an optional progress dialog and
 * subclass hooks for the outcome. Unlike the string callbacks, it does not extend
 * AbstractHttpCallback. Success hands the result unchanged to onSucceed, errors are wrapped in
 * HttpException for onFailed, and cancellation only dismisses the dialog, with no subclass hook
 * and no toast. setShowDialog and setCtx must be called before the request starts, because
 * onStarted reads them.
 */
package com.evnotra.nurseforshulan.utils.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.lidroid.xutils.exception.HttpException;

import org.xutils.common.Callback;

public abstract class HttpFileCallback<T>  implements Callback.CommonCallback<T>, Callback.ProgressCallback<T> {
	private Context ctx;

	/** 选择显示等待对话框 */
	private boolean showDialog;

	/** 等待对话框 */
	private ProgressDialog dialog;

    @Override
    public void onStarted() {
        // With showDialog false no dialog is made, and the null field turns every later dismiss
        // step into a no-op.
        if (showDialog) {
            dialog = new ProgressDialog(ctx, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("正在努力获取文件...");
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    // Back on key-down closes the dialog even though setCancelable(false) blocks
                    // normal cancelling; this listener does not cancel the request itself.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();
                    }
                    return false;
                }
            });

            dialog.show();
        }

        System.out.println("http start time:" + System.nanoTime());
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        System.out.println("http fail time:" + System.nanoTime());
        // The raw message is printed before the subclass sees it, and onFailed receives the same
        // text as msg.
        System.out.println("upload fail msg:" + ex.getMessage());
        Log.i("http-response:",
                "http exception occurs");
        onFailed(new HttpException(ex), ex.getMessage());
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // Cancellation only closes the dialog; this class gives subclasses no hook for it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 请求失败之后的回调
     *
     * @param error
     * @param msg
     */
    public abstract void onFailed(HttpException error, String msg);

    public void onSuccess(T result) {
        System.out.println("http success time:" + System.nanoTime());
        onSucceed(result);
        if (dialog != null)
            dialog.dismiss();
    }

    public abstract void onSucceed(T result);

    @Override
    public void onWaiting() {

    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    /**
     * Nothing is left to release here, because each outcome path already closes the dialog.
     */
    @Override
    public void onFinished() {

    }

    public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
}
