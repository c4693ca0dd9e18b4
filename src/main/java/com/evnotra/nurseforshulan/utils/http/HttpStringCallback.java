/*
 * Base callback that turns the raw response string into a BaseResult before subclasses see it. On
 * success, parseBaseResult checks that the body is JSON and maps it with fastjson. It then stores
 * any session found in the auth field, opens LoginPasswordActivity for the two login error codes
 * and fills in a default error message. A non-JSON body becomes a failed BaseResult instead.
 * Errors and cancellations get the same dialog and toast handling as the plain string callback.
 * The Context from setCtx serves the dialog, the login redirect and the dealExternals toast, so it
 * must be set before the request starts.
 */
package com.evnotra.nurseforshulan.utils.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.NurseApplicationContext;
import com.evnotra.nurseforshulan.activity.LoginPasswordActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;
import com.evnotra.nurseforshulan.utils.CacheUtil;
import com.evnotra.nurseforshulan.utils.CustomToast;
import com.evnotra.nurseforshulan.utils.TransitionUtil;
import com.evnotra.nurseforshulan.vo.BaseExternalObject;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.lidroid.xutils.exception.HttpException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 服务器返回结果放在String中，再结合FastJson框架封装固定的BaseResult
 */

public abstract class HttpStringCallback<T> extends AbstractHttpCallback implements
		Callback.CommonCallback<T>, Callback.ProgressCallback<T> {

	private RequestParams requestParams;

	/**
	 * Serves as the dialog context and the redirect source, and dealExternals casts it to
	 * Activity.
	 */
	private Context ctx;

	/**
	 * 选择显示等待对话框
	 */
	private boolean showDialog;

	/**
	 * 等待对话框
	 */
	private ProgressDialog dialog;




    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        // The dialog is created afresh on each start; if it is never created, the field stays null
        // and every dismiss step is skipped.
        if (showDialog) {
            dialog = new ProgressDialog(ctx, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setMessage("正在努力获取网络数据...");
            dialog.setCancelable(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog,
                                     int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Back only dismisses the dialog; this listener does not cancel the
                        // request.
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
    public void onLoading(long total, long current, boolean isDownloading) {

    }

    @Override
    public void onSuccess(T result) {
        System.out.println("http success time:" + System.nanoTime());
        // 响应中带有登录会话，不写入日志
        onSucceed(parseBaseResult((String) result));
        // The cast above assumes the request was made for a String result; any other T fails there
        // before onSucceed runs.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        System.out.println("http fail time:" + System.nanoTime());
        // msg may be null when the throwable carries no message.
        onFailed(new HttpException(ex), ex.getMessage());
        if (dialog != null) {
            dialog.dismiss();
            // The toast appears only when a dialog was shown, so requests without a dialog fail
            // silently here.
            Toast.makeText(NurseApplicationContext.getContext(), "连接出错", Toast.LENGTH_SHORT
            ).show();
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        System.out.println("http cancel time:" + System.nanoTime());
        // The CancelledException is wrapped in a plain Exception for the hook, which is empty
        // unless overridden.
        onCancelledX(new Exception(cex));
        if (dialog != null) {
            dialog.dismiss();
            Toast.makeText(NurseApplicationContext.getContext(), "请求取消", Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * 请求失败之后的回调，回调失败的信息
     *
     * @param error
     * @param msg
     */
    public abstract void onFailed(HttpException error, String msg);

    /**
     * 请求成功回调接口
     *
     * @param response
     */
    public abstract void onSucceed(BaseResult response);


    public void onFinished() {
        System.out.println("http finish time:" + System.nanoTime());
    }

    /**
     * Example: a JSON body with success false and an empty errMsg comes back with the default
     * message; a body that fails isJsonStr yields success false, data "{}" and the lost-connection
     * message.
     */
    private BaseResult parseBaseResult(String result) {
        BaseResult baseResult;
        if (isJsonStr(result)) {
            baseResult = JSON.parseObject(result, BaseResult.class);

            // Session saving runs before error-code handling, so a session in auth is stored even
            // when the same response then redirects to login.
            dealAuth(baseResult);
            dealErrorCode(baseResult);

            // 当服务器没有返回错误信息，但是状态为false,给一个默认信息
            if(! baseResult.isSuccess() && BaseUtil.isEmpty(baseResult.getErrMsg())) {
                baseResult.setErrMsg("服务器开小差了");
            }

        } else {
            // Data is set to the text "{}" so that getData() is not left empty for subclasses that
            // read it.
            baseResult = new BaseResult();
            baseResult.setSuccess(false);
            baseResult.setData("{}");
            baseResult.setErrMsg("与服务器失去连接，请稍后再试");
        }

        return baseResult;
    }

	/**
	 * Parse errors in the external object are caught and logged, so they never break the response
	 * handling; the toast appears only when getAddPointNum is positive.
	 */
	public void dealExternals(BaseResult baseResult) {
		String externalStr = baseResult.getExternalObject();
		if (! BaseUtil.isEmpty(externalStr)) {
			try {
				BaseExternalObject obj = JSON
						.parseObject(externalStr, BaseExternalObject.class);
				if (obj.getAddPointNum() > 0) {
					// A Context that is not an Activity makes this cast throw, and the catch below
					// then logs the error.
					CustomToast.showUpToast((Activity) ctx, obj.getAddPointNum());
				}
			} catch (Exception e) {
				LogUtils.e("fastjson解析错误", e.getMessage());
			}
		}
	}

	public void dealAuth(BaseResult baseResult) {


		String auth = baseResult.getAuth();
		// Auth must be non-empty and pass the JSON check; otherwise saveYgySession is not called.
		if (! BaseUtil.isEmpty(auth) && isJsonStr(auth)) {
            // A JSON object without a session key gives null, which is still passed on to
            // saveYgySession.
            String session = JSON.parseObject(auth).getString("session");
            CacheUtil.saveYgySession(session);
		}
	}

	private void dealErrorCode(BaseResult baseResult) {
		// Codes are compared as exact strings, so a null or any other code matches neither branch
		// and leaves the result untouched.
		if ("-10086".equals(baseResult.getErrCode())) {
			// 未登录
			if (BaseUtil.isEmpty(baseResult.getErrMsg()))
                baseResult.setErrMsg("对不起，您无权限查看相关页面！");
			// The login screen is started during parsing, before onSucceed receives the result.
			TransitionUtil
					.startActivity(ctx, LoginPasswordActivity.class);
		}

		// The two checks are separate, but one code can match only one of them, so each response
		// starts at most one redirect.
		if ("-1".equals(baseResult.getErrCode())) {
			// 未登录
			if (BaseUtil.isEmpty(baseResult.getErrMsg()))
                baseResult.setErrMsg("请重新登录！");
			TransitionUtil
					.startActivity(ctx, LoginPasswordActivity.class);
		}
	}

	/**
	 * 请求被取消，需要重写的方法
	 *
	 * @param e
	 */
	public void onCancelledX(Exception e) {
	}


	public void setRequestParams(RequestParams requestParams) {
		this.requestParams = requestParams;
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
		// A missing Context only matters on the paths that use it: the dialog, the login redirect
		// and the external-object toast.
		this.ctx = ctx;
	}

}
