/*
 * Turns xUtils request lifecycle events into a simpler contract for subclasses. The raw response
 * body goes straight to onSucceed, failures are wrapped in an HttpException for onFailed, and
 * cancellation goes to the optional onCancelledX hook. When setShowDialog(true) was called,
 * onStarted opens a progress dialog built from the Context given to setCtx, and the success, error
 * and cancel paths each dismiss it afterwards. Both setters must therefore run before the request
 * starts. Start, success, failure, cancel and finish moments are printed as nanoTime stamps.
 */
package com.evnotra.nurseforshulan.utils.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.lidroid.xutils.exception.HttpException;

import org.xutils.common.Callback;

/**
 * 服务器返回结果放在String中，直接回调给调用方
 */
public abstract class HttpAsStringCallback extends AbstractHttpCallback implements
		Callback.CommonCallback<String>, Callback.ProgressCallback<String> {

	/**
	 * Only read in onStarted, and only when showDialog is set, to build the dialog.
	 */
	private Context ctx;

	/** 选择显示等待对话框 */
	private boolean showDialog;

	/** 等待对话框 */
	private ProgressDialog dialog;

    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        // With showDialog false no dialog is created and the field stays null, so the later
        // dismiss steps are skipped.
        if (showDialog) {
            dialog = new ProgressDialog(ctx, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("正在努力获取网络数据...");
            // Normal cancelling is disabled, but the key listener below still lets Back close the
            // dialog.
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        dialog.dismiss();
                    }
                    // Returning false leaves the key event unconsumed, so the dialog's default key
                    // handling still sees it.
                    return false;
                }
            });

            dialog.show();
        }

        System.out.println("http start time:" + System.nanoTime());
    }

    @Override
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onSuccess(String result) {
        System.out.println("http success time:" + System.nanoTime());
        // Only the body length is logged before the subclass sees it.
        Log.i("http-response", "length:" + (result == null ? 0 : result.length()));
        // The subclass handler runs before the dismissal, so the dialog stays visible while
        // onSucceed works.
        onSucceed(result);
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 请求失败之后的回调，回调失败的信息
     *
     * @param error
     * @param msg
     */
    public abstract void onFailed(HttpException error, String msg);

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        System.out.println("http fail time:" + System.nanoTime());
        // The throwable's message is passed separately as msg and may be null when the throwable
        // carries none.
        onFailed(new HttpException(ex), ex.getMessage());
        if (dialog != null) {
            dialog.dismiss();
            // The toast appears only when a dialog was shown, so requests without a dialog fail
            // with no notice from this class.
            Toast.makeText(NurseApplicationContext.getContext(), "连接出错", Toast.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        System.out.println("http cancel time:" + System.nanoTime());
        // The CancelledException is wrapped in a plain Exception for the hook, which does nothing
        // unless overridden.
        onCancelledX(new Exception(cex));
        if (dialog != null) {
            dialog.dismiss();
            Toast.makeText(NurseApplicationContext.getContext(), "请求取消", Toast.LENGTH_SHORT
            ).show();
        }

    }

    @Override
    public void onFinished() {

        System.out.println("http finish time:" + System.nanoTime());
    }

    /**
     * 请求成功回调接口
     *
     * @param response
     */
    public abstract void onSucceed(String response);

    /**
     * 请求被取消，需要重写的方法
     *
     * @param e
     */
    public void onCancelledX(Exception e) {
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * 当选择显示等待对话框时，需要设置上下文
     *
     * @param ctx
     */
    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

}
