package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.os.Environment;

import com.evnotra.nurseforshulan.BuildConfig;
import com.evnotra.nurseforshulan.NurseApplicationContext;

import java.io.File;

/**
 * 接口地址与本地目录
 */
public class Constants {

	/** 服务器地址，后面接 "/care-nurse/..." */
	public static final String HTTP_REQUEST_PREFIX = BuildConfig.SERVER_URL;

	/** 护理项目接口前缀，后面接 "/nurse/..."、"/followup/..." 等 */
	public static final String NURSE_PROJECT_HTTP_REQUEST_PREFIX = HTTP_REQUEST_PREFIX + "/care-nurse";

	/** 护理培训接口前缀，后面接 "/nursetrain/..." */
	public static final String NURSE_TRAIN_REQUEST_PREFIX = BuildConfig.SERVER_URL;

	/** 医管苑接口：单一地址，具体操作放在请求参数 api 中 */
	public static final String HTTP_YGY_PREFIX = BuildConfig.SERVER_URL + "/ygy/api";

	/** 图片地址前缀，后面直接接文件 id */
	public static final String GET_IMAGE_PREFIX = BuildConfig.SERVER_URL + "/image/";

	/** 下载目录(pdf、培训视频、安装包、拍照临时文件)，绝对路径，不以分隔符结尾 */
	public static final String CARE_NURSE_DOWNLOAD_FOLDER_NAME = downloadFolder();

	/** 培训视频缓存目录，以分隔符结尾，文件名直接拼在后面 */
	public static final String CARE_NURSE_TRAIN_VIDEO_FOLDER_NAME = CARE_NURSE_DOWNLOAD_FOLDER_NAME
			+ File.separator + "train" + File.separator + "video" + File.separator;

	/**
	 * The app's own folder on external storage, which needs no storage permission; the internal
	 * files folder when no external storage is mounted.
	 */
	private static String downloadFolder() {
		Context context = NurseApplicationContext.getContext();
		File base = null;
		if (context != null) {
			base = context.getExternalFilesDir(null);
			if (base == null) {
				base = context.getFilesDir();
			}
		} else {
			base = new File(Environment.getExternalStorageDirectory(), BuildConfig.APPLICATION_ID);
		}
		File folder = new File(base, "careNurse");
		folder.mkdirs();
		return folder.getAbsolutePath();
	}
}
