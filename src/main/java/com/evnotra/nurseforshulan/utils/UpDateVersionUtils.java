/*
 * Asks the server whether a newer app release exists and starts the update. Both entry points read
 * the installed versionName into the shared static VERSION_NAME, post appName and type to the
 * version endpoint, and parse the reply as AppVersion. updateVersion talks to the user directly
 * with toasts and a dialog, then downloads the APK, checks its signature against the installed app
 * and passes it to the system installer. mainUpDateVersion instead compares versions numerically
 * and either opens TranslucentUpDateVersionActivity with the download details or records that the
 * app is current and calls MainActivity.checkPassWord.
 */
package com.evnotra.nurseforshulan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.apkfuns.logutils.LogUtils;
import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.activity.MainActivity;
import com.evnotra.nurseforshulan.activity.translucent.TranslucentUpDateVersionActivity;
import com.evnotra.nurseforshulan.utils.http.HttpFileCallback;
import com.evnotra.nurseforshulan.utils.http.HttpStringCallback;
import com.evnotra.nurseforshulan.utils.http.HttpUtil;
import com.evnotra.nurseforshulan.vo.AppVersion;
import com.evnotra.nurseforshulan.vo.BaseResult;
import com.evnotra.nurseforshulan.vo.enums.YesNoType;
import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class UpDateVersionUtils {
	/**
	 * Written at the start of each check and read later inside the HTTP callbacks; if the package
	 * lookup fails it keeps its previous value, which is null before any lookup succeeds.
	 */
	private static String VERSION_NAME;
	/**
	 * Set to true only by mainUpDateVersion when the server version matches; no shown code resets
	 * it.
	 */
	public static boolean IS_VERSION_NEW = false;
	private static String GET_VERSION_URL = Constants.HTTP_REQUEST_PREFIX + "/care-nurse/app/version/mostRecent";

	public static void updateVersion(final BaseActivity activity) {

		try {
			VERSION_NAME = activity.getPackageManager().getPackageInfo("com.evnotra.nurseforshulan", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("appName", "ygy");
		params.put("type", "ANDROID");
		HttpUtil.sendPostRequest(activity, GET_VERSION_URL, params, true, new HttpStringCallback<String>() {
			@Override
			public void onFailed(HttpException exception, String msg) {
				LogUtils.e(exception);
				LogUtils.e(exception.getMessage());
				LogUtils.e(msg);
			}

			@Override
			public void onSucceed(BaseResult result) {
				if (result.isSuccess()) {
					final AppVersion bean = result.toObject(AppVersion.class);


					String version = bean.getVersion();
					if (VERSION_NAME != null) {
						// A null server version is handled like an equal one, so the user sees
						// only the up-to-date toast.
						if (VERSION_NAME.equals(version) || version == null) {
							activity.showToast("当前已是最新版本：" + VERSION_NAME);
						} else {

							// Only upgrades not marked YES reach the prompt here; a mandatory one
							// passes through this method with no message.
							if (!YesNoType.YES.toString().equals(bean.getMustUpgrade())) {
								// From API 26 an app needs the install-unknown-apps permission.
								// Without it the user is sent to settings and no dialog is shown,
								// so the check has to be run again after the permission is
								// granted.
								if (Build.VERSION.SDK_INT >= 26
										&& !activity.getPackageManager().canRequestPackageInstalls()) {
									startInstallPermissionSettingActivity(activity);
								} else {
									AlertDialog alertDialog = new AlertDialog.Builder(activity, 3).setTitle("版本更新")
											.setMessage("有新版本" + version + "是否要下载更新？")
											.setPositiveButton("马上更新", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Saves the APK as recovery.apk under
													// CARE_NURSE_DOWNLOAD_FOLDER_NAME, using the same
													// path on every update.
													HttpUtil.downloadFile(activity,
															bean.getUrl(),
															Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME + "/recovery.apk",
															new HttpFileCallback<File>() {

																@Override
																public void onStarted() {
																	activity.showToast("开始下载……");

																}

																@Override
																public void onFailed(HttpException exception, String msg) {
																	activity.showToast("下载失败");
																	LogUtils.e(exception);
																	LogUtils.e(exception.getMessage());
																	LogUtils.e(msg);
																	// A failed download logs the error and then finishes
																	// the hosting activity.
																	activity.finish();
																}

																@Override
																public void onSucceed(File file) {
																	activity.showToast("下载完成");
																	if (file.exists() && file != null) {
																		// The file is installed only if its package name and
																		// signature set match the running app; otherwise it
																		// is deleted and the download is reported as failed.
																		if (!isSignedLikeInstalledApp(activity, file)) {
																			activity.showToast("下载失败");
																			file.delete();
																			return;
																		}
																		String mimeType = "application/vnd.android.package-archive";
																		if (Build.VERSION.SDK_INT >= 24) {
																			Uri apkUri = FileProvider
																					.getUriForFile(activity,
																							activity.getResources().getString(R.string.file_provider_auth),
																							file);// 7.0后Uri不能直接访问文件，需使用FileProvider
																			Intent install = new Intent(
																					Intent.ACTION_VIEW);
																			install.setFlags(
																					Intent.FLAG_ACTIVITY_NEW_TASK);// 必须
																			install.addFlags(
																					Intent.FLAG_GRANT_READ_URI_PERMISSION);// 临时操作权限
																			install.setDataAndType(apkUri, mimeType);
																			activity.startActivity(install);
																		} else {
																			Intent install = new Intent(
																					Intent.ACTION_VIEW);
																			install.setDataAndType(
																					Uri.fromFile(file),
																					mimeType);
																			install.setFlags(
																					Intent.FLAG_ACTIVITY_NEW_TASK);// 必须
																			activity.startActivity(install);

																		}
																	}

																}

															});

												}
											}).setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
												}
											}).create();
									alertDialog.show();
								}
							}
						}
					} else {
						activity.showToast("当前已是最新版本：" + VERSION_NAME);
					}

				} else {
					activity.showToast(result.getErrMsg());
				}
			}
		});
	}

	private static boolean isSignedLikeInstalledApp(Activity activity, File file) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Missing archive info, missing signatures or a different package name each count as a
		// mismatch.
		if (archive == null || archive.signatures == null || !activity.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// Comparing as sets ignores order and duplicates, so the APK passes only when it
			// carries exactly the same signatures as the installed package.
			return installed.signatures != null
					&& new HashSet<Signature>(Arrays.asList(installed.signatures))
							.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.O)
	private static void startInstallPermissionSettingActivity(Activity activity) {
		// Opens the settings screen that lets this app install packages, chosen by a package: Uri.
		Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
				Uri.parse("package:" + activity.getPackageName()));
		activity.startActivity(intent);
	}

	public static Boolean upDateVersionNew(final Activity activity) {
			// Reports IS_VERSION_NEW, which is true only once mainUpDateVersion has seen a
			// matching server version.
			return IS_VERSION_NEW;
	}

	public static void mainUpDateVersion(final Activity activity, final String passWord, final String passwordFlag, final String passwordPcUpdateFlag) {
		try {
			VERSION_NAME = activity.getPackageManager().getPackageInfo("com.evnotra.nurseforshulan", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("appName", "ygy");
		params.put("type", "ANDROID");
		HttpUtil.sendPostRequest(activity, GET_VERSION_URL, params, true, new HttpStringCallback<String>() {
			// Request failures are ignored here: there is no toast, no log and no change to the
			// flag.
			@Override
			public void onFailed(HttpException exception, String msg) {
			}

			@Override
			public void onSucceed(BaseResult result) {
				if (result.isSuccess()) {
					final AppVersion bean = result.toObject(AppVersion.class);
					String version = bean.getVersion();
					Log.e("版本更新", "=======下载地址===" + bean.getUrl());
					if (VERSION_NAME != null) {
						if (VERSION_NAME.equals(version) || version == null) {// 相等说明已是最新的
							IS_VERSION_NEW = true;
							// The app is confirmed current, so the flag is set before
							// MainActivity.checkPassWord() runs.
							MainActivity.checkPassWord();
						} else {
							// 按数字逐段比较版本号
							if (compareVersion(VERSION_NAME, version) <= 0) {// 当前版本不高于服务器版本时提示更新
								// To get here the strings must differ while compareVersion gives 0
								// or less. Installed 1.9 against server 1.10 compares 9 < 10, and
								// 1.2 against 1.2.0 compares equal; an installed version above the
								// server's gets no prompt.
								if (YesNoType.YES.toString().equals(bean.getMustUpgrade())) {

									// 强制更新
									Bundle bundle = new Bundle();
									// The bundle passes the download url, the change log as title,
									// and yes set to "yes" for a mandatory upgrade or "no" for an
									// optional one.
									bundle.putString("url", bean.getUrl());
									bundle.putString("title", bean.getChangeLog());
									bundle.putString("yes", "yes");
									TransitionUtil.startActivity(activity, TranslucentUpDateVersionActivity.class, bundle);
								} else {
									// 不强制更新
									Bundle bundle = new Bundle();
									bundle.putString("url", bean.getUrl());
									bundle.putString("title", bean.getChangeLog());
									bundle.putString("yes", "no");
									TransitionUtil.startActivity(activity, TranslucentUpDateVersionActivity.class, bundle);

								}
							}
						}
					}
				}else{
					Toast.makeText(activity, result.getErrMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private static int compareVersion(String a, String b) {
		// Splits on literal dots; segments are trimmed and parsed as ints, and missing ones count
		// as 0, so "1.2" equals "1.2.0".
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		try {
			for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
				int x = i < pa.length ? Integer.parseInt(pa[i].trim()) : 0;
				int y = i < pb.length ? Integer.parseInt(pb[i].trim()) : 0;
				if (x != y) {
					// The first differing segment decides: "1.10" against "1.9" compares 10 with 9
					// and returns 1.
					return x < y ? -1 : 1;
				}
			}
			return 0;
		} catch (NumberFormatException e) {
			// Any non-numeric segment, as in "1.2-beta", falls back to plain String.compareTo,
			// whose sign follows character order rather than numeric value.
			return a.compareTo(b);
		}
	}

	private void requestPermissions(Activity activity) {
	}

	private void requestPermissionsAgain(Activity activity) {
	}
}
