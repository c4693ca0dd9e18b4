package com.evnotra.nurseforshulan.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件大小
 */
public class FileSizeUtil {

	private static final int SIZETYPE_B = 1;
	private static final int SIZETYPE_KB = 2;
	private static final int SIZETYPE_MB = 3;
	private static final int SIZETYPE_GB = 4;

	/**
	 * Size of a file, or of everything under a folder, in the unit sizeType (1 B, 2 KB, 3 MB,
	 * 4 GB), rounded to two decimals. A missing path gives 0.
	 */
	public static double getFileOrFilesSize(String filePath, int sizeType) {
		File file = new File(filePath);
		long size = file.isDirectory() ? getFolderSize(file) : file.length();
		return formatFileSize(size, sizeType);
	}

	private static long getFolderSize(File folder) {
		long size = 0;
		File[] files = folder.listFiles();
		if (files == null) {
			return 0;
		}
		for (File file : files) {
			size += file.isDirectory() ? getFolderSize(file) : file.length();
		}
		return size;
	}

	private static double formatFileSize(long size, int sizeType) {
		double value;
		switch (sizeType) {
			case SIZETYPE_KB:
				value = size / 1024.0;
				break;
			case SIZETYPE_MB:
				value = size / 1048576.0;
				break;
			case SIZETYPE_GB:
				value = size / 1073741824.0;
				break;
			default:
				value = size;
				break;
		}
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
