package com.evnotra.nurseforshulan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

	/**
	 * Deletes file, or a folder with everything under it. True when nothing is left.
	 */
	public static boolean deleteDir(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteDir(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * A content:// uri through the FileProvider with the given authority from Android 7.0 on
	 * (other apps such as the cropper cannot open file:// uris there), a file:// uri before.
	 */
	public static Uri getUri(Context context, String authority, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return FileProvider.getUriForFile(context, authority, file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * Saves bitmap as "<fileName>.jpg" in the download folder and returns the file, or null when
	 * it cannot be written.
	 */
	public static File saveImgFile(Context context, Bitmap bitmap, String fileName) {
		File folder = new File(Constants.CARE_NURSE_DOWNLOAD_FOLDER_NAME);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
